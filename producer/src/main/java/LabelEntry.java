/*
 * Pairs a label with an AWT text field in a grid-bag panel. They sit in one row, or stacked in one
 * column when vertical is true, and GetValue returns whatever is currently in the field.
 */
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;

public class LabelEntry extends Panel {
	Label label;
	TextField field;

	LabelEntry(String name, int length, String startval, boolean vertical) {
		LabelEntry_Int(name, length, startval, vertical);
	}
	LabelEntry(String name, int length, String startval) {
		LabelEntry_Int(name, length, startval, false);
	}
	private void LabelEntry_Int(String name, int length, String startval, boolean vertical) {



		GridBagLayout gb = new GridBagLayout();

		// The second cell, which holds the field, gets all the extra space along the main axis.
		// With vertical false, the field column widens. With vertical true, the field row takes
		// the extra height, and the single column still stretches.
		double[] horiz_weight = { 0.0, 1.0 };
		double[] vert_weight = { 1.0};

		if (vertical) {
			gb.rowWeights = horiz_weight;
			gb.columnWeights = vert_weight;
		} else {
			gb.columnWeights = horiz_weight;
			gb.rowWeights = vert_weight;
		}

		setLayout(gb);

		GridBagConstraints c_label = new GridBagConstraints();
		GridBagConstraints c_field = new GridBagConstraints();

		if (!vertical) {
			c_field.gridx = 1; c_field.gridy = 0;
		} else {
			c_field.gridx = 0; c_field.gridy = 1;
		}
		// The field always fills its cell horizontally. This lets the field grow in horizontal
		// mode, where its column carries the 1.0 weight.
		c_field.fill = GridBagConstraints.HORIZONTAL;
		c_field.anchor = GridBagConstraints.EAST;
		c_label.gridx = 0; c_label.gridx = 0;
		c_label.fill = GridBagConstraints.HORIZONTAL;
		c_label.anchor = GridBagConstraints.WEST;

		add(label = new Label(name));
		gb.setConstraints(label, c_label);
		add(field = new TextField(length));
		gb.setConstraints(field, c_field);

		field.setText(startval);
	}

	public void setEchoChar(char ch) {
	}

	public String GetValue() {
		return field.getText();
	}
}
