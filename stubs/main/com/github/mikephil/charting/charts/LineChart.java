// Plain stand-in for the MPAndroidChart chart library, which Maven does not serve.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import com.github.mikephil.charting.components.*;
import com.github.mikephil.charting.data.LineData;

/**
 * Draws nothing: the setters only store values and notifyDataSetChanged only invalidates, whereas
 * MPAndroidChart rescales its axes from the data and renders the lines.
 */
public class LineChart extends View {
    private final Description description = new Description();
    private final Legend legend = new Legend();
    private final XAxis xAxis = new XAxis();
    private final YAxis left = new YAxis(), right = new YAxis();
    private LineData data;
    boolean drag, scale, gridBackground, pinch;
    float visibleXMax, viewX;

    public LineChart(Context c, AttributeSet a) { super(c, a); }
    public Description getDescription() { return description; }
    public Legend getLegend() { return legend; }
    public XAxis getXAxis() { return xAxis; }
    public YAxis getAxisLeft() { return left; }
    public YAxis getAxisRight() { return right; }
    public LineData getData() { return data; }
    public void setData(LineData d) { data = d; }
    public void setDragEnabled(boolean b) { drag = b; }
    public void setScaleEnabled(boolean b) { scale = b; }
    public void setDrawGridBackground(boolean b) { gridBackground = b; }
    public void setPinchZoom(boolean b) { pinch = b; }
    public void setVisibleXRangeMaximum(float r) { visibleXMax = r; }
    public void moveViewToX(float x) { viewX = x; }
    public void notifyDataSetChanged() { invalidate(); }
}
