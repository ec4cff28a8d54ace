/*
 * Callback held in DeviceManager.scanListener for each device a scan reports; ConnectionFragment
 * implements it.
 */
package app.settings;

import app.selmeria.device.SelmeriaDevice;

/**
 * Recibe los dispositivos encontrados durante el escaneo.
 */
public interface ScanListener {
    void onDeviceFound(SelmeriaDevice device);
}
