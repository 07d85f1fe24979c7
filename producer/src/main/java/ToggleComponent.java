/*
 * A panel that pairs a check box with a content panel placed below it and indented, and keeps the
 * content enabled only while the box is ticked. Every item event from the box runs Update, so the
 * content follows the user's clicks. The state setters and the four-argument constructor instead
 * call UpdateTo, which sets the content's enabled state directly.
 */
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Panel;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

public class ToggleComponent extends Panel implements ItemListener {
	JCheckBox checkbox;
	Panel component;

	/**
	 * Selecting the box can already run Update through the item listener; UpdateTo then forces the
	 * content to newval whether or not the box itself is enabled.
	 */
	public void setState(boolean newval) {
		checkbox.setSelected(newval);
		UpdateTo(newval);
	}

	public void setSelected(boolean newval) {
		setState(newval);
	}

	public boolean getState() {
		return checkbox.isSelected();
	}

	public boolean isSelected() {
		return getState();
	}

	GridBagLayout layout;
	GridBagConstraints componentConst;

	ToggleComponent(String title) {
		ToggleComponent_Int(title, new Panel(), null);
	}

	ToggleComponent(String title, Panel component) {
		ToggleComponent_Int(title, component, null);
	}

	/**
	 * A non-null group makes the box mutually exclusive with the group's other buttons; state is
	 * applied only after the layout and the listener exist.
	 */
	ToggleComponent(
		String title,
		Panel component,
		ButtonGroup group,
		boolean state
	) {
		ToggleComponent_Int(title, component, group);
		setSelected(state);
		UpdateTo(state);
	}

	void ToggleComponent_Int(String title, Panel comp, ButtonGroup group) {
		component = comp;
		layout = new GridBagLayout();

		// Weight 0 for the first column and row and 1 for the second sends extra space to the
		// content cell. The fixed 15-pixel first column indents the content under the box.
		double[] weightsx = { 0.0, 1.0 }, weightsy = { 0.0, 1.0 };
		layout.columnWeights = weightsx;
		layout.rowWeights = weightsy;
		this.setLayout(layout);
		int[] widths = { 15 };
		layout.columnWidths = widths;

		GridBagConstraints checkboxConst = new GridBagConstraints();
		componentConst = new GridBagConstraints();

		checkboxConst.gridx = 0;
		checkboxConst.gridy = 0;
		checkboxConst.gridwidth = 2;

		checkboxConst.fill = GridBagConstraints.NONE;
		checkboxConst.anchor = GridBagConstraints.WEST;
		// The box starts unselected; only the four-argument constructor sets a state afterwards.
		this.add(checkbox = new JCheckBox(title, false));
		if (group != null)
			group.add(checkbox);
		checkbox.addItemListener(this);
		layout.setConstraints(checkbox, checkboxConst);

		componentConst.gridx = 1;
		componentConst.gridy = 1;
		componentConst.fill = GridBagConstraints.BOTH;
		this.add(component);
		layout.setConstraints(component, componentConst);
	}

	/**
	 * Both conditions must hold: a ticked but disabled box leaves the content disabled.
	 */
	public void Update() {
		component.setEnabled(checkbox.isSelected() && checkbox.isEnabled());
	}

	public void UpdateTo(boolean state) {
		checkbox.setSelected(state);
		component.setEnabled(state);
	}

	public void itemStateChanged(ItemEvent event) {
		Update();
	}

}
