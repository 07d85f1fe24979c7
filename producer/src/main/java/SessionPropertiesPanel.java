import javax.swing.JTabbedPane;

import java.awt.Dimension;
import java.awt.GridBagLayout;
import java.awt.Panel;
import java.awt.TextArea;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

public class SessionPropertiesPanel extends Panel implements ItemListener
  {
  LabelEntry titleLE;
  LabelEntry authorLE;
  LabelEntry copyrightLE;
  LabelEntry keywordsLE;
  TextArea descriptionArea;

  Panel cbPanel;
  /**
   * Set by setValues and written by Update, so edits land in the caller's own instance.
   */
  EncodingSessionProperties properties;
  JTabbedPane pane;

  SessionPropertiesPanel(EncodingSessionPreferences prefs)
    {
    GridBagLayout layout = new SimpleGridLayout();
    setLayout(layout);
    add(titleLE     = new LabelEntry("Title:", 1, "", true));
    add(authorLE    = new LabelEntry("Author:", 1, "", true));
    add(copyrightLE = new LabelEntry("Copyright:", 1, "", true));
    }

  /**
   * Fixed at 250 by 130, whatever the rows hold.
   */
  public Dimension getPreferredSize()
    { return new Dimension(250,130); }

  /**
   * Must be called before Update or itemStateChanged, because both write into the object stored
   * here.
   */
  public void setValues(EncodingSessionProperties properties)
    {
    this.properties = properties;
    titleLE.field.setText(properties.title);
    authorLE.field.setText(properties.author);
    copyrightLE.field.setText(properties.copyright);
    }

  /**
   * Copies the field text back into the properties object given to setValues.
   */
  public void Update()
    {
    properties.title = titleLE.field.getText();
    properties.author = authorLE.field.getText();
    properties.copyright = copyrightLE.field.getText();
    }
  public void itemStateChanged(ItemEvent e)
    {
    // Every item event saves all three rows, whichever control fired it.
    Update();
    }
  }
