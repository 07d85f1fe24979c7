/*
 * A modal dialog that shows an image and a wrapped message above OK and More Info buttons. More
 * Info passes a fixed product page to URLHurler together with the stored browser command. Both
 * buttons close the dialog. The constructor builds, packs and shows it in one step.
 */
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class UpsellDialog
	extends PositionedDialog
	implements ActionListener {
	JButton okButton, hurlButton;
	WrappedLabel label;
	String cmdString;
	Frame parent;

	UpsellDialog(Frame parent, String errorText, String cmdString) {
		super(parent, "Upgrade Required", true);
		this.cmdString = cmdString;
		GridBagLayout layout = new GridBagLayout();
		this.parent = parent;
		// 10-pixel outer margins frame the dialog. The message panel spans columns 1 to 3. The
		// button box sits in the fixed 60-pixel column 2, with a 20-pixel row 2 between the
		// message and the buttons.
		int[] widths = { 10, 0, 60, 0, 10, };
		int[] heights = { 10, 0, 20, 0, 10, };
		double[] weights = { 0, 1.0, 0, 1.0, 0 };
		this.setLayout(layout);
		layout.columnWidths = widths;
		layout.rowHeights = heights;
		layout.columnWeights = weights;
		Panel labelp;
		this.add(labelp = new Panel());
		SimpleGridLayout sgl;
		labelp.setLayout(sgl = new SimpleGridLayout(true));
		sgl.setSpacing(20);
		// The image is looked up by name on the system class path.
		labelp.add(
			new JLabel(
				new ImageIcon(
					ClassLoader.getSystemResource("g2logo.gif"))));
		labelp.add(label = new WrappedLabel(errorText));
		label.setCentered(false);
		layout.setConstraints(labelp, new EZC(1, 1, 3, 1, GridBagConstraints.BOTH));

		Panel bbox = new Panel();
		this.add(bbox);
		bbox.setLayout(new SimpleGridLayout(true));
		bbox.add(okButton = new JButton("OK"));
		bbox.add(hurlButton = new JButton("More Info..."));
		okButton.addActionListener(this);
		hurlButton.addActionListener(this);
		layout.setConstraints(bbox, new EZC(2, 3, GridBagConstraints.BOTH));

		this.pack();
		this.show();
	}

	public void actionPerformed(ActionEvent evt) {
		// Only More Info starts the browser; it still falls through to dispose like OK.
		if (evt.getSource() == hurlButton) {
			URLHurler.hurl(
				parent,
				cmdString,
				"http://www.vendor.example/products/tools/index.html?src=rprodlinux");
		}
		dispose();
	}

	public int getButtonResult() {
		return 0;
	}
}
