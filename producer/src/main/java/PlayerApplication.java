import java.awt.Frame;

class PlayerApplication extends SwallowedControl {
	public static String helpURLPath = "file:" + System.getProperty("real.installpath") + "/help/";
	EncodingSessionPreferences prefs;
	Frame parent;
	
	PlayerApplication(Frame frame, ProcessListener listener, String url,  EncodingSessionPreferences prefs) {
		super(frame, listener);

		// Each "%s" in the player command is replaced by url. If there is none, url is appended
		// with no separator. For example, "play %s" with "a.rm" gives "play a.rm".
		int i = prefs.playerCommandString.indexOf("%s");
		String command;
		
		if (i != -1) {
			command = "";
			String  template = prefs.playerCommandString;
			
			// replace every "%s" in the command template with the url; the search goes on after the
			// inserted url, so a "%s" inside the url stays as it is
			while (i != -1) {
				command = template.substring(0, i) + url + template.substring(i + 2);
				template = command;
				i = template.indexOf("%s", i + url.length());
			}
			
		}
		
		else {
			command = prefs.playerCommandString + url;
		}

		exeName = command;

		procName = "helpApp";
	}
}
