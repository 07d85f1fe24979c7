/*
 * Keeps CapturePort objects in insertion order in a Vector.
 */
import java.util.Enumeration;
import java.util.Vector;

public class CapturePortList {
    Vector v = new Vector();
    void addPort(CapturePort port) {
	v.addElement(port);
    }
    int count() {
	return v.size();
    }
    CapturePort getItem(int i) {
	return (CapturePort)v.elementAt(i);
    }
    /**
     * Joins the ports with commas, as in "0:Line,1:Mic"; an empty list returns null.
     */
    public String toString() {
	String ret = null;
	for (Enumeration e = v.elements();e.hasMoreElements();) {
	    if (ret != null) {
	       ret += ("," + e.nextElement().toString());
	    } else {
		ret = e.nextElement().toString();
	    }
	}
	return ret;
    }
}
