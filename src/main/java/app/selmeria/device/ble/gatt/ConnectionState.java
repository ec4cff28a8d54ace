package app.selmeria.device.ble.gatt;

/**
 * Connection states as DeviceManager.updateConnectionState reads them: it dispatches on the
 * ordinals, so the order is fixed.
 */
public enum ConnectionState {
    DISCONNECTED, CONNECTING, CONNECTED, DISCONNECTING, FAILED
}
