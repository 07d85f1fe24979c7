/*
 * Builds an AWT panel that shows and edits two fields of an EncodingSessionPreferences object:
 * player compatibility, through a two-item Choice, and audio-versus-video emphasis, through a pair
 * of radio-style checkboxes. The constructor reads the starting values from the preferences it is
 * given and keeps a reference to that object. Edits stay in the widgets until persist() copies
 * them back into it.
 */
import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.awt.Choice;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Panel;

class SureStreamPreferencesPanel extends Panel {

	LabelPanel playerCompatibilityPanel;
	LabelPanel avEmphasisPanel;
	LabelPanel targetPriorityPanel;
	Choice playerCompatibilityChoice;
	WrappedLabel compatibilityHelp;
	WrappedLabel emphasisHelp;
	Checkbox emphasizeAudioBox;
	Checkbox emphasizeVideoBox;
	CheckboxGroup emphasisCG;
	WrappedLabel targetHelp;
	Checkbox lowestTargetChoice;
	Checkbox highestTargetChoice;
	Checkbox allTargetsChoice;
	CheckboxGroup targetCG;
	EncodingSessionPreferences prefs;

	String compText = "Please note that Single Rate files do not support" +
					  " backward compatibility streams.  Player Compatibility is" +
					  " only enabled when creating SureStream files.";
    String emphText = "Select whether audio or video should be emphasized in" +
                      " your SureStream clips during degraded bandwidth" +
                      " conditions.";
	String targText = "SureStream typically support Player Compatibility for"+
					  " one Target Audience only.  Select the Target"+
					  " Audience Priority for player compatibility from the"+
					  " options below.";

    static String indexText =
    	"Allowing Search Engines to index your clips is a useful way to help "+
    	"people locate your media clips.  Select whether you want to allow "+
    	"Search Engines to index your media clips.";

	public void finalize() {
		System.out.println("SureStreamPreferencesPanel");
	}

	SureStreamPreferencesPanel(EncodingSessionPreferences e) {
		GridBagLayout layout;

		layout = new GridBagLayout();
		prefs = e;
		// The layout has seven rows and three columns. The last row takes all spare vertical space
		// and the middle column takes all spare width, so the sections stay packed against the
		// top.
		double[] rowWeights = new double[7];

		rowWeights[6] = 1.0f;
		double[] columnWeights = new double[2];
		columnWeights[1] = 1.0f;
		// rowHeights and columnWidths set minimum sizes, so rows 0, 2, 4 and 6 and the two outer
		// columns act as 10-pixel margins. The other rows and the middle column have no minimum.
		int[] rowSpacing = new int[7];
		rowSpacing[0] = 10;
		rowSpacing[2] = 10;
		rowSpacing[4] = 10;
		rowSpacing[6] = 10;
		int[] columnSpacing = new int[3];
		columnSpacing[0]=10;
		columnSpacing[2]=10;
		layout.columnWidths = columnSpacing;
		layout.rowHeights = rowSpacing;
		layout.rowWeights = rowWeights;
		layout.columnWeights = columnWeights;
		setLayout(layout);

		add(playerCompatibilityPanel = new LabelPanel("Player Compatibility"));
		layout.setConstraints(playerCompatibilityPanel,
			new EZC(1,1,GridBagConstraints.BOTH));
		playerCompatibilityPanel.
			panel.setLayout(new SimpleGridLayout());
		playerCompatibilityPanel.panel.add(playerCompatibilityChoice=
			new Choice());
		playerCompatibilityChoice.add("RealPlayer G2");
		playerCompatibilityChoice.add("RealPlayer 5.0 and Greater");
		// 6 = RealPlayer G2 compatibility, otherwise RealPlayer 5.0
		playerCompatibilityChoice.select((e.playerCompatibility  ==
			6) ? 0 : 1);
		playerCompatibilityPanel.panel.add(compatibilityHelp=
			new WrappedLabel(compText));
		compatibilityHelp.setAspect(8.0);

		add(avEmphasisPanel = new LabelPanel("Emphasize Audio/Video"));
		layout.setConstraints(avEmphasisPanel,
			new EZC(1,3,GridBagConstraints.BOTH));
		// Both boxes share one CheckboxGroup, so they behave as radio buttons. The video box
		// starts as the negation of emphasizeAudio, so exactly one box is checked at the start.
		emphasizeAudioBox =
			new Checkbox("Emphasize Audio",
				e.emphasizeAudio, emphasisCG = new CheckboxGroup());
		emphasizeVideoBox =
			new Checkbox("Emphasize Video",
				!e.emphasizeAudio, emphasisCG);
		avEmphasisPanel.
			panel.setLayout(new SimpleGridLayout());
		avEmphasisPanel.panel.add(emphasisHelp=
			new WrappedLabel(emphText));
		emphasisHelp.setAspect(8.0);
		avEmphasisPanel.panel.add(emphasizeAudioBox);
		avEmphasisPanel.panel.add(emphasizeVideoBox);
    }

    /**
     * emphasizeAudio is read from the audio box alone, because the group keeps it opposite to the
     * video box. Index 0 maps back to 6 and index 1 to 5, so a stored value such as 4 loads as
     * index 1 and is saved back as 5.
     */
    void persist() {
    	prefs.emphasizeAudio = emphasizeAudioBox.getState();
		prefs.playerCompatibility =
			playerCompatibilityChoice.getSelectedIndex() == 0 ?
				6 :
				5;
    }
}
