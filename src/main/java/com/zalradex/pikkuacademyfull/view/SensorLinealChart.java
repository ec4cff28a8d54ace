/*
 * A compound view that plots a scrolling line chart of one component of a three-axis sensor, with
 * X, Y and Z buttons choosing the component. Callers push samples through dispatchValue, which
 * picks the selected component and hands it to addValue. addValue appends to a single data set,
 * creating it on the first sample, pre-filled with zeros so the window starts full, and keeps the
 * newest point in view. setScale re-runs setupChart, and that replaces the chart data, so the
 * plotted history is discarded.
 */
package com.zalradex.pikkuacademyfull.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import com.zalradex.pikkuacademyfull.R;
import com.github.mikephil.charting.charts.LineChart;

public class SensorLinealChart extends ConstraintLayout implements View.OnClickListener{

    public TextView sensorLabel;
    public LineChart chart;

    public ImageButton buttonX,buttonY,buttonZ;

    /**
     * X by default, and changed only by onClick.
     */
    public Axis axis = Axis.X;
    /**
     * Half-range of the left axis: the default of 4 gives bounds of -4 to 4.
     */
    public float scale = 4;



    public SensorLinealChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    /**
     * Only one of the three values is plotted. Switching axis keeps earlier points, so the line
     * continues from the previous component's samples.
     */
    public void dispatchValue(float valueX, float valueY, float valueZ){
        switch (axis){
            case Y:
                addValue(valueY);
                break;
            case Z:
                addValue(valueZ);
                break;

            case X:
            default:
                addValue(valueX);
                break;
        }

    }

    public final void initView() {

        // Inflating with this as the root makes the layout's views children of this view, which
        // the findViewById calls below depend on.
        LayoutInflater.from(getContext()).inflate(R.layout.sensor_lineal_chart,this);

        sensorLabel = findViewById(R.id.label_sensor);
        chart = findViewById(R.id.chartSensor);
        buttonX = findViewById(R.id.button_x);
        buttonY = findViewById(R.id.button_y);
        buttonZ = findViewById(R.id.button_z);


        buttonX.setOnClickListener(this);
        buttonY.setOnClickListener(this);
        buttonZ.setOnClickListener(this);

        setupChart();


    }

    public final void setupChart() {
        chart.getDescription().setEnabled(false);
        chart.setDragEnabled(true);
        chart.setScaleEnabled(true);
        chart.setDrawGridBackground(false);
        chart.setPinchZoom(true);
        chart.setBackgroundColor(Color.TRANSPARENT);
        LineData data = new LineData();

        for (ILineDataSet dataSet : data.getDataSets())
            dataSet.setValueTextColor(Color.WHITE);

        // setData replaces any existing data. When reached through setScale, this clears all
        // entries, and the next addValue recreates the data set.
        chart.setData(data);
        chart.getLegend().setEnabled(false);
        chart.getXAxis().setEnabled(false);

        // left axis runs from -scale to scale
        YAxis yl = chart.getAxisLeft();
        yl.setTextColor(Color.WHITE);

        // Fixed bounds stop the axis from rescaling to the data.
        yl.setAxisMaximum(scale);
        yl.setAxisMinimum(-scale);
        yl.setDrawGridLines(true);
        chart.getAxisRight().setEnabled(false);

    }

    public final void addValue(float value){
        LineData data = chart.getData();
        if (data != null) {

            // Index 0 is the only data set used; it is created lazily on the first value after
            // setupChart.
            ILineDataSet set = data.getDataSetByIndex(0);
            if (set == null) {
                LineDataSet lineDataSet = new LineDataSet(null, "");
                lineDataSet.setAxisDependency(YAxis.AxisDependency.LEFT);
                lineDataSet.setLineWidth(2f);
                lineDataSet.setHighlightEnabled(false);

                // line colour
                int green = ContextCompat.getColor(getContext(),R.color.selmeria_green);


                // setColor replaces the colour list, leaving green as the line's only colour.
                lineDataSet.setColor(green);


                lineDataSet.setDrawValues(false);
                lineDataSet.setDrawCircles(false);
                set = lineDataSet;
                data.addDataSet(set);

                // pad the new data set with zero entries
                for (int i = 1; i < 130; i++) {
                    data.addEntry(new Entry(set.getEntryCount(), 0), 0);
                }
            }



            // x is the current entry count, so x values are consecutive integers; e.g. with 130
            // entries the next point is x = 130.
            data.addEntry(new Entry(set.getEntryCount(), value), 0);

            // The data must recompute its bounds before the chart is notified, so the chart lays
            // out with the new entry included.
            data.notifyDataChanged();

            chart.notifyDataSetChanged();
            // limit the number of visible entries
            chart.setVisibleXRangeMaximum(130);
            // move to the latest entry
            chart.moveViewToX(data.getEntryCount());
        }

    }

    public void setLabelSensorName(int resId){
        sensorLabel.setText(resId);
    }

    public void setLabelSensorName(String name){
        sensorLabel.setText(name);
    }



    @Override
    public void onClick(View v) {
        // All three icons are reset first, so after a click only the chosen button shows "on". An
        // id other than the three leaves axis unchanged with every icon off.
        buttonX.setImageResource(R.drawable.ic_x_off);
        buttonY.setImageResource(R.drawable.ic_y_off);
        buttonZ.setImageResource(R.drawable.ic_z_off);

        switch(v.getId()){
            case R.id.button_x:
                axis = Axis.X;
                buttonX.setImageResource(R.drawable.ic_x_on);
                break;

            case R.id.button_y:
                axis = Axis.Y;
                buttonY.setImageResource(R.drawable.ic_y_on);
                break;

            case R.id.button_z:
                axis = Axis.Z;
                buttonZ.setImageResource(R.drawable.ic_z_on);
                break;
        }
    }

    /**
     * Calls setupChart again, which applies the new bounds and also clears the plotted entries.
     */
    public void setScale(float scale){
        this.scale = scale;
        setupChart();
    }

    public enum Axis{
        X,Y,Z
    }
}
