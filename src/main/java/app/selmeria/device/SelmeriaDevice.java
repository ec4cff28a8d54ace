/*
 * Plain mutable holder for one device's address, name, identity numbers, two button flags, battery
 * and RSSI, with a toString that lists every field for logging.
 */
package app.selmeria.device;

public class SelmeriaDevice {
    public String address;
    public String name;

    public int version;
    public int group;
    public int code;
    public int number;

    public boolean button1;
    public boolean button2;

    public int battery;
    public int rssi;

    @Override
    public String toString() {
        return "SelmeriaDevice{" +
                "address='" + address + '\'' +
                ", name='" + name + '\'' +
                ", version=" + version +
                ", group=" + group +
                ", code=" + code +
                ", number=" + number +
                ", button1=" + button1 +
                ", button2=" + button2 +
                ", battery=" + battery +
                ", rssi=" + rssi +
                '}';
    }
}
