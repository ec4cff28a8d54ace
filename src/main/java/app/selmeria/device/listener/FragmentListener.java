/*
 * Two callbacks per packet, one for the gyroscope axes and one for the angles, each in x, y, z
 * order.
 */
package app.selmeria.device.listener;

/**
 * Receives the scaled gyroscope values and the three inclination angles of each sensor-data packet.
 */
public interface FragmentListener {
    void onGyroUpdated(float x, float y, float z);

    void onAnglesUpdated(float angleX, float angleY, float angleZ);
}
