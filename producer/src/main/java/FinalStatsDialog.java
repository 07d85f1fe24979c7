/*
 * Builds the modal summary shown after an encoding run. It holds a congratulation message, a
 * two-column grid of labelled recording details, two image resources, and View Statistics and OK
 * buttons. The details come from the session preferences and properties plus the caller's times
 * and duration. The constructor lays everything out, packs and shows the dialog, and because the
 * dialog is modal it does not return until a button disposes it. View Statistics closes the dialog
 * first and only then asks the engine event listener to display statistics.
 */
import com.altarel.jg2encsdk.JIRMAEncodingSettings;
import com.altarel.jg2encsdk.Stats;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public
class FinalStatsDialog extends PositionedDialog implements ActionListener {
  static String congrats = 
    "Congratulations!  Your media clip has been recorded successfully.  " + 
    "Press OK to return to the main screen.";
  Label inputLabel, inputValue;
  Label outputLabel, outputValue;
  Label startTimeLabel, startTimeValue;
  Label endTimeLabel, endTimeValue;
  Label durationLabel, durationValue;
  Label targAudLabel;
  WrappedLabel targAudValue;
  Label formatLabel,formatValue;
  Label qualityLabel,qualityValue;
  Label fileTypeLabel,fileTypeValue;
  Label titleLabel,titleValue;
  Label authorLabel,authorValue;
  Label copyrightLabel,copyrightValue;
  JButton viewStatsButton, okButton;
  StatsDialog statsDialog;

  EngineEventListener engineListener;

  /**
   * Formats a count of seconds as h:mm:ss, with the hours left unpadded. E.g. 3725 gives 3725 /
   * 3600 = 1 hour, (3725 / 60) % 60 = 2 minutes and 3725 % 60 = 5 seconds, so "1:02:05".
   */
  static String hms(int val) {
    String hours = String.valueOf(val / 3600);
    String mins = String.valueOf((val / 60) % 60);
    String secs = String.valueOf(val % 60);
    
    String rep = hours + ":";
    if (mins.length() < 2) rep += "0";
    rep += mins + ":";
    if (secs.length() < 2) rep += "0";
    rep += secs;

    return rep;
  }
  
  FinalStatsDialog( Frame frame,
                    EngineEventListener listener,
                    Stats stats,
                    EncodingSessionPreferences prefs,
                    EncodingSessionProperties props,
                    boolean doAudio,
                    boolean doVideo,
                    String startTime,
                    String endTime,
                    int duration) 
  {

    super(frame, "Encoding Complete", true);
    engineListener = listener;
    
    setFont(FontMgr.smallFont);
    GridBagLayout layout = new GridBagLayout();

    SimpleGridLayout mainLayout = new SimpleGridLayout();
    mainLayout.setFill(GridBagConstraints.NONE);
    mainLayout.setSpacing(20);

    setLayout(mainLayout);
    add(new WrappedLabel(congrats));

    LabelPanel lp = new LabelPanel("Recording Information");
    
    lp.panel.setLayout(layout);
    
    lp.panel.add(inputLabel = new Label("Input:"));
    lp.panel.add(inputValue = new Label(prefs.sourceName));
    lp.panel.add(outputLabel = new Label("Output:"));
    
    String outputName;
    // When both destinations are enabled, the file and the server address are joined by " / ". The
    // final else also covers the case where neither is enabled and shows the server address.
    if (prefs.destinationFileEnabled && prefs.destinationServerEnabled) {
      outputName = prefs.destinationFile + " / " + prefs.destinationServerHost + ":" + prefs.destinationServerPort + "/" + prefs.destinationServerFilename;
    } else if (prefs.destinationFileEnabled) {
      outputName = prefs.destinationFile;
    } else {
      outputName = prefs.destinationServerHost + ":" + prefs.destinationServerPort + "/" + prefs.destinationServerFilename;
    }
    lp.panel.add(outputValue = new Label(outputName));

    lp.panel.add(startTimeLabel = new Label("Start:"));
    lp.panel.add(startTimeValue = new Label(startTime));
    
    lp.panel.add(endTimeLabel = new Label("End:"));
    lp.panel.add(endTimeValue = new Label(endTime));

    lp.panel.add(durationLabel = new Label("Duration:"));
    lp.panel.add(durationValue = new Label(hms(duration)));

    lp.panel.add(targAudLabel = new Label("Target Audience:"));

    String targetAudienceString = "";
    boolean found = false;
    
    // Joins the names of every selected audience with ", ", adding the separator only after the
    // first match. E.g. flags {true, false, true} with names A, B, C give "A, C", and no selection
    // leaves the value empty. targetAudienceInfo needs an entry at every selected index.
    for (int i = 0; i < prefs.targetAudience.length; i++)
      if (prefs.targetAudience[i]) {
        if (found) targetAudienceString += ", ";
        found = true;  
        targetAudienceString += prefs.targetAudienceInfo[i].name;
      }

    lp.panel.add(targAudValue = new WrappedLabel(targetAudienceString));
    targAudValue.setCentered(false);

    lp.panel.add(formatLabel = new Label("Audio Format:"));
    // audioFormat and videoQuality are used directly as indexes into the settings' string tables,
    // so each must be within range of its array.
    lp.panel.add(formatValue = new Label(JIRMAEncodingSettings.audioFormatStrings[prefs.audioFormat]));
    lp.panel.add(qualityLabel = new Label("Video Quality:"));
    lp.panel.add(qualityValue = new Label(JIRMAEncodingSettings.videoQualityStrings[prefs.videoQuality]));
    lp.panel.add(fileTypeLabel = new Label("File Type:"));
    lp.panel.add(fileTypeValue = new Label(
      prefs.fileType == 1 ?
      "SureStream" : "Single Rate"));
    lp.panel.add(titleLabel = new Label("Title:"));
    lp.panel.add(titleValue = new Label(props.title));
    lp.panel.add(authorLabel = new Label("Author:"));
    lp.panel.add(authorValue = new Label(props.author));
    lp.panel.add(copyrightLabel = new Label("Copyright:"));
    lp.panel.add(copyrightValue = new Label(props.copyright));
    
    // Every label gets first argument 1 and its value first argument 3. Each pair uses its own odd
    // second argument from 1 to 23, and the even values in between are left empty for spacing.
    layout.setConstraints(inputLabel, new EZC(1, 1));
    layout.setConstraints(inputValue, new EZC(3, 1));
    layout.setConstraints(outputLabel, new EZC(1, 3));
    layout.setConstraints(outputValue, new EZC(3, 3));
    layout.setConstraints(startTimeLabel, new EZC(1, 5));
    layout.setConstraints(startTimeValue, new EZC(3, 5));
    layout.setConstraints(endTimeLabel, new EZC(1, 7));
    layout.setConstraints(endTimeValue, new EZC(3, 7));
    layout.setConstraints(durationLabel, new EZC(1, 9));
    layout.setConstraints(durationValue, new EZC(3, 9));
    layout.setConstraints(targAudLabel, new EZC(1, 11));
    layout.setConstraints(targAudValue, new EZC(3, 11));
    layout.setConstraints(formatLabel, new EZC(1, 13));
    layout.setConstraints(formatValue, new EZC(3, 13));
    layout.setConstraints(qualityLabel, new EZC(1, 15));
    layout.setConstraints(qualityValue, new EZC(3, 15));
    layout.setConstraints(fileTypeLabel, new EZC(1, 17));
    layout.setConstraints(fileTypeValue, new EZC(3, 17));
    layout.setConstraints(titleLabel, new EZC(1, 19));
    layout.setConstraints(titleValue, new EZC(3, 19));
    layout.setConstraints(authorLabel, new EZC(1, 21));
    layout.setConstraints(authorValue, new EZC(3, 21));
    layout.setConstraints(copyrightLabel, new EZC(1, 23));
    layout.setConstraints(copyrightValue, new EZC(3, 23));
    
    add(lp);

    // Minimum track sizes, read when pack() lays the dialog out. Outer tracks get 10-pixel margins
    // and column 2 a 20-pixel gap between labels and values. Rows 10 and 18 get wider gaps of 20
    // and 30 pixels, and zero entries size a track to its content.
    int[] widths = { 10, 0, 20, 0, 10 };
    int[] heights = { 10, 0, 0, 0, 0, 0, 0, 0, 0, 0, 20, 0, 0, 0, 0, 0, 0, 0, 30, 0, 0, 0, 0, 0, 0, 0, 10  };
    layout.columnWidths = widths;
    layout.rowHeights = heights;
    
    Panel tp = new Panel();
    tp.setLayout(new SimpleGridLayout(true));
    tp.add(new JLabel(new ImageIcon(ClassLoader.getSystemResource("g2logo.gif"))));
    tp.add(new JLabel(new ImageIcon(ClassLoader.getSystemResource("intel.gif"))));
    add(tp);
    
    Panel buttonBox = new Panel();
    add(buttonBox);
    SimpleGridLayout sgl;
    buttonBox.setLayout(sgl = new SimpleGridLayout(true));
    sgl.setFill(GridBagConstraints.BOTH);
    buttonBox.add(viewStatsButton = new JButton("View Statistics"));
    buttonBox.add(okButton = new JButton("OK"));
    okButton.addActionListener(this);
    viewStatsButton.addActionListener(this);

    pack();
    show();
  }
  
  /**
   * Any source other than OK is the View Statistics button, the only other registered button.
   * Disposing first closes this dialog before the statistics request is made.
   */
  public void actionPerformed(ActionEvent evt) {
    if (evt.getSource() == okButton) {
      dispose();
    } else {
      dispose();
      engineListener.EngineRequestStatsShown();
    }
  }

}
