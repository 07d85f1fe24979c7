/*
 * Serializable value holder for a video source: two ints and two strings, set together by the
 * four-argument constructor or left at their defaults by the empty one.
 */
import java.io.Serializable;

public class VideoSource implements Serializable {
    int device;
    int port;
    String fsDevice;
    String driver;
  
    VideoSource() {
    }

    VideoSource(int device,
		int port,
		String fsDevice,
		String driver) {
	this.device = device;
	this.port = port;
	this.fsDevice = fsDevice;
	this.driver = driver;
    }
}
