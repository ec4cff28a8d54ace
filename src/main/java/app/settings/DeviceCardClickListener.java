/*
 * Click handler for the settings card that reconnects the device whose address DeviceManager has
 * saved. It uses the fragment's shared DeviceManager and its GATT callback, and starts an
 * automatic connection rather than a direct one.
 */
package app.settings;

import android.view.View;

import com.zalradex.pikkuacademyfull.SettingsFragment;

import app.selmeria.device.DeviceManager;

/**
 * Vuelve a conectar el dispositivo guardado.
 */
public final class DeviceCardClickListener implements View.OnClickListener {
    public final SettingsFragment fragment;

    public DeviceCardClickListener(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        DeviceManager deviceManager = this.fragment.deviceManager;
        String address = deviceManager.getSavedAddress();
        // Nothing happens while no device is saved.
        if (!address.isEmpty()) {
            // An auto-connect does not connect at once: the auto-connect test shows it completes
            // only after the device advertises, so a click while the device is away is not an
            // immediate failure.
            deviceManager.peripheralManager.autoConnectPeripheral(
                    deviceManager.peripheralManager.getPeripheral(address), deviceManager.gattCallback);
        }
    }
}
