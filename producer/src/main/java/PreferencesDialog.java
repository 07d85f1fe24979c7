/*
 * Modal preferences dialog whose four tabs are all built on the same preferences object. OK first
 * checks that the chosen temporary directory exists, is a directory and is writable. It then has
 * every panel persist its fields, detaches its listeners, clears its references and disposes; a
 * failed check leaves it open. Cancel and window closing dispose without persisting. While plus is
 * false, any change to the SureStream emphasis or compatibility controls or the automation
 * checkbox shows an upsell dialog and resets those controls.
 */
import javax.swing.JButton;
import javax.swing.JTabbedPane;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.File;

class PreferencesDialog 
	extends PositionedDialog
	implements ActionListener, WindowListener {
    JTabbedPane pane;
    Panel buttonBox;
	JButton okButton;
	JButton cancelButton;
	Frame parent;
    GeneralPreferencesPanel general;
    SureStreamPreferencesPanel sureStream;
    PlayerPreferencesPanel playerPanel;
    AutomationPanel automationPanel;
	private String browserCommandString;
	

    /**
     * As an inner class it reads the outer plus flag and browserCommandString directly; dlg is
     * that same outer dialog.
     */
    class FeatureInvalidHandler
    	implements ItemListener  {
    	PreferencesDialog dlg;

		FeatureInvalidHandler(PreferencesDialog dlg)  {
			this.dlg = dlg;
		}

		public void itemStateChanged(ItemEvent evt){
			if (!plus) {
				UpsellDialog ud = new UpsellDialog(	dlg.parent,
													"You must upgrade to " +
													"the RealProducer Plus to enable this feature.  " +
													"Press the \"More Info\" button below to learn more.",
													browserCommandString);

				// Puts the restricted controls back to their basic values: audio emphasis on,
				// video emphasis off, the first compatibility entry and automation off.
				dlg.sureStream.emphasizeAudioBox.setState(true);
				dlg.sureStream.emphasizeVideoBox.setState(false);
				dlg.sureStream.playerCompatibilityChoice.select(0);
				dlg.automationPanel.enableAutomationCheckbox.setState(false);
			}
		}
	}

	/**
	 * Set in the constructor before any handler is attached, so FeatureInvalidHandler always sees
	 * the caller's value.
	 */
	private boolean plus = false;

	PreferencesDialog(	Frame						parent, 
						EncodingSessionPreferences	e,
						EncodingSessionProperties	p,
						boolean						plus)  {
		super(parent, "Preferences", true);

		addWindowListener(this);
		this.parent = parent;
		this.plus = plus;

		// Copied at construction, so the upsell dialog uses the browser command as it was when the
		// dialog opened, not an edit made in the RealPlayer tab.
		browserCommandString = e.browserCommandString;
		add(buttonBox = new Panel(), "South");

		FeatureInvalidHandler featureInvalidHandler = new FeatureInvalidHandler(this);

		buttonBox.add(okButton = new JButton("OK"));
		okButton.addActionListener(this);
		buttonBox.add(cancelButton = new JButton("Cancel"));
		cancelButton.addActionListener(this);

		add(pane = new JTabbedPane(), "Center");
		pane.setFont(FontMgr.largeFont);
		pane.addTab("General", general = new GeneralPreferencesPanel(e, p));
		pane.addTab("SureStream", sureStream = new SureStreamPreferencesPanel(e));
		pane.addTab("RealPlayer", playerPanel = new PlayerPreferencesPanel(e));
		pane.addTab("Automation", automationPanel = new AutomationPanel(e));

		sureStream.emphasizeAudioBox.addItemListener(featureInvalidHandler);
		sureStream.emphasizeVideoBox.addItemListener(featureInvalidHandler);
		sureStream.playerCompatibilityChoice.addItemListener(featureInvalidHandler);
		automationPanel.enableAutomationCheckbox.addItemListener(featureInvalidHandler);

		pack();
		show();
	}

	public void finalize() {
		System.out.println("finalizing dialog");
	}

	private boolean checkSanity() {
		// The directory is read from the General tab's selector at the moment OK is pressed.
		File	dir = new File(general.directorySelector.GetFile());
		
		if (!dir.exists() || !dir.canWrite() || !dir.isDirectory()) {
				new ErrorDialog(parent, "Preferences Error", 
								"The temporary directory you have chosen does not exist, is not a directory, or is not writeable.  Please choose another");
				return false;
		}

		return true;
	}

	public void actionPerformed(ActionEvent evt)  {
	    if (evt.getSource() == cancelButton)  {
			dispose();
        }
        
    	else if (checkSanity()) {
			general.persist();
			sureStream.persist();
			playerPanel.persist();
			automationPanel.persist();
			// Listeners are detached and fields cleared only after all four persist calls, since
			// those calls read the panels' widgets.
			removeWindowListener(this);
			okButton.removeActionListener(this);
			cancelButton.removeActionListener(this);
				
			pane 			= null;
			buttonBox 		= null;
			okButton 		= null;
			cancelButton 	= null;
			parent 			= null;
			general 		= null;
			sureStream 		= null;
  			playerPanel 	= null;
  			automationPanel = null;

			dispose();
	    }
	}


  	/**
  	 * Closing the window disposes the dialog the same way Cancel does, without persisting
  	 * anything.
  	 */
  	public void windowClosing(WindowEvent evt) {
  		dispose();
  	}

  	public void windowClosed(WindowEvent evt) {
  	}

  	public void windowOpened(WindowEvent e) {
  	}

  	public void windowIconified(WindowEvent e) {
  	}

  	public void windowDeiconified(WindowEvent e) {
  	}

  	public void windowActivated(WindowEvent e) {
  	}

  	public void windowDeactivated(WindowEvent e) {
  		
  	}

  	/**
  	 * The fixed 450×550 size also sets the centring, since setPosition places the dialog using
  	 * getPreferredSize.
  	 */
  	public Dimension getPreferredSize() {
  		return(new Dimension(450, 550));
  	}
}
