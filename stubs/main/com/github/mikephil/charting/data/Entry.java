// Plain stand-in for the MPAndroidChart chart library, which Maven does not serve.
package com.github.mikephil.charting.data;

/**
 * Offers no getX, unlike MPAndroidChart's Entry.
 */
public class Entry {
    final float x, y;

    public Entry(float x, float y) { this.x = x; this.y = y; }
    public float getY() { return y; }
}
