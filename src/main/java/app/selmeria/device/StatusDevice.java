package app.selmeria.device;

/**
 * Decoded control packet. Every field comes from one unsigned byte except battery, which is
 * SignalTracker.batteryLevel.
 */
public class StatusDevice {
    public int battery;
    public boolean engineOn;
    public int ledOn;
    public int transmissionPeriod;
    public int modeStatus;

    @Override
    public String toString() {
        return "StatusDevice{" +
                "battery=" + battery +
                ", engineOn=" + engineOn +
                ", ledOn=" + ledOn +
                ", transmissionPeriod=" + transmissionPeriod +
                ", modeStatus=" + modeStatus +
                '}';
    }
}
