/*
 * Builds the Video tab: an audience choice, a codec list holding a single entry, and a frame-rate
 * slider spanning 0.05 to 30 fps. Like the bitrate tab, it edits the shared TargetAudienceInfo
 * array. updateTo records an index and loads that entry's maxFrameRate into the slider, and
 * persist writes the slider value back to the entry at the recorded index. So persist must run
 * before the index changes, or the edit is lost.
 */
import java.awt.GridBagConstraints;
import java.awt.Label;
import java.awt.Panel;
import java.awt.event.ItemListener;

class VideoPreferencesVideoPanel extends Panel {
    TargetAudienceChoice	targetAudienceChoice;
    LabelPanel			panel;

    Label			maxLabel;
    Slider			fpsSlider;
    LabelCombo			codecCombo;

    TargetAudienceInfo[]	targetAudienceInfo;
    int				currentIndex;

    VideoPreferencesVideoPanel(EncodingSessionPreferences prefs,
			       TargetAudienceInfo[] info,
			       ItemListener parent) {
	SimpleGridLayout layout = new SimpleGridLayout();
	setLayout(layout);

	this.targetAudienceInfo = info;

	add(targetAudienceChoice = new TargetAudienceChoice(info));
	// The dialog listens to this choice and moves every tab when it changes.
	targetAudienceChoice.choice.addItemListener(parent);

	add(panel = new LabelPanel("Video Settings"));
	SimpleGridLayout panelLayout;
	panel.panel.setLayout(panelLayout = new SimpleGridLayout());
	panelLayout.setFill(GridBagConstraints.HORIZONTAL);
	panel.panel.add(codecCombo = new LabelCombo("Video Codec:"));
	codecCombo.choice.add("RealVideo G2");
	Panel tPanel;
	panel.panel.add(tPanel = new Panel());
	SimpleGridLayout tPanelLayout;
	tPanel.setLayout(tPanelLayout = new SimpleGridLayout());
	tPanelLayout.setFill(GridBagConstraints.NONE);
	tPanel.add(maxLabel = new Label("Max Frame Rate:"));
	tPanelLayout.setFill(GridBagConstraints.HORIZONTAL);
	// The slider's endpoints are set after construction, so its displayed range and labels come
	// from the assignments below.
	tPanel.add(fpsSlider = new Slider(0.0));
	fpsSlider.loString = "0.05 fps";
	fpsSlider.hiString = "30.0 fps";
	fpsSlider.loval = 0.05;
	fpsSlider.hival = 30.0;
	fpsSlider.ticks = 31;
	fpsSlider.showCounter = true;
	fpsSlider.logScale = false;
    }

    /**
     * Only the frame rate is stored; the codec selection is not written to the entry.
     */
    public void persist() {
	targetAudienceInfo[currentIndex].maxFrameRate =
	    fpsSlider.getValue();
    }

    public void updateTo(int index) {
	currentIndex = index;
	targetAudienceChoice.choice.select(index);
	fpsSlider.setValue(targetAudienceInfo[index].maxFrameRate);
    }
}
