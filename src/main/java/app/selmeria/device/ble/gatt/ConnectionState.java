/*
 * Five states with no attached numbers; their ordinals follow declaration order.
 */
package app.selmeria.device.ble.gatt;

/**
 * Connection states that DeviceManager.updateConnectionState shows on the home screen.
 */
public enum ConnectionState {
    DISCONNECTED, CONNECTING, CONNECTED, DISCONNECTING, FAILED
}
