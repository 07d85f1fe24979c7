/*
 * Builds the input source panel: a Media Device radio button with audio and video capture
 * checkboxes, and a File radio button with a file entry and an automatic output name checkbox,
 * both buttons in one ButtonGroup. itemStateChanged keeps the checkboxes and file controls enabled
 * only under the chosen source and only for devices that exist. setPreferences copies the current
 * choices back into the EncodingSessionPreferences passed to the constructor, which also seeds
 * every control.
 */
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JRadioButton;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Panel;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

public class SourceSelector extends LabelPanel implements ItemListener
  {
  ButtonGroup cg = new ButtonGroup();
  EncodingSessionPreferences preferences;
  boolean videoCaptureAvailable;
  boolean audioCaptureAvailable;
  WrappedLabel captureText;
  JRadioButton captureToggle;
  Panel captureDevicePanel;
  JCheckBox videoEnabled;
  JCheckBox audioEnabled;
  JRadioButton fileToggle;
  FileEntry fileEntry;
  JCheckBox autoFileBox;

  /**
   * Set as the constructor's last step; until then itemStateChanged ignores events, including
   * those fired by setSelected calls made while building.
   */
  boolean constructed = false;

  String captureTextConstant =
    "Prepare the media device that you will be capturing from and then select the inputs that you want to capture";

  public void itemStateChanged(ItemEvent e)
    {
    if(!constructed)
      return;
    // Selecting video forces audio on, when there is an audio device, and returns early,
    // skipping the enable updates below.
    if(e != null && e.getSource() == videoEnabled && videoEnabled.isSelected())
      {
      audioEnabled.setSelected(audioCaptureAvailable);
      return;
      }
    // Checking automatic naming notifies the file entry's listener right away, then falls through
    // to the enable updates.
    if(e != null && e.getSource() == autoFileBox && autoFileBox.isSelected())
      {
      fileEntry.notifyListener();
      }
    // Based on the capture toggle. The toggle branches below repeat it for toggle events.
    audioEnabled.setEnabled(captureToggle.isSelected() && audioCaptureAvailable);
    videoEnabled.setEnabled(captureToggle.isSelected() && videoCaptureAvailable);

    // These branches test only the event source, not whether that toggle became selected or
    // deselected.
    if(e.getSource() == fileToggle)
      {
      fileEntry.setEnabled(true);
      autoFileBox.setEnabled(true);
      audioEnabled.setEnabled(false);
      videoEnabled.setEnabled(false);
      }
    if(e.getSource() == captureToggle)
      {
      fileEntry.setEnabled(false);
      autoFileBox.setEnabled(false);

      audioEnabled.setEnabled(audioCaptureAvailable);
      videoEnabled.setEnabled(videoCaptureAvailable);
      }
    }

  public void setPreferences()
    {
    preferences.source = captureToggle.isSelected()
                         ? EncodingSessionPreferences.SOURCE_CAP
                         : EncodingSessionPreferences.SOURCE_FILE;
    // The file path is read even when capture is selected, so the preferences keep it.
    preferences.inputFile = fileEntry.field.getText();
    preferences.audioCaptureEnabled = audioEnabled.isSelected();
    preferences.videoCaptureEnabled = videoEnabled.isSelected();
    // sourceName is the fixed label Capture Device for capture and the input file path otherwise.
    preferences.sourceName = captureToggle.isSelected() ? "Capture Device" : preferences.inputFile;
    preferences.smartFilenameSelection  = autoFileBox.isSelected();
    }

  SourceSelector(EncodingSessionPreferences sessionPrefs, CaptureDeviceList captureDeviceList, boolean audioCaptureAvailable, boolean videoCaptureAvailable)
    {
    super("Input Source");

    captureText = new WrappedLabel(captureTextConstant);
    captureText.aspect = 3;
    captureText.centered = false;
    this.videoCaptureAvailable = videoCaptureAvailable;
    this.audioCaptureAvailable = audioCaptureAvailable;
    preferences = sessionPrefs;
    GridBagLayout gbl = new GridBagLayout();

    // Row 3 is a 70-pixel spacer with weight 1 between the capture and file sections and takes any
    // extra height; column 3 takes any extra width.
    double[] rowWeights = {0, 0, 0, 1 , 0},
             columnWeights = {0, 0, 0, 1};
    int[] rowSpacing = { 0, 0, 0, 70, 0, 0},
          columnWidths  = {10, 20, 0, 10};

    gbl.rowWeights    = rowWeights;
    gbl.columnWeights = columnWeights;
    gbl.rowHeights    = rowSpacing;
    gbl.columnWidths  = columnWidths;
    int fill = GridBagConstraints.BOTH;
    int anchor = GridBagConstraints.NORTHWEST;

    panel.setLayout(gbl);
    boolean isCapture = sessionPrefs.source == EncodingSessionPreferences.SOURCE_CAP;
    GridBagLayout devicePanelLayout;

    captureDevicePanel = new Panel();
    captureDevicePanel.setLayout(devicePanelLayout = new GridBagLayout());

    captureDevicePanel.add(captureText);
    devicePanelLayout.setConstraints(captureText, new EZC(0, 0));
    // The audio box has no item listener, so checking it changes nothing else until setPreferences
    // reads it.
    captureDevicePanel.add(audioEnabled = new JCheckBox("Capture Audio"));
    audioEnabled.setSelected(sessionPrefs.audioCaptureEnabled && audioCaptureAvailable);
    devicePanelLayout.setConstraints(audioEnabled, new EZC(0, 1));
    captureDevicePanel.add(videoEnabled = new JCheckBox("Capture Video"));
    videoEnabled.setSelected(sessionPrefs.videoCaptureEnabled && videoCaptureAvailable);
    videoEnabled.addItemListener(this);
    devicePanelLayout.setConstraints(videoEnabled, new EZC(0, 2));

    panel.add(captureToggle = new JRadioButton("Media Device", isCapture));
    cg.add(captureToggle);
    panel.add(captureDevicePanel);
    captureToggle.addItemListener(this);
    // Capture starts selected only when the stored source is capture and some device exists, and
    // with no device the button is disabled.
    captureToggle.setSelected(isCapture && (videoCaptureAvailable || audioCaptureAvailable));
    captureToggle.setEnabled(audioCaptureAvailable || videoCaptureAvailable);
    gbl.setConstraints(captureToggle, new EZC(1, 0, 3, 1, GridBagConstraints.BOTH, anchor));
    gbl.setConstraints(captureDevicePanel, new EZC(2, 1, fill, anchor));

    autoFileBox = new JCheckBox("Automatically assign output file names", sessionPrefs.smartFilenameSelection);
    autoFileBox.addItemListener(this);
    fileEntry = new FileEntry(23, FileEntry.LOAD, sessionPrefs.inputFile);

    Panel tpanel = new Panel();
    tpanel.setLayout(new SimpleGridLayout());
    tpanel.add(fileEntry);
    tpanel.add(autoFileBox);

    // With no capture device, File starts selected whatever the stored source is.
    fileToggle = new JRadioButton("File",
                                  sessionPrefs.source == EncodingSessionPreferences.SOURCE_FILE ||
                                  (!audioCaptureAvailable && !videoCaptureAvailable));
    cg.add(fileToggle);
    fileToggle.addItemListener(this);
    panel.add(fileToggle);
    panel.add(tpanel);
    gbl.setConstraints(fileToggle, new EZC(1, 4, 2, 1, GridBagConstraints.NONE, anchor));
    gbl.setConstraints(tpanel, new EZC(2, 5, fill, anchor));
    // A stored input path also fills the entry's text field; null leaves the field as it is.
    if(sessionPrefs.inputFile != null)
      fileEntry.field.setText(sessionPrefs.inputFile);
    // Initial enable states follow the file toggle for the file controls and the stored source
    // for the capture boxes.
    fileEntry.setEnabled(fileToggle.isSelected());
    autoFileBox.setEnabled(fileToggle.isSelected());
    audioEnabled.setEnabled(sessionPrefs.source == EncodingSessionPreferences.SOURCE_CAP && audioCaptureAvailable);
    videoEnabled.setEnabled(sessionPrefs.source == EncodingSessionPreferences.SOURCE_CAP && videoCaptureAvailable);
    constructed = true;
    }

  }
