/*
 * A single-method callback, so it can be given as a lambda taking x, y and z.
 */
package app.selmeria.device.listener;

/**
 * Receives the scaled accelerometer values of each sensor-data packet.
 */
public interface AccelListener {
    void update(float x, float y, float z);
}
