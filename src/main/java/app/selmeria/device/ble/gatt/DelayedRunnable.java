/*
 * Stands in for Android's callback: run calls gattCallback.onConnectionStateChange with success
 * and STATE_DISCONNECTED, which posts to the main thread, where onStateChange reports the end
 * unless state is already DISCONNECTED.
 */
package app.selmeria.device.ble.gatt;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothProfile;

/**
 * Completes the disconnect of a peripheral that was still connecting: Android reports no state
 * change when an attempt is cancelled, so this reports it as disconnected.
 */
public class DelayedRunnable implements Runnable {
    private final Peripheral peripheral;

    public DelayedRunnable(Peripheral peripheral) {
        this.peripheral = peripheral;
    }

    @Override
    public void run() {
        peripheral.gattCallback.onConnectionStateChange(peripheral.bluetoothGatt, BluetoothGatt.GATT_SUCCESS,
                BluetoothProfile.STATE_DISCONNECTED);
    }
}
