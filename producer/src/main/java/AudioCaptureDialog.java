/*
 * Modal dialog that lists audio capture devices and the ports of the selected device, working on a
 * clone of the caller's preferences. The constructor builds the two lists and calls restore, which
 * fills the device list and then calls setBoard for the ports; changing the device runs setBoard
 * again. OK writes the chosen device and port into the clone and exposes it through
 * getPreferences. Cancel or closing the window leaves that result null, and the dialog itself
 * writes nothing to the object passed in.
 */
import javax.swing.JButton;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.Hashtable;

/*
	Dialog for choosing the audio capture device and port
*/
public class AudioCaptureDialog extends PositionedDialog implements ItemListener, WindowListener ,ActionListener
{
	/**
	 * Working copy edited by the dialog; it becomes the result only when OK succeeds.
	 */
	EncodingSessionPreferences tprefs;
	/**
	 * Result handed back by getPreferences: the edited copy after OK, and null after Cancel, after
	 * closing the window, or before either happens.
	 */
	EncodingSessionPreferences preferences;
	CaptureDeviceList devices;
	Frame pFrame;


	LabelCombo boardSelector;
	LabelCombo portSelector;

	/**
	 * Maps a position in the device list to its CaptureDevice; positions count only listed
	 * devices, so they differ from positions in devices.
	 */
	Hashtable deviceIndexToDevice;
	/**
	 * Maps a position in the port list to that port's number.
	 */
	Hashtable portIndexToId;

	JButton okButton;
	JButton cancelButton;



	AudioCaptureDialog(Frame frame, EncodingSessionPreferences prefs, CaptureDeviceList cds) {

		super(frame, "Audio Device Selection", true);
		addWindowListener(this);
		pFrame = frame;
		devices = cds;
		tprefs = (EncodingSessionPreferences) prefs.clone();



		GridBagLayout layout = new GridBagLayout();
		setLayout(layout);

		boardSelector = new LabelCombo("Audio Capture Device");
		add(boardSelector);
		layout.setConstraints(boardSelector, new EZC(1,1,GridBagConstraints.BOTH));
		boardSelector.choice.addItemListener(this);

		portSelector = new LabelCombo("Audio Capture Port");
		add(portSelector);
		layout.setConstraints(portSelector, new EZC(1,3,GridBagConstraints.BOTH));

		Panel p;
		add(p = new Panel());
		layout.setConstraints(p, new EZC(1,5,GridBagConstraints.NONE));
        p.setLayout(new GridLayout(1,2));
        p.add(okButton = new JButton("OK"));
        okButton.addActionListener(this);
		p.add(cancelButton = new JButton("Cancel"));
        cancelButton.addActionListener(this);

		restore();
		pack();
	}
	public void actionPerformed(ActionEvent e) {
		if(e.getSource() == okButton) {
			// If the check fails, the dialog stays open and the result is left as it was.
			if(! setPreferences()) {
				return;
			}
			preferences = tprefs;
		} else {
			preferences = null;
		}
		dispose();
	}

	public boolean checkSanity() {
		return true;
	}
	public void itemStateChanged(ItemEvent e) {
		if(e.getSource() == boardSelector.choice) {
			setBoard();
		}
	}
	public void restore() {
		deviceIndexToDevice = new Hashtable();
		int j = 0;

		int indexToSelect = -1;
		for(int i = 0; i < devices.count(); i++) {
			CaptureDevice d = devices.getItem(i);
			// Only devices of type 1 are listed; j counts just those, so it matches the position
			// each one gets in the list.
			if(d.type != 1) {
				continue;
			}

			boardSelector.choice.addItem(d.description);
			deviceIndexToDevice.put(new Integer(j),d);
			if(d.number == tprefs.audioSource.device) {
				indexToSelect = j;
			}
			j++;
		}
		if(indexToSelect != -1) {
			boardSelector.choice.select(indexToSelect);
		} else {
			// When no listed device matches the saved one, the first listed device is preselected.
			boardSelector.choice.select(0);
		}
		setBoard();


	}
	public EncodingSessionPreferences getPreferences() {
		return preferences;
	}
	public void setBoard() {
		portIndexToId = new Hashtable();
		portSelector.choice.removeAll();

		for(int i = 0; i < devices.count(); i++) {
			CaptureDevice d = devices.getItem(i);
			// Looks up the selected device on each pass and keeps only entries with the same
			// number, so the ports come from the matching device.
			CaptureDevice e = (CaptureDevice) deviceIndexToDevice.get(new Integer(boardSelector.choice.getSelectedIndex()));
			if(d.number != e.number) {
				continue;
			}

			for(int j = 0; j < d.ports.count(); j++) {
				portSelector.choice.addItem(d.ports.getItem(j).description);
				portIndexToId.put(new Integer(j),new Integer(d.ports.getItem(j).number));
				// The port matching the saved one is preselected; otherwise the list keeps its
				// default selection.
				if(d.ports.getItem(j).number == tprefs.audioSource.port)
					portSelector.choice.select(j);
			}
		}
	}
	public boolean setPreferences() {
		if(! checkSanity()) {
			return false;
		}
		CaptureDevice device = (CaptureDevice) deviceIndexToDevice.get(new Integer(boardSelector.choice.getSelectedIndex()));
		int deviceId = device.number;

		Integer iport = (Integer) portIndexToId.get(new Integer(portSelector.choice.getSelectedIndex()));
		// If no port is selected or the list is empty, the lookup returns null and port 0 is
		// stored.
		int port = 0;
		if(iport != null) {
			port = iport.intValue();
		}


		tprefs.audioSource = new AudioSource(deviceId, port);
		return true;
	}

	public void windowClosing(WindowEvent evt) {
		preferences = null;
		dispose();
	}
	public void windowClosed(WindowEvent evt) { }
	public void windowOpened(WindowEvent e) { }
	public void windowIconified(WindowEvent e) { }
	public void windowDeiconified(WindowEvent e) { }
	public void windowActivated(WindowEvent e) { }
	public void windowDeactivated(WindowEvent e) { }
}
