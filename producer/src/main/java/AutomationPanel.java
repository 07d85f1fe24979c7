/*
 * Panel with one checkbox for command-line generation, started from prefs.dumpCommandLine, plus
 * explanatory text. The preference changes only when persist is called.
 */
import java.awt.Checkbox;
import java.awt.Panel;

class AutomationPanel extends Panel {
	LabelPanel clAutomationPanel;
	Checkbox enableAutomationCheckbox;

	String automationText = "RealProducer Plus can output a command-line equivalent of the current encoding settings to the console upon start of encode.  To enable this feature, click on the checkbox above.";

	EncodingSessionPreferences prefs;
	AutomationPanel(EncodingSessionPreferences e) {
		prefs = e;

		setLayout(new SimpleGridLayout());
		add(clAutomationPanel = new LabelPanel("Command Line Generation"));
		clAutomationPanel.panel.setLayout(new SimpleGridLayout());
		clAutomationPanel.panel.add(enableAutomationCheckbox = new Checkbox("Automatic Command Line Generation",null,prefs.dumpCommandLine));
		clAutomationPanel.panel.add(new WrappedLabel(automationText));
	}
	public void persist() {
		// Reads the checkbox at call time, so toggling it has no effect until persist runs.
		prefs.dumpCommandLine = enableAutomationCheckbox.getState();
	}
}
