/*
 * Queue command for Peripheral.commandQueue: run starts a read, and if Android refuses it,
 * checkStarted ends the command at once; otherwise onCharacteristicRead completes it and passes
 * the value on only on success.
 */
package app.selmeria.device.ble.gatt;

import android.bluetooth.BluetoothGattCharacteristic;

/**
 * Reads a characteristic; the value arrives in GattCallback.onCharacteristicChanged.
 */
public class ReadCharacteristicCommand implements Runnable {
    private final Peripheral peripheral;
    private final BluetoothGattCharacteristic characteristic;

    public ReadCharacteristicCommand(Peripheral peripheral, BluetoothGattCharacteristic characteristic) {
        this.peripheral = peripheral;
        this.characteristic = characteristic;
    }

    @Override
    public void run() {
        peripheral.checkStarted(peripheral.bluetoothGatt.readCharacteristic(characteristic), "read", characteristic.getUuid());
    }
}
