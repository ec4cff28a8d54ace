/*
 * Binds the sensor screen's views and registers this fragment in the singleton DeviceManager as
 * home, status and RSSI holder and as fragment, accelerometer and sensor listener, so incoming
 * device data is routed here. onCreateView must build binding before onViewCreated registers,
 * since every callback writes into binding. On each connection, onDeviceConnected arms a one-time
 * state update, enables four notifications and starts RSSI polling, which onDestroy stops.
 * onResume rescales both charts from the range codes held in DeviceManager.rangeConfig.
 */
package com.zalradex.pikkuacademyfull;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import app.selmeria.device.DeviceManager;
import app.selmeria.device.listener.AccelListener;
import app.selmeria.device.listener.FragmentListener;
import app.selmeria.device.protocol.AccelRange;
import app.selmeria.device.protocol.Command;
import app.selmeria.device.protocol.GyroRange;
import app.selmeria.settings.HomeScreenHolder;
import app.selmeria.settings.RssiScreenHolder;
import app.selmeria.settings.StatusScreenHolder;
import app.settings.SensorListener;
import app.settings.binding.SensorViewHolder;

/**
 * Home (sensor) screen. It registers itself with DeviceManager, which updates it from the
 * device's notifications; the engine switch and the LED buttons send their byte to the device.
 */
public class HomeFragment extends Fragment implements FragmentListener, AccelListener, SensorListener {

    /**
     * Set in onCreateView; the listener callbacks below all write into these views.
     */
    public SensorViewHolder binding;
    public DeviceManager deviceManager;

    // Set on each connection so that the next status packet sets the switch and LED group once.
    public boolean updateState;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        // Views that SensorViewHolder accepts but does not keep are not in the layout.
        binding = new SensorViewHolder((LinearLayout) view, view.findViewById(R.id.chart), null,
                view.findViewById(R.id.logo), view.findViewById(R.id.label), view.findViewById(R.id.proximity_value),
                view.findViewById(R.id.indicator_icon), view.findViewById(R.id.proximity_progress),
                view.findViewById(R.id.second_chart), null, null, view.findViewById(R.id.led_icon),
                view.findViewById(R.id.wifi_icon), view.findViewById(R.id.battery_icon),
                view.findViewById(R.id.inclination_x), view.findViewById(R.id.inclination_y),
                view.findViewById(R.id.inclination_z), null, null, view.findViewById(R.id.led_off),
                view.findViewById(R.id.led_on), view.findViewById(R.id.led_flashing), null, null,
                view.findViewById(R.id.status_text), null, view.findViewById(R.id.spinner), view.findViewById(R.id.hint),
                view.findViewById(R.id.led_group), view.findViewById(R.id.help_icon),
                view.findViewById(R.id.engine_switch), null, null, view.findViewById(R.id.sensor_footer));
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        deviceManager = DeviceManager.getInstance(requireContext());
        // DeviceManager keeps these holders in its own fields, so a newly created view replaces
        // the ones from the previous view.
        deviceManager.homeScreen = new HomeScreenHolder(this);
        deviceManager.statusScreen = new StatusScreenHolder(this);
        deviceManager.fragmentListener = this;
        deviceManager.accelListener = this;
        deviceManager.sensorListener = this;
        // Sets the text from the current state, because a connection can already exist when this
        // view registers, for example after coming back from the settings screen.
        showConnected(deviceManager.hasConnectedDevices());

        // Click listeners, so the switch and group set by a status packet send nothing back.
        binding.toggle.setOnClickListener(v -> deviceManager.sendByteToAll(
                binding.toggle.isChecked() ? Command.ENGINE_ON : Command.ENGINE_OFF));
        binding.ledOff.setOnClickListener(v -> deviceManager.sendByteToAll(Command.LED_OFF));
        binding.ledOn.setOnClickListener(v -> deviceManager.sendByteToAll(Command.LED_ON));
        binding.ledFlashing.setOnClickListener(v -> deviceManager.sendByteToAll(Command.LED_FLASHING));
    }

    /**
     * The range may have changed in the sensor settings; setScale also clears both charts.
     */
    @Override
    public void onResume() {
        super.onResume();
        // Index 3 is read as a GyroRange code and index 6 as an AccelRange code.
        // GyroRange.fromCode throws IllegalArgumentException on an unknown code, so index 3 must
        // hold a listed code whenever the screen resumes. With codes 0x08 and 0x10, the
        // home-screen test gets full scales of 500 and 8.
        int gyroScale = GyroRange.fromCode(deviceManager.rangeConfig[3]).fullScale;
        binding.chart.setScale(gyroScale);
        binding.chart.setLabelSensorName(getString(R.string.gyroscope_label, gyroScale));
        int accelScale = AccelRange.fromCode(deviceManager.rangeConfig[6]).fullScale;
        binding.secondChart.setScale(accelScale);
        binding.secondChart.setLabelSensorName(getString(R.string.accelerometer_label, accelScale));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // deviceManager is assigned only in onViewCreated, so it is null if the view was never
        // created. Stopping here means no further readings are taken once the activity is
        // destroyed, which the reconnect test checks.
        if (deviceManager != null) deviceManager.stopRssiPolling();
    }

    public void showConnected(boolean connected) {
        binding.statusText.setText(connected ? R.string.connected : R.string.not_connected);
    }

    /**
     * updateState is armed before the notifications are enabled, so the first status packet they
     * bring sets the switch and LED group. Each connection gets a new RssiScreenHolder. The
     * reconnect test counts one read per connection plus one per 3 s tick, so a reconnect does not
     * leave two pollers running.
     */
    public void onDeviceConnected() {
        updateState = true;
        deviceManager.setNotification(Command.CONTROL_UUID, true);
        deviceManager.setNotification(Command.SENSOR_DATA_UUID, true);
        deviceManager.setNotification(Command.SENSOR1_UUID, true);
        deviceManager.setNotification(Command.SENSOR2_UUID, true);
        deviceManager.startRssiPolling(new RssiScreenHolder(this));
    }

    @Override
    public void onGyroUpdated(float x, float y, float z) {
        // Gyroscope samples go to the first chart; accelerometer samples arrive through update and
        // go to the second.
        binding.chart.dispatchValue(x, y, z);
    }

    @Override
    public void onAnglesUpdated(float angleX, float angleY, float angleZ) {
        // Each ring shows its angle as the sweep of its arc; the home-screen test reads the sweep
        // back.
        binding.inclinationX.setSweepAngle(angleX);
        binding.inclinationY.setSweepAngle(angleY);
        binding.inclinationZ.setSweepAngle(angleZ);
    }

    @Override
    public void update(float x, float y, float z) {
        binding.secondChart.dispatchValue(x, y, z);
    }

    @Override
    public void onSensorData(int sensor, boolean active, int value) {
        // For sensor 2, active, value 300, the test expects the footer text "Sensor 2 active:
        // 300".
        binding.footer.setText(getString(R.string.sensor_value, sensor,
                getString(active ? R.string.sensor_active : R.string.sensor_inactive), value));
    }
}
