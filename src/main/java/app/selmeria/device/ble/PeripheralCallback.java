/*
 * Listener base that PeripheralManager notifies: onScanResult for each result of
 * scanForPeripherals, onConnecting when connectPeripheral starts, and onConnectionFailed or
 * onDisconnected from onConnectionEnded, depending on whether the peripheral ever connected.
 */
package app.selmeria.device.ble;

import android.bluetooth.le.ScanResult;

import app.selmeria.device.ble.gatt.DisconnectReason;
import app.selmeria.device.ble.gatt.Peripheral;

/**
 * Scan results and connection events of PeripheralManager, called on its callback handler.
 * Every method does nothing unless overridden.
 */
public abstract class PeripheralCallback {
    public void onScanResult(Peripheral peripheral, ScanResult scanResult) {
    }

    public void onConnecting(Peripheral peripheral) {
    }

    public void onConnectionFailed(Peripheral peripheral, DisconnectReason status) {
    }

    public void onDisconnected(Peripheral peripheral, DisconnectReason status) {
    }
}
