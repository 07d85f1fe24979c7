/*
 * Offers a mutually exclusive choice between two file types, stored as 1 or 0 in the preferences'
 * fileType field. Every selection change sends the new value to the target-audience panel and then
 * signals the engine-config listener. persistTo copies the current choice into a preferences
 * object.
 */
import javax.swing.ButtonGroup;
import javax.swing.JRadioButton;

import java.awt.GridBagConstraints;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class FileTypePanel extends LabelPanel implements ItemListener {
  JRadioButton sureStreamBox, normalBox;
  ButtonGroup cg;
  EngineConfigListener listener;
  TargetAudiencePanel tap;
  EncodingSessionPreferences prefs;

  FileTypePanel(EncodingSessionPreferences prefs, TargetAudiencePanel tap, EngineConfigListener listener) {
    super("File Type");
    this.tap = tap;
    this.listener = listener;
    this.prefs = prefs;

    cg = new ButtonGroup();

    // file type 1 = SureStream, 0 = single rate
    sureStreamBox = new JRadioButton("Multi-Rate SureStream (TM) - RealServer G2",
                               prefs.fileType == 1);
    cg.add(sureStreamBox);
    normalBox = new JRadioButton("Single-Rate File - Web Server",
                                 prefs.fileType == 0);
    cg.add(normalBox);

    sureStreamBox.addItemListener(this);
    normalBox.addItemListener(this);

    SimpleGridLayout layout = new SimpleGridLayout();
    panel.setLayout(layout);
    
    layout.setFill(GridBagConstraints.NONE);
    layout.setSpacing(1);
    
    panel.add(sureStreamBox);
    panel.add(normalBox);
  }

  /**
   * Runs once for each item event fired, and switching buttons fires one for each button, so a
   * switch can call both targets twice.
   */
  public void itemStateChanged(ItemEvent e) {
    tap.setFileType(sureStreamBox.isSelected() ? 1 : 0);
    listener.EngineConfigChanged();
  }

  public void persistTo(EncodingSessionPreferences prefs) {
    this.prefs = prefs;
    prefs.fileType = (sureStreamBox.isSelected() ? 1 : 0);
  }
}
