// Plain stand-in for the MPAndroidChart chart library, which Maven does not serve.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import java.util.ArrayList;
import java.util.List;

public class LineDataSet implements ILineDataSet {
    final List<Entry> entries;
    final String label;
    YAxis.AxisDependency dependency = YAxis.AxisDependency.LEFT;
    float lineWidth;
    int color, valueTextColor;
    boolean highlight = true, drawValues = true, drawCircles = true;

    public LineDataSet(List<Entry> e, String label) {
        entries = e == null ? new ArrayList<>() : e;
        this.label = label;
    }
    public void setAxisDependency(YAxis.AxisDependency d) { dependency = d; }
    public void setLineWidth(float w) { lineWidth = w; }
    public void setHighlightEnabled(boolean b) { highlight = b; }
    public void setColor(int c) { color = c; }
    public void setDrawValues(boolean b) { drawValues = b; }
    public void setDrawCircles(boolean b) { drawCircles = b; }
    public void setValueTextColor(int c) { valueTextColor = c; }
    /**
     * Only appends; MPAndroidChart's data set also updates its cached minimum and maximum here.
     */
    public boolean addEntry(Entry e) { return entries.add(e); }
    public int getEntryCount() { return entries.size(); }
    public Entry getEntryForIndex(int i) { return entries.get(i); }
}
