package app.settings;

import android.content.DialogInterface;

import com.zalradex.pikkuacademyfull.SettingsFragment;

import app.selmeria.device.DeviceManager;

/**
 * Olvida el dispositivo guardado y limpia sus datos en pantalla.
 */
public final class ForgetDeviceClickListener implements DialogInterface.OnClickListener {
    public final SettingsFragment fragment;

    public ForgetDeviceClickListener(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        DeviceManager deviceManager = this.fragment.deviceManager;
        // The stored address, name and firmware are overwritten before cancelAllConnections(); each edit is
        // applied separately and asynchronously.
        deviceManager.preferences.edit().putString("selmeria_address_device_connect", "").apply();
        deviceManager.preferences.edit().putString("selmeria_name_device_connect", "").apply();
        deviceManager.preferences.edit().putInt("selmeria_fw_device_connect", 0).apply();
        this.fragment.deviceManager.cancelAllConnections();
        // These are the same three texts that ListItemHolder exposes.
        this.fragment.binding.macText.setText("");
        this.fragment.binding.nameText.setText("");
        this.fragment.binding.versionText.setText("");
    }
}
