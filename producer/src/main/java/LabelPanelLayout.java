/*
 * Places only the first component of its container, inset so that the frame and title painted by
 * LabelPanel and LabelComponent stay visible around it.
 */
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager;

class LabelPanelLayout implements LayoutManager {

	/**
	 * The layout methods never read this field. They always take the container's first component.
	 */
	Component managed;

	public Dimension preferredLayoutSize(Container parent) {
		if (parent.getComponentCount() == 0)
			return new Dimension(12, 25);

		// Adds 12 pixels of width and 27 of height to the child's size. For example, a 100×40
		// child gives 112×67.
		Dimension size = parent.getComponents()[0].getPreferredSize();
		size.width += 6 + 6;
		size.height += 11 + 16;

		return size;
	}
	public void addLayoutComponent(String foo, Component component) {
		managed = component;
	}

	public void layoutContainer(Container parent) {
		if (parent.getComponentCount() == 0) return;

		Component child = parent.getComponents()[0];

		Dimension size = parent.getSize();

		// Places the child at (5,19) with the width reduced by 10 and the height by 26. For
		// example, a 112×67 container gives the child 102×41.
		child.setBounds(5,19,size.width - 10, size.height - 26);
	}
	public Dimension minimumLayoutSize(Container parent) {
		if (parent.getComponentCount() == 0)
			return new Dimension(12, 25);

		Dimension size = parent.getComponents()[0].getMinimumSize();
		size.width += 6 + 6;
		size.height += 11 + 16;

		return size;
	}
	public void removeLayoutComponent(Component foo) {
	}
}
