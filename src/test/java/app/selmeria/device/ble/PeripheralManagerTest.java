/*
 * Drives the BLE layer under Robolectric with StandInDevice objects at three addresses. It covers
 * scanning with and without the pairing filter, queued GATT commands and the values the first
 * connection stores, the connection timeout, and auto-connect followed by cancellation. Each test
 * starts from a fresh DeviceManager singleton with logging off and a scan listener that records
 * addresses into found. Work posted to the main looper runs only when idle() drains it, so an
 * assertion made before idle() sees only the synchronous part.
 */
package app.selmeria.device.ble;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.ScanCallback;
import android.os.Handler;
import android.os.Looper;

import app.log.Logger;
import app.selmeria.device.DeviceManager;
import app.selmeria.device.ble.gatt.DisconnectReason;
import app.selmeria.device.ble.gatt.GattCallback;
import app.selmeria.device.ble.gatt.Peripheral;
import app.selmeria.device.protocol.Command;

import devicestub.StandInDevice;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

/**
 * The BLE rules the screens rest on, through DeviceManager and PeripheralManager against the
 * device stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class PeripheralManagerTest {
    private static final String A = "00:11:22:33:44:01";
    private static final String B = "00:11:22:33:44:02";
    private static final String C = "00:11:22:33:44:03";

    private final List<String> found = new ArrayList<>();
    private DeviceManager manager;
    private PeripheralManager peripherals;

    @Before
    public void setUp() {
        // Clearing the static instance makes getInstance build a new manager, so listeners and
        // peripherals from an earlier test do not carry over.
        DeviceManager.instance = null;
        Logger.trees = Logger.EMPTY_TREES;
        manager = DeviceManager.getInstance(RuntimeEnvironment.getApplication());
        // Records addresses in callback order, which the scan tests compare as a list.
        manager.scanListener = device -> found.add(device.address);
        peripherals = manager.peripheralManager;
    }

    @Test
    public void filteredScanStopsAtFirstPairingDeviceAndIgnoresOthers() {
        peripherals.scanForPeripherals();
        StandInDevice foreign = new StandInDevice(A, "Other");
        foreign.companyId = 0x004C;
        StandInDevice notPairing = new StandInDevice(B, "Idle");
        notPairing.buttons = 2;
        foreign.advertise();
        notPairing.advertise();
        new StandInDevice(C, "Pairing").advertise();
        notPairing.buttons = 1;
        notPairing.advertise();
        idle();
        assertEquals(Arrays.asList(C), found);
        // scans() lists the scan callbacks the shadow scanner still holds; an empty set means the
        // scan was stopped.
        assertTrue(scans().isEmpty());
    }

    @Test
    public void unfilteredScanReportsEveryDeviceOfTheMakerAndGoesOn() {
        // With the filter off, the foreign company is still dropped but the button state no longer
        // matters. Both B and C are reported, and one scan callback stays registered, so the scan
        // keeps running.
        manager.scanFilterEnabled = false;
        peripherals.scanForPeripherals();
        StandInDevice foreign = new StandInDevice(A, "Other");
        foreign.companyId = 0x004C;
        foreign.advertise();
        StandInDevice notPairing = new StandInDevice(B, "Idle");
        notPairing.buttons = 0;
        notPairing.advertise();
        new StandInDevice(C, "Pairing").advertise();
        idle();
        assertEquals(Arrays.asList(B, C), found);
        assertEquals(1, scans().size());
    }

    @Test
    public void commandQueueRunsOneCommandAtATimeInOrder() {
        StandInDevice device = new StandInDevice(A, "Sensor");
        // The connection reads the device's identity. The expected name and the four integers
        // below are the values StandInDevice gives by default, stored by DeviceManager under its
        // preference keys.
        peripherals.connectPeripheral(peripherals.getPeripheral(A), manager.gattCallback);
        idle();
        assertEquals("Sensor", manager.getSavedName());
        assertEquals(3, manager.preferences.getInt("selmeria_fw_device_connect", 0));
        assertEquals(2, manager.preferences.getInt("selmeria_group_device_connect", 0));
        assertEquals(0x1234, manager.preferences.getInt("selmeria_code_device_connect", 0));
        assertEquals(7, manager.preferences.getInt("selmeria_number_device_connect", 0));

        // The first write goes out at once, so the name has changed before idle(). The offset
        // write waits in the queue behind it and stays null until the looper runs, which shows one
        // command at a time.
        manager.writeToAll(Command.NAME_UUID, "Renamed".getBytes());
        manager.writeToAll(Command.OFFSET, new byte[]{5});
        manager.sendByteToAll(Command.LED_FLASHING);
        assertEquals("Renamed", device.name);
        assertNull(device.written(Command.OFFSET));
        idle();
        assertArrayEquals(new byte[]{5}, device.offset);
        // After idle() the queue has run in order; LED_FLASHING leaves led at 2, the same value
        // the home-screen test maps to the flashing button.
        assertEquals(2, device.led);
    }

    @Test
    public void connectionTimeoutReportsFailedConnection() {
        List<DisconnectReason> failures = new ArrayList<>();
        // This test uses its own manager whose callback only records failures, so DeviceManager's
        // callback takes no part.
        PeripheralManager own = new PeripheralManager(RuntimeEnvironment.getApplication(), new PeripheralCallback() {
            @Override
            public void onConnectionFailed(Peripheral peripheral, DisconnectReason status) {
                failures.add(status);
            }
        }, new Handler(Looper.getMainLooper()));
        // The device exists but is out of range, so the connection attempt never completes on its
        // own.
        new StandInDevice(A, "Sensor").inRange = false;
        own.connectPeripheral(own.getPeripheral(A), new GattCallback() {
        });
        // Advancing 30 seconds lets any delayed timeout up to that length fire. The test expects
        // exactly one CONNECTION_TIMEOUT and no peripheral left pending.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertEquals(Arrays.asList(DisconnectReason.CONNECTION_TIMEOUT), failures);
        assertTrue(own.unconnectedPeripherals.isEmpty());
    }

    @Test
    public void autoConnectConnectsSavedAddressWhenSeenAndCancelDisconnectsIt() {
        StandInDevice device = new StandInDevice(A, "Sensor");
        manager.preferences.edit().putString("selmeria_address_device_connect", A).apply();
        peripherals.autoConnectPeripheral(peripherals.getPeripheral(manager.getSavedAddress()), manager.gattCallback);
        idle();
        // Nothing connects while the saved device is silent; the connection happens only after it
        // advertises.
        assertFalse(manager.hasConnectedDevices());
        device.advertise();
        idle();
        Peripheral peripheral = peripherals.getConnectedPeripherals().get(0);
        assertEquals(A, peripheral.getAddress());
        // An empty reconnectAddresses means the address is no longer being waited for, and no scan
        // is left running.
        assertTrue(peripherals.reconnectAddresses.isEmpty() && scans().isEmpty());

        manager.cancelAllConnections();
        idle();
        assertFalse(manager.hasConnectedDevices());
        // Checks that the BluetoothGatt was closed and not merely disconnected.
        assertTrue(shadowOf(peripheral.bluetoothGatt).isClosed());
    }

    private static void idle() {
        // Runs every task that is due now on the main looper; delayed tasks stay queued.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Set<ScanCallback> scans() {
        // Scan callbacks still registered with the default adapter's LE scanner, as Robolectric's
        // shadow reports them.
        return shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner()).getScanCallbacks();
    }
}
