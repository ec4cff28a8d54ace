// Plain stand-in for the MPAndroidChart chart library, which Maven does not serve.
package com.github.mikephil.charting.components;

public abstract class ComponentBase {
    boolean enabled = true;
    int textColor;

    public void setEnabled(boolean b) { enabled = b; }
    public void setTextColor(int c) { textColor = c; }
}
