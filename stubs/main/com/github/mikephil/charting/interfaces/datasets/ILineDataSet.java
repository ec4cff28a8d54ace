// Plain stand-in for the MPAndroidChart chart library, which Maven does not serve.
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.Entry;

public interface ILineDataSet {
    void setValueTextColor(int c);
    boolean addEntry(Entry e);
    int getEntryCount();
    Entry getEntryForIndex(int i);
}
