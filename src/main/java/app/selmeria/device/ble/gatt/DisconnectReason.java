/*
 * Maps a connection-ending status number to a reason by a linear search over the constants; for
 * example, fromValue(0x13) is REMOTE_USER_TERMINATED, while an unlisted number such as 0x22 gives
 * UNKNOWN.
 */
package app.selmeria.device.ble.gatt;

/**
 * Status numbers that end a connection (HCI reasons, 133 for Android's GATT_ERROR); other
 * numbers map to UNKNOWN.
 */
public enum DisconnectReason {
    SUCCESS(0x00), CONNECTION_TIMEOUT(0x08), REMOTE_USER_TERMINATED(0x13), LOCAL_HOST_TERMINATED(0x16),
    FAILED_ESTABLISHMENT(0x3E), ERROR(0x85), UNKNOWN(-1);

    public final int value;

    DisconnectReason(int value) {
        this.value = value;
    }

    public static DisconnectReason fromValue(int value) {
        for (DisconnectReason reason : values()) {
            if (reason.value == value) return reason;
        }
        return UNKNOWN;
    }
}
