/*
 * Builds the Target Bitrate tab: an audience choice, a Kbps spinner limited to 6–1024, and a fixed
 * table of audience names beside bitrate captions. It edits the TargetAudienceInfo array it is
 * given, which the dialog shares with its other tabs. updateTo records an index and loads that
 * entry's kbps into the spinner, and persist writes the spinner value back to the entry at the
 * recorded index. So persist must run before updateTo moves to another index, or the edit is lost.
 */
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.event.ItemListener;

class VideoPreferencesBitratePanel extends Panel {
    TargetAudienceChoice	targetAudienceChoice;
    LabelPanel			panel;
    LabelSpinner		spinner;

    TargetAudienceInfo[]	targetAudienceInfo;
    int				currentIndex;

    /**
     * Caption i is shown beside audience i, so info must have no more than six entries, because
     * captions[i] is read for each entry.
     */
    static String[] captions = {"20 Kbps is best for 28K dial-up analog modems.",
				"34 Kbps is best for 56K dial-up analog modems.",
				"45 Kbps is best for Single ISDN lines.",
				"80 Kbps is best for Dual ISDN.",
				"220 Kbps is best for high speed xDSL and Cable Modems.",
				"150 Kbps is a typical bitrate for corporate LANs.  The exact value that you select should depend on network traffic and processor speed on playback machines."};

    VideoPreferencesBitratePanel(EncodingSessionPreferences prefs,
				 TargetAudienceInfo[] info,
				 ItemListener parent) {
	targetAudienceInfo = info;

	SimpleGridLayout layout = new SimpleGridLayout();
	layout.setFill(GridBagConstraints.HORIZONTAL);
	setLayout(layout);
	add(targetAudienceChoice = new TargetAudienceChoice(info));
	targetAudienceChoice.choice.addItemListener(parent);

	add(panel = new LabelPanel("Target Bitrate"));
	GridBagLayout gridLayout = new GridBagLayout();
	// Rows alternate 10-pixel gaps with content rows: the spinner is on row 1, the description on
	// row 3, and audience i on row 2i+5, so six audiences end on row 15, before the final gap row
	// 16.
	int[] heights = {
	  10, 0, 10, 0, 10, 0, 10, 0, 10, 0, 10, 0, 10, 0,
	  10, 0, 10};
	int[] widths = {10, 0, 10, 0, 10};
	// Only column 1 stretches; audience names sit in column 1 and captions in column 3.
	double[] xweights = {0, 1.0, 0, 0, 0};
	gridLayout.columnWeights = xweights;
	gridLayout.rowHeights = heights;
	gridLayout.columnWidths = widths;
	panel.panel.add(spinner = new LabelSpinner("Kbps", 4, "34"));
	panel.panel.setLayout(gridLayout);
	gridLayout.setConstraints(spinner, new EZC(1, 1));
	spinner.spinner.setTick(1);
	spinner.spinner.setMinimum(6);
	spinner.spinner.setMaximum(1024);
	WrappedLabel gendesc = new WrappedLabel("The following are some common bitrate rules for the various target audiences.  These values are based on reaching the broadest general audience while also optimizing the overall quality of the streamed content.");
	panel.panel.add(gendesc);
	gridLayout.setConstraints(gendesc, new EZC(1, 3, 3, 1,
						   GridBagConstraints.BOTH, GridBagConstraints.WEST));
	for (int i = 0; i < info.length; i++) {
	    Label theLabel = new Label(info[i].name);
	    panel.panel.add(theLabel);
	    gridLayout.setConstraints(theLabel, new EZC(1, i*2 + 5,
			GridBagConstraints.BOTH, GridBagConstraints.NORTHWEST));
	    WrappedLabel theCaption;
	    panel.panel.add(theCaption = new WrappedLabel(captions[i]));
	    gridLayout.setConstraints(theCaption, new EZC(3, i*2 + 5, GridBagConstraints.BOTH,
			GridBagConstraints.NORTHWEST));
	}

    }

    /**
     * Stores the spinner value into the entry last loaded by updateTo, which is index 0 until
     * updateTo is first called.
     */
    public void persist() {
	targetAudienceInfo[currentIndex].kbps =
	    spinner.spinner.getValue();
    }

    /**
     * Also moves this tab's own choice, so every tab shows the same audience when the dialog calls
     * this on all three.
     */
    public void updateTo(int index) {
	currentIndex = index;
	targetAudienceChoice.choice.select(index);
	spinner.spinner.setValue((int)targetAudienceInfo[index].kbps);
    }
}
