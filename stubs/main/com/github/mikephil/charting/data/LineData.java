// Plain stand-in for the MPAndroidChart chart library, which Maven does not serve.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import java.util.ArrayList;
import java.util.List;

public class LineData {
    final List<ILineDataSet> sets = new ArrayList<>();

    public List<ILineDataSet> getDataSets() { return sets; }
    public void addDataSet(ILineDataSet s) { sets.add(s); }
    public ILineDataSet getDataSetByIndex(int i) { return i >= 0 && i < sets.size() ? sets.get(i) : null; }
    /**
     * A bad index throws here, where MPAndroidChart logs and skips the entry.
     */
    public void addEntry(Entry e, int i) { sets.get(i).addEntry(e); }
    public void notifyDataChanged() { }

    public int getEntryCount() {
        int n = 0;
        for (ILineDataSet s : sets) n += s.getEntryCount();
        return n;
    }
}
