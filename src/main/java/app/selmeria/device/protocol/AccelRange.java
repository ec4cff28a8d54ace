/*
 * Maps the device's range code to the accelerometer full scale. Codes step by 0x08 while the scale
 * doubles; fromCode throws IllegalArgumentException for any other code, for example 0x04.
 */
package app.selmeria.device.protocol;

/**
 * Accelerometer full scale in g; value is the code the device uses.
 */
public enum AccelRange {
    G2(0x00, 2), G4(0x08, 4), G8(0x10, 8), G16(0x18, 16);

    public final int value;
    public final int fullScale;

    AccelRange(int value, int fullScale) {
        this.value = value;
        this.fullScale = fullScale;
    }

    public static AccelRange fromCode(int code) {
        for (AccelRange range : values()) {
            if (range.value == code) return range;
        }
        throw new IllegalArgumentException("unknown accelerometer range code " + code);
    }
}
