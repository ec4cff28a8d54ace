/*
 * Same lookup as DisconnectReason: fromValue(0x85) gives ERROR, and any unlisted status, such as
 * 3, gives UNKNOWN.
 */
package app.selmeria.device.ble.gatt;

/**
 * Status numbers of GATT operations (BluetoothGatt.GATT_*); other numbers map to UNKNOWN.
 */
public enum GattStatus {
    SUCCESS(0x00), ERROR(0x85), FAILURE(0x101), UNKNOWN(-1);

    public final int value;

    GattStatus(int value) {
        this.value = value;
    }

    public static GattStatus fromValue(int value) {
        for (GattStatus status : values()) {
            if (status.value == value) return status;
        }
        return UNKNOWN;
    }
}
