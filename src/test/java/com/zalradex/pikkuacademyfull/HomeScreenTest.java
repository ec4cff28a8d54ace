/*
 * Runs MainActivity under Robolectric with one StandInDevice and checks the home screen's views
 * after connecting, status packets, sensor and input notifications, RSSI polling and disconnects.
 * start() clears the DeviceManager singleton before building the activity, so HomeFragment
 * registers with a fresh manager, and then takes that fragment's binding from the container.
 * connect() connects straight to the device and drains the main looper. The text assertions rely
 * on the default string resources.
 */
package com.zalradex.pikkuacademyfull;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.ArcShape;
import android.os.Looper;
import android.util.Log;

import com.zalradex.pikkuacademyfull.view.InclinationView;
import com.zalradex.pikkuacademyfull.view.SensorLinealChart;

import app.log.LogcatTree;
import app.log.Logger;
import app.selmeria.device.DeviceManager;
import app.settings.binding.SensorViewHolder;

import devicestub.StandInDevice;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/**
 * The home screen from MainActivity against the device stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {
    private StandInDevice device;
    private DeviceManager manager;
    private SensorViewHolder home;
    private ActivityController<MainActivity> controller;

    @Before
    public void start() {
        DeviceManager.instance = null;
        device = new StandInDevice("00:11:22:33:44:66", "Sensor");
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        // setup() runs the activity to resumed, so MainActivity's fragment transaction has been
        // executed by the time the container is read.
        home = ((HomeFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container)).binding;
        // Returns the manager HomeFragment registered with during setup, because the singleton was
        // cleared only before setup.
        manager = DeviceManager.getInstance(activity);
    }

    @After
    public void reset() {
        DeviceManager.instance = null;
        // MainActivity planted LogcatTree in the static array, so it is cleared for the tests that
        // follow.
        Logger.trees = Logger.EMPTY_TREES;
    }

    @Test
    public void startsNotConnectedWithLogcatPlanted() {
        assertEquals("Not connected", home.statusText.getText().toString());
        // Logger applies its arguments, so "seen %d" with 1 reaches logcat as "seen 1" at WARN
        // under LogcatTree.TAG.
        Logger.logWarning("seen %d", 1);
        // Takes the last entry for the tag, because earlier code may have logged under it too.
        ShadowLog.LogItem item = ShadowLog.getLogsForTag(LogcatTree.TAG).get(ShadowLog.getLogsForTag(LogcatTree.TAG).size() - 1);
        assertEquals("seen 1", item.msg);
        assertEquals(Log.WARN, item.type);
    }

    @Test
    public void connectingShowsConnectedAndStoresTheDevice() {
        connect();
        assertEquals("Connected", home.statusText.getText().toString());
        assertEquals("Sensor", manager.getSavedName());
        assertEquals(0x1234, manager.preferences.getInt("selmeria_code_device_connect", 0));
        assertEquals(7, manager.preferences.getInt("selmeria_number_device_connect", 0));
    }

    @Test
    public void statusSetsBatteryAndOnceTheSwitchAndLed() {
        connect();
        // The test expects 4100 mV to show the third battery icon and 3600 mV the first.
        device.batteryMv = 4100;
        device.engine = true;
        device.led = 2;
        device.sendStatus();
        idle();
        assertEquals(R.drawable.ic_battery_3, shadowOf(home.batteryIcon.getDrawable()).getCreatedFromResId());
        assertTrue(home.toggle.isChecked());
        assertEquals(R.id.led_flashing, home.radioGroup.getCheckedRadioButtonId());

        device.batteryMv = 3600;
        device.engine = false;
        device.sendStatus();
        idle();
        assertEquals(R.drawable.ic_battery_1, shadowOf(home.batteryIcon.getDrawable()).getCreatedFromResId());
        // The switch stays checked although engine is now false, because updateState was used up
        // by the first packet; the battery updates on every packet.
        assertTrue(home.toggle.isChecked());
    }

    @Test
    public void switchAndLedAreSentToTheDevice() {
        connect();
        // performClick toggles the switch before the click listener reads isChecked, so ENGINE_ON
        // is sent; the ledOn click sends LED_ON, which leaves led at 1.
        home.toggle.performClick();
        home.ledOn.performClick();
        idle();
        assertTrue(device.engine);
        assertEquals(1, device.led);
    }

    @Test
    public void sensorDataFeedsChartsAndRings() {
        connect();
        // Selects the chart's Y series. The expected values fit raw / 32768 × full scale: 16384 at
        // 500 gives 250, and 4096 at 8 gives 1.
        home.chart.buttonY.performClick();
        device.gyro = new int[]{0, 16384, 16384};
        device.accel = new int[]{4096, 0, 0};
        device.sendSensorData();
        idle();
        // gyro code 0x08 is 500 deg/s, accelerometer code 0x10 is 8 g
        assertEquals(250f, last(home.chart), 0.1f);
        assertEquals(1f, last(home.secondChart), 0.01f);
        assertEquals(0f, sweep(home.inclinationX), 0.01f);
        assertEquals(45f, sweep(home.inclinationY), 0.01f);
    }

    @Test
    public void sensorInputsAreShown() {
        connect();
        device.sensorState[1] = 1;
        device.sensorValue[1] = 300;
        // Index 1 of the arrays belongs to the input sent as sensor 2.
        device.sendSensor(2);
        idle();
        assertEquals("Sensor 2 active: 300", home.footer.getText().toString());
    }

    @Test
    public void proximityIsPolledEveryThreeSeconds() {
        // Set before connecting because the first RSSI read happens when the connection is made;
        // -83 alone gives (-83 / 83)^10 = 1, hence 1 m.
        device.rssi = -83;
        connect();
        assertEquals("Distance: 1 m", home.value.getText().toString());
        assertEquals(90, home.progress.getProgress());
        device.rssi = -113;
        // Advancing 3 seconds lets exactly one polling tick run, and that tick reads the new -113.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // the average of -83 and -113 is -98: (-98 / 83)^10 rounds to 5
        assertEquals("Distance: 5 m", home.value.getText().toString());
        assertEquals(50, home.progress.getProgress());
    }

    @Test
    public void proximityPollingRunsOnceAfterAReconnectAndStopsWithTheScreen() {
        connect();
        // The drop and reconnect call onDeviceConnected twice; the count below shows the polling
        // was restarted, not doubled.
        device.dropConnection();
        idle();
        connect();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // one read on each connection, then one for the 3 s tick
        assertEquals(3, manager.signalTracker.rssiHistory.size());
        // Destroying the activity destroys HomeFragment, whose onDestroy stops the polling, so
        // another 3 seconds adds no reading.
        controller.destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(3, manager.signalTracker.rssiHistory.size());
    }

    @Test
    public void droppedConnectionShowsNotConnected() {
        connect();
        device.dropConnection();
        idle();
        assertEquals("Not connected", home.statusText.getText().toString());
    }

    private void connect() {
        manager.peripheralManager.connectPeripheral(manager.peripheralManager.getPeripheral(device.address), manager.gattCallback);
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static float last(SensorLinealChart chart) {
        // Entry 129 of data set 0 is read as the newest sample, which assumes the chart holds that
        // many entries.
        return chart.chart.getData().getDataSetByIndex(0).getEntryForIndex(129).getY();
    }

    private static float sweep(InclinationView ring) {
        // Layer 1 of the ring's LayerDrawable is the arc whose sweep the view sets.
        ShapeDrawable arc = (ShapeDrawable) ((LayerDrawable) ring.getDrawable()).getDrawable(1);
        return ((ArcShape) arc.getShape()).getSweepAngle();
    }
}
