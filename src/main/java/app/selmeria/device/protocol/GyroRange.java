/*
 * Maps range codes to gyroscope full scale, using the same 0x00 to 0x18 codes as AccelRange; for
 * example, fromCode(0x10) gives DPS_1000, and an unlisted code throws IllegalArgumentException.
 */
package app.selmeria.device.protocol;

/**
 * Gyroscope full scale in degrees per second; value is the code the device uses.
 */
public enum GyroRange {
    DPS_250(0x00, 250), DPS_500(0x08, 500), DPS_1000(0x10, 1000), DPS_2000(0x18, 2000);

    public final int value;
    public final int fullScale;

    GyroRange(int value, int fullScale) {
        this.value = value;
        this.fullScale = fullScale;
    }

    public static GyroRange fromCode(int code) {
        for (GyroRange range : values()) {
            if (range.value == code) return range;
        }
        throw new IllegalArgumentException("unknown gyroscope range code " + code);
    }
}
