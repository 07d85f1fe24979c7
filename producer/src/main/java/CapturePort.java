/**
 * Pairs a port number with its description; toString prints "number:description".
 */
public class CapturePort {
    int number;
    String description;
    CapturePort(int n, String desc) {
	number = n;
	description = desc;
    }
    public String toString() {
	return String.valueOf(number) + ":" + description;
    }
}
