/*
 * Handles a gyroscope-scale choice. With a device connected, the hex code from the preference
 * becomes an AccelRange, whose value goes into byte 6 of the device manager's rangeConfig and is
 * saved under "selmeria_gyroscope_scale"; nothing is written to the device here. Without a
 * connection it shows the settings-error toast and returns false, which keeps the old preference
 * value.
 */
package app.settings;

import androidx.preference.Preference;

import com.zalradex.pikkuacademyfull.R;
import com.zalradex.pikkuacademyfull.SensorSettingsActivity;

import app.selmeria.device.DeviceManager;
import app.selmeria.device.protocol.AccelRange;
import ui.util.ToastUtil;

/**
 * Actualiza la escala utilizada en el giroscopio.
 */
public final class GyroscopeScaleListener implements Preference.OnPreferenceChangeListener {
    public final SensorSettingsActivity.SensorSettingsContext fragment;

    public GyroscopeScaleListener(SensorSettingsActivity.SensorSettingsContext fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean onPreferenceChange(Preference preference, Object newValue) {
        boolean changed;
        if (this.fragment.deviceManager.hasConnectedDevices()) {
            // El valor de la preferencia llega en hexadecimal
            AccelRange range = AccelRange.fromCode(Integer.parseInt((String) newValue, 16));
            DeviceManager deviceManager = this.fragment.deviceManager;
            // The (byte) cast keeps only the low 8 bits of range.value for rangeConfig, while the
            // preference below stores the full int.
            deviceManager.rangeConfig[6] = (byte) range.value;
            deviceManager.preferences.edit().putInt("selmeria_gyroscope_scale", range.value).apply();
            changed = true;
        } else {
            ToastUtil.show(this.fragment.requireContext(), R.string.error_change_settings);
            changed = false;
        }
        return changed;
    }
}
