/*
 * Handles an edit of the offset preference. The text is parsed as an int, and a value of zero or
 * more is written to all connected devices as a BigInteger byte array, recorded with setOffset,
 * and shown as the summary. A negative value returns false with no message. Text that does not
 * parse shows "invalid number", and having no connection shows the settings-error toast.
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
 * Actualiza el desplazamiento del dispositivo.
 */
public final class OffsetListener implements Preference.OnPreferenceChangeListener {
    public final SensorSettingsActivity.SensorSettingsContext fragment;
    public final EditTextPreference preference;

    public OffsetListener(SensorSettingsActivity.SensorSettingsContext fragment, EditTextPreference preference) {
        this.fragment = fragment;
        this.preference = preference;
    }

    @Override
    public final boolean onPreferenceChange(Preference preference, Object newValue) {
        try {
            int offset = Integer.parseInt(newValue.toString());
            if (offset >= 0) {
                DeviceManager deviceManager = this.fragment.deviceManager;
                boolean sent;
                if (!deviceManager.hasConnectedDevices()) {
                    sent = false;
                } else {
                    // toByteArray gives the shortest big-endian two's-complement form, so the
                    // length varies: 100 becomes the single byte 0x64, but 200 becomes 0x00 0xC8
                    // because a leading sign byte is needed.
                    BigInteger value = BigInteger.valueOf(offset);
                    deviceManager.writeToAll(Command.OFFSET, value.toByteArray());
                    deviceManager.setOffset(offset);
                    sent = true;
                }
                if (sent) {
                    this.preference.setSummary(String.valueOf(offset));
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
