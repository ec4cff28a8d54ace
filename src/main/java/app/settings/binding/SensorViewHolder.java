/*
 * Groups the sensor screen's views into one object whose fields are public and final. The
 * constructor copies 24 of its 34 arguments into those fields, so the references cannot be
 * reassigned after construction. Readers use the fields directly.
 */
package app.settings.binding;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.zalradex.pikkuacademyfull.view.InclinationView;
import com.zalradex.pikkuacademyfull.view.SensorLinealChart;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.progressindicator.LinearProgressIndicator;
import com.google.android.material.switchmaterial.SwitchMaterial;

/**
 * Vistas de la pantalla del sensor.
 */
public final class SensorViewHolder {
    public final LinearLayout root;

    /**
     * Bound from the second argument; secondChart, of the same type, comes from the ninth.
     */
    public final SensorLinealChart chart;

    public final ImageView logo;

    /**
     * label and value are the fifth and sixth arguments, both TextViews, in that order.
     */
    public final TextView label;

    public final TextView value;

    public final ImageView indicatorIcon;

    public final LinearProgressIndicator progress;

    public final SensorLinealChart secondChart;

    /**
     * Twelfth argument, taken after the dropped firstIcon and secondIcon; ledIcon, wifiIcon and
     * batteryIcon are three consecutive ImageViews in that order.
     */
    public final ImageView ledIcon;

    public final ImageView wifiIcon;

    public final ImageView batteryIcon;

    /**
     * inclinationX, inclinationY and inclinationZ come from arguments 15 to 17, in X, Y, Z order.
     */
    public final InclinationView inclinationX;

    public final InclinationView inclinationY;

    public final InclinationView inclinationZ;

    /**
     * ledOff, ledOn and ledFlashing are arguments 20 to 22, and each is kept as its own field
     * apart from radioGroup, which is argument 29.
     */
    public final RadioButton ledOff;

    public final RadioButton ledOn;

    public final RadioButton ledFlashing;

    /**
     * Argument 25, placed between the dropped behavior and bottomSheetTop layouts.
     */
    public final TextView statusText;

    public final ProgressBar spinner;

    public final TextView hint;

    public final RadioGroup radioGroup;

    public final ImageView helpIcon;

    public final SwitchMaterial toggle;

    /**
     * Bound from the last argument, sensorFooter; sensorRange, the other TextView near the end, is
     * not kept.
     */
    public final TextView footer;

    /**
     * Callers pass views by position, and many arguments share a type (ImageView, TextView,
     * LinearLayout, SensorLinealChart). Swapping two of them still compiles but binds the wrong
     * view. appBarLayout, firstIcon, secondIcon, rgbCard, rgbMessage, bottomSheet, behavior,
     * bottomSheetTop, sensorRange and toolbar are accepted but not kept.
     */
    public SensorViewHolder(
            LinearLayout root, SensorLinealChart chart, AppBarLayout appBarLayout, ImageView logo, TextView label,
            TextView value, ImageView indicatorIcon, LinearProgressIndicator progress, SensorLinealChart secondChart,
            ImageView firstIcon, ImageView secondIcon, ImageView ledIcon, ImageView wifiIcon, ImageView batteryIcon,
            InclinationView inclinationX, InclinationView inclinationY, InclinationView inclinationZ,
            LinearLayout rgbCard, TextView rgbMessage, RadioButton ledOff, RadioButton ledOn, RadioButton ledFlashing,
            LinearLayout bottomSheet, LinearLayout behavior, TextView statusText, LinearLayout bottomSheetTop, ProgressBar spinner,
            TextView hint, RadioGroup radioGroup, ImageView helpIcon, SwitchMaterial toggle, TextView sensorRange, Toolbar toolbar, TextView sensorFooter) {
        this.root = root;
        this.chart = chart;
        this.logo = logo;
        this.label = label;
        this.value = value;
        this.indicatorIcon = indicatorIcon;
        this.progress = progress;
        this.secondChart = secondChart;
        this.ledIcon = ledIcon;
        this.wifiIcon = wifiIcon;
        this.batteryIcon = batteryIcon;
        this.inclinationX = inclinationX;
        this.inclinationY = inclinationY;
        this.inclinationZ = inclinationZ;
        this.ledOff = ledOff;
        this.ledOn = ledOn;
        this.ledFlashing = ledFlashing;
        this.statusText = statusText;
        this.spinner = spinner;
        this.hint = hint;
        this.radioGroup = radioGroup;
        this.helpIcon = helpIcon;
        this.toggle = toggle;
        this.footer = sensorFooter;
    }
}
