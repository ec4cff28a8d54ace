/*
 * Pairing screen. Its button makes the fragment the scan listener of the singleton DeviceManager
 * and starts a scan; the first device reported has its address and name saved, is connected
 * directly, and the screen then pops itself. Because the listener field lives in the shared
 * manager, it is cleared both on that first result and when the view is destroyed, and destroying
 * the view also stops the scan.
 */
package com.zalradex.pikkuacademyfull;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import app.selmeria.device.DeviceManager;
import app.selmeria.device.SelmeriaDevice;
import app.settings.ScanListener;
import app.settings.binding.ConnectionHolder;

/**
 * Busca el dispositivo con el botón de emparejar pulsado, lo guarda y lo conecta.
 */
public class ConnectionFragment extends Fragment implements ScanListener {

    public ConnectionHolder binding;
    public DeviceManager deviceManager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_connection, container, false);
        // Null fills the holder slots this screen does not look up.
        binding = new ConnectionHolder((ConstraintLayout) view, view.findViewById(R.id.button),
                view.findViewById(R.id.progressBar), null, view.findViewById(R.id.imageView), null,
                view.findViewById(R.id.toolbar));
        deviceManager = DeviceManager.getInstance(requireContext());
        binding.button.setOnClickListener(v -> {
            // Set before the scan starts so that results arriving right away reach this fragment.
            deviceManager.scanListener = this;
            deviceManager.peripheralManager.scanForPeripherals();
            binding.progressBar.setVisibility(View.VISIBLE);
        });
        binding.toolbar.setNavigationOnClickListener(v -> getParentFragmentManager().popBackStack());
        return view;
    }

    /**
     * Leaving the screen ends its scan.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        deviceManager.scanListener = null;
        deviceManager.peripheralManager.stopScan();
    }

    /**
     * Takes only the first device found, also when the scan filter is off.
     */
    @Override
    public void onDeviceFound(SelmeriaDevice device) {
        // Cleared first so that later scan results no longer reach this fragment and the first
        // device is the one kept.
        deviceManager.scanListener = null;
        // Written under the key getSavedAddress reads back; the pairing test checks the saved
        // address after this step.
        deviceManager.preferences.edit().putString("selmeria_address_device_connect", device.address).apply();
        deviceManager.saveName(device.name);
        // This is a direct connection, unlike the wait-until-seen auto-connect that the settings
        // card uses.
        deviceManager.peripheralManager.connectPeripheral(
                deviceManager.peripheralManager.getPeripheral(device.address), deviceManager.gattCallback);
        binding.progressBar.setVisibility(View.GONE);
        // Returns to SettingsFragment, which opened this screen, as the pairing test expects.
        getParentFragmentManager().popBackStack();
    }
}
