package devicestub;

import static android.bluetooth.BluetoothGattCharacteristic.PROPERTY_NOTIFY;
import static android.bluetooth.BluetoothGattCharacteristic.PROPERTY_READ;
import static android.bluetooth.BluetoothGattCharacteristic.PROPERTY_WRITE;
import static app.selmeria.device.ble.gatt.Peripheral.CCC_DESCRIPTOR_UUID;
import static app.selmeria.device.protocol.Command.*;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.os.Handler;
import android.os.Looper;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * A plain stand-in for the sensor device over Robolectric's Bluetooth shadows, for tests: not
 * the device's firmware. It holds the device's state in public fields, advertises it, offers the
 * device's service when the app connects, takes the app's writes into its state and sends
 * notifications (only once the app enabled them) built from its state.
 */
@SuppressWarnings("deprecation") // the value-carrying GATT forms exist on every API level
public class StandInDevice {
    public String address;
    public String name;
    public int companyId = 0x55BF; // advertised as BF 55
    public int firmware = 3;
    public int group = 2;
    public int code = 0x1234;
    public int number = 7;
    public int mode;
    public int batteryMv = 3900;
    public int buttons = 1; // bit 0 pairing, bit 1 button 2
    public boolean engine;
    public int led; // 0 off, 1 on, 2 flashing
    public int period = 10;
    public int rssi = -60;
    public byte[] offset = {0};
    public byte[] threshold = {0};
    public int[] gyro = new int[3];
    public int[] accel = new int[3];
    public int[] sensorState = new int[2];
    public int[] sensorValue = new int[2];
    public boolean inRange = true; // out of range it neither advertises nor answers a connect

    private final BluetoothDevice device;
    private final Map<UUID, byte[]> written = new HashMap<>();
    private BluetoothGatt gatt;
    private BluetoothGattCallback app;
    private BluetoothGattService service;
    private int sequence;

    public StandInDevice(String address, String name) {
        this.address = address;
        this.name = name;
        device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
        shadowOf(device).setGattConnectionInterceptor(this::onConnect);
    }

    /** Hands an advertisement built from the state to every active scan. */
    public void advertise() {
        if (!inRange) return;
        shadowOf(device).setName(name); // Android learns the name from the air
        byte[] label = name.getBytes(StandardCharsets.UTF_8);
        ByteBuffer raw = le(21 + label.length)
                .put(new byte[]{2, 1, 6, 15, (byte) 0xFF}).putShort((short) companyId)
                .put((byte) firmware).put((byte) group).putShort((short) code).put((byte) number)
                .putShort((short) batteryMv).put(new byte[4]).put((byte) buttons)
                .put((byte) (label.length + 1)).put((byte) 0x09).put(label);
        // The timestamp is fixed at 0, where Android gives each result the time it was received.
        ScanResult result = new ScanResult(device, ScanRecord.parseFromBytes(raw.array()), rssi, 0L);
        // No scan filters are applied: every scan callback the shadow holds gets this result,
        // whereas Android passes a scan only the results that match its filters.
        for (ScanCallback callback : new ArrayList<>(shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner()).getScanCallbacks())) {
            callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result);
        }
    }

    public void sendStatus() {
        notify(CONTROL_UUID, le(6).put((byte) mode).putShort((short) batteryMv)
                .put((byte) (engine ? 1 : 0)).put((byte) led).put((byte) period));
    }

    public void sendSensorData() {
        ByteBuffer value = le(14).putShort((short) sequence++);
        for (int axis : gyro) value.putShort((short) axis);
        for (int axis : accel) value.putShort((short) axis);
        notify(SENSOR_DATA_UUID, value);
    }

    /** n is 1 or 2. */
    public void sendSensor(int n) {
        notify(n == 1 ? SENSOR1_UUID : SENSOR2_UUID,
                le(3).put((byte) sensorState[n - 1]).putShort((short) sensorValue[n - 1]));
    }

    /** The device loses the link: the app hears of a disconnect. */
    public void dropConnection() {
        shadowOf(gatt).notifyDisconnection(address);
    }

    /** The last value the app wrote to a characteristic, or null. */
    public byte[] written(UUID characteristic) {
        return written.get(characteristic);
    }

    private void onConnect(BluetoothGatt newGatt) {
        if (!inRange) return;
        shadowOf(device).setName(name);
        gatt = newGatt;
        app = shadowOf(gatt).getGattCallback();
        service = new BluetoothGattService(SERVICE_UUID, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        for (UUID uuid : Arrays.asList(NAME_UUID, FIRMWARE_UUID, GROUP_UUID, CODE_UUID, NUMBER_UUID)) {
            add(uuid, PROPERTY_READ | (uuid.equals(NAME_UUID) ? PROPERTY_WRITE : 0)).setValue(valueOf(uuid));
        }
        for (UUID uuid : Arrays.asList(OFFSET, THRESHOLD, TRANSMITTING_PERIOD)) add(uuid, PROPERTY_WRITE);
        for (UUID uuid : Arrays.asList(CONTROL_UUID, SENSOR_DATA_UUID, SENSOR1_UUID, SENSOR2_UUID)) {
            BluetoothGattCharacteristic c = add(uuid, PROPERTY_NOTIFY | (uuid.equals(CONTROL_UUID) ? PROPERTY_WRITE : 0));
            c.addDescriptor(new BluetoothGattDescriptor(CCC_DESCRIPTOR_UUID, 0));
            shadowOf(gatt).allowCharacteristicNotification(c);
        }
        shadowOf(gatt).addDiscoverableService(service);
        shadowOf(gatt).setGattCallback(new Relay());
        // connectGatt has not returned yet: connect right after
        new Handler(Looper.getMainLooper()).post(() -> shadowOf(gatt).notifyConnection(address));
    }

    private BluetoothGattCharacteristic add(UUID uuid, int properties) {
        BluetoothGattCharacteristic c = new BluetoothGattCharacteristic(uuid, properties, 0);
        service.addCharacteristic(c);
        return c;
    }

    private byte[] valueOf(UUID uuid) {
        if (uuid.equals(NAME_UUID)) return name.getBytes(StandardCharsets.UTF_8);
        if (uuid.equals(CODE_UUID)) return le(2).putShort((short) code).array();
        int value = uuid.equals(FIRMWARE_UUID) ? firmware : uuid.equals(GROUP_UUID) ? group : number;
        return new byte[]{(byte) value};
    }

    private void notify(UUID uuid, ByteBuffer value) {
        BluetoothGattCharacteristic c = service == null ? null : service.getCharacteristic(uuid);
        if (c == null || !shadowOf(gatt).isConnected() || !Arrays.equals(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE,
                c.getDescriptor(CCC_DESCRIPTOR_UUID).getValue())) return;
        c.setValue(value.array());
        app.onCharacteristicChanged(gatt, c, value.array());
    }

    private static ByteBuffer le(int size) {
        return ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN);
    }

    /** Passes the shadow's answers on to the app, taking writes into the state and reading it fresh. */
    private class Relay extends BluetoothGattCallback {
        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            app.onConnectionStateChange(g, status, newState);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            app.onServicesDiscovered(g, status);
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic c, byte[] value, int status) {
            // The value the shadow passes is dropped and the characteristic is refilled from the
            // fields, so a field changed after connecting shows on the next read.
            c.setValue(valueOf(c.getUuid()));
            app.onCharacteristicRead(g, c, c.getValue(), status);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
            UUID uuid = c.getUuid();
            byte[] v = c.getValue();
            written.put(uuid, v.clone());
            if (uuid.equals(NAME_UUID)) name = new String(v, StandardCharsets.UTF_8);
            else if (uuid.equals(OFFSET)) offset = v.clone();
            else if (uuid.equals(THRESHOLD)) threshold = v.clone();
            else if (uuid.equals(TRANSMITTING_PERIOD)) period = v[0] & 0xff;
            else if (v[0] == ENGINE_OFF || v[0] == ENGINE_ON) engine = v[0] == ENGINE_ON;
            else if (v[0] >= LED_OFF && v[0] <= LED_FLASHING) led = v[0] - LED_OFF;
            app.onCharacteristicWrite(g, c, status);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
            app.onDescriptorWrite(g, d, status);
        }

        @Override
        public void onReadRemoteRssi(BluetoothGatt g, int ignored, int status) {
            // Reports the rssi field, not the value the shadow passed.
            app.onReadRemoteRssi(g, rssi, status);
        }
    }
}
