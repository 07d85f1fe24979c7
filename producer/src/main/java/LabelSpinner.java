/*
 * Pairs a label with a Spinner in a grid-bag panel, in one row or stacked. The start text, column
 * count and echo character all go to the spinner's inner field, and GetValue reads that field
 * back.
 */
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Label;
import java.awt.Panel;

public class LabelSpinner extends Panel {
	Label label;
	Spinner spinner;

	LabelSpinner(String name, int length, String startval, boolean vertical) {
		LabelSpinner_Int(name, length, startval, vertical);
	}
	LabelSpinner(String name, int length, String startval) {
		LabelSpinner_Int(name, length, startval, false);
	}
	private void LabelSpinner_Int(String name, int length, String startval, boolean vertical) {



		GridBagLayout gb = new GridBagLayout();

		double[] horiz_weight = { 0.0, 1.0 };

		// Only the main axis gets the {0, 1} weights. The spinner's cell takes all the extra space
		// along it, but with fill NONE the spinner keeps its own size and is anchored to the east
		// edge of that cell.
		if (vertical)
			gb.rowWeights = horiz_weight;
		else
		gb.columnWeights = horiz_weight;

		setLayout(gb);

		GridBagConstraints c_label = new GridBagConstraints();
		GridBagConstraints c_field = new GridBagConstraints();

		if (!vertical) {
			c_field.gridx = 1; c_field.gridy = 0;
		} else {
			c_field.gridx = 0; c_field.gridy = 1;
		}
		c_field.fill = GridBagConstraints.NONE;
		c_field.anchor = GridBagConstraints.EAST;
		c_label.gridx = 0; c_label.gridx = 0;
		c_label.fill = GridBagConstraints.HORIZONTAL;
		c_label.anchor = GridBagConstraints.WEST;

		add(label = new Label(name));
		gb.setConstraints(label, c_label);
		add(spinner = new Spinner());
		gb.setConstraints(spinner, c_field);

		spinner.field.setText(startval);
		// The columns are set on the spinner's existing field, because the Spinner is created with
		// no arguments.
		spinner.field.setColumns(length);
	}

	public void setEchoChar(char ch) {
		spinner.field.setEchoChar(ch);
	}

	public String GetValue() {
		return spinner.field.getText();
	}
}
