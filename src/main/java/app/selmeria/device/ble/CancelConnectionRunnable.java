/*
 * Runnable that, when run, tells PeripheralManager's callback that the peripheral disconnected
 * with reason SUCCESS. It changes neither manager map nor the peripheral's state, and it calls the
 * callback on whatever thread runs it.
 */
package app.selmeria.device.ble;

import app.selmeria.device.ble.gatt.DisconnectReason;
import app.selmeria.device.ble.gatt.Peripheral;

/**
 * Reports a peripheral whose autoconnect was cancelled as disconnected.
 */
public class CancelConnectionRunnable implements Runnable {
    private final PeripheralManager manager;
    private final Peripheral peripheral;

    public CancelConnectionRunnable(PeripheralManager manager, Peripheral peripheral) {
        this.manager = manager;
        this.peripheral = peripheral;
    }

    @Override
    public void run() {
        manager.callback.onDisconnected(peripheral, DisconnectReason.SUCCESS);
    }
}
