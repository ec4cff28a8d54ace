/*
 * Holds one decoded control frame: mode, battery level, engine flag, LED mode and transmission
 * period; DeviceManager fills it and logs it through toString.
 */
package app.selmeria.device;

public class StatusDevice {
    public int battery;
    public boolean engineOn;
    public int ledMode;
    public int transmissionPeriod;
    public int modeStatus;

    @Override
    public String toString() {
        return "StatusDevice{" +
                "battery=" + battery +
                ", engineOn=" + engineOn +
                ", ledMode=" + ledMode +
                ", transmissionPeriod=" + transmissionPeriod +
                ", modeStatus=" + modeStatus +
                '}';
    }
}
