import com.altarel.jg2encsdk.JRMASDK;

import java.awt.Frame;

class HelpApplication extends SwallowedControl {
	/**
	 * Help pages come from the local "helpplus" or "helpfree" directory, matching the license key.
	 */
	public static String helpURLPath = "file:" + JRMASDK.GetRealDir()+"/help" + (JRMASDK.getIsLkeyValid()?"plus":"free") + "/";
	EncodingSessionPreferences prefs;
	Frame parent;

	HelpApplication(Frame theParent, ProcessListener listener, String exe, EncodingSessionPreferences p) {
		super(theParent, listener);

		// Replace every %s in the browser command with the help URL, or append the URL if there is none
		int index = p.browserCommandString.indexOf("%s");
		String newExeName;
		if (index != -1) {
			newExeName = "";
			String template = p.browserCommandString;

			// Each pass replaces the next %s after the last inserted URL. Example: "browser %s" with
			// exe "a.htm" becomes "browser file:<dir>/helpfree/a.htm".
			while (index != -1) {
				newExeName  = template.substring(0, index) + helpURLPath + exe +	template.substring(index + 2);
				template = newExeName;
				index = template.indexOf("%s", index + helpURLPath.length() + exe.length());
			}
		} else {
			newExeName = p.browserCommandString+" " + helpURLPath + exe;
		}

		exeName = newExeName;
		procName = "helpApp";
	}
}
