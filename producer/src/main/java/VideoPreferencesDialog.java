/*
 * Modal dialog whose three tabs edit a working copy of the target-audience settings. The
 * constructor clones each entry of prefs.targetAudienceInfo into newInfo, and all three panels
 * share and edit that array, while oldInfo is the prefs array itself. A change in any panel's
 * audience choice reaches itemStateChanged, which saves every panel into newInfo at the old index
 * and then moves every panel to the new one. OK validates the bitrate, saves the panels, notifies
 * the listener and clones newInfo back into the prefs array. Cancel and closing the window discard
 * newInfo.
 */
import javax.swing.JButton;
import javax.swing.JTabbedPane;

import java.awt.BorderLayout;
import java.awt.Choice;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

class VideoPreferencesDialog extends PositionedDialog implements
    ActionListener,
    ItemListener,
    WindowListener {

    JTabbedPane pane;
    Panel buttonBox;
    JButton okButton;
    JButton cancelButton;
    JButton restoreButton;

    TargetAudienceInfo[] oldInfo;
    TargetAudienceInfo[] newInfo;

    VideoPreferencesAudioPanel             videoPreferencesAudioPanel;
    VideoPreferencesVideoPanel             videoPreferencesVideoPanel;
    VideoPreferencesBitratePanel           videoPreferencesBitratePanel;

    EncodingSessionPreferences prefs;

    EngineConfigListener listener;
    Frame parent;

    /**
     * Set for the duration of itemStateChanged, so item events raised while the panels are being
     * moved are dropped.
     */
    boolean inUpdate = false;
    BatchMediaConverter converter;

    VideoPreferencesDialog(Frame parent,
			   EncodingSessionPreferences prefs,
			   CodecSet codecs,
			   EngineConfigListener listener,
			   BatchMediaConverter converter) {
	super(parent, "Target Audience Settings - Video Clips", true);
	addWindowListener(this);
	this.converter = converter;
	this.parent = parent;
	this.listener = listener;
	this.prefs = prefs;

	add(buttonBox = new Panel(), BorderLayout.SOUTH);

	// Working on clones keeps prefs unchanged until OK; Cancel simply drops these copies.
	newInfo = new TargetAudienceInfo[prefs.targetAudienceInfo.length];
	for (int i = 0; i < prefs.targetAudienceInfo.length; i++) {
	    try {
		newInfo[i] = (TargetAudienceInfo)
		    prefs.targetAudienceInfo[i].clone();
	    } catch (CloneNotSupportedException e) {
		e.printStackTrace();
		System.exit(1);
	    }
	}

	// oldInfo is the prefs array itself, not a copy, so persist writing oldInfo[i] updates prefs
	// in place.
	oldInfo = prefs.targetAudienceInfo;

	GridBagLayout layout = new GridBagLayout();
	buttonBox.setLayout(layout);

	// The zero-weight columns keep their natural size and column 1 takes all spare width, pushing
	// Restore Defaults left and OK and Cancel right.
	double[] weights = {0, 1.0};
	int[] widths = {10, 0, 10, 0, 10, 0, 10};
	int[] heights = {5, 0, 5};
  
	layout.columnWeights = weights;
	layout.columnWidths = widths;
	layout.rowHeights = heights;

	buttonBox.add(restoreButton = new JButton("Restore Defaults"));
	restoreButton.addActionListener(this);
	layout.setConstraints(restoreButton, new EZC(1, 1, GridBagConstraints.NONE, GridBagConstraints.WEST));

	buttonBox.add(okButton = new JButton("OK"));
	okButton.addActionListener(this);
	layout.setConstraints(okButton, new EZC(3, 1, GridBagConstraints.NONE, GridBagConstraints.EAST));

	buttonBox.add(cancelButton = new JButton("Cancel"));
	cancelButton.addActionListener(this);
	layout.setConstraints(cancelButton, new EZC(5, 1, GridBagConstraints.NONE, GridBagConstraints.EAST));

	add(pane = new JTabbedPane(), BorderLayout.CENTER);
	pane.setFont(FontMgr.largeFont);

	pane.add("Audio", videoPreferencesAudioPanel =
		 new VideoPreferencesAudioPanel(this, prefs, codecs, newInfo,
						parent));

	pane.add("Video", videoPreferencesVideoPanel =
		 new VideoPreferencesVideoPanel(prefs, newInfo, this));

	pane.add("Target Bitrate", videoPreferencesBitratePanel =
		 new VideoPreferencesBitratePanel(prefs, newInfo, this));

	pack();
	// Loads audience 0 into every panel so their recorded indices agree from the start.
	updateTo(0);
    }

    /**
     * Same limits as the bitrate spinner; on failure the Target Bitrate tab (index 2, the third
     * added) is brought forward and the dialog stays open.
     */
    public boolean checkSanity() {
	if (videoPreferencesBitratePanel.spinner.spinner.getValue() <
	    6 ||
	    videoPreferencesBitratePanel.spinner.spinner.getValue() >
	    1024) {
	    new ErrorDialog(parent, "Video Preferences",
			    "Selected bitrate is out of range 6-1024.  Please choose another");
	    pane.setSelectedIndex(2);
	    return false;
	}
	return true;
    }

    public void actionPerformed(ActionEvent evt) {
	if (evt.getSource() == cancelButton) {
	    dispose();
	}
	else if (evt.getSource() == restoreButton) {
	    TargetAudienceInfo[] tmp;

	    try {
		// Entries are copied into the existing newInfo array rather than replacing it, because the
		// panels hold references to that same array. The copied entries are not cloned, and
		// unsaved panel edits are dropped when updateTo(0) reloads.
		converter.restoreTargetAudienceList(1);
		tmp = converter.getTargetAudienceList();

		for (int i = 0; i < tmp.length; i++) {
		    newInfo[i] = tmp[i];
		}
		updateTo(0);
	    }
	    catch (EncodingError e) {
		e.printStackTrace();
		new ErrorDialog(parent, "Video Preferences", e.mesg);
	    }
	}
	else {
	    // Only the OK button remains as a source here.
	    if (checkSanity()) {
		persist();
		dispose();
	    }
	}
    }

    public void itemStateChanged(ItemEvent e) {
	// Ignore change events raised while an update is in progress.
	if (inUpdate) return;
	inUpdate = true;
	// Save the old index into newInfo before changing; prefs are written only by OK.
	videoPreferencesVideoPanel.persist();
	videoPreferencesAudioPanel.persist();
	videoPreferencesBitratePanel.persist();
	// The event's source is whichever panel's Choice changed; its index is then applied to all
	// three panels.
	updateTo(((Choice)e.getSource()).getSelectedIndex());
	inUpdate = false;
    }

    /**
     * Panels save their current index first, so the last edits are included; the listener is
     * notified before the values are copied into oldInfo.
     */
    public void persist() {
	videoPreferencesVideoPanel.persist();
	videoPreferencesAudioPanel.persist();
	videoPreferencesBitratePanel.persist();
	if (listener != null)
	    listener.EngineConfigChanged();

	// The loop bound is the prefs array length, which oldInfo shares, and each entry is cloned so
	// that prefs and newInfo never share objects.
	for (int i = 0; i < prefs.targetAudienceInfo.length; i++) {
	    try {
		oldInfo[i] = (TargetAudienceInfo)
		    newInfo[i].clone();
	    } catch (CloneNotSupportedException e) {
		e.printStackTrace();
		System.exit(1);
	    }
	}
    }

    public void updateTo(int index) {
	videoPreferencesVideoPanel.updateTo(index);
	videoPreferencesAudioPanel.updateTo(index);
	videoPreferencesBitratePanel.updateTo(index);
    }

    /**
     * Closing the window discards edits just as Cancel does.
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
     * Fixed size; pack() in the constructor sizes the dialog from this.
     */
    public Dimension getPreferredSize() {
	return new Dimension(500, 700);
    }

}
