/*
 * Panel that edits per-audience audio codecs through a target-audience list, an audio-mode radio
 * pair and four codec choices, one per audio format. updateTo loads the four codecs for the
 * selected audience and mode and remembers that pair. persist writes the four choices back to the
 * remembered pair and stores the mode in the preferences. The owning listener, registered on the
 * audience list and on both radio buttons, must call persist before updateTo so that edits land on
 * the old selection.
 */
import java.awt.Frame;
import java.awt.Label;
import java.awt.Panel;
import java.awt.event.ItemListener;


class AudioPreferencesAudioPanel extends Panel {
	TargetAudienceChoice targetAudienceChoice;
	LabelPanel panel;
	TargetAudienceInfo [] targetAudienceInfo;

	LabelComponent lc;
	TrivialRadioGroup rg;

	/**
	 * Audience position and mode last loaded by updateTo; persist writes there, so updateTo must
	 * have run first.
	 */
	int currentIndex = -1;
	int currentSetting = -1;

	CodecChoice vo;
	CodecChoice vbm;
	CodecChoice mu;
	CodecChoice sm;
	Frame frame;

	AudioPreferencesAudioPanel(ItemListener parent, EncodingSessionPreferences prefs, CodecSet codecs, TargetAudienceInfo [] targetAudienceInfo, Frame frame) {
		this.frame = frame;
		this.targetAudienceInfo = targetAudienceInfo;
		String[] radioGroupStrings = {"Audio Only","Audio with Multimedia"};
		// Mode values used as the first index of audioCodec: "Audio with Multimedia" selects row
		// 2, not row 1.
		int[] radioGroupValues = {0,2};
		setLayout(new SimpleGridLayout());

		SimpleGridLayout topLayout = new SimpleGridLayout(true);
		Panel tPanel = new Panel();
		tPanel.setLayout(topLayout);
		tPanel.add(targetAudienceChoice = new TargetAudienceChoice(targetAudienceInfo));
		targetAudienceChoice.choice.addItemListener(parent);

		rg = new TrivialRadioGroup(radioGroupStrings,radioGroupValues,prefs.audioOnlyMultimediaType);
		lc = new LabelComponent("Audio Mode");
		lc.setComponent(rg);
		rg.buttons[0].addItemListener(parent);
		rg.buttons[1].addItemListener(parent);
		tPanel.add(lc);

		add(tPanel);

		add(panel = new LabelPanel("Audio Formats"));
		panel.panel.setLayout(new SimpleGridLayout());

		panel.panel.add(new Label("Voice Only"));
		panel.panel.add(vo = new CodecChoice(frame, codecs));

		panel.panel.add(new Label("Voice with Background Music"));
		panel.panel.add(vbm = new CodecChoice(frame, codecs));

		panel.panel.add(new Label("Music"));
		panel.panel.add(mu = new CodecChoice(frame, codecs));

		panel.panel.add(new Label("Stereo Music"));
		panel.panel.add(sm = new CodecChoice(frame, codecs));
	}
	public void persist(EncodingSessionPreferences prefs) {
		// This should just take view state to model
		int setting = currentSetting;
		// Codec columns 0 to 3 follow the label order: voice only, voice with music, music, stereo
		// music.
		targetAudienceInfo[currentIndex].audioCodec[setting][0] = vo.getCodec();
		targetAudienceInfo[currentIndex].audioCodec[setting][1] = vbm.getCodec();
		targetAudienceInfo[currentIndex].audioCodec[setting][2] = mu.getCodec();
		targetAudienceInfo[currentIndex].audioCodec[setting][3] = sm.getCodec();
		prefs.audioOnlyMultimediaType = rg.getValue();
	}
	public void updateTo() {
		// Model to view
		int setting = rg.getValue();
		int index = targetAudienceChoice.choice.getSelectedIndex();

		currentIndex = index;
		currentSetting = setting;
		vo.setCodec(targetAudienceInfo[index].audioCodec[setting][0]);
		vbm.setCodec(targetAudienceInfo[index].audioCodec[setting][1]);
		mu.setCodec(targetAudienceInfo[index].audioCodec[setting][2]);
		sm.setCodec(targetAudienceInfo[index].audioCodec[setting][3]);
	}
}
