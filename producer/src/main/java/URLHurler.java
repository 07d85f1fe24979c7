import java.awt.Frame;

/** Starts the help viewing browser */
class URLHurler extends SwallowedControl implements ProcessListener {
	/** Creates a new URLHurler from the provided command and starts it */
	public static void hurl(Frame frame, String cmd, String url) {
		new URLHurler(frame, cmd, url).start();
	}

	/** Initializes a new URLHurler from the provided command */
	URLHurler(Frame frame, String cmd, String url) {
		super(frame, null);
		// Every "%s" in cmd is replaced with url, for example "browser %s" becomes "browser U".
		// Without a placeholder, the url is appended after a space: "browser" becomes "browser U".
		int i = cmd.indexOf("%s");
		String command;
		if (i != -1) {
			command = "";
			String template = cmd;
			while (i != -1) {
				command =
					new StringBuffer(template.substring(0, i)).append(
						url).append(
						template.substring(i + 2)).toString();
				template = command;
				i = template.indexOf("%s");
			}
		} else {
			command = new StringBuffer(cmd).append(" ").append(url).toString();
		}
		exeName = command;
		procName = "helpApp";
	}

	/** Required by ProcessListener */
	public void ProcessFinished(String s) {
	}
	/** Required by ProcessListener */
	public void ProcessStarted(String s) {
	}
}
