/*
 * Checks SensorLinealChart through its chart field: which of the three dispatched components is
 * plotted, how much zero history precedes it, and what setScale does to the axis limits and the
 * stored data.
 */
package com.zalradex.pikkuacademyfull.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SensorLinealChartTest {

    @Test
    public void buttonYPlotsYAfter129PaddingZeros() {
        SensorLinealChart view = new SensorLinealChart(RuntimeEnvironment.getApplication(), null);
        view.buttonY.performClick();
        // Only the second argument, 2, is expected on the chart, since the Y button was chosen.
        view.dispatchValue(1, 2, 3);

        ILineDataSet set = view.chart.getData().getDataSetByIndex(0);
        assertEquals(130, set.getEntryCount());
        for (int i = 0; i < 129; i++) assertEquals(0f, set.getEntryForIndex(i).getY(), 0f);
        assertEquals(2f, set.getEntryForIndex(129).getY(), 0f);
    }

    @Test
    public void setScaleSetsAxisLimitsAndClearsHistory() {
        SensorLinealChart view = new SensorLinealChart(RuntimeEnvironment.getApplication(), null);
        view.dispatchValue(1, 2, 3);
        view.setScale(8);

        assertEquals(8f, view.chart.getAxisLeft().getAxisMaximum(), 0f);
        assertEquals(-8f, view.chart.getAxisLeft().getAxisMinimum(), 0f);
        // Null from getDataSetByIndex means the chart data holds no set at index 0 after
        // rescaling.
        assertNull(view.chart.getData().getDataSetByIndex(0));
    }
}
