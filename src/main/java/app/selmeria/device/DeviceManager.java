/*
 * Acts as a process-wide singleton that owns the BLE peripheral manager, routes GATT and scan
 * events to screens and listeners, and stores device identity values in the default shared
 * preferences. When services are discovered, the status screen is marked connected and reads of
 * five characteristics are queued on every connected peripheral; onCharacteristicChanged picks a
 * handler by UUID for identity values, control status, button sensors and motion frames. Scan
 * results reach scanListener only after a manufacturer byte check and an optional filter match.
 * RSSI polling loops on the shared handler every 3 s and feeds a 10-sample average into the
 * proximity screen, while rangeConfig indices 3 and 6 set the motion scaling.
 */
package app.selmeria.device;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.widget.RadioGroup;

import app.log.Logger;
import app.selmeria.device.ble.CancelConnectionRunnable;
import app.selmeria.device.ble.PeripheralCallback;
import app.selmeria.device.ble.PeripheralManager;
import app.selmeria.device.ble.gatt.ConnectionState;
import app.selmeria.device.ble.gatt.DelayedRunnable;
import app.selmeria.device.ble.gatt.DisconnectReason;
import app.selmeria.device.ble.gatt.GattCallback;
import app.selmeria.device.ble.gatt.GattStatus;
import app.selmeria.device.ble.gatt.Peripheral;
import app.selmeria.device.ble.gatt.ReadCharacteristicCommand;
import app.selmeria.device.ble.gatt.ReadRssiCommand;
import app.selmeria.device.ble.gatt.SetNotifyCommand;
import app.selmeria.device.listener.AccelListener;
import app.selmeria.device.listener.FragmentListener;
import app.selmeria.device.protocol.AccelRange;
import app.selmeria.device.protocol.Command;
import app.selmeria.device.protocol.GyroRange;
import app.selmeria.device.protocol.SignalTracker;
import app.selmeria.settings.HomeScreenHolder;
import app.selmeria.settings.RssiScreenHolder;
import app.settings.ScanListener;
import app.settings.SensorListener;
import app.selmeria.settings.StatusScreenHolder;

import com.zalradex.pikkuacademyfull.HomeFragment;
import com.zalradex.pikkuacademyfull.R;

import java.util.Objects;
import java.util.UUID;

public class DeviceManager {
    public final PeripheralManager peripheralManager;
    /**
     * Created lazily by getInstance with the application context, so the long-lived singleton does
     * not hold on to an Activity.
     */
    public static DeviceManager instance = null;

    public final SharedPreferences preferences;
    public final SignalTracker signalTracker;

    /**
     * fragmentListener, accelListener and scanListener are null-checked before use; sensorListener
     * is called directly for sensor 1 and 2 frames.
     */
    public SensorListener sensorListener;
    public FragmentListener fragmentListener;
    public AccelListener accelListener;
    public ScanListener scanListener;

    /**
     * statusScreen and rssiScreen are null-checked before use; rssiScreen is set by
     * startRssiPolling and cleared by stopRssiPolling, and homeScreen is used directly for control
     * frames.
     */
    public HomeScreenHolder homeScreen;
    public StatusScreenHolder statusScreen;
    public RssiScreenHolder rssiScreen;

    // index 3 holds the gyro range code, index 6 the accelerometer range code
    public final byte[] rangeConfig = new byte[]{0x00, 0x00, 0x00, 0x08, 0x03, 0x03, 0x10};
    public boolean pendingWrite;
    public boolean pendingConnect;

    /**
     * The no-argument Handler binds to the Looper of the thread that builds the manager; the RSSI
     * start and stop methods clear every callback and message on it, so anything else posted here
     * would be dropped as well.
     */
    public final Handler handler = new Handler();
    /**
     * When true, onScanResult reports only devices that pass signalTracker.isDeviceMatch and stops
     * the scan at the first one; when false, every device with the expected manufacturer bytes is
     * reported and the scan continues.
     */
    public boolean scanFilterEnabled = true;

    /**
     * CONNECTED shows connected, DISCONNECTED and FAILED show not connected, and any other state
     * leaves the screen as it is. Does nothing while statusScreen is null.
     */
    public static void updateConnectionState(DeviceManager deviceManager, ConnectionState connectionState) {
        StatusScreenHolder screen = deviceManager.statusScreen;
        if (screen != null) {
            HomeFragment fragment = screen.fragment;
            // DISCONNECTED skips both inner checks and falls through to showConnected(false), the
            // same path FAILED reaches.
            if (connectionState != ConnectionState.DISCONNECTED) {
                if (connectionState == ConnectionState.CONNECTED) {
                    fragment.showConnected(true);
                    fragment.onDeviceConnected();
                    return;
                }
                if (connectionState != ConnectionState.FAILED) {
                    return;
                }
            }
            fragment.showConnected(false);
        }
    }

    /**
     * Handlers run as an inner class of this manager, so they read the listeners, screens,
     * rangeConfig and signalTracker directly.
     */
    public final GattCallback gattCallback = new GattCallback() {
        @Override
        public void onServicesDiscovered(Peripheral peripheral) {
            Logger.logMessage("onServicesDiscovered");
            // The screen is switched to connected before the reads are queued, and each
            // readCharacteristic call queues one read on every connected peripheral.
            updateConnectionState(DeviceManager.this, ConnectionState.CONNECTED);
            readCharacteristic(Command.NAME_UUID);
            readCharacteristic(Command.FIRMWARE_UUID);
            readCharacteristic(Command.GROUP_UUID);
            readCharacteristic(Command.CODE_UUID);
            readCharacteristic(Command.NUMBER_UUID);
        }

        @Override
        public void onCharacteristicWrite(Peripheral peripheral, byte[] value, BluetoothGattCharacteristic characteristic, GattStatus status) {
            // Each byte becomes two lowercase hex digits, masked with 0xff so a negative byte
            // prints as ff rather than a sign-extended value; {0x01, (byte) 0xA0} logs 01a0, and a
            // null value logs an empty line.
            String hex;
            if (value == null) {
                hex = "";
            } else {
                StringBuilder builder = new StringBuilder();
                for (byte b : value) {
                    builder.append(String.format("%02x", b & 0xff));
                }
                hex = builder.toString();
            }
            Logger.logMessage(hex);
        }

        @Override
        public void onCharacteristicChanged(Peripheral peripheral, byte[] value, BluetoothGattCharacteristic characteristic, GattStatus status) {
            // Exactly one branch runs per notification, chosen by characteristic UUID; unknown
            // UUIDs are ignored.
            final UUID characteristicUUID = characteristic.getUuid();
            if (characteristicUUID.equals(Command.CONTROL_UUID)) {
                StatusDevice data;
                // A control frame needs at least 6 bytes; a shorter or null value leaves data null
                // and nothing on screen changes.
                if (hasLength(characteristic.getValue(), 6)) {
                    data = new StatusDevice();
                    data.modeStatus = characteristic.getValue()[0] & 0xff;
                    // The battery reading is little-endian across bytes 1 and 2, e.g. 0x34 then
                    // 0x12 gives 0x1234 = 4660; the value shown is then read back from
                    // signalTracker.batteryLevel.
                    signalTracker.updateBattery((characteristic.getValue()[2] & 0xff) << 8 | characteristic.getValue()[1] & 0xff);
                    data.battery = signalTracker.batteryLevel;
                    data.engineOn = (characteristic.getValue()[3] & 0xff) == 1;
                    data.ledMode = characteristic.getValue()[4] & 0xff;
                    data.transmissionPeriod = characteristic.getValue()[5] & 0xff;
                } else {
                    data = null;
                }
                if (data != null) {
                    final HomeFragment fragment = homeScreen.fragment;
                    Logger.logMessage(data.toString());

                    int battery = data.battery;
                    // More than 75 picks three bars, 51 to 75 two, 26 to 50 one and 25 or less the
                    // empty icon; a level of 50 shows ic_battery_1.
                    fragment.binding.batteryIcon.setImageResource(battery > 75 ? R.drawable.ic_battery_3
                            : battery > 50 ? R.drawable.ic_battery_2
                            : battery > 25 ? R.drawable.ic_battery_1 : R.drawable.ic_battery_0);
                    // The toggle and LED radio group are synced only while the fragment's
                    // updateState is set, then it is cleared, so later frames refresh only the
                    // battery icon.
                    if (fragment.updateState) {
                        fragment.binding.toggle.setChecked(data.engineOn);
                        RadioGroup ledGroup = fragment.binding.radioGroup;
                        int led = data.ledMode;
                        // LED mode 0 selects off, 1 selects on and any other value selects
                        // flashing.
                        ledGroup.check(led == 0 ? R.id.led_off : led == 1 ? R.id.led_on : R.id.led_flashing);
                        fragment.updateState = false;
                    }
                }

            } else if (characteristicUUID.equals(Command.SENSOR1_UUID)) {
                // The sensor number passed is 1 or 2 by UUID; index 0 of the parsed data equal to
                // 1 becomes the boolean, and index 1 is passed as the value.
                int[] data = signalTracker.parseSensorData(characteristic);
                sensorListener.onSensorData(1, data[0] == 1, data[1]);
            } else if (characteristicUUID.equals(Command.SENSOR2_UUID)) {
                int[] data = signalTracker.parseSensorData(characteristic);
                sensorListener.onSensorData(2, data[0] == 1, data[1]);
            } else if (characteristicUUID.equals(Command.SENSOR_DATA_UUID)) {
                if (fragmentListener != null) {
                    // Dividing the full scale of the range code in rangeConfig[3] by 32767 makes a
                    // raw reading of 32767 map to exactly full scale.
                    double scale = GyroRange.fromCode(rangeConfig[3]).fullScale / 32767.0F;
                    byte[] bytes = characteristic.getValue();
                    float x;
                    float y;
                    float z;
                    if (hasLength(bytes, 8)) {
                        // Bytes 2 and 3 form an unsigned little-endian 16-bit value that is turned
                        // into signed two's complement: raw 65535 becomes -1 and raw 32768 becomes
                        // -32768; the gyro uses bytes 2 to 7, hence the 8-byte check.
                        float rawX = (bytes[3] & 0xff) << 8 | bytes[2] & 0xff;
                        x = (float) ((rawX > 32767.0F ? -(65536.0F - rawX) : rawX) * scale);
                        float rawY = (bytes[5] & 0xff) << 8 | bytes[4] & 0xff;
                        y = (float) ((rawY > 32767.0F ? -(65536.0F - rawY) : rawY) * scale);
                        float rawZ = (bytes[7] & 0xff) << 8 | bytes[6] & 0xff;
                        z = (float) ((rawZ > 32767.0F ? -(65536.0F - rawZ) : rawZ) * scale);
                    } else {
                        z = 0.0F;
                        x = 0.0F;
                        y = 0.0F;
                    }
                    fragmentListener.onGyroUpdated(x, y, z);
                    // Each angle comes from a pair of the scaled gyro values: (x, y), (z, y) and
                    // (x, z).
                    fragmentListener.onAnglesUpdated(computeAngle(x, y),
                            computeAngle(z, y),
                            computeAngle(x, z));
                }
                if (accelListener != null) {
                    // The accelerometer uses bytes 8 to 13 of the same frame, so it needs 14
                    // bytes, and its scale comes from the range code in rangeConfig[6].
                    double scale = AccelRange.fromCode(rangeConfig[6]).fullScale / 32767.0F;
                    byte[] bytes = characteristic.getValue();
                    float x;
                    float y;
                    float z;
                    if (hasLength(bytes, 14)) {
                        float rawX = (bytes[9] & 0xff) << 8 | bytes[8] & 0xff;
                        x = (float) ((rawX > 32767.0F ? -(65536.0F - rawX) : rawX) * scale);
                        float rawY = (bytes[11] & 0xff) << 8 | bytes[10] & 0xff;
                        y = (float) ((rawY > 32767.0F ? -(65536.0F - rawY) : rawY) * scale);
                        float rawZ = (bytes[13] & 0xff) << 8 | bytes[12] & 0xff;
                        z = (float) ((rawZ > 32767.0F ? -(65536.0F - rawZ) : rawZ) * scale);
                    } else {
                        z = 0.0F;
                        x = 0.0F;
                        y = 0.0F;
                    }
                    accelListener.update(x, y, z);
                }
            } else if (characteristicUUID.equals(Command.NAME_UUID)) {
                // The whole value is decoded with the platform default charset and saved before
                // logging.
                saveName(new String(characteristic.getValue()));
                Logger.logMessage("name:%s", new String(characteristic.getValue()));
            } else if (characteristicUUID.equals(Command.FIRMWARE_UUID)) {
                // The return on an empty value ends the whole callback, which is fine because only
                // one branch runs per call; the first byte is read unsigned, so 0 to 255.
                if (!hasLength(characteristic.getValue(), 1)) return;
                int data = characteristic.getValue()[0] & 0xff;
                preferences.edit().putInt("selmeria_fw_device_connect", data).apply();
                Logger.logMessage("FirmwareVersion:%s", data);
            } else if (characteristicUUID.equals(Command.GROUP_UUID)) {
                if (!hasLength(characteristic.getValue(), 1)) return;
                int group = characteristic.getValue()[0] & 0xff;
                saveGroup(group);
                Logger.logMessage("Group:%s", group);
            } else if (characteristicUUID.equals(Command.CODE_UUID)) {
                if (!hasLength(characteristic.getValue(), 2)) return;
                // The code is little-endian over bytes 0 and 1, e.g. 0x10 then 0x27 gives 0x2710 =
                // 10000.
                int code = (characteristic.getValue()[1] & 0xff) << 8 | characteristic.getValue()[0] & 0xff;
                saveCode(code);
                Logger.logMessage("Code:%s", code);
            } else if (characteristicUUID.equals(Command.NUMBER_UUID)) {
                if (!hasLength(characteristic.getValue(), 1)) return;
                int number = characteristic.getValue()[0] & 0xff;
                saveNumber(number);
                Logger.logMessage("FirmwareVersion:%s", number);
            }
        }

        @Override
        public void onRssiRead(Peripheral peripheral, int rssi, GattStatus status) {
            // While no RSSI screen is set, readings are dropped entirely and the history does not
            // grow.
            if (rssiScreen != null) {
                // moving average over the last 10 readings
                if (signalTracker.rssiHistory.size() >= 10) {
                    signalTracker.rssiHistory.remove(0);
                }
                signalTracker.rssiHistory.add(rssi);
                double sum = 0.0;
                for (int i = 0; i < signalTracker.rssiHistory.size(); i++) {
                    sum += signalTracker.rssiHistory.get(i);
                }
                // The cast truncates toward zero: a history of -60 and -61 averages -60.5 and
                // shows -60.
                int avgRssi = (int) (sum / signalTracker.rssiHistory.size());
                Logger.logMessage("rssi: %s", avgRssi);

                HomeFragment fragment = rssiScreen.fragment;
                if (fragment.isVisible()) {
                    // For a negative average the ratio is negative and below 1, so the even power
                    // applies: -83 gives ratio -1.0, distance 1 and progress 90, while -100 gives
                    // a ratio of about -1.2048, a power of about 6.44, distance 6 and progress 40.
                    double ratio = avgRssi / 83.0;
                    int distance = (int) Math.round(ratio < 1.0 ? Math.pow(ratio, 10.0) : Math.pow(ratio, 7.7095) * 0.89976 + 0.111);
                    fragment.binding.progress.setProgress(100 - distance * 10);
                    fragment.binding.value.setText(String.format(fragment.getString(R.string.proximity_value), distance));
                }
            }
        }
    };

    /**
     * Handed to PeripheralManager in the constructor, which reports scan and connection events
     * through it.
     */
    public final PeripheralCallback centralCallback = new PeripheralCallback() {


        @Override
        public void onScanResult(Peripheral peripheral, ScanResult scanResult) {
            if (scanListener == null) return;
            if (scanResult.getScanRecord() == null) return;
            // getBytes returns the raw advertising record; the length check guards the reads of
            // indices 5 and 6, which are compared as signed Java bytes.
            byte[] manufacturerData = scanResult.getScanRecord().getBytes();
            if (manufacturerData == null || manufacturerData.length < 7) return;
            boolean isSelmeria = manufacturerData[5] == -65 && manufacturerData[6] == 85;

            if (isSelmeria) {
                if (!scanFilterEnabled) {
                    scanListener.onDeviceFound(signalTracker.buildDevice(scanResult));
                } else if (signalTracker.isDeviceMatch(manufacturerData, 18)) {
                    scanListener.onDeviceFound(signalTracker.buildDevice(scanResult));
                    peripheralManager.stopScan();
                }
            }

        }

        @Override
        public void onConnecting(Peripheral peripheral) {

        }

        @Override
        public void onConnectionFailed(Peripheral peripheral, DisconnectReason status) {
            // Failure and disconnect both show the not-connected indicator; only CONNECTED from
            // service discovery shows it as connected.
            updateConnectionState(DeviceManager.this, ConnectionState.FAILED);
        }

        @Override
        public void onDisconnected(Peripheral peripheral, DisconnectReason status) {
            Logger.logDebug("disconnected '%s' with status %s", peripheral.getName(), status);
            updateConnectionState(DeviceManager.this, ConnectionState.DISCONNECTED);
        }
    };

    public DeviceManager(final Context context) {
        // PeripheralManager gets its own Handler, separate from the handler field, so clearing the
        // RSSI loop never removes its callbacks.
        peripheralManager = new PeripheralManager(context, centralCallback, new Handler());
        preferences = PreferenceManager.getDefaultSharedPreferences(context);

        signalTracker = new SignalTracker();
    }

    /**
     * Synchronized so that concurrent first calls build only one instance; later calls ignore
     * their context.
     */
    public static synchronized DeviceManager getInstance(final Context context) {
        if (instance == null)
            instance = new DeviceManager(context.getApplicationContext());

        return instance;
    }

    /**
     * Queues one RSSI read per connected peripheral, then reschedules itself every 3 s. A further
     * call replaces the pending loop instead of starting another one.
     */
    public void startRssiPolling(RssiScreenHolder screen) {
        handler.removeCallbacksAndMessages(null);
        rssiScreen = screen;
        // Peripherals that are not connected are skipped, and a failed enqueue is only logged;
        // nextCommand follows each add so the queued read is started.
        for (Peripheral peripheral : peripheralManager.getConnectedPeripherals()) {
            if (peripheral.isNotConnected()) {
                Logger.logWarning("peripheral not connectected");
                continue;
            }
            if (peripheral.commandQueue.add(new ReadRssiCommand(peripheral))) {
                peripheral.nextCommand();
                continue;
            }
            Logger.logWarning("could not enqueue readRemoteRssi command");
        }
        // The rescheduled call carries the same screen, so the loop keeps reporting to it until
        // stopRssiPolling or another start call.
        handler.postDelayed(() -> startRssiPolling(screen), 3000L);
    }

    public void stopRssiPolling() {
        // Clearing with null removes every pending callback and message on this handler, not just
        // the polling loop.
        handler.removeCallbacksAndMessages(null);
        rssiScreen = null;
    }

    private static boolean hasLength(byte[] value, int length) {
        return value != null && value.length >= length;
    }

    /**
     * Magnitudes below 0.1 give 0; otherwise atan2 is converted to degrees in the range -180 to
     * 180, e.g. (1, 1) gives 45 and (1, -1) gives 135.
     */
    public float computeAngle(float accelDirection, float g) {
        if (Math.abs(accelDirection) < 0.1) return 0.0f;
        return (float) Math.toDegrees((float) Math.atan2(accelDirection, g));
    }

    /**
     * These setters use apply(), which updates the in-memory preferences at once and writes to
     * disk in the background.
     */
    public final void saveName(String name) {
        preferences.edit().putString("selmeria_name_device_connect", name).apply();
    }

    public final void saveGroup(int group) {
        preferences.edit().putInt("selmeria_group_device_connect", group).apply();
    }

    public final void setOffset(int offset) {
        preferences.edit().putInt("selmeria_offset_device_connect", offset).apply();
    }

    public final void setThreshold(int threshold) {
        preferences.edit().putInt("selmeria_threshold_device_connect", threshold).apply();
    }

    public final void saveCode(int code) {
        preferences.edit().putInt("selmeria_code_device_connect", code).apply();
    }

    public final void saveNumber(int number) {
        preferences.edit().putInt("selmeria_number_device_connect", number).apply();
    }

    public String getSavedName() {
        // Both getters return an empty string when the key has never been written.
        return preferences.getString("selmeria_name_device_connect", "");
    }

    public String getSavedAddress() {
        return preferences.getString("selmeria_address_device_connect", "");
    }

    /**
     * Peripherals on the reconnect list lose their auto-connect entry and get a cancel posted on
     * callbackHandler; unknown peripherals and ones with no GATT connection yet are logged and
     * skipped; the rest are disconnected.
     */
    public void cancelAllConnections() {
        for (Peripheral peripheral : peripheralManager.getConnectedPeripherals()) {
            Objects.requireNonNull(peripheral, "no valid peripheral provided");
            String address = peripheral.getAddress();
            if (peripheralManager.reconnectAddresses.contains(address)) {
                peripheralManager.reconnectAddresses.remove(address);
                peripheralManager.reconnectCallbacks.remove(address);
                peripheralManager.unconnectedPeripherals.remove(address);
                // The auto-connect scan is stopped after the address is removed and restarted only
                // if other reconnect addresses remain, so it keeps serving those.
                peripheralManager.stopAutoConnectScan();
                Logger.logMessage("cancelling autoconnect for %s", address);
                peripheralManager.callbackHandler.post(new CancelConnectionRunnable(peripheralManager, peripheral));
                if (peripheralManager.reconnectAddresses.size() > 0) {
                    peripheralManager.startAutoConnectScan();
                }
                continue;
            }
            if (!peripheralManager.unconnectedPeripherals.containsKey(address)
                    && !peripheralManager.connectedPeripherals.containsKey(address)) {
                Logger.logWarning("cannot cancel connection to unknown peripheral %s", address);
                continue;
            }
            if (peripheral.bluetoothGatt == null) {
                Logger.logError("cannot cancel connection because no connection attempt is made yet");
                continue;
            }
            // Disconnected and disconnecting peripherals are skipped. After a disconnect while
            // connecting, a DelayedRunnable follows 50 ms later.
            if (peripheral.state != BluetoothProfile.STATE_DISCONNECTED
                    && peripheral.state != BluetoothProfile.STATE_DISCONNECTING) {
                // The connection timer is cancelled first, and the state is read before
                // disconnect() so the CONNECTING check uses the state from before the call.
                peripheral.cancelConnectionTimer();
                int state = peripheral.state;
                peripheral.disconnect();
                if (state == BluetoothProfile.STATE_CONNECTING) {
                    peripheral.mainHandler.postDelayed(new DelayedRunnable(peripheral), 50L);
                }
            }
        }
    }

    public boolean hasConnectedDevices() {
        Logger.logDebug("You have not connected any devices");
        // True when at least one connected peripheral is listed.
        return !peripheralManager.getConnectedPeripherals().isEmpty();
    }

    /**
     * Unlike the read and notify helpers, no connection or property check is made here before each
     * writeCharacteristic call.
     */
    public final void writeToAll(UUID characteristicUUID, byte[] value) {
        for (Peripheral peripheral : peripheralManager.getConnectedPeripherals())
            peripheral.writeCharacteristic(Command.SERVICE_UUID, characteristicUUID, value);
    }

    /**
     * The cast keeps only the low 8 bits: 255 is sent as 0xff and 256 as 0x00.
     */
    public final void sendByteToAll(int signal) {
        for (Peripheral peripheral : peripheralManager.getConnectedPeripherals())
            peripheral.writeCharacteristic(Command.SERVICE_UUID, Command.CONTROL_UUID, new byte[]{(byte) signal});
    }

    /**
     * Notify is preferred when a characteristic has both notify and indicate; with enable false
     * the disable value is written, but the characteristic must still have one of the two
     * properties or it is skipped.
     */
    public final void setNotification(UUID characteristicUUID, boolean enable) {
        for (Peripheral peripheral : peripheralManager.getConnectedPeripherals()) {
            UUID serviceUUID = Command.SERVICE_UUID;
            Objects.requireNonNull(serviceUUID, "no valid service UUID provided");
            Objects.requireNonNull(characteristicUUID, "no valid characteristic UUID provided");
            if (peripheral.isNotConnected()) {
                Logger.logWarning("peripheral not connectected");
                continue;
            }
            BluetoothGattCharacteristic characteristic = peripheral.getCharacteristic(serviceUUID, characteristicUUID);
            // A characteristic missing on a peripheral is skipped without a log.
            if (characteristic != null) {
                if (peripheral.isNotConnected()) {
                    Logger.logWarning("peripheral not connectected");
                    continue;
                }
                BluetoothGattDescriptor descriptor = characteristic.getDescriptor(Peripheral.CCC_DESCRIPTOR_UUID);
                if (descriptor == null) {
                    Logger.logWarning("could not get CCC descriptor for characteristic %s", characteristic.getUuid());
                    continue;
                }
                int properties = characteristic.getProperties();
                byte[] value;
                if ((properties & BluetoothGattCharacteristic.PROPERTY_NOTIFY) > 0) {
                    value = BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE;
                } else {
                    if ((properties & BluetoothGattCharacteristic.PROPERTY_INDICATE) <= 0) {
                        Logger.logWarning("characteristic %s does not have notify or indicate property",
                                characteristic.getUuid());
                        continue;
                    }
                    value = BluetoothGattDescriptor.ENABLE_INDICATION_VALUE;
                }
                if (!enable) {
                    value = BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE;
                }
                if (peripheral.commandQueue.add(new SetNotifyCommand(peripheral, characteristic, enable, value, descriptor))) {
                    peripheral.nextCommand();
                    continue;
                }
                Logger.logWarning("could not enqueue setNotify command");
            }
        }
    }

    /**
     * A read is queued only for connected peripherals whose characteristic exists and has the read
     * property; the others are skipped.
     */
    public final void readCharacteristic(UUID characteristicUUID) {
        for (Peripheral peripheral : peripheralManager.getConnectedPeripherals()) {
            UUID serviceUUID = Command.SERVICE_UUID;
            Objects.requireNonNull(serviceUUID, "no valid service UUID provided");
            Objects.requireNonNull(characteristicUUID, "no valid characteristic UUID provided");
            if (peripheral.isNotConnected()) {
                Logger.logWarning("peripheral not connectected");
                continue;
            }
            BluetoothGattCharacteristic characteristic = peripheral.getCharacteristic(serviceUUID, characteristicUUID);
            if (characteristic != null) {
                if (peripheral.isNotConnected()) {
                    Logger.logWarning("peripheral not connectected");
                    continue;
                }
                if ((characteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_READ) == 0) {
                    Logger.logWarning("characteristic does not have read property");
                    continue;
                }
                if (peripheral.commandQueue.add(new ReadCharacteristicCommand(peripheral, characteristic))) {
                    peripheral.nextCommand();
                    continue;
                }
                Logger.logWarning("could not enqueue read characteristic command");
            }
        }
    }
}
