/*
 * Builds an output panel in which two radio buttons in one group choose between writing to a file
 * and sending to a live server. The host, port, filename, username, password and optional
 * archive-file fields are enabled only in live mode. The constructor loads the controls from
 * EncodingSessionPreferences, itemStateChanged switches which controls are enabled, and
 * setPreferences writes the edited values back, including a combined destinationName.
 */
import javax.swing.ButtonGroup;
import javax.swing.JRadioButton;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Panel;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

public class DestinationSelector 
    extends LabelPanel
    implements ItemListener
{
    FileEntry fileEntry;
    EntryGrid entryGrid;

    ToggleComponent archiveFileToggle;
    JRadioButton fileToggle;
    JRadioButton liveToggle;
    Panel filePanel;
    Panel livePanel;
    FileEntry archiveFileEntry;

    ButtonGroup cg = new ButtonGroup();

    EncodingSessionPreferences preferences;

    /**
     * The order matters: setPreferences reads fields 0 to 4 as host, port, filename, username and
     * password.
     */
    static String[] strings = new String[]
    {
	"RealServer:",
	"Server Port:",
	"Filename:",
	"Username:",
	"Password:"
    };

    DestinationSelector(EncodingSessionPreferences sprefs)
    {
	super("Output");

	preferences = sprefs;

	GridBagLayout gbl;

	panel.setLayout(gbl = new GridBagLayout());

	filePanel = new Panel();

        (livePanel = new Panel()).setLayout(new SimpleGridLayout());

	double[] rowWeights    = new double[]{0,0,1};
	double[] columnWeights = new double[]{0,1};

	int[] rowSpacing = new int[]{0,0,0,70,0,0};
	int[] columnWidths = new int[]{30};

	gbl.rowWeights    = rowWeights;
	gbl.columnWeights = columnWeights;
	gbl.rowHeights    = rowSpacing;
	gbl.columnWidths  = columnWidths;

	filePanel.add(fileEntry = new FileEntry(26, FileEntry.SAVE, sprefs.destinationFile));

	fileToggle = new JRadioButton("RealMedia File", sprefs.destinationFileEnabled);
	cg.add(fileToggle);
	gbl.setConstraints(fileToggle,
			   new EZC(0,0,2,1,GridBagConstraints.NONE,
				   GridBagConstraints.NORTHWEST));
	gbl.setConstraints(filePanel, new EZC(1,1,GridBagConstraints.BOTH,GridBagConstraints.NORTHWEST));

	livePanel.add(entryGrid = new EntryGrid(strings, true, 15));

	liveToggle = new JRadioButton("Live Broadcast", sprefs.destinationServerEnabled);
	cg.add(liveToggle);
	gbl.setConstraints(liveToggle,
			   new EZC(0,2,2,1,GridBagConstraints.NONE,
				   GridBagConstraints.NORTHWEST));
	gbl.setConstraints(livePanel, new EZC(1,3,GridBagConstraints.BOTH,GridBagConstraints.NORTHWEST));

	archiveFileEntry = new FileEntry(26, FileEntry.SAVE, sprefs.archiveFile);
	livePanel.add(archiveFileToggle = new ToggleComponent("Archive Broadcast to File:", archiveFileEntry));
	archiveFileToggle.setSelected(sprefs.archiveFileEnabled);

	// Field 4 is the password, so its characters are masked.
	entryGrid.fields[4].setEchoChar('*');

	entryGrid.fields[0].setText(sprefs.destinationServerHost);
	entryGrid.fields[1].setText(String.valueOf(sprefs.destinationServerPort));
	entryGrid.fields[2].setText(sprefs.destinationServerFilename);
	entryGrid.fields[3].setText(sprefs.destinationServerUsername);
	entryGrid.fields[4].setText(sprefs.destinationServerPassword);

	liveToggle.addItemListener(this);
	fileToggle.addItemListener(this);

	// Live output is selected only when the preferences ask for it and the source is not a file;
	// otherwise the file option wins.
	boolean reallyToServer = sprefs.destinationServerEnabled &&
	    (sprefs.source != EncodingSessionPreferences.SOURCE_FILE);

	fileToggle.setSelected(!reallyToServer);
	liveToggle.setSelected(reallyToServer);
	// Live output can be chosen only when it is already active or the source is a capture.
	liveToggle.setEnabled(reallyToServer ||
			      sprefs.source == EncodingSessionPreferences.SOURCE_CAP);

	fileEntry.setEnabled(!reallyToServer);
	entryGrid.setEnabled(reallyToServer);
	archiveFileToggle.setEnabled(reallyToServer);

	panel.add(fileToggle);
	panel.add(liveToggle);
	panel.add(livePanel);
	panel.add(filePanel);
    }

    public void setPreferences()
    {
	preferences.destinationFileEnabled   = fileToggle.isSelected();
	preferences.destinationFile          = fileEntry.GetFile();

	preferences.destinationServerEnabled = liveToggle.isSelected();
	preferences.destinationServerHost    = entryGrid.fields[0].getText().trim();
	// The host and username are trimmed, but the password and the filename are stored exactly as
	// typed.
	preferences.destinationServerPassword = entryGrid.fields[4].getText();
	preferences.destinationServerUsername = entryGrid.fields[3].getText().trim();

	preferences.archiveFileEnabled = archiveFileToggle.isSelected();
	preferences.archiveFile = archiveFileEntry.GetFile();

	try {
	    preferences.destinationServerPort = Integer.parseInt(entryGrid.fields[1].getText());
	} catch (NumberFormatException e)
	{
	    // A blank or non-numeric port is stored as 0.
	    preferences.destinationServerPort = 0;
	}
	preferences.destinationServerFilename = entryGrid.fields[2].getText();

	// In live mode this gives, for example, host "srv", port 7070 and filename "a.rm" as
	// "srv:7070/a.rm"; in file mode it is the file path.
	preferences.destinationName = preferences.destinationServerEnabled ? 
	    preferences.destinationServerHost.trim() + ":" + 
	    preferences.destinationServerPort + "/" +
	    preferences.destinationServerFilename :	preferences.destinationFile;
    }

    /**
     * Because both toggles are in one ButtonGroup, testing fileToggle is enough to tell which mode
     * is active.
     */
    public void itemStateChanged(ItemEvent e)
    {
	if (fileToggle.isSelected())
	{
	    entryGrid.setEnabled(false);
	    archiveFileToggle.setEnabled(false);
	    fileEntry.setEnabled(true);
	}
	else
	{
	    entryGrid.setEnabled(true);
	    archiveFileToggle.setEnabled(true);
	    fileEntry.setEnabled(false);
	}
    }
}
