// Plain stand-in for the MPAndroidChart chart library, which Maven does not serve.
package com.github.mikephil.charting.components;

public class YAxis extends ComponentBase {
    public enum AxisDependency { LEFT, RIGHT }

    float max, min;
    boolean gridLines;

    public void setAxisMaximum(float f) { max = f; }
    public void setAxisMinimum(float f) { min = f; }
    public float getAxisMaximum() { return max; }
    public float getAxisMinimum() { return min; }
    public void setDrawGridLines(boolean b) { gridLines = b; }
}
