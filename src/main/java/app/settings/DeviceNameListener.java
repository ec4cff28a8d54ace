/*
 * Handles an edit of the device-name preference. When a device is connected, the new text must be
 * 1 to 15 characters long. It is then written to every connected device under the name command,
 * saved through the device manager, and shown as the preference summary. Returning true lets the
 * preference keep the new value. Every other path shows a toast and returns false, so the stored
 * value stays as it was.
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
 * Actualiza el nombre del dispositivo.
 */
public final class DeviceNameListener implements Preference.OnPreferenceChangeListener {
    public final SensorSettingsActivity.SensorSettingsContext fragment;
    public final EditTextPreference preference;

    public DeviceNameListener(SensorSettingsActivity.SensorSettingsContext fragment, EditTextPreference preference) {
        this.fragment = fragment;
        this.preference = preference;
    }

    @Override
    public final boolean onPreferenceChange(Preference preference, Object newValue) {
        try {
            if (this.fragment.deviceManager.hasConnectedDevices()) {
                DeviceManager deviceManager = this.fragment.deviceManager;
                String name = String.valueOf(newValue);
                boolean sent;
                if (!deviceManager.hasConnectedDevices()) {
                    sent = false;
                } else {
                    // An empty name or one of 16 or more characters throws here. The catch below
                    // logs it and shows the "invalid name" toast, so nothing is written or saved.
                    // For example, "Sensor" (6 characters) passes.
                    if (name.isEmpty() || name.length() > 15) {
                        throw new Exception("Invalid name, check that the length of the name is not longer than 15 characters");
                    }
                    // getBytes() uses the platform default charset, so the 15-character limit
                    // counts chars, not bytes; a name with non-ASCII letters can produce more than
                    // 15 bytes.
                    deviceManager.writeToAll(Command.NAME_UUID, name.getBytes());
                    deviceManager.saveName(name);
                    sent = true;
                }
                if (sent) {
                    Toast.makeText(this.fragment.requireContext(), this.fragment.getString(R.string.rename_ok), Toast.LENGTH_SHORT).show();
                    this.preference.setSummary(String.valueOf(newValue));
                    return true;
                }
            }
            // Reached when no device is connected.
            ToastUtil.show(this.fragment.requireContext(), R.string.error_change_settings);
        } catch (Exception e) {
            Logger.logThrowable(e);
            Toast.makeText(this.fragment.requireContext(), "invalid name", Toast.LENGTH_SHORT).show();
        }
        return false;
    }
}
