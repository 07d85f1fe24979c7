/*
 * Keeps CaptureDevice objects in insertion order in a Vector and can filter them by type.
 */
import java.util.Vector;

public class CaptureDeviceList {
    Vector v = new Vector();

    /**
     * Builds a new list holding the same device objects whose type matches exactly; this list is
     * unchanged.
     */
    public CaptureDeviceList getWithDeviceType(int type) {
	CaptureDeviceList newList = new CaptureDeviceList();
	for (int i = 0; i< this.count(); i++) {
	    if (this.getItem(i).type == type)
		newList.addDevice(this.getItem(i));
	}
	return newList;
    }
    void addDevice(CaptureDevice device) {
	v.addElement(device);
    }
    int count() {
	return v.size();
    }
    CaptureDevice getItem(int i) {
	return (CaptureDevice)v.elementAt(i);
    }
    public String toString() {
	// The output reads ">> " followed by each device and " : ", so an empty list gives ">> ".
	String output = ">> ";
	for (int i = 0; i < this.count(); i++) {
	   output += this.getItem(i).toString() + " : ";
	}
	return output;
    }
}
