// Plain stand-in for the MPAndroidChart chart library, which Maven does not serve.
package com.github.mikephil.charting.components;

public class XAxis extends ComponentBase { }
