/*
 * Edits general session settings. It shows two checkboxes for recording and mobile-download
 * permission, seeded from the session properties, and a path field without a browse button for the
 * temporary file directory, seeded from the preferences. Edits stay in the controls until
 * persist() runs, which copies the directory text into the preferences and both checkbox states
 * into the properties.
 */
import java.awt.Checkbox;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Panel;

class GeneralPreferencesPanel extends Panel {
  LabelPanel copyProtectionPanel;
  LabelPanel recordingWizardsPanel;
  LabelPanel tempFileDirPanel;
  LabelPanel newSessionPrefsPanel;
  Checkbox allowRecordingCheckbox;
  Checkbox allowMobileCheckbox;
  WrappedLabel copyProtectionInfo;
  Checkbox resetClipInfoCheckbox;
  FileEntry directorySelector;
  WrappedLabel copyHelp;

  EncodingSessionPreferences prefs;
  EncodingSessionProperties props;

  String copyProtText =
    "Select whether you want to allow users to be able to record or " +
    "download your media clips to their computer's hard drive.";


  GeneralPreferencesPanel(EncodingSessionPreferences e,EncodingSessionProperties p) {
    GridBagLayout layout = new GridBagLayout();
    prefs = e;
    props = p;
    // Only row 6 and column 1 carry weight, so extra space goes below the content and into the
    // central column. The 10-pixel entries leave margins and gaps around the content.
    double[] rowWeights = { 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 1.0 } ;
    double[] columnWeights = { 0.0, 1.0, 0.0 } ;
    
    int[] rowSpacing = { 10, 0, 10, 0, 10, 0, 10 };
    int[] columnSpacing = { 10, 0 , 10 };
    layout.columnWidths = columnSpacing;
    layout.rowHeights = rowSpacing;
    layout.rowWeights = rowWeights;
    layout.columnWeights = columnWeights;

    setLayout(layout);

    add(copyProtectionPanel = new LabelPanel("File Permissions"));
    layout.setConstraints(copyProtectionPanel, new EZC(1, 1, GridBagConstraints.BOTH));

    add(tempFileDirPanel = new LabelPanel("Temporary File Directory"));
    layout.setConstraints(tempFileDirPanel, new EZC(1, 5, GridBagConstraints.BOTH));

    allowRecordingCheckbox = new Checkbox("Allow Recording");
    allowMobileCheckbox = new Checkbox("Allow Mobile Download");

    SimpleGridLayout sg;
    copyProtectionPanel.panel.setLayout(sg = new SimpleGridLayout());
    sg.setFill(GridBagConstraints.NONE);
    copyProtectionPanel.panel.add(copyHelp = new WrappedLabel(copyProtText));
    copyProtectionPanel.panel.add(allowRecordingCheckbox);
    allowRecordingCheckbox.setState(p.selectiveRecord);
    
    copyProtectionPanel.panel.add(allowMobileCheckbox);
    allowMobileCheckbox.setState(p.mobilePlayback);

    copyHelp.setAspect(8.0);

    tempFileDirPanel.panel.setLayout(new SimpleGridLayout());
    // The field is 40 columns wide. With doBrowse false no button is created, and the "none"
    // location falls through to the east-anchored layout branch.
    tempFileDirPanel.panel. add(directorySelector = new FileEntry(40, FileEntry.LOAD, e.tmpDir, "none", false) );

  }

  public void persist() {
    prefs.tmpDir = directorySelector.GetFile();
    props.mobilePlayback = allowMobileCheckbox.getState();
    props.selectiveRecord = allowRecordingCheckbox.getState();

  }
}
