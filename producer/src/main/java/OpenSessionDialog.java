/*
 * Modal dialog that edits a clone of the session preferences through source and destination
 * selectors, and on OK copies the chosen fields back into the caller's preferences object. The
 * constructor lays out a 5×5 grid bag with 5-pixel gutter rows and columns, registers itself on
 * the source file entry and both source toggles, sets the initial toggle states, then shows itself
 * modally, so it returns only once the dialog is disposed. Each button press first pulls the
 * widget state in through setPreferences. Cancel then marks the dialog cancelled and closes it. OK
 * runs checkSanity, which stops at the first failed rule after showing an error or a declined
 * overwrite prompt, and the dialog stays open until every rule passes.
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
import java.io.File;

public class 		OpenSessionDialog 
		extends 	PositionedDialog 
		implements 	FileEntryListener, 
					ActionListener, 
					ItemListener {
	SourceSelector		sourceSelector;
	DestinationSelector destinationSelector;
	JButton                 okButton;
	JButton                 cancelButton;
	Frame					myParent;
	BatchMediaConverter engine;

	/**
	 * Starts false and only the Cancel button sets it true; a successful OK sets it false again.
	 */
	public boolean			cancelled = false;

 	/**
 	 * newPrefs is the working copy the selectors are built on; oldPrefs is the caller's object and
 	 * is written only after checkSanity passes, one listed field at a time.
 	 */
 	private EncodingSessionPreferences newPrefs, oldPrefs;

    OpenSessionDialog(	Frame						parent, 
						EncodingSessionPreferences	sessionPreferences,
						CaptureDeviceList			devices,
						boolean						audioCaptureAvailable,
						boolean						videoCaptureAvailable,
						BatchMediaConverter			engine) {
        super(parent, "New Session", true);
		this.engine = engine;
		myParent = parent;
		// Editing a clone means Cancel or a failed validation leaves the caller's preferences
		// exactly as they were.
		newPrefs = (EncodingSessionPreferences)sessionPreferences.clone();
		oldPrefs = sessionPreferences;

		GridBagLayout	gb = new GridBagLayout();
		// Columns 1 and 3 and row 1 take all extra space; columns and rows 0, 2 and 4 are fixed
		// 5-pixel gutters around and between the content cells.
		double[]		cWeights = {0.0, 1.0, 0.0, 1.0, 0.0};
		double[]		rWeights = {0.0, 1.0, 0.0, 0.0, 0.0};
		int[]			cWidths  = {5, 0, 5, 0, 5};
		int[]			rHeights = {5, 0, 5, 0, 5};

		gb.columnWeights = cWeights;
		gb.rowWeights	 = rWeights;
		gb.columnWidths	 = cWidths;
		gb.rowHeights	 = rHeights;

		setLayout(gb);

		setFont(FontMgr.regularFont);

		EZC		sourceConst = new EZC(1, 1, GridBagConstraints.VERTICAL, GridBagConstraints.NORTHWEST);
		EZC		destConst	= new EZC(3, 1, GridBagConstraints.VERTICAL, GridBagConstraints.NORTHWEST);
		GridLayout	buttonLayout = new GridLayout(1, 2);
		EZC			bbConst = new EZC(3, 3, GridBagConstraints.BOTH);

		add(sourceSelector = new SourceSelector(newPrefs, devices, audioCaptureAvailable, videoCaptureAvailable));

		// The file entry drives automatic output naming in FileEntryContentsChanged, and the two
		// toggles drive the destination enabling in itemStateChanged.
		sourceSelector.fileEntry.addListener(this);
		sourceSelector.fileToggle.addItemListener(this);
		sourceSelector.captureToggle.addItemListener(this);

		gb.setConstraints(sourceSelector, sourceConst);
		add(destinationSelector  = new DestinationSelector(newPrefs));
		gb.setConstraints(destinationSelector, destConst);
		
		Panel	buttonBox;

		add(buttonBox = new Panel());
		gb.setConstraints(buttonBox, bbConst);

        buttonBox.setLayout(buttonLayout);

        buttonBox.add(okButton = new JButton("OK"));
		okButton.addActionListener(this);

		buttonBox.add(cancelButton = new JButton("Cancel"));
		cancelButton.addActionListener(this);

		// File input is forced when neither audio nor video capture is available, whatever source
		// the preferences hold, and file input always writes to a file. The toggles are set before
		// the modal show, which returns only when the dialog is closed.
		boolean fromfile =  (newPrefs.source == EncodingSessionPreferences.SOURCE_FILE) ||
							(!videoCaptureAvailable && !audioCaptureAvailable);
		// Server output is only offered for capture, so a file source always starts with the file
		// destination selected.
		boolean toserver =	newPrefs.destinationServerEnabled && !fromfile;

		sourceSelector.fileToggle.setSelected(fromfile);
		sourceSelector.captureToggle.setSelected(!fromfile);
		destinationSelector.fileToggle.setSelected(!toserver);
		destinationSelector.liveToggle.setSelected(toserver);

		pack();
		show();
	}

	/**
	 * Runs on every state change of either source toggle, deselection included. Choosing file
	 * input forces the file destination and disables the live, server-entry and archive controls;
	 * choosing capture re-enables only the live toggle and leaves the other disabled controls as
	 * they were.
	 */
	public void itemStateChanged(ItemEvent e) {
		if (e.getSource() == sourceSelector.fileToggle) {
			destinationSelector.fileToggle.setSelected(true);
			destinationSelector.fileEntry.setEnabled(true);
			destinationSelector.liveToggle.setSelected(false);
			destinationSelector.liveToggle.setEnabled(false);
			destinationSelector.entryGrid.setEnabled(false);
			destinationSelector.archiveFileToggle.setEnabled(false);
		}

		if (e.getSource() == sourceSelector.captureToggle) {
			destinationSelector.liveToggle.setEnabled(true);
		}
	}

	/**
	 * Checks run in a fixed order: required values, name lengths, writability of output paths,
	 * overwrite confirmations, readability and format of the input, then server fields. Each
	 * failure shows its own message to the parent frame and returns false; true means every rule
	 * passed.
	 */
	boolean checkSanity() {
		if (newPrefs.inputFile.equals("")
				&& newPrefs.source == EncodingSessionPreferences.SOURCE_FILE) {
			new ErrorDialog(	myParent,
								"Open Session",
								"You must select an input file");

			return false;
		}

		if ((newPrefs.source == EncodingSessionPreferences.SOURCE_FILE) && 
			(newPrefs.destinationServerEnabled)) {
			new ErrorDialog(	myParent,
								"Open Session",
								"Can't encode live to server from file.  Please deselect server destination or select capture inputs.");

			return false;
		}

		if (newPrefs.source == EncodingSessionPreferences.SOURCE_CAP) {
			if (!newPrefs.audioCaptureEnabled && 
				!newPrefs.videoCaptureEnabled) {					
				new ErrorDialog(	myParent,
									"Open Session",
									"Please choose either audio or video capture or both");
				return false;
			}
		}

		if (!newPrefs.destinationServerEnabled
				&& !newPrefs.destinationFileEnabled) {
			new ErrorDialog(	myParent,
								"Open Session",
								"You must select a destination");

			return false;
		}

		// The 255 limit counts characters of the name string as typed, not of the resolved
		// absolute path.
		if (newPrefs.archiveFileEnabled && newPrefs.archiveFile.length() > 255) {
			new ErrorDialog(	myParent,
								"Open Session",
								"Archive file name exceeds maximum of 255 characters");

			return false;
		}

		if (newPrefs.destinationFileEnabled && newPrefs.destinationFile.length() > 255) {
			new ErrorDialog(	myParent,
								"Open Session",
								"Destination file name exceeds maximum of 255 characters");

			return false;
		}


		if (newPrefs.destinationFileEnabled
				&& (newPrefs.destinationFile.equals("")
				|| newPrefs.destinationFile == null)) {
			new ErrorDialog(	myParent,
								"Open Session",
								"You must specify a destination file");

			return false;
		}

		if (newPrefs.destinationFileEnabled) {
			File		testwrite = new File(newPrefs.destinationFile);
			String		s = testwrite.getAbsolutePath();
			// The parent is the absolute path up to its last separator. For example, "out.rm"
			// resolved in /home/u gives /home/u.
			File 		parent = new File(s.substring(0, s.lastIndexOf(File.separatorChar)));

			// A path passes when the file is writable or does not yet exist, and its directory is
			// writable; so a new file in a writable directory is accepted.
			if ((!testwrite.canWrite() && testwrite.exists()) || !parent.canWrite()) {
				new ErrorDialog(	myParent,
									"Open Session",
									"Cannot open destination file for writing.");

				return false;
			}
		}

		// The archive file is only checked when server output is on, the only case in which it is
		// written alongside the live stream.
		if (newPrefs.archiveFileEnabled && newPrefs.destinationServerEnabled) {
			File		testwrite = new File(newPrefs.archiveFile);
			String		s = testwrite.getAbsolutePath();
			File 		parent = new File(s.substring(0, s.lastIndexOf(File.separatorChar)));

			if ((!testwrite.canWrite() && testwrite.exists()) || !parent.canWrite()) {
				new ErrorDialog(	myParent,
									"Open Session",
									"Cannot open archive file for writing.");

				return false;
			}
		}

		// Declining the overwrite prompt returns false, which keeps the dialog open for a
		// different name rather than closing it.
		if (newPrefs.destinationFileEnabled) {
			File		testwrite = new File(newPrefs.destinationFile);

			if (testwrite.exists()) {
				OKCancelDialog 	okd = new OKCancelDialog(myParent,
															"Confirm Overwrite",
															"OK to overwrite existing destination file?");

				if (!okd.getButtonResult()) {
					return false;
				}
			}

	
		}

		if (newPrefs.archiveFileEnabled && newPrefs.destinationServerEnabled) {
			File		testwrite = new File(newPrefs.archiveFile);

			if (testwrite.exists()) {
				OKCancelDialog 	okd = new OKCancelDialog(myParent,
															"Confirm Overwrite",
															"OK to overwrite existing archive file?");

				if (!okd.getButtonResult()) {
					return false;
				}
			}

	
		}

		// Cheap filesystem checks come before the engine's format probe, so CanReadFile only sees
		// a readable regular file.
		if (newPrefs.source == EncodingSessionPreferences.SOURCE_FILE) {
			File		testRead = new File(newPrefs.inputFile);

			if (!testRead.canRead()) {
				new ErrorDialog(	myParent,
									"Open Session",
									"Cannot open source file for reading.  " +
									"Please check permissions and path and try again.");

				return false;
			}

			if (testRead.isDirectory()) {
				new ErrorDialog(	myParent,
									"Open Session",
									"Specified input is a directory.  " +
									"Please choose a file.");

				return false;
			}

			if (!engine.CanReadFile(newPrefs.inputFile)) {
				new ErrorDialog(	myParent,
									"Open Session",
									"Input file not in recognized format.  " +
									"Please choose another");

				return false;
			}
		}

		if (newPrefs.destinationServerEnabled) {
			if (newPrefs.destinationServerHost.equals("")
					|| newPrefs.destinationServerHost == null) {
				new ErrorDialog(	myParent,
									"Open Session",
									"You must specify a server");

				return(false);
			}

			if (newPrefs.destinationServerFilename.equals("")
					|| newPrefs.destinationServerFilename == null) {
				new ErrorDialog(	myParent,
									"Open Session",
									"You must specify a destination file name");

				return(false);
			}

			// Accepts ports 1 through 65535; zero and negative values are rejected along with
			// anything above the 16-bit range.
			if (newPrefs.destinationServerPort <= 0
					|| newPrefs.destinationServerPort >= 65536) {
				new ErrorDialog(	myParent,
									"Open Session",
									"Please specify a valid port number");

				return(false);
			}
		}


		return(true);
	}

	/**
	 * Called at the start of every button action, so validation and the copy-back both see the
	 * values currently in the widgets.
	 */
	void setPreferences() {
		sourceSelector.setPreferences();
		destinationSelector.setPreferences();
	}

    public void actionPerformed(ActionEvent evt) {
		setPreferences();

        if (evt.getSource() == cancelButton) {
			cancelled = true;
			dispose();
		}

        else
            if (evt.getSource() == okButton) {
				// Returning without dispose leaves the modal dialog up so the user can correct the
				// reported field.
				if (!checkSanity()) {
					return;
				}
				
				// Only these fields are copied back; any other field of oldPrefs keeps its earlier
				// value even if the clone differs.
				oldPrefs.source							= newPrefs.source;
				oldPrefs.sourceName						= newPrefs.sourceName;
				oldPrefs.destinationName				= newPrefs.destinationName;
				oldPrefs.audioCaptureEnabled			= newPrefs.audioCaptureEnabled;
				oldPrefs.videoCaptureEnabled			= newPrefs.videoCaptureEnabled;
				oldPrefs.inputFile						= newPrefs.inputFile;
				oldPrefs.destinationFileEnabled			= newPrefs.destinationFileEnabled;
				oldPrefs.destinationFile				= newPrefs.destinationFile;
				oldPrefs.destinationServerEnabled		= newPrefs.destinationServerEnabled;
				oldPrefs.destinationServerHost			= newPrefs.destinationServerHost;
				oldPrefs.destinationServerPassword		= newPrefs.destinationServerPassword;
				oldPrefs.destinationServerUsername		= newPrefs.destinationServerUsername;
				oldPrefs.destinationServerFilename		= newPrefs.destinationServerFilename;
				oldPrefs.destinationServerPort			= newPrefs.destinationServerPort;
				oldPrefs.archiveFileEnabled				= newPrefs.archiveFileEnabled;
				oldPrefs.archiveFile					= newPrefs.archiveFile;
				oldPrefs.videoSource					= newPrefs.videoSource;
				oldPrefs.audioSource					= newPrefs.audioSource;
				oldPrefs.smartFilenameSelection			= newPrefs.smartFilenameSelection;

				cancelled = false;
				dispose();
            }
    }

	/**
	 * Acts only while the auto box is checked, and writes the same name into both destination
	 * entries. The extension after the last dot of the file name is replaced, so "a.b.mov" becomes
	 * "a.b.rm" and "clip" or "d.x/clip" gets ".rm" appended.
	 */
	public void FileEntryContentsChanged(FileEntry e) {
		if (!sourceSelector.autoFileBox.isSelected())
			return;

		// derive the output name from the input name with an ".rm" extension
		String		input = sourceSelector.fileEntry.field.getText();
		int			i = input.lastIndexOf(".");
		String		newOutput;

		// A dot before the last separator belongs to a directory name, not to the file, so the
		// name is treated as having no extension.
		if (i == -1 || i < input.lastIndexOf(File.separatorChar))
			newOutput = input + ".rm";
		else
			newOutput = input.substring(0,i) + ".rm";

		destinationSelector.fileEntry.field.setText(newOutput);
		destinationSelector.archiveFileEntry.field.setText(newOutput);
	}
}
