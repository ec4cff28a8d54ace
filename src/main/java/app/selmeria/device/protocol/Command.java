/*
 * Constants only: the GATT service and characteristic UUIDs that go to
 * Peripheral.getCharacteristic and writeCharacteristic, which look a characteristic up by service
 * UUID and then by characteristic UUID, plus the byte values for CONTROL.
 */
package app.selmeria.device.protocol;

import java.util.UUID;

/**
 * UUIDs of the device's service and characteristics, and the single bytes written to CONTROL.
 */
public final class Command {
    /**
     * Passed as the service argument for every characteristic below; UUIDs are compared exactly,
     * so a change here must match the device.
     */
    public static final UUID SERVICE_UUID = UUID.fromString("0000bf00-55bf-4e0d-9c1a-5e1a0000b155");
    public static final UUID CONTROL_UUID = UUID.fromString("0000bf01-55bf-4e0d-9c1a-5e1a0000b155");
    public static final UUID SENSOR_DATA_UUID = UUID.fromString("0000bf02-55bf-4e0d-9c1a-5e1a0000b155");
    public static final UUID SENSOR1_UUID = UUID.fromString("0000bf03-55bf-4e0d-9c1a-5e1a0000b155");
    public static final UUID SENSOR2_UUID = UUID.fromString("0000bf04-55bf-4e0d-9c1a-5e1a0000b155");
    public static final UUID NAME_UUID = UUID.fromString("0000bf05-55bf-4e0d-9c1a-5e1a0000b155");
    public static final UUID FIRMWARE_UUID = UUID.fromString("0000bf06-55bf-4e0d-9c1a-5e1a0000b155");
    public static final UUID GROUP_UUID = UUID.fromString("0000bf07-55bf-4e0d-9c1a-5e1a0000b155");
    public static final UUID CODE_UUID = UUID.fromString("0000bf08-55bf-4e0d-9c1a-5e1a0000b155");
    public static final UUID NUMBER_UUID = UUID.fromString("0000bf09-55bf-4e0d-9c1a-5e1a0000b155");
    public static final UUID OFFSET = UUID.fromString("0000bf0a-55bf-4e0d-9c1a-5e1a0000b155");
    public static final UUID THRESHOLD = UUID.fromString("0000bf0b-55bf-4e0d-9c1a-5e1a0000b155");
    public static final UUID TRANSMITTING_PERIOD = UUID.fromString("0000bf0c-55bf-4e0d-9c1a-5e1a0000b155");

    /**
     * All five values are distinct and fit in one unsigned byte, so each can be sent as a one-byte
     * array through writeCharacteristic.
     */
    public static final int ENGINE_OFF = 0x00;
    public static final int ENGINE_ON = 0x01;
    public static final int LED_OFF = 0x10;
    public static final int LED_ON = 0x11;
    public static final int LED_FLASHING = 0x12;
}
