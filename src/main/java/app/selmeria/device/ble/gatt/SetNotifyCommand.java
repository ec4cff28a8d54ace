/*
 * Queue command that sets up one characteristic for notifications or turns them off. The caller
 * supplies the CCC descriptor, the flag and the bytes; run chains three steps, and Peripheral's
 * onDescriptorWrite completes the command, logging a failed status.
 */
package app.selmeria.device.ble.gatt;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;

/**
 * Switches notifications of a characteristic on or off locally and writes value (enable or
 * disable) to its CCC descriptor; the command ends when the descriptor write is answered.
 */
public class SetNotifyCommand implements Runnable {
    private final Peripheral peripheral;
    private final BluetoothGattCharacteristic characteristic;
    private final boolean enable;
    private final byte[] value;
    private final BluetoothGattDescriptor descriptor;

    public SetNotifyCommand(Peripheral peripheral, BluetoothGattCharacteristic characteristic, boolean enable,
                            byte[] value, BluetoothGattDescriptor descriptor) {
        this.peripheral = peripheral;
        this.characteristic = characteristic;
        this.enable = enable;
        this.value = value;
        this.descriptor = descriptor;
    }

    @Override
    @SuppressWarnings("deprecation") // the value-less descriptor write exists on every API level
    public void run() {
        BluetoothGatt gatt = peripheral.bluetoothGatt;
        // The && chain stops at the first step that fails, so a refused local registration writes
        // nothing and a descriptor whose value cannot be set is never written; any false ends the
        // command through checkStarted.
        boolean started = gatt.setCharacteristicNotification(characteristic, enable)
                && descriptor.setValue(value) && gatt.writeDescriptor(descriptor);
        peripheral.checkStarted(started, "set notify on", characteristic.getUuid());
    }
}
