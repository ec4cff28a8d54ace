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

import c.c.a.a.c.i;
import c.c.a.a.d.g;
import c.c.a.a.d.h;
import c.c.a.a.g.b.e;
import c.c.a.a.k.f;

import com.zalradex.pikkuacademyfull.R;
import com.github.mikephil.charting.charts.LineChart;

import java.util.ArrayList;

/**
 * Plots one axis of a three-axis sensor as a scrolling line. The X, Y and Z buttons choose which
 * axis dispatchValue keeps.
 */
public class SensorLinealChart extends ConstraintLayout implements View.OnClickListener{

    public TextView sensorLabel;
    public LineChart chart;

    public ImageButton buttonX,buttonY,buttonZ;

    public Axis axis = Axis.X;
    public float scale = 4;



    public SensorLinealChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    /**
     * Only the selected axis's value is plotted; the other two are dropped.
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

    /**
     * Also replaces the chart data with a new empty object, so calling this again, as setScale
     * does, discards every plotted point.
     */
    public final void setupChart() {
        chart.getDescription().a = false;
        chart.setDragEnabled(true);
        chart.setScaleEnabled(true);
        chart.setDrawGridBackground(false);
        chart.setPinchZoom(true);
        chart.setBackgroundColor(Color.TRANSPARENT);
        g data = new g();

        for (Object dataSet : data.i_2)
            ((c.c.a.a.g.b.d_2) dataSet).d0(Color.WHITE);

        chart.setData(data);
        chart.getLegend().a = false;
        chart.getXAxis().a = false;

        // left axis runs from -scale to scale
        i yl = chart.getAxisLeft();
        yl.e_3 = Color.WHITE;

        yl.y = true;
        yl.z = scale;
        yl.B = Math.abs(yl.z - yl.A);
        yl.x = true;
        yl.A = -scale;
        // Recomputed now that A is set. With scale 4 this gives |4 - (-4)| = 8; the earlier result
        // used the previous A.
        yl.B = Math.abs(yl.z - yl.A);
        yl.q = true;
        chart.getAxisRight().a = false;

    }

    public final void addValue(float value){
        g data = (g) chart.getData();
        if (data != null) {

            e set = (e) data.d(0);
            // Created only for the first value after setupChart; later calls append to it.
            if (set == null) {
                h lineDataSet = new h(null, "");
                lineDataSet.d = i.a_2.LEFT;
                lineDataSet.z =f.d(2f);
                lineDataSet.e_3 =false;

                // line colour
                int green = ContextCompat.getColor(getContext(),R.color.selmeria_green);


                if(lineDataSet.a==null)
                    lineDataSet.a=new ArrayList<>();
                // Clearing first leaves green as the line's only colour.
                lineDataSet.a.clear();
                lineDataSet.a.add(green);


                lineDataSet.j=false;
                lineDataSet.H = false;
                set = lineDataSet;
                data.c(set);
                data.i_2.add(set);

                // pad the new data set with zero entries
                for (int i = 1; i < 130; i++) {
                    // The loop adds 129 zeros. With the first real value that makes 130, the same
                    // count as the visible range, so the window is full from the start.
                    data.a( new c.c.a.a.d.f(set.g(), 0), 0);
                }
            }



            // Every value goes to data set 0.
            data.a(new c.c.a.a.d.f(set.g(), value), 0);

            data.b();

            chart.h();
            // limit the number of visible entries
            chart.setVisibleXRangeMaximum(130);
            // move to the latest entry
            float xValue = data.f();
            c.c.a.a.k.g viewPortHandler = chart.u;
            c.c.a.a.k.e transformer = chart.f0;
            c.c.a.a.h.b_2 moveJob = (c.c.a.a.h.a_2) c.c.a.a.h.a_2.i.b();
            moveJob.d = viewPortHandler;
            moveJob.e = xValue;
            moveJob.f = 0.0F;
            moveJob.g = transformer;
            moveJob.h = chart;
            // run the job now, or queue it until the view port is ready
            if (chart.u.d > 0.0F && chart.u.c > 0.0F) {
                chart.post(moveJob);
            } else {
                chart.F.add(moveJob);
            }
        }

    }

    public void setLabelSensorName(int resId){
        sensorLabel.setText(resId);
    }

    public void setLabelSensorName(String name){
        sensorLabel.setText(name);
    }



    /**
     * All three icons are reset to off first, so exactly one is on after a button click. Any other
     * view leaves all three off and axis unchanged.
     */
    @Override
    public void onClick(View v) {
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
     * Rebuilds the axis limits through setupChart, which also clears the plotted history.
     */
    public void setScale(float scale){
        this.scale = scale;
        setupChart();
    }

    public enum Axis{
        X,Y,Z
    }
}
