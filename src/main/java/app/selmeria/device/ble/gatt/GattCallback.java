/*
 * Receives what a Peripheral's commands and notifications produce. Descriptor writes are not
 * forwarded, and onServicesDiscovered comes only on success, because a failed discovery
 * disconnects instead.
 */
package app.selmeria.device.ble.gatt;

import android.bluetooth.BluetoothGattCharacteristic;

/**
 * Results of a connected Peripheral, called on the main thread. Read results arrive in
 * onCharacteristicChanged like notifications. Every method does nothing unless overridden.
 */
public abstract class GattCallback {
    public void onServicesDiscovered(Peripheral peripheral) {
    }

    public void onCharacteristicWrite(Peripheral peripheral, byte[] value, BluetoothGattCharacteristic characteristic, GattStatus status) {
    }

    public void onCharacteristicChanged(Peripheral peripheral, byte[] value, BluetoothGattCharacteristic characteristic, GattStatus status) {
    }

    public void onRssiRead(Peripheral peripheral, int rssi, GattStatus status) {
    }
}
