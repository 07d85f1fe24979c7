/*
 * Puts a label and an AWT drop-down Choice in one grid-bag panel. Depending on label_on_top, they
 * sit either side by side or with the label above.
 */
import java.awt.Choice;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Label;
import java.awt.Panel;

public class LabelCombo extends Panel {

	Label title;
	Choice choice;

	LabelCombo(String name) {
		LabelCombo_int(name, false);
	}
	LabelCombo(String name, boolean label_on_top) {
		LabelCombo_int(name, label_on_top);
	}

	void LabelCombo_int(String name, boolean label_on_top) {

	GridBagLayout gbc = new GridBagLayout();
	setLayout(gbc);

	// In side-by-side mode, only column 3 has a weight, so it takes all the extra width. Columns
	// 0, 2 and 4 have a minimum width of 2 pixels each.
	if (!label_on_top) {
		gbc.columnWeights = new double[] {0.0, 0.0, 0.0, 1.0, 0.0};
		gbc.columnWidths = new int[] {2, 0, 2, 0, 2};
	} else {
		gbc.rowWeights = new double[] {0.0, 0.0};
		gbc.rowHeights = new int[] {0, 0, 0, 0, 0};
	}

	add(title = new Label(name));
	gbc.setConstraints(title, label_on_top ? new EZC(0,1,GridBagConstraints.NONE,GridBagConstraints.WEST) : new EZC(1,0,GridBagConstraints.NONE,GridBagConstraints.WEST));
	add(choice = new Choice());
	gbc.setConstraints(choice, label_on_top ? new EZC(0, 3, GridBagConstraints.BOTH, GridBagConstraints.WEST) : new EZC(3, 0, GridBagConstraints.BOTH, GridBagConstraints.EAST));
	}
}
