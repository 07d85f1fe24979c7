/*
 * A vertical stack of AWT radio buttons, one per label, where each button stands for the integer
 * at the same index in values. getValue and setValue translate between the selected button and
 * that integer. The constructor expects labels and values of equal length.
 */
import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Panel;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

public class TrivialRadioGroup extends Panel implements ItemListener {
	/**
	 * The first selected button wins; with none selected it prints a note and returns -1.
	 */
	public int getValue() {
		for (int j = 0; j < buttons.length; j++)
			if (buttons[j].getState())
				return values[j];
		System.out.println("No button set!");
		return -1;
	}

	/**
	 * An unmatched value changes nothing; if several entries match, the group leaves only the last
	 * one selected.
	 */
	public void setValue(int newval) {
		for (int i = 0; i < buttons.length; i++)
			if (values[i] == newval)
				buttons[i].setState(true);
	}

	public void setEnabled(boolean newval) {
		for (int j = 0; j < buttons.length; j++)
			buttons[j].setEnabled(newval);
	}

	Checkbox[] buttons;
	CheckboxGroup group;
	int[] values;
	String[] labels;

	int value;

	TrivialRadioGroup(String[] labels, int[] values, int initvalue) {
		GridBagLayout layout;
		setLayout(layout = new GridBagLayout());
		buttons = new Checkbox[labels.length];
		group = new CheckboxGroup();
		this.values = values;
		this.labels = labels;
		for (int j = 0; j < labels.length; j++) {
			// Only buttons whose value equals initvalue start selected.
			buttons[j] =
				new Checkbox(labels[j], initvalue == values[j], group);
			add(buttons[j]);
			buttons[j].addItemListener(this);
			layout.setConstraints(buttons[j], new EZC(0, j, GridBagConstraints.NONE, GridBagConstraints.WEST));
		}
	}

	public void itemStateChanged(ItemEvent evt) {
	}
}
