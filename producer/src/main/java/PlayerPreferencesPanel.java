/*
 * Preferences tab holding help text and two editable command entries, seeded from the player and
 * browser command strings of the shared preferences object. Edits stay in the text fields until
 * persist copies both back into that object, which is the only place this panel writes to it.
 */
import java.awt.Panel;

class PlayerPreferencesPanel extends Panel {
    LabelEntry playerCommandEntry;
    LabelEntry browserCommandEntry;
    WrappedLabel helpString;
	EncodingSessionPreferences prefs;
	String playerHelpText = "Enter an execution path for the RealPlayer (absolute or relative).  Use \"%s\" to substitute the name of the clip.  For example, \"/usr/local/bin/rvplayer %s\"";
	String browserHelpText = "Enter an execution path for the browser with which to view the help documentation.  For example, \"/usr/local/bin/netscape %s\"";
	
	PlayerPreferencesPanel(	EncodingSessionPreferences e) {
		prefs = e;

		setLayout(new SimpleGridLayout());
		
		LabelPanel	lp;

		add(lp = new LabelPanel("Player Application"));
		lp.panel.setLayout(new SimpleGridLayout());
		lp.panel.add(new WrappedLabel(playerHelpText));
		lp.panel.add(playerCommandEntry = new LabelEntry(	"Player Command:", 
															35, 
															prefs.playerCommandString,
															true));

		lp.panel.add(new WrappedLabel(browserHelpText));
		lp.panel.add(browserCommandEntry = new LabelEntry(	"Browser Command:", 
															35, 
															prefs.browserCommandString,
															true));
	}


	/**
	 * Overwrites both command strings unconditionally, empty text included, with no check on the
	 * contents.
	 */
	void persist() {
		prefs.playerCommandString = playerCommandEntry.field.getText();
		prefs.browserCommandString = browserCommandEntry.field.getText();
	}
}
