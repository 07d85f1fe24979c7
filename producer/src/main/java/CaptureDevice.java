/**
 * Holds one capture device's number, description, type, source, input count, driver and device
 * names, and its port list, all set once by the constructor. toString joins them into one line,
 * with the ports listed through CapturePortList.toString.
 */
public class CaptureDevice {
    int number;
    String description;
    int type;
    int source;
    int numinputs;
    String driverName;
    String deviceName;
    CapturePortList ports;

    CaptureDevice(int i, String s, CapturePortList l, int t, int so, int n, String driver, String device) {
	number = i;
	description = s;
	ports = l;
	type = t;
	source = so;
	numinputs = n;
	driverName = driver;
	deviceName = device;
    }
    public String toString() {
	String ret = String.valueOf(number) + ": " + description;
	ret += "(" + String.valueOf(type) + "," + String.valueOf(source) +
	    "," + String.valueOf(numinputs) + ".";
	ret += "  Ports:  " + ports.toString();
	ret += ", Driver: " + driverName;
	ret += ", Device: " + deviceName;
	return ret;
    }
}
