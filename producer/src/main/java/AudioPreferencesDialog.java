/*
 * Modal dialog hosting the audio codec panel for each target audience. It clones every
 * TargetAudienceInfo from the preferences into newInfo and lets the panel edit that copy. Each
 * audience or mode change runs persist and then updateTo, which saves edits to the previously
 * shown selection before loading the new one; persist also notifies the engine-config listener.
 * Restore Defaults fetches default codecs from the converter for the current mode only and copies
 * them into the copy.
 */
import javax.swing.JButton;
import javax.swing.JTabbedPane;

import java.awt.BorderLayout;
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

class AudioPreferencesDialog extends PositionedDialog implements ActionListener, ItemListener, WindowListener {
	JTabbedPane pane;
	Panel buttonBox;

	JButton okButton;
	JButton cancelButton;
	JButton restoreButton;


	EngineConfigListener listener;

	TargetAudienceInfo [] oldInfo;
	TargetAudienceInfo [] newInfo;
	AudioPreferencesAudioPanel audioPreferencesAudioPanel;
	EncodingSessionPreferences prefs;
	BatchMediaConverter converter;

    Frame frame;

	public void finalize() {
		System.out.println("AudioPreferencesDialog");
	}

    AudioPreferencesDialog(Frame frame, EncodingSessionPreferences prefs, CodecSet codecs, EngineConfigListener listener, BatchMediaConverter converter) {

		super(frame,"Target Audience Settings - Audio Clips",true);
		addWindowListener(this);

        this.frame = frame;
		this.converter = converter;
		this.listener = listener;
		this.prefs = prefs;

		add(buttonBox = new Panel(),BorderLayout.SOUTH);
		GridBagLayout layout = new GridBagLayout();
		buttonBox.setLayout(layout);
		// Columns 0, 2, 4 and 6 are 10-pixel spacers around the buttons. Only column 1 gets
		// weight, so it absorbs extra width, which keeps Restore at the left and OK and Cancel at
		// the right.
		double weights[] = {0.0,1.0};
		int widths[] = {10,0,10,0,10,0,10};
		int heights[] = {5,0,5};
		layout.columnWeights = weights;
		layout.columnWidths = widths;
		layout.rowHeights = heights;

		oldInfo = prefs.targetAudienceInfo;
		newInfo = new TargetAudienceInfo[oldInfo.length];
		for(int i = 0; i < oldInfo.length; i++) {

			try {
				newInfo[i] = (TargetAudienceInfo) oldInfo[i].clone();
			} catch (CloneNotSupportedException e) {
				e.printStackTrace();
				// A clone failure ends the whole program instead of continuing with a missing
				// entry.
				System.exit(1);
			}
		}
		buttonBox.add(restoreButton = new JButton("Restore Defaults"));
        restoreButton.addActionListener(this);
		layout.setConstraints(restoreButton,new EZC(1,1,GridBagConstraints.NONE,GridBagConstraints.WEST));

		buttonBox.add(okButton = new JButton("OK"));
        okButton.addActionListener(this);
		layout.setConstraints(okButton,new EZC(3,1,GridBagConstraints.NONE,GridBagConstraints.EAST));

		buttonBox.add(cancelButton = new JButton("Cancel"));
        cancelButton.addActionListener(this);
		layout.setConstraints(cancelButton,new EZC(5,1,GridBagConstraints.NONE,GridBagConstraints.EAST));

		add(pane = new JTabbedPane(),BorderLayout.CENTER);
		pane.setFont(FontMgr.largeFont);

		pane.add("Audio", audioPreferencesAudioPanel = new AudioPreferencesAudioPanel(this, prefs, codecs, newInfo, frame ));

		pack();
		// Runs after the panel exists so that its current audience and mode are set before any
		// persist.
		updateTo();
	}

	public void actionPerformed(ActionEvent evt) {
		if(evt.getSource() == cancelButton) {
			// Cancel only closes the dialog; changes already passed to persist by earlier
			// selection events stay applied.
			dispose();
			return;
		} else if (evt.getSource() == okButton) {
			persist();
			dispose();
			return;
		} else if (evt.getSource() == restoreButton) {
			TargetAudienceInfo [] tmp;
			try {
				converter.restoreTargetAudienceList(audioPreferencesAudioPanel.rg.getValue());
				tmp = converter.getTargetAudienceList();
			} catch (EncodingError e) {
				e.printStackTrace();
				return;
			}
			// Only the four codecs of the current mode are replaced; entries for the other mode
			// keep their edited values.
			for(int i = 0; i < tmp.length; i++) {
				for(int j = 0; j < 4; j++) {
					newInfo[i].audioCodec[audioPreferencesAudioPanel.rg.getValue()][j] = tmp[i].audioCodec[audioPreferencesAudioPanel.rg.getValue()][j];
				}
			}
			updateTo();
			// updateTo shows the new codecs, then itemStateChanged persists them and reloads the
			// same selection.
			itemStateChanged(null);
			return;
		}
		itemStateChanged(null);
	}
	public void itemStateChanged(ItemEvent e) {
		persist();
		updateTo();
	}
	public void persist() {
		audioPreferencesAudioPanel.persist(prefs);

		if(listener != null) {
			listener.EngineConfigChanged();
		}
	}
	public void updateTo() {
		audioPreferencesAudioPanel.updateTo();
	}
	public void windowClosing(WindowEvent evt) {
			dispose();
	}
	public void windowClosed(WindowEvent evt) { }
	public void windowOpened(WindowEvent e) { }
	public void windowIconified(WindowEvent e) { }
	public void windowDeiconified(WindowEvent e) { }
	public void windowActivated(WindowEvent e) { }
	public void windowDeactivated(WindowEvent e) { }

	public Dimension getPreferredSize() {
		return new Dimension(500,700);
	}
}
