import com.altarel.jg2encsdk.JRMASDK;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

public class HelpAboutDialog extends PositionedDialog implements ActionListener, WindowListener {
	/**
	 * Computed once, when the class loads. If JRMASDK.getIsLkeyValid() is true, the text starts
	 * with Version.name; otherwise it starts with Version.freename. Either way it ends with the
	 * same version number.
	 */
	static String build = JRMASDK.getIsLkeyValid()?Version.name+"  "+"Version: " + Version.version:Version.freename+"  "+"Version: " + Version.version;
	/**
	 * The text values "null" and "None" mean there is no expiry, and the build line then gets no
	 * suffix.
	 */
	static String expiration = Version.expiration;
	static String version = "Version 6.0";
	static String rnCopyright = "Copyright \u00a9 Sample Media Co. 1995-1999";
	static String dolbyCopyright = "DolbyNet(tm) audio system manufactured under license from Dolby Laboratories Licensing Corporation. Copyright \u00a9 1996-1997, Dolby Laboratories Licensing Corporation. All Rights Reserved.";
	static String acelpCopyright = "ACELP-NET voice codec by Universit\u00e9 de Sherbrooke / Sipro LabT\u00e9l\u00e9com, Inc. Copyright \u00a9 1994-1997, All Rights Reserved.";
	static String intelCopyright = "Sample Media Co. RealVideo G2 video codec Copyright \u00a9 1995-1998 Sample Media Co.   Portions Copyright \u00a9 1998 Intel Corporation.  All Rights Reserved.";
	static String otherInfo = "For the latest information, please access http://www.sample-media.example";
	WrappedLabel serialNumberLabel;
	WrappedLabel buildLabel;
	WrappedLabel versionLabel;
	WrappedLabel rnCopyrightLabel;
	WrappedLabel dolbyCopyrightLabel;
	WrappedLabel acelpCopyrightLabel;
	WrappedLabel intelCopyrightLabel;
	WrappedLabel otherInfoLabel;
	JButton quitButton;

	    HelpAboutDialog(Frame frame) {
		super(frame, "About "+Version.name, true);
		addWindowListener(this);

		// The outer 10-pixel columns are margins. The wide text spans columns 1 to 3, which gives
		// 210 + 50 + 210 = 470 pixels of minimum width, and the button sits in the 50-pixel middle
		// column.
		int columnWidths[] = { 10, 210, 50, 210, 10 };
		// Each 10-pixel row is a spacer, and each 0 row in between holds one item and grows to fit
		// it. The items sit on the odd rows 1 to 19.
		int rowHeights[] = { 10, 0, 10, 0, 10, 0, 10, 0, 10, 0, 10, 0, 10, 0, 10, 0, 10, 0, 10, 0, 10 };
		GridBagLayout layout;
		setLayout(layout = new GridBagLayout());
		layout.columnWidths = columnWidths;
		layout.rowHeights = rowHeights;

		JLabel iLabel = null;
		try {
		    // The logo is optional. If the resource can't be loaded, the exception is swallowed
		    // and iLabel stays null, so the constraint step below skips it.
		    add(iLabel = new JLabel(new ImageIcon(ClassLoader.getSystemResource(JRMASDK.getIsLkeyValid()?"logo.jpg":"logofree.jpg"))));
		} catch (Exception e) {
		    ;
		}

	  if (expiration.equals("null") || expiration.equals("None")) {
	    add(buildLabel = new WrappedLabel(""+build));
	  } else {
	    add(buildLabel = new WrappedLabel(""+build+" expires "+expiration));
	  }
		add(serialNumberLabel = new WrappedLabel("Serial Number: "+JRMASDK.getSerialNumber()));
		add(versionLabel = new WrappedLabel(""+version));

		add(rnCopyrightLabel = new WrappedLabel(rnCopyright));
		add(dolbyCopyrightLabel = new WrappedLabel(dolbyCopyright));
		add(acelpCopyrightLabel = new WrappedLabel(acelpCopyright));
		add(intelCopyrightLabel = new WrappedLabel(intelCopyright));
		// This is the only label given an explicit width. The others keep whatever width
		// WrappedLabel chooses.
		intelCopyrightLabel.setWidth(450);
		add(otherInfoLabel = new WrappedLabel(otherInfo));

		// The layout places components by their constraints and not by the order they were added,
		// so the serial number can be added before the version yet still show below it.
		if (iLabel!=null)
		    layout.setConstraints(iLabel, new EZC(1, 1, 3, 1, GridBagConstraints.BOTH));

		buildLabel.setCentered(true);
		layout.setConstraints(buildLabel, new EZC(1, 3, 3, 1, GridBagConstraints.BOTH));
		versionLabel.setCentered(true);
		layout.setConstraints(versionLabel, new EZC(1, 5, 3, 1, GridBagConstraints.BOTH));
		serialNumberLabel.setCentered(true);
		layout.setConstraints(serialNumberLabel, new EZC(1, 7, 3, 1, GridBagConstraints.BOTH));
		rnCopyrightLabel.setCentered(true);
		layout.setConstraints(rnCopyrightLabel, new EZC(1, 9, 3, 1, GridBagConstraints.BOTH));
		dolbyCopyrightLabel.setCentered(true);
		layout.setConstraints(dolbyCopyrightLabel, new EZC(1, 11, 3, 1, GridBagConstraints.BOTH));
		intelCopyrightLabel.setCentered(true);
		layout.setConstraints(acelpCopyrightLabel, new EZC(1, 13, 3, 1, GridBagConstraints.BOTH));
		acelpCopyrightLabel.setCentered(true);
		layout.setConstraints(intelCopyrightLabel, new EZC(1, 15, 3, 1, GridBagConstraints.BOTH));
		otherInfoLabel.setCentered(true);
		layout.setConstraints(otherInfoLabel, new EZC(1, 17, 3, 1, GridBagConstraints.BOTH));

		add(quitButton = new JButton("OK"));
		quitButton.addActionListener(this);
		// The button fills only the middle grid column and sits below every label.
		layout.setConstraints(quitButton, new EZC(2, 19, 1, 1, GridBagConstraints.BOTH));

		// Sizes the dialog from the grid's minimum widths and heights and from each label's
		// preferred size. This must follow all the setConstraints calls.
		pack();
		show();
	    }

	    public void actionPerformed(ActionEvent evt) {
		dispose();
	    }
	    /**
	     * Closing the window does the same thing as pressing OK.
	     */
	    public void windowClosing(WindowEvent evt) {
		dispose();
	    }
	    public void windowClosed(WindowEvent evt) {
	    }
	public void windowOpened(WindowEvent e) {}
	public void windowIconified(WindowEvent e) {}
	public void windowDeiconified(WindowEvent e) {}
	public void windowActivated(WindowEvent e) {}
	public void windowDeactivated(WindowEvent e) {}
}
