/*
 * Handles an edit of the threshold preference. Non-negative integers are sent to all connected
 * devices under the threshold command, recorded with setThreshold, and shown as the preference
 * summary, and then true is returned. Negative numbers return false silently. Unparseable text is
 * logged and reported with an "invalid number" toast. With no connection, the settings-error toast
 * appears and the preference keeps its old value.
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

import java.math.BigInteger;

/**
 * Actualiza el umbral del dispositivo.
 */
public final class ThresholdListener implements Preference.OnPreferenceChangeListener {
    public final SensorSettingsActivity.SensorSettingsContext fragment;
    public final EditTextPreference preference;

    public ThresholdListener(SensorSettingsActivity.SensorSettingsContext fragment, EditTextPreference preference) {
        this.fragment = fragment;
        this.preference = preference;
    }

    @Override
    public final boolean onPreferenceChange(Preference preference, Object newValue) {
        try {
            // Non-numeric text such as "abc" throws NumberFormatException here, which the catch
            // below turns into the "invalid number" toast.
            int threshold = Integer.parseInt(newValue.toString());
            if (threshold >= 0) {
                DeviceManager deviceManager = this.fragment.deviceManager;
                boolean sent;
                if (!deviceManager.hasConnectedDevices()) {
                    sent = false;
                } else {
                    // The byte count follows the value: 0 sends one byte 0x00, 300 sends 0x01
                    // 0x2C, and 128 sends 0x00 0x80 because of the sign byte.
                    BigInteger value = BigInteger.valueOf(threshold);
                    deviceManager.writeToAll(Command.THRESHOLD, value.toByteArray());
                    deviceManager.setThreshold(threshold);
                    sent = true;
                }
                if (sent) {
                    this.preference.setSummary(String.valueOf(threshold));
                    return true;
                }
                ToastUtil.show(this.fragment.requireContext(), R.string.error_change_settings);
            }
        } catch (Exception e) {
            Logger.logThrowable(e);
            Toast.makeText(this.fragment.requireContext(), "invalid number", Toast.LENGTH_SHORT).show();
        }
        return false;
    }
}
