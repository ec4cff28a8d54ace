/*
 * Handles an edit of the transmitting-period preference. A whole number from 1 to 255 is saved
 * under "selmeria_transmitting_period", then sent to all connected devices as one byte, after
 * which the summary is updated and true is returned. Values of 256 or more only log a message and
 * return false. Zero and negative values return false with no message. Having no connection also
 * returns false, with the settings-error toast.
 */
package app.settings;

import android.widget.Toast;

import androidx.preference.EditTextPreference;
import androidx.preference.Preference;

import com.zalradex.pikkuacademyfull.R;
import com.zalradex.pikkuacademyfull.SensorSettingsActivity;

import app.selmeria.device.DeviceManager;
import app.selmeria.device.protocol.Command;
import app.log.Logger;
import ui.util.ToastUtil;

/**
 * Actualiza el periodo de transmisión del dispositivo.
 */
public final class TransmittingPeriodListener implements Preference.OnPreferenceChangeListener {
    public final SensorSettingsActivity.SensorSettingsContext fragment;

    public final EditTextPreference preference;

    public TransmittingPeriodListener(SensorSettingsActivity.SensorSettingsContext fragment, EditTextPreference preference) {
        this.fragment = fragment;
        this.preference = preference;
    }

    @Override
    public final boolean onPreferenceChange(Preference preference, Object newValue) {
        boolean changed = false;
        try {
            int period = Integer.parseInt(newValue.toString());
            // Zero or negative periods skip everything below and fall through to return false
            // without any toast.
            if (period > 0) {
                if (this.fragment.deviceManager.hasConnectedDevices()) {
                    DeviceManager deviceManager = this.fragment.deviceManager;
                    if (deviceManager.hasConnectedDevices()) {
                        // El periodo se envía en un único byte
                        if (period <= 255 && period > 0) {
                            // The preference is saved before the write, so it stays stored even if
                            // writeToAll throws, although the catch then makes the method return
                            // false.
                            deviceManager.preferences.edit().putInt("selmeria_transmitting_period", period).apply();
                            // The cast keeps the low 8 bits, so 200 goes out as 0xC8 even though
                            // the Java byte holds -56.
                            deviceManager.writeToAll(Command.TRANSMITTING_PERIOD, new byte[]{(byte) period});
                        } else {
                            Logger.logMessage("Maximum value: 0xFF");
                            return false;
                        }
                    }
                    this.preference.setSummary(String.valueOf(period));
                    changed = true;
                } else {
                    ToastUtil.show(this.fragment.requireContext(), R.string.error_change_settings);
                }
            }
        } catch (Exception e) {
            Logger.logThrowable(e);
            Toast.makeText(this.fragment.requireContext(), "invalid number", Toast.LENGTH_SHORT).show();
        }
        return changed;
    }
}
