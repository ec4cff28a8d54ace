/*
 * Callback HomeFragment implements to show an input's number, state and value in its footer.
 */
package app.settings;

/**
 * Recibe el estado y el valor de las entradas de sensor 1 y 2.
 */
public interface SensorListener {
    void onSensorData(int sensor, boolean active, int value);
}
