/*
 * Drives the settings flows from MainActivity under Robolectric: pairing through
 * ConnectionFragment, reconnecting and forgetting the saved device, and writing the five sensor
 * settings to a connected device or having them refused. One reset runs before and after every
 * test, so the DeviceManager singleton and Logger.trees start and end empty. The helpers click
 * menu items, read the fragment in R.id.container, open SensorSettingsActivity from the intent
 * MainActivity started, call a preference's change listener directly, and drain the main looper.
 */
package com.zalradex.pikkuacademyfull;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.zalradex.pikkuacademyfull.SensorSettingsActivity.SensorSettingsContext;

import app.log.Logger;
import app.selmeria.device.DeviceManager;
import app.selmeria.device.protocol.Command;

import devicestub.StandInDevice;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Pairing, the saved device screen and the sensor settings from MainActivity against the device
 * stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest {
    private static final String ADDRESS = "00:11:22:33:44:55";

    @Before
    @After
    public void reset() {
        DeviceManager.instance = null;
        Logger.trees = Logger.EMPTY_TREES;
    }

    @Test
    public void pairsFromTheConnectionScreen() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((SettingsFragment) open(activity, R.id.menu_device)).binding.card.performClick();
        idle();
        ConnectionFragment connection = (ConnectionFragment) shown(activity);
        assertEquals(View.INVISIBLE, connection.binding.progressBar.getVisibility());
        // The click starts the scan and shows the bar at once, before any device is seen.
        connection.binding.button.performClick();
        assertEquals(View.VISIBLE, connection.binding.progressBar.getVisibility());
        // One advertising device is enough: its address is saved, it is connected, and the screen
        // pops back to settings.
        new StandInDevice(ADDRESS, "Sensor").advertise();
        idle();
        assertEquals(ADDRESS, connection.deviceManager.getSavedAddress());
        assertTrue(connection.deviceManager.hasConnectedDevices());
        assertTrue(shown(activity) instanceof SettingsFragment);
    }

    @Test
    public void settingsShowForgetAndReconnectTheSavedDevice() {
        StandInDevice device = new StandInDevice(ADDRESS, "Sensor");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        DeviceManager manager = DeviceManager.getInstance(activity);
        // Seeds the saved address, name and firmware number that the settings screen shows when it
        // opens.
        manager.preferences.edit().putString("selmeria_address_device_connect", ADDRESS)
                .putString("selmeria_name_device_connect", "Sensor").putInt("selmeria_fw_device_connect", 3).apply();
        SettingsFragment settings = (SettingsFragment) open(activity, R.id.menu_device);
        assertEquals("Sensor", settings.binding.nameText.getText().toString());
        assertEquals(ADDRESS, settings.binding.macText.getText().toString());
        assertEquals("3", settings.binding.versionText.getText().toString());

        // The connection completes only after the device advertises, as with a wait-until-seen
        // connection.
        settings.binding.connectButton.performClick();
        device.advertise();
        idle();
        assertTrue(manager.hasConnectedDevices());

        // Deleting asks for confirmation; the positive button clears the saved address, the MAC
        // text and the connection.
        settings.binding.deleteButton.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("", manager.getSavedAddress());
        assertEquals("", settings.binding.macText.getText().toString());
        assertFalse(manager.hasConnectedDevices());
    }

    @Test
    public void sensorSettingsReachTheConnectedDevice() {
        StandInDevice device = new StandInDevice(ADDRESS, "Sensor");
        SensorSettingsContext settings = openSensorSettings();
        connect(settings.deviceManager);
        // callChangeListener returns the listener's verdict, so true means the value was accepted;
        // the writes reach the device after idle().
        assertTrue(change(settings, "sensor_name", "Lab"));
        assertTrue(change(settings, "sensor_offset", "200"));
        assertTrue(change(settings, "sensor_threshold", "5"));
        assertTrue(change(settings, "sensor_period", "20"));
        assertTrue(change(settings, "sensor_scale", "18"));
        idle();
        assertEquals("Lab", device.name);
        // The offset "200" arrives as two bytes with the high byte first: {0, 200}.
        assertArrayEquals(new byte[]{0, (byte) 200}, device.offset);
        assertArrayEquals(new byte[]{5}, device.threshold);
        assertEquals(20, device.period);
        assertEquals(0x18, settings.deviceManager.rangeConfig[6]);
        assertEquals(0x18, settings.deviceManager.preferences.getInt("selmeria_gyroscope_scale", 0));
    }

    @Test
    public void sensorSettingsRejectBadInput() {
        StandInDevice device = new StandInDevice(ADDRESS, "Sensor");
        SensorSettingsContext settings = openSensorSettings();
        // With no device connected, every change is refused with the error_change_settings toast,
        // and the range code keeps 0x10.
        assertFalse(change(settings, "sensor_name", "Lab"));
        assertEquals(settings.getString(R.string.error_change_settings), ShadowToast.getTextOfLatestToast());
        assertFalse(change(settings, "sensor_period", "20"));
        assertFalse(change(settings, "sensor_scale", "8"));
        assertEquals(0x10, settings.deviceManager.rangeConfig[6]);

        connect(settings.deviceManager);
        // A 16-character name is refused with "invalid name"; a negative offset, periods 0 and
        // 300, and a non-numeric threshold are also refused.
        assertFalse(change(settings, "sensor_name", "0123456789abcdef"));
        assertEquals("invalid name", ShadowToast.getTextOfLatestToast());
        assertFalse(change(settings, "sensor_offset", "-1"));
        assertFalse(change(settings, "sensor_period", "0"));
        assertFalse(change(settings, "sensor_period", "300"));
        assertFalse(change(settings, "sensor_threshold", "ten"));
        assertEquals("invalid number", ShadowToast.getTextOfLatestToast());
        // Draining the looper after the refusals shows nothing was queued: the name is unchanged
        // and there is no offset, period or threshold write.
        idle();
        assertEquals("Sensor", device.name);
        assertNull(device.written(Command.OFFSET));
        assertNull(device.written(Command.TRANSMITTING_PERIOD));
        assertNull(device.written(Command.THRESHOLD));
    }

    private static Fragment open(MainActivity activity, int item) {
        // clickMenuItem goes through onOptionsItemSelected, and idle() lets the fragment
        // transaction run before the container is read.
        shadowOf(activity).clickMenuItem(item);
        idle();
        return shown(activity);
    }

    private static Fragment shown(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private static SensorSettingsContext openSensorSettings() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(main).clickMenuItem(R.id.menu_sensor_settings);
        // MainActivity only starts an intent, which Robolectric does not launch, so the test
        // builds SensorSettingsActivity from that intent.
        SensorSettingsActivity activity = Robolectric.buildActivity(SensorSettingsActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        return (SensorSettingsContext) activity.getSupportFragmentManager()
                .findFragmentById(android.R.id.content);
    }

    private static void connect(DeviceManager manager) {
        manager.peripheralManager.connectPeripheral(manager.peripheralManager.getPeripheral(ADDRESS), manager.gattCallback);
        idle();
    }

    private static boolean change(SensorSettingsContext settings, String key, String value) {
        // Runs the listener directly, without the edit dialog and without storing the value in the
        // preference.
        return settings.findPreference(key).callChangeListener(value);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
