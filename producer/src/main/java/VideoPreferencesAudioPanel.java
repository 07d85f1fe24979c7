/*
 * A panel with a target audience chooser above four codec pickers: voice only, voice with
 * background music, music, and stereo music. The pickers edit row 1 of the chosen
 * TargetAudienceInfo's audioCodec table. The owner hears chooser changes. It calls updateTo to
 * load an entry and persist to save the pickers back. updateTo must run before persist, because
 * currentIndex starts at -1.
 */
import java.awt.Frame;
import java.awt.Label;
import java.awt.Panel;
import java.awt.event.ItemListener;

class VideoPreferencesAudioPanel extends Panel {
	TargetAudienceChoice targetAudienceChoice;
	LabelPanel panel;

	TargetAudienceInfo[] targetAudienceInfo;
	int currentIndex = -1;

	CodecChoice vo, vbm, mu, sm;
	Frame frame;

	VideoPreferencesAudioPanel(ItemListener parent, EncodingSessionPreferences prefs, CodecSet codecs, TargetAudienceInfo[] info, Frame frame) {
		this.frame = frame;
		SimpleGridLayout layout = new SimpleGridLayout();
		this.setLayout(layout);

		targetAudienceInfo = info;

		this.add(targetAudienceChoice = new TargetAudienceChoice(info));
		// Chooser events go to the owner, not this panel, so the owner decides when to persist and
		// reload.
		targetAudienceChoice.choice.addItemListener(parent);

		this.add(panel = new LabelPanel("Audio Formats"));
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

	public void persist() {
		// Stores the chosen codecs back into the current target audience
		targetAudienceInfo[currentIndex].audioCodec[1][0] =
			vo.getCodec();
		// Columns 0 to 3 of row 1 follow the pickers' display order.
		targetAudienceInfo[currentIndex].audioCodec[1][1] =
			vbm.getCodec();
		targetAudienceInfo[currentIndex].audioCodec[1][2] =
			mu.getCodec();
		targetAudienceInfo[currentIndex].audioCodec[1][3] =
			sm.getCodec();
	}

	/**
	 * Sets currentIndex first, so a later persist writes to this same entry.
	 */
	public void updateTo(int index) {
		currentIndex = index;
		targetAudienceChoice.choice.select(index);
		vo.setCodec(
			targetAudienceInfo[index].audioCodec[1][0]);
		vbm.setCodec(
			targetAudienceInfo[index].audioCodec[1][1]);
		mu.setCodec(
			targetAudienceInfo[index].audioCodec[1][2]);
		sm.setCodec(
			targetAudienceInfo[index].audioCodec[1][3]);
	}
}
