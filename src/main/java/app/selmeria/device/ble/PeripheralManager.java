/*
 * Owns BLE scanning and the bookkeeping of peripherals by address. scanForPeripherals forwards
 * every advertisement to PeripheralCallback, while autoConnectPeripheral parks a peripheral in
 * unconnectedPeripherals, reconnectAddresses and reconnectCallbacks until a filtered scan sees it
 * and then hands it to connectPeripheral. Peripheral reports back through onConnected, which moves
 * it to connectedPeripherals, and through onConnectionEnded, which drops it from both maps, closes
 * its BluetoothGatt and posts the outcome. isKnown guards both connect paths, so an address
 * already in either map is refused with a warning.
 */
package app.selmeria.device.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.os.Handler;

import app.log.Logger;
import app.selmeria.device.ble.gatt.DisconnectReason;
import app.selmeria.device.ble.gatt.GattCallback;
import app.selmeria.device.ble.gatt.Peripheral;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Scans for BLE peripherals and connects them. Peripherals are kept by address while they
 * connect or wait for autoconnect (unconnectedPeripherals) and once connected
 * (connectedPeripherals). PeripheralCallback is called on callbackHandler.
 */
public class PeripheralManager {
    public final Context context;
    final PeripheralCallback callback;
    public final Handler callbackHandler;

    public final Map<String, Peripheral> connectedPeripherals = new ConcurrentHashMap<>();
    public final Map<String, Peripheral> unconnectedPeripherals = new ConcurrentHashMap<>();
    /**
     * Addresses waiting for the autoconnect scan; the scan filters are rebuilt from this list
     * every time startAutoConnectScan runs.
     */
    public final List<String> reconnectAddresses = new ArrayList<>();
    /**
     * GattCallback to use for each waiting address, removed together with its reconnectAddresses
     * entry.
     */
    public final Map<String, GattCallback> reconnectCallbacks = new ConcurrentHashMap<>();

    private final BluetoothAdapter adapter;
    private final ScanSettings scanSettings = new ScanSettings.Builder()
            .setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY).build();
    /**
     * Callback of the open unfiltered scan, or null. It is volatile because queued result lambdas
     * compare against it on callbackHandler's thread to drop results of a stopped scan.
     */
    private volatile ScanCallback scanCallback;

    // Connects each waiting address when it is seen and drops it from the reconnect bookkeeping.
    private final ScanCallback autoConnectScanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            String address = result.getDevice().getAddress();
            // remove returns false for an address that is not waiting, for example a second result
            // for a device already taken, so each waiting address starts at most one connect.
            if (!reconnectAddresses.remove(address)) return;
            Peripheral peripheral = unconnectedPeripherals.remove(address);
            GattCallback gattCallback = reconnectCallbacks.remove(address);
            // The scan is restarted rather than left running so that its filters shrink to the
            // addresses still waiting; with none left, it stays stopped.
            stopAutoConnectScan();
            if (!reconnectAddresses.isEmpty()) startAutoConnectScan();
            // unconnectedPeripherals no longer holds the address at this point, so isKnown in
            // connectPeripheral lets it through.
            connectPeripheral(peripheral, gattCallback);
        }
    };

    public PeripheralManager(Context context, PeripheralCallback callback, Handler callbackHandler) {
        this.context = context;
        this.callback = callback;
        this.callbackHandler = callbackHandler;
        adapter = ((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
    }

    /**
     * Scans without filters; every result reaches PeripheralCallback.onScanResult until stopScan.
     */
    public void scanForPeripherals() {
        // Stopping first keeps a single unfiltered scan: a second call replaces the old callback
        // instead of running two.
        stopScan();
        scanCallback = new ScanCallback() {
            @Override
            public void onScanResult(int callbackType, ScanResult result) {
                // this is captured so that the posted check compares against the callback that
                // produced the result.
                ScanCallback scan = this;
                callbackHandler.post(() -> {
                    // results still queued when the scan stopped are dropped
                    if (scanCallback == scan) callback.onScanResult(getPeripheral(result.getDevice().getAddress()), result);
                });
            }
        };
        // A null filter list matches every device.
        startScan(null, scanCallback);
    }

    public void stopScan() {
        if (scanCallback != null) stopScan(scanCallback);
        // Cleared even when Bluetooth is off and no scanner exists, so results still queued are
        // dropped.
        scanCallback = null;
    }

    /**
     * The known peripheral of address, or a new one.
     */
    public Peripheral getPeripheral(String address) {
        Peripheral peripheral = connectedPeripherals.get(address);
        if (peripheral == null) peripheral = unconnectedPeripherals.get(address);
        // A new Peripheral is stored in neither map; only the connect methods put it there, so
        // repeated calls for an unknown address return different objects.
        return peripheral != null ? peripheral : new Peripheral(this, adapter.getRemoteDevice(address));
    }

    public List<Peripheral> getConnectedPeripherals() {
        // A copy, so callers can iterate while peripherals connect and disconnect.
        return new ArrayList<>(connectedPeripherals.values());
    }

    public void connectPeripheral(Peripheral peripheral, GattCallback gattCallback) {
        if (isKnown(peripheral.getAddress())) return;
        // Registered before connect, so that isKnown refuses a second attempt and onConnected or
        // onConnectionEnded can remove this exact object.
        unconnectedPeripherals.put(peripheral.getAddress(), peripheral);
        // Posted, so onConnecting reaches the callback on callbackHandler, possibly after
        // peripheral.connect has already begun.
        callbackHandler.post(() -> callback.onConnecting(peripheral));
        peripheral.connect(gattCallback);
    }

    /**
     * Waits for the peripheral with the autoconnect scan and connects it when it is seen.
     */
    public void autoConnectPeripheral(Peripheral peripheral, GattCallback gattCallback) {
        String address = peripheral.getAddress();
        if (isKnown(address)) return;
        // A duplicate address never gets here, because unconnectedPeripherals receives it below
        // and isKnown checks that map.
        reconnectAddresses.add(address);
        reconnectCallbacks.put(address, gattCallback);
        unconnectedPeripherals.put(address, peripheral);
        // Android identifies a scan by its ScanCallback, so the running autoconnect scan is
        // stopped and then restarted with filters that include the new address.
        stopAutoConnectScan();
        startAutoConnectScan();
    }

    /**
     * Scans for the addresses in reconnectAddresses.
     */
    public void startAutoConnectScan() {
        List<ScanFilter> filters = new ArrayList<>();
        // One ScanFilter per address; a result is delivered when it matches any of them.
        for (String address : reconnectAddresses) {
            filters.add(new ScanFilter.Builder().setDeviceAddress(address).build());
        }
        startScan(filters, autoConnectScanCallback);
    }

    public void stopAutoConnectScan() {
        stopScan(autoConnectScanCallback);
    }

    /**
     * Called by a peripheral that has connected.
     */
    public void onConnected(Peripheral peripheral) {
        // remove(key, value) removes only when this exact object is mapped, so another Peripheral
        // registered later for the same address is left alone.
        unconnectedPeripherals.remove(peripheral.getAddress(), peripheral);
        connectedPeripherals.put(peripheral.getAddress(), peripheral);
    }

    /**
     * Called by a peripheral whose connection ended; failed tells that it never connected.
     */
    public void onConnectionEnded(Peripheral peripheral, DisconnectReason reason, boolean failed) {
        unconnectedPeripherals.remove(peripheral.getAddress(), peripheral);
        connectedPeripherals.remove(peripheral.getAddress(), peripheral);
        // Closed for a failed attempt and an ended connection alike; a later connect on the same
        // Peripheral opens a new BluetoothGatt.
        peripheral.bluetoothGatt.close();
        // The maps change at once and the callback runs later on callbackHandler, so a connect
        // issued from onDisconnected finds the address free.
        callbackHandler.post(() -> {
            if (failed) callback.onConnectionFailed(peripheral, reason);
            else callback.onDisconnected(peripheral, reason);
        });
    }

    private boolean isKnown(String address) {
        boolean known = connectedPeripherals.containsKey(address) || unconnectedPeripherals.containsKey(address);
        // This warning is the only trace of a refused connect: both connect methods just return.
        if (known) Logger.logWarning("already connected or connecting to %s", address);
        return known;
    }

    private void startScan(List<ScanFilter> filters, ScanCallback scanCallback) {
        BluetoothLeScanner scanner = adapter.getBluetoothLeScanner();
        // getBluetoothLeScanner returns null while Bluetooth is off, so the request is dropped
        // with a warning rather than deferred.
        if (scanner == null) Logger.logWarning("cannot scan: Bluetooth is off");
        else scanner.startScan(filters, scanSettings, scanCallback);
    }

    private void stopScan(ScanCallback scanCallback) {
        BluetoothLeScanner scanner = adapter.getBluetoothLeScanner();
        if (scanner != null) scanner.stopScan(scanCallback);
    }
}
