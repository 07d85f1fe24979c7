/*
 * Paints an etched frame with a title gap around one child component, which LabelPanelLayout
 * positions inside the frame. Calling setComponent swaps the child.
 */
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Panel;

public class LabelComponent extends Panel {
    String title;
    public Component panel;

    LabelComponent(String theTitle) {
        super();
        panel=new Panel();
	setLayout(new LabelPanelLayout());
	title = theTitle;
	add(panel);
    }

    LabelComponent(String theTitle, Component component) {
        super();
        panel = component;
	setLayout(new LabelPanelLayout());
	title = theTitle;
	add(panel);
    }

    public void paint(Graphics graphics) {
	Color color = graphics.getColor();
	Dimension size = getSize();

	graphics.clearRect(0, 0, size.width, size.height);

	// First, draw the rectangle
	int offset=5;
	// The frame uses the background colour. draw3DRect derives its light and dark edges from that
	// colour, so the frame looks etched rather than outlined.
	graphics.setColor(getBackground());
	graphics.draw3DRect(1, 10, size.width-2,
			    size.height-12, true);
	graphics.draw3DRect(2, 11, size.width-4,
			    size.height-14, false);

	// Now, erase part of the line, so we can put the label
	// there.
	FontMetrics fontMetrics = graphics.getFontMetrics(graphics.getFont());
	// Clears a 3-pixel-high strip across the frame's top edges (y 9 to 11). The strip is 8 pixels
	// wider than the title, so the text doesn't sit on the lines.
	graphics.clearRect(offset+1, 9, fontMetrics.stringWidth(title)+8, 3);

	// Finally, put the label onto the drawing surface
	graphics.setColor(color);
	graphics.drawString(title, offset+5, 15);

	panel.doLayout();
    }
    public void setComponent(Component component) {
      // The layout only ever places the first child. The old child has to be removed first, or the
      // new one would be second and would never be laid out.
      remove(panel);
      panel = component;
      add(panel);
    }
}
