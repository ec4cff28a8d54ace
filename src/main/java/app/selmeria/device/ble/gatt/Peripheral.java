/*
 * Wraps one BLE device's GATT client. connect calls connectGatt and arms a 10 s timer; every
 * Android callback is reposted to mainHandler, where onStateChange updates state, informs
 * PeripheralManager and starts service discovery, and result callbacks reach GattCallback. Reads,
 * writes, notify setup and RSSI reads go through commandQueue: nextCommand runs the head, and then
 * either the command's GATT callback or a refused start through checkStarted calls
 * completedCommand, which removes it and runs the next one.
 */
package app.selmeria.device.ble.gatt;

import static android.bluetooth.BluetoothGatt.GATT_SUCCESS;
import static android.bluetooth.BluetoothProfile.STATE_CONNECTED;
import static android.bluetooth.BluetoothProfile.STATE_CONNECTING;
import static android.bluetooth.BluetoothProfile.STATE_DISCONNECTED;
import static android.bluetooth.BluetoothProfile.STATE_DISCONNECTING;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.os.Handler;
import android.os.Looper;

import app.log.Logger;
import app.selmeria.device.ble.PeripheralManager;

import java.util.Queue;
import java.util.UUID;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * One BLE device. Connects through BluetoothDevice.connectGatt, runs the GATT commands of
 * commandQueue one at a time and hands every BluetoothGattCallback result (a binder thread on
 * Android) to the main thread, where GattCallback and PeripheralManager hear of it. state holds
 * the BluetoothProfile state number.
 */
@SuppressWarnings("deprecation") // the value-less GATT calls and callbacks exist on every API level
public class Peripheral {
    public static final UUID CCC_DESCRIPTOR_UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    /**
     * In milliseconds; the timer is pending only while an attempt has neither connected nor ended.
     */
    private static final long CONNECTION_TIMEOUT = 10_000L;

    /**
     * Handler on the main looper: all state handling and GattCallback calls run here, one at a
     * time and in posting order.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * The head stays in the queue while it runs and is polled only on completion, so the peek in
     * nextCommand never starts it twice.
     */
    public final Queue<Runnable> commandQueue = new ConcurrentLinkedQueue<>();
    /**
     * volatile, so isNotConnected sees the latest value from any thread.
     */
    public volatile int state = STATE_DISCONNECTED;
    /**
     * Set by connect and still referenced after onConnectionEnded closes it; null before the first
     * connect.
     */
    public BluetoothGatt bluetoothGatt;

    private final PeripheralManager manager;
    private final BluetoothDevice device;
    private GattCallback callback;
    /**
     * True from the start of a command until completedCommand runs or a connection end resets it.
     */
    private boolean commandBusy;

    // Android gives up on a direct connection only after about 30 s: fail sooner.
    private final Runnable connectionTimeout = () -> {
        Logger.logWarning("connection to %s timed out", getAddress());
        // Handled as a state change carrying the timeout reason, so the attempt ends through the
        // normal path and is reported as a failure while state is still STATE_CONNECTING.
        onStateChange(DisconnectReason.CONNECTION_TIMEOUT.value, STATE_DISCONNECTED);
    };

    final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            // Reposted, so state is read and changed on one thread in arrival order.
            mainHandler.post(() -> onStateChange(status, newState));
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            mainHandler.post(() -> {
                if (status == GATT_SUCCESS) {
                    callback.onServicesDiscovered(Peripheral.this);
                } else {
                    Logger.logWarning("service discovery failed with status %d", status);
                    disconnect();
                }
            });
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            // Copied on the binder thread before posting, because a later read or notification can
            // overwrite the characteristic's value before the main thread runs.
            byte[] value = copy(characteristic.getValue());
            mainHandler.post(() -> {
                // A failed read leaves the old value in the characteristic: only fresh values go on.
                if (status == GATT_SUCCESS) {
                    callback.onCharacteristicChanged(Peripheral.this, value, characteristic, GattStatus.SUCCESS);
                } else {
                    Logger.logWarning("reading %s failed with status %d", characteristic.getUuid(), status);
                }
                // Called on success and failure alike, so a failed read does not stall the queue.
                completedCommand();
            });
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            byte[] value = copy(characteristic.getValue());
            mainHandler.post(() -> {
                // Every status is passed on, mapped through GattStatus; for example, 0x101 becomes
                // FAILURE.
                callback.onCharacteristicWrite(Peripheral.this, value, characteristic, GattStatus.fromValue(status));
                completedCommand();
            });
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            byte[] value = copy(characteristic.getValue());
            // Notifications are not commands, so this path never calls completedCommand.
            mainHandler.post(() -> callback.onCharacteristicChanged(Peripheral.this, value, characteristic, GattStatus.SUCCESS));
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            mainHandler.post(() -> {
                if (status != GATT_SUCCESS) {
                    Logger.logWarning("descriptor write failed with status %d", status);
                }
                completedCommand();
            });
        }

        @Override
        public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
            mainHandler.post(() -> {
                callback.onRssiRead(Peripheral.this, rssi, GattStatus.fromValue(status));
                completedCommand();
            });
        }
    };

    public Peripheral(PeripheralManager manager, BluetoothDevice device) {
        this.manager = manager;
        this.device = device;
    }

    public String getName() {
        return device.getName();
    }

    public String getAddress() {
        return device.getAddress();
    }

    public boolean isNotConnected() {
        // Also true while CONNECTING and DISCONNECTING, so writeCharacteristic refuses in those
        // states.
        return state != STATE_CONNECTED;
    }

    /**
     * Opens the GATT connection with callback for its results; PeripheralManager calls this.
     */
    public void connect(GattCallback callback) {
        // Replaced on each connect; results always go to the latest callback.
        this.callback = callback;
        state = STATE_CONNECTING;
        // Armed before connectGatt, so even an attempt that never calls back ends within
        // CONNECTION_TIMEOUT.
        mainHandler.postDelayed(connectionTimeout, CONNECTION_TIMEOUT);
        // autoConnect false asks for a direct connection; waiting for the device is done by
        // PeripheralManager's scan instead.
        bluetoothGatt = device.connectGatt(manager.context, false, gattCallback);
    }

    public void cancelConnectionTimer() {
        mainHandler.removeCallbacks(connectionTimeout);
    }

    /**
     * Asks Android to disconnect; the end arrives as a state change (from DelayedRunnable when the
     * peripheral was still connecting).
     */
    public void disconnect() {
        if (bluetoothGatt == null) return;
        // DISCONNECTING keeps the coming state change past the previous != STATE_DISCONNECTED test
        // in onStateChange; a disconnect during an attempt is therefore reported as
        // onDisconnected, since previous is no longer STATE_CONNECTING.
        state = STATE_DISCONNECTING;
        bluetoothGatt.disconnect();
    }

    /**
     * Main thread. A connection discovers services; the end of one (or of an attempt) clears the
     * queue and is reported once to PeripheralManager, as a failure if it never connected.
     */
    private void onStateChange(int status, int newState) {
        // Read before any change, so the failure flag reflects the state at the moment the event
        // arrived.
        int previous = state;
        if (status == GATT_SUCCESS && newState == STATE_CONNECTED) {
            cancelConnectionTimer();
            state = newState;
            manager.onConnected(this);
            // false means the request was not sent; the connection is then dropped instead of
            // staying up without services.
            if (!bluetoothGatt.discoverServices()) {
                Logger.logWarning("could not start service discovery on %s", getAddress());
                disconnect();
            }
        } else if (previous != STATE_DISCONNECTED
                && (status != GATT_SUCCESS || newState == STATE_DISCONNECTED)) {
            // Any non-success status ends the connection even when newState says connected, while
            // an event for a peripheral already DISCONNECTED, such as a second disconnect report,
            // is ignored so the end is reported once.
            cancelConnectionTimer();
            state = STATE_DISCONNECTED;
            // Pending commands are dropped and the busy flag is reset, so the next connection
            // starts with an empty, idle queue.
            commandQueue.clear();
            commandBusy = false;
            // Example: status 0x08 from the timeout while CONNECTING gives CONNECTION_TIMEOUT with
            // failed true; status 0 with STATE_DISCONNECTED after CONNECTED gives SUCCESS with
            // failed false.
            manager.onConnectionEnded(this, DisconnectReason.fromValue(status), previous == STATE_CONNECTING);
        }
    }

    public BluetoothGattCharacteristic getCharacteristic(UUID serviceUUID, UUID characteristicUUID) {
        // Null before connect, before discovery, or when the service is absent;
        // writeCharacteristic then sees no properties and refuses.
        BluetoothGattService service = bluetoothGatt == null ? null : bluetoothGatt.getService(serviceUUID);
        return service == null ? null : service.getCharacteristic(characteristicUUID);
    }

    /**
     * Queues a write of value; the characteristic needs a write property.
     */
    public void writeCharacteristic(UUID serviceUUID, UUID characteristicUUID, byte[] value) {
        BluetoothGattCharacteristic characteristic = getCharacteristic(serviceUUID, characteristicUUID);
        // A missing characteristic counts as properties 0, which fails the writable test below.
        int properties = characteristic == null ? 0 : characteristic.getProperties();
        if (isNotConnected() || (properties & (BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE)) == 0) {
            Logger.logWarning("cannot write %s: not connected or not writable", characteristicUUID);
            return;
        }
        // Cloned, so later changes to the caller's array do not alter the queued write.
        byte[] bytes = value.clone();
        commandQueue.add(() -> {
            characteristic.setValue(bytes); // written with the characteristic's default write type
            // If the connection ends before this runs, the queue is cleared and the write never
            // happens.
            checkStarted(bluetoothGatt.writeCharacteristic(characteristic), "write", characteristicUUID);
        });
        // Starts the write at once when the queue is idle; otherwise it waits behind the running
        // command.
        nextCommand();
    }

    /**
     * Runs the head of commandQueue unless a command is running; a command ends in its GATT
     * callback, which starts the next one.
     */
    public void nextCommand() {
        Runnable command = commandQueue.peek();
        // A running command keeps the head; its completion calls back into this method.
        if (commandBusy || command == null) return;
        commandBusy = true;
        command.run();
    }

    /**
     * A command whose GATT call did not start gets no callback: it ends here.
     */
    void checkStarted(boolean started, String action, Object target) {
        if (started) return;
        Logger.logWarning("could not %s %s", action, target);
        // Without this, commandBusy would stay true and every later command would wait forever.
        completedCommand();
    }

    private void completedCommand() {
        // The flag is cleared before nextCommand so the new head can start; poll removes the
        // finished command, which nextCommand had only peeked.
        commandBusy = false;
        commandQueue.poll();
        nextCommand();
    }

    private static byte[] copy(byte[] value) {
        // getValue can be null before the characteristic holds a value; null is passed on as is.
        return value == null ? null : value.clone();
    }
}
