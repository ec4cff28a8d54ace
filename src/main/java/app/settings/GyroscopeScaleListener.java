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
    public final SensorSettingsActivity.SensorSettingsContext activity;

    public GyroscopeScaleListener(SensorSettingsActivity.SensorSettingsContext activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onPreferenceChange(Preference preference, Object o) {
        boolean changed;
        if (this.activity.deviceManager.hasConnectedDevices()) {
            // El valor de la preferencia llega en hexadecimal
            AccelRange range = AccelRange.fromValue(Integer.parseInt((String) o, 16));
            DeviceManager deviceManager = this.activity.deviceManager;
            // Only the local config byte at index 6 and the stored preference change; no command
            // is written here.
            deviceManager.rangeConfig[6] = (byte) range.value;
            deviceManager.preferences.edit().putInt("selmeria_gyroscope_scale", range.value).apply();
            changed = true;
        } else {
            ToastUtil.show(this.activity.requireContext(), R.string.error_change_settings);
            changed = false;
        }
        return changed;
    }
}
