/*
 * Shows two drop-down lists, audio format and video quality, preselected from the shared
 * preferences object. Any change in either list writes both selected positions back into the
 * preferences and then notifies the engine-config listener.
 */
import java.awt.GridBagConstraints;
import java.awt.Panel;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class AVFormatPanel extends Panel implements ItemListener {
	LabelCombo audioChoice;
	LabelCombo videoChoice;

	EncodingSessionPreferences prefs;
	EngineConfigListener listener;
	AVFormatPanel(EncodingSessionPreferences prefs, EngineConfigListener listener) {
		this.prefs = prefs;
		this.listener = listener;
		SimpleGridLayout layout = new SimpleGridLayout(true);
		layout.setSpacing(0);
		layout.setFill(GridBagConstraints.HORIZONTAL);
		setLayout(layout);

		add(audioChoice = new LabelCombo("Audio Format: ", true));
		add(videoChoice = new LabelCombo("Video Quality:", true));


		audioChoice.choice.add("Voice Only");
		audioChoice.choice.add("Voice with Background Music");
		audioChoice.choice.add("Music");
		audioChoice.choice.add("Stereo Music");
		audioChoice.choice.add("No Audio");
		// The preference holds a list position, so the add order above defines its meaning: for
		// example "Music" is position 2.
		audioChoice.choice.select(prefs.audioFormat);
		audioChoice.choice.addItemListener(this);


		videoChoice.choice.add("Normal Video");
		videoChoice.choice.add("Smoothest Motion Video");
		videoChoice.choice.add("Sharpest Image Video");
		videoChoice.choice.add("Slide Show");
		videoChoice.choice.add("No Video");
		videoChoice.choice.select(prefs.videoQuality);
		videoChoice.choice.addItemListener(this);
	}


	public void itemStateChanged(ItemEvent e) {
		// Both fields are rewritten on every event, whichever list fired, so the preferences match
		// both lists before the listener runs.
		prefs.audioFormat = audioChoice.choice.getSelectedIndex();
		prefs.videoQuality = videoChoice.choice.getSelectedIndex();
		listener.EngineConfigChanged();
	}
}
