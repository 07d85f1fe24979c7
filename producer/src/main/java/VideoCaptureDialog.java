/*
 * A modal dialog for picking a video capture device, its port and the frame size, working on a
 * clone of the given preferences. restore lists only the video devices and preselects the saved
 * one. setBoard rebuilds the port list whenever the device changes. Two hashtables map combo
 * positions back to devices and port numbers. OK validates the input and writes device, port and
 * size into the clone, which getPreferences then returns. Cancel or closing the window leaves the
 * result null.
 */
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JRadioButton;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.Hashtable;

public class VideoCaptureDialog
	extends PositionedDialog
	implements ItemListener, ActionListener, WindowListener {
	/**
	 * Working copy that every control edits; it becomes the result only after a successful OK.
	 */
	EncodingSessionPreferences tprefs;
	/**
	 * Never set except by OK, Cancel or window close, so it is null until OK succeeds.
	 */
	EncodingSessionPreferences preferences;
	CaptureDeviceList devices;
	Frame pFrame;

	LabelCombo boardSelector;
	LabelCombo portSelector;
	LabelPanel videoSizePanel;
	JRadioButton fullButton;
	JRadioButton cifButton;
	JRadioButton threeEighthButton;
	JRadioButton qcifButton;
	JRadioButton customButton;
	LabelPanel customPanel;
	LabelSpinner width, height;

	Panel buttonBox;
	JButton okButton;
	JButton cancelButton;

	ButtonGroup sizeGroup;

	/**
	 * Maps device combo position to CaptureDevice, counting only the video devices restore added.
	 */
	Hashtable deviceIndexToDevice;
	/**
	 * Maps port combo position to port number for the selected device; every setBoard call
	 * replaces it.
	 */
	Hashtable portIndexToId;

	VideoCaptureDialog(
		Frame frame,
		EncodingSessionPreferences prefs,
		CaptureDeviceList cds) {
		super(frame, "Video Format", true);

		this.addWindowListener(this);
		pFrame = frame;
		devices = cds;
		// Edits assign fields of this clone, not of prefs.
		tprefs = (EncodingSessionPreferences) prefs.clone();
		GridBagLayout layout = new GridBagLayout();
		this.setLayout(layout);
		// Columns and rows 1 and 3 take extra space, with 5-pixel spacers between them. Rows hold
		// the device (1), the port (3), the size and custom panels side by side (5), and the
		// buttons (7).
		double[] weights = { 0, 1.0, 0, 1.0, 0 };
		int[] spacingx = { 5, 0, 5, 0, 5 };
		int[] spacingy = { 5, 0, 5, 0, 5, 0, 5 };
		layout.columnWeights = weights;
		layout.rowWeights = weights;
		layout.rowHeights = spacingy;
		layout.columnWidths = spacingx;

		boardSelector = new LabelCombo("Capture Device");
		this.add(boardSelector);
		layout.setConstraints(boardSelector, new EZC(1, 1, 3, 1, GridBagConstraints.BOTH));
		// Only the device combo is listened to, because a device change must rebuild the port
		// list.
		boardSelector.choice.addItemListener(this);

		portSelector = new LabelCombo("Capture Port");
		this.add(portSelector);
		layout.setConstraints(portSelector, new EZC(1, 3, 3, 1, GridBagConstraints.BOTH));

		videoSizePanel = new LabelPanel("Video Size");
		videoSizePanel.panel.setLayout(new GridLayout(5, 1));
		this.add(videoSizePanel);
		layout.setConstraints(videoSizePanel, new EZC(1, 5, GridBagConstraints.BOTH));

		sizeGroup = new ButtonGroup();

		videoSizePanel.panel.add(fullButton = new JRadioButton("Full", false));
		sizeGroup.add(fullButton);
		fullButton.addItemListener(this);
		videoSizePanel.panel.add(
			cifButton = new JRadioButton("1/2 (cif)", false));
		sizeGroup.add(cifButton);
		cifButton.addItemListener(this);
		videoSizePanel.panel.add(
			threeEighthButton = new JRadioButton("3/8", false));
		sizeGroup.add(threeEighthButton);
		threeEighthButton.addItemListener(this);
		videoSizePanel.panel.add(
			qcifButton = new JRadioButton("1/4 (qcif)", false));
		sizeGroup.add(qcifButton);
		qcifButton.addItemListener(this);
		// Custom starts selected, so the spinners start enabled; restore never changes the size
		// selection.
		videoSizePanel.panel.add(customButton = new JRadioButton("Custom", true));
		customButton.setSelected(true);
		customButton.addItemListener(this);
		sizeGroup.add(customButton);

		customPanel = new LabelPanel("Custom Size");
		this.add(customPanel);
		layout.setConstraints(customPanel, new EZC(3, 5, GridBagConstraints.BOTH));

		customPanel.panel.setLayout(new GridLayout(5, 1));

		customPanel.panel.add(width = new LabelSpinner("width", 6, ""));
		// Width is limited to 32 through 640 and height to 32 through 480, the same bounds as the
		// Full preset.
		width.spinner.setMinimum(32);
		width.spinner.setTick(1);
		width.spinner.setMaximum(640);
		width.spinner.field.addKeyListener(new WidthChangeHandler());

		customPanel.panel.add(height = new LabelSpinner("height", 6, ""));
		height.spinner.field.addKeyListener(new HeightChangeHandler());
		height.spinner.setMinimum(32);
		height.spinner.setTick(1);
		height.spinner.setMaximum(480);

		okButton = new JButton("OK");
		cancelButton = new JButton("Cancel");
		buttonBox = new Panel();
		buttonBox.setLayout(new GridLayout(1, 2));
		buttonBox.add(okButton);
		buttonBox.add(cancelButton);
		okButton.addActionListener(this);
		cancelButton.addActionListener(this);

		this.add(buttonBox);
		layout.setConstraints(buttonBox, new EZC(3, 7));

		restore();
		this.pack();
	}

	/**
	 * If validation fails, the method returns early and the dialog stays open for correction;
	 * otherwise it closes with or without a result.
	 */
	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == okButton) {
			if (!setPreferences())
				return;
			preferences = tprefs;
		} else
			preferences = null;
		dispose();
	}

	/**
	 * Only the custom size comes from free text, so only it is checked. Each field must parse as
	 * an int: "640" passes, "64x" fails. The first failure shows an error dialog and returns
	 * false.
	 */
	public boolean checkSanity() {
		if (customButton.isSelected()) {
			try {
				Integer.valueOf(width.spinner.field.getText()).intValue();
			} catch (Exception e) {
				new ErrorDialog(
					pFrame,
					"Not a number",
					"Please specify a numeric image width");
				return false;
			}
			try {
				Integer.valueOf(height.spinner.field.getText()).intValue();
			} catch (Exception e) {
				new ErrorDialog(
					pFrame,
					"Not a number",
					"Please specify a numeric image height");
				return false;
			}
		}
		return true;
	}

	public EncodingSessionPreferences getPreferences() {
		return preferences;
	}

	/**
	 * Only the source is checked, not whether the event is a select or deselect. Any event from
	 * custom enables the spinners, and an event from another size button disables them.
	 */
	public void itemStateChanged(ItemEvent e) {
		if (e.getSource() == boardSelector.choice)
			setBoard();
		else if (e.getSource() == customButton) {
			customPanel.setEnabled(true);
		} else {
			customPanel.setEnabled(false);
		}

	}

	class WidthChangeHandler implements KeyListener {
		public void keyTyped(KeyEvent e) {
		}
		public void keyPressed(KeyEvent e) {
		}
		public void keyReleased(KeyEvent e) {
		}
	}

	class HeightChangeHandler implements KeyListener {
		public void keyTyped(KeyEvent e) {
		}
		public void keyPressed(KeyEvent e) {
		}
		public void keyReleased(KeyEvent e) {
		}
	}

	/**
	 * Only devices of type 2 are added, numbered in insertion order. With devices [audio, videoA,
	 * videoB], videoA maps to 0 and videoB to 1. A saved device number that matches none leaves
	 * the combo without an explicit selection.
	 */
	public void restore() {
		deviceIndexToDevice = new Hashtable();
		int j = 0;
		int indexToSelect = -1;
		for (int i = 0; i < devices.count(); i++) {
			CaptureDevice d = devices.getItem(i);
			// only video capture devices are listed
			if (d.type == 2) {
				boardSelector.choice.addItem(d.description);
				deviceIndexToDevice.put(new Integer(j), d);
				if (d.number == tprefs.videoSource.device)
					indexToSelect = j;
				j++;
			}
		}
		if (indexToSelect != -1)
			boardSelector.choice.select(indexToSelect);
		// Must follow the fill, because setBoard reads deviceIndexToDevice and the combo's
		// selection.
		setBoard();
		width.spinner.setValue(tprefs.videoDimensions.width);
		height.spinner.setValue(tprefs.videoDimensions.height);

		// Width then steps by 4 while height keeps stepping by 1.
		width.spinner.setTick(4);
	}

	/**
	 * Rebuilds the port list and its index-to-port-number map for the board chosen in the combo.
	 * The board is matched by device number; with no video device listed the list stays empty.
	 */
	public void setBoard() {
		portSelector.choice.removeAll();
		portIndexToId = new Hashtable();
		for (int i = 0; i < devices.count(); i++) {
			CaptureDevice d = devices.getItem(i);
			// An empty combo gives index -1, whose lookup is null, so no ports are listed.
			CaptureDevice e =
				(CaptureDevice) deviceIndexToDevice.get(
					new Integer(boardSelector.choice.getSelectedIndex()));
			if (e != null && d.number == e.number) {
				int portToSelect = -1;
				for (int j = 0; j < d.ports.count(); j++) {
					portSelector.choice.addItem(
						d.ports.getItem(j).description);
					portIndexToId.put(
						new Integer(j),
						new Integer(d.ports.getItem(j).number));
					// A port whose number equals the saved one is preselected; if several match,
					// the last one wins.
					if (d.ports.getItem(j).number
						== tprefs.videoSource.port)
						portToSelect = j;
				}
				// A device with no ports gets a placeholder entry mapped to port 0, so
				// setPreferences still finds a port number.
				if (d.ports.count() == 0) {
					portSelector.choice.addItem(
						"Device not installed or currently in use");
					portIndexToId.put(new Integer(0), new Integer(0));
					portToSelect = 0;
				}
				if (portToSelect != -1)
					portSelector.choice.select(portToSelect);
			}
		}
	}

	public boolean setPreferences() {
		// Validation runs first, so the custom-size parsing further down cannot fail.
		if (!checkSanity())
			return false;
		CaptureDevice device =
			(CaptureDevice) deviceIndexToDevice.get(
				new Integer(boardSelector.choice.getSelectedIndex()));
		int port = 0;
		// If the port combo has no selection, the lookup is null and unboxing throws; the catch
		// leaves port at 0.
		try {
			port =
				((Integer) portIndexToId.get(
					new Integer(portSelector.choice.getSelectedIndex())))
					.intValue();
		} catch (Exception e) {
		}

		// With no video device listed, the saved source is kept and only the size is set.
		if (device != null)
			tprefs.videoSource =
				new VideoSource(
					device.number,
					port,
					device.deviceName,
					device.driverName);

		int newwidth;
		int newheight;
		// Presets are fixed pairs, so choosing 1/2 (cif) stores 320x240 whatever the spinners
		// show.
		if (customButton.isSelected()) {
			newwidth = Integer.valueOf(width.spinner.field.getText()).intValue();
			newheight =
				Integer.valueOf(height.spinner.field.getText()).intValue();
		} else if (fullButton.isSelected()) {
			newwidth = 640;
			newheight = 480;
		} else if (cifButton.isSelected()) {
			newwidth = 320;
			newheight = 240;
		} else if (threeEighthButton.isSelected()) {
			newwidth = 240;
			newheight = 180;
		} else if (qcifButton.isSelected()) {
			newwidth = 176;
			newheight = 144;
		} else {
			// Reached only when no size button is selected.
			newwidth = 16;
			newheight = 16;
		}

		tprefs.videoDimensions = new Dimension(newwidth, newheight);
		return true;
	}

	/**
	 * Closing the window counts as Cancel.
	 */
	public void windowClosing(WindowEvent evt) {
		preferences = null;
		dispose();
	}

	public void windowClosed(WindowEvent evt) {
	}
	public void windowOpened(WindowEvent e) {
	}
	public void windowIconified(WindowEvent e) {
	}
	public void windowDeiconified(WindowEvent e) {
	}
	public void windowActivated(WindowEvent e) {
	}
	public void windowDeactivated(WindowEvent e) {
	}
}
