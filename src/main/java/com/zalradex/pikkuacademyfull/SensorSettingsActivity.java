/*
 * Hosts a preference screen in which each of the five entries gets a change listener from
 * app.settings. Each listener is given this fragment, whose public deviceManager points to the
 * shared manager, and the text entries also get their preference. A listener that returns false
 * rejects the value; the settings tests show this for bad input and for changes made with no
 * device connected.
 */
package com.zalradex.pikkuacademyfull;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.EditTextPreference;
import androidx.preference.PreferenceFragmentCompat;

import app.selmeria.device.DeviceManager;
import app.settings.DeviceNameListener;
import app.settings.GyroscopeScaleListener;
import app.settings.OffsetListener;
import app.settings.ThresholdListener;
import app.settings.TransmittingPeriodListener;

/**
 * Ajustes del sensor: nombre, desplazamiento, umbral, periodo y escala.
 */
public class SensorSettingsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment manager restores the fragment after recreation, so it is added only on
        // first creation.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, new SensorSettingsContext()).commit();
        }
    }

    /**
     * Preferencias que se escriben en el dispositivo conectado.
     */
    public static class SensorSettingsContext extends PreferenceFragmentCompat {

        /**
         * Set first in onCreatePreferences, before any listener is attached, so it is non-null
         * whenever a change arrives.
         */
        public DeviceManager deviceManager;

        @Override
        public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
            deviceManager = DeviceManager.getInstance(requireContext());
            setPreferencesFromResource(R.xml.sensor_settings, rootKey);
            // findPreference returns null for a key that is not in R.xml.sensor_settings, and the
            // next line would then throw, so these keys must match that file.
            EditTextPreference name = findPreference("sensor_name");
            name.setOnPreferenceChangeListener(new DeviceNameListener(this, name));
            EditTextPreference offset = findPreference("sensor_offset");
            offset.setOnPreferenceChangeListener(new OffsetListener(this, offset));
            EditTextPreference threshold = findPreference("sensor_threshold");
            threshold.setOnPreferenceChangeListener(new ThresholdListener(this, threshold));
            EditTextPreference period = findPreference("sensor_period");
            period.setOnPreferenceChangeListener(new TransmittingPeriodListener(this, period));
            // The scale entry gets no preference argument. In the tests, "18" ends up as 0x18 in
            // rangeConfig[6] and in the selmeria_gyroscope_scale preference, while a change made
            // with no device connected is refused.
            findPreference("sensor_scale").setOnPreferenceChangeListener(new GyroscopeScaleListener(this));
        }
    }
}
