/*
 * Unit checks of SignalTracker's battery, sensor-data and advertisement parsing and of the two
 * range enums. They run under Robolectric because parseSensorData reads a
 * BluetoothGattCharacteristic. Each case compares a fixed input against a worked value.
 */
package app.selmeria.device.protocol;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.bluetooth.BluetoothGattCharacteristic;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SignalTrackerTest {
    private final SignalTracker tracker = new SignalTracker();

    @Test
    public void batteryIsLinearAndClamped() {
        // Millivolts map linearly from 3300 to 4200 onto 0 to 100 and are clamped outside that
        // span. For 3750, (3750 - 3300) / (4200 - 3300) = 0.5, which gives 50; 3000 gives 0 and
        // 4500 gives 100.
        int[][] cases = {{3000, 0}, {3300, 0}, {3750, 50}, {4200, 100}, {4500, 100}};
        for (int[] c : cases) {
            // updateBattery stores its result in batteryLevel instead of returning it.
            tracker.updateBattery(c[0]);
            assertEquals("mV " + c[0], c[1], tracker.batteryLevel);
        }
    }

    @Test
    public void sensorDataGivesStateAndLittleEndianValue() {
        BluetoothGattCharacteristic characteristic = new BluetoothGattCharacteristic(Command.SENSOR1_UUID, 0, 0);
        // Byte 0 is the state and bytes 1 and 2 the value, low byte first, so 0x34, 0x12 reads as
        // 0x1234.
        characteristic.setValue(new byte[]{1, 0x34, 0x12});
        assertArrayEquals(new int[]{1, 0x1234}, tracker.parseSensorData(characteristic));
        // A packet too short to carry the value gives {0, 0}, state included, instead of throwing.
        characteristic.setValue(new byte[]{1});
        assertArrayEquals(new int[]{0, 0}, tracker.parseSensorData(characteristic));
    }

    @Test
    public void deviceMatchNeedsThePairingBit() {
        // Zeroed 20-byte advertisement; only byte 18, the offset that is passed, is ever set.
        byte[] advertisement = new byte[20];
        advertisement[18] = 0x02;
        assertFalse(tracker.isDeviceMatch(advertisement, 18));
        advertisement[18] = 0x03;
        assertTrue(tracker.isDeviceMatch(advertisement, 18));
        // An 18-byte array has no byte at offset 18, and isDeviceMatch returns false rather than
        // throwing.
        assertFalse(tracker.isDeviceMatch(new byte[18], 18));
    }

    @Test
    public void rangesLookTheCodeUp() {
        // The same code means different ranges in the two enums, 0x08 being 500 for GyroRange but
        // 4 for AccelRange, so a code must be read with the enum of its own sensor.
        assertEquals(2000, GyroRange.fromCode(0x18).fullScale);
        assertEquals(500, GyroRange.fromCode(0x08).fullScale);
        assertEquals(4, AccelRange.fromCode(0x08).fullScale);
        // An unknown code throws instead of falling back, so callers such as HomeFragment.onResume
        // must hold a listed code.
        assertThrows(IllegalArgumentException.class, () -> GyroRange.fromCode(0x04));
    }
}
