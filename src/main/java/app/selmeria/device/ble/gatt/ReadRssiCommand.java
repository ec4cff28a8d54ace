/*
 * Queue command that starts readRemoteRssi; onReadRemoteRssi, or a refused start via checkStarted,
 * completes it, and the status reaches onRssiRead mapped to GattStatus.
 */
package app.selmeria.device.ble.gatt;

/**
 * Reads the remote RSSI; it arrives in GattCallback.onRssiRead.
 */
public class ReadRssiCommand implements Runnable {
    private final Peripheral peripheral;

    public ReadRssiCommand(Peripheral peripheral) {
        this.peripheral = peripheral;
    }

    @Override
    public void run() {
        peripheral.checkStarted(peripheral.bluetoothGatt.readRemoteRssi(), "read RSSI of", peripheral.getAddress());
    }
}
