/*
 * Decoder with state: buildDevice turns a scan result into a SelmeriaDevice and, through
 * updateBattery, also sets batteryLevel, so the last decoded advertisement wins. parseSensorData
 * and isDeviceMatch read raw bytes without touching any field.
 */
package app.selmeria.device.protocol;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.le.ScanResult;

import app.selmeria.device.SelmeriaDevice;

import java.util.ArrayList;
import java.util.List;

/**
 * Decodes advertisements, battery and sensor packets, and keeps the battery level and the last
 * RSSI readings.
 */
public class SignalTracker {
    public int batteryLevel;
    public final List<Integer> rssiHistory = new ArrayList<>();

    /**
     * 3300 mV or less is 0, 4200 mV or more is 100, linear in between.
     */
    public void updateBattery(int millivolts) {
        // Integer math: 3750 mV gives 450 * 100 / 900 = 50, and 3200 mV gives -11, which is
        // clamped to 0.
        batteryLevel = Math.max(0, Math.min(100, (millivolts - 3300) * 100 / 900));
    }

    /**
     * Byte 0 is the state (1 = active), bytes 1-2 the little-endian value; a short packet gives
     * zeros.
     */
    public int[] parseSensorData(BluetoothGattCharacteristic characteristic) {
        byte[] bytes = characteristic.getValue();
        if (bytes == null || bytes.length < 3) return new int[]{0, 0};
        // & 0xff makes each byte unsigned; for example, bytes 01 34 12 give {1, 0x1234 = 4660}.
        return new int[]{bytes[0] & 0xff, (bytes[2] & 0xff) << 8 | bytes[1] & 0xff};
    }

    /**
     * True when bit 0 (the pairing button) of the buttons byte at index is set.
     */
    public boolean isDeviceMatch(byte[] bytes, int index) {
        // An index past the end gives false instead of an exception.
        return bytes.length > index && (bytes[index] & 0x01) != 0;
    }

    /**
     * Reads the advertisement layout: [7] firmware, [8] group, [9..10] code, [11] number,
     * [12..13] battery mV, [18] buttons.
     */
    public SelmeriaDevice buildDevice(ScanResult scanResult) {
        byte[] bytes = scanResult.getScanRecord().getBytes();
        SelmeriaDevice device = new SelmeriaDevice();
        device.address = scanResult.getDevice().getAddress();
        device.name = scanResult.getScanRecord().getDeviceName();
        device.rssi = scanResult.getRssi();
        // Fields are read only if byte 18 exists; shorter records leave them at their defaults,
        // and batteryLevel keeps its previous value.
        if (bytes.length > 18) {
            device.version = bytes[7] & 0xff;
            device.group = bytes[8] & 0xff;
            device.code = (bytes[10] & 0xff) << 8 | bytes[9] & 0xff;
            device.number = bytes[11] & 0xff;
            // Little-endian: byte 12 = 0x6A and byte 13 = 0x0E give 0x0E6A = 3690 mV, which is
            // battery level 43.
            updateBattery((bytes[13] & 0xff) << 8 | bytes[12] & 0xff);
            device.battery = batteryLevel;
            device.button1 = (bytes[18] & 0x01) != 0;
            // Bit 0 sets button1 and bit 1 sets button2, so 0x03 sets both.
            device.button2 = (bytes[18] & 0x02) != 0;
        }
        return device;
    }
}
