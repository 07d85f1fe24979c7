/*
 * Paints an etched frame with a title around one child panel, which LabelPanelLayout positions.
 * The frame can be turned off while keeping the title.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Panel;

public class LabelPanel extends Panel {
	String title;
	public Panel panel;
        private boolean doBorder = true;

	LabelPanel(String theTitle) {
		super();
		panel=new Panel();
		setLayout(new LabelPanelLayout());
		title = theTitle;
		add(panel, BorderLayout.CENTER);
	}

	LabelPanel(String theTitle,boolean doIt) {
		super();
		panel=new Panel();
		setLayout(new LabelPanelLayout());
		title = theTitle;
                // When doIt is false, paint skips both rectangles but still clears the strip and
                // draws the title.
                doBorder=doIt;
		add(panel, BorderLayout.CENTER);
	}

	public void paint(Graphics graphics) {
		Color color = graphics.getColor();
		Dimension size = getSize();

		graphics.setColor(getBackground());
                if (doBorder) {
		  graphics.draw3DRect(1, 10, size.width - 2, size.height - 12, true);
		  graphics.draw3DRect(2, 11, size.width - 4, size.height - 14, false);
                }

		FontMetrics fontMetrics = graphics.getFontMetrics(graphics.getFont());
		// Uses the same strip and title offsets as LabelComponent, so the two kinds of panel look
		// alike when both have borders.
		graphics.clearRect(6, 9, fontMetrics.stringWidth(title) + 8, 3);

		graphics.setColor(color);
		graphics.drawString(title, 6 + 4, 15);

		panel.doLayout();
	}
    /**
     * The old panel is removed first because the layout places only the container's first
     * component.
     */
    public void setPanel(Panel p) {
      remove(panel);
      panel = p;
      add(panel, BorderLayout.CENTER);
    }
}
