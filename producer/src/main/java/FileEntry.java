/*
 * Pairs a text field holding a file path with an optional button that opens a native load or save
 * file chooser. The chosen path is written into the field. Both chooser results and key events are
 * reported to one registered listener, which can read the path back through GetFile(). The panel
 * must sit inside a hierarchy rooted at a Frame before the button is pressed, because the
 * chooser's owner is found by walking up to the top-level container.
 */
import java.awt.Button;
import java.awt.Component;
import java.awt.FileDialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.File;

public
class FileEntry extends Panel implements ActionListener, KeyListener {
  Button button;
  TextField field;
  int mode;

  FileEntryListener listener;

  /**
   * Holds a single listener, so a second call replaces the first.
   */
  void addListener(FileEntryListener listener) {
    this.listener = listener;
  }

  public static int SAVE = 2;
  public static int LOAD = 1;

  FileEntry(int width, int mode, String value) {
    FileEntry_int(width, mode, value, "SE", true);
  }

  FileEntry(int width, int mode, String value, String location) {
    FileEntry_int(width, mode, value, location, true);
  }

  FileEntry(int width, int mode, String value, String location, boolean doBrowse) {
    FileEntry_int(width, mode, value, location, doBrowse);
  }

  /**
   * Any location other than "NW" anchors the button east. With doBrowse false no button is created
   * and button stays null.
   */
  void FileEntry_int(int width, int mode, String value, String location, boolean doBrowse) {
    this.mode = mode;
    GridBagLayout gb = new GridBagLayout();
    double[] weights = { 0, 1.0 };
    gb.columnWeights = weights;

    setLayout(gb);
    
    EZC buttonConst, fieldConst;
    if (location.equals("NW")) {
      buttonConst = new EZC(0, 0, GridBagConstraints.NONE, GridBagConstraints.WEST);
      fieldConst = new EZC(0, 1, GridBagConstraints.HORIZONTAL);
    } else {
      buttonConst = new EZC(0, 1, GridBagConstraints.NONE, GridBagConstraints.EAST);
      fieldConst = new EZC(0, 0, GridBagConstraints.HORIZONTAL);
    }
    
    if (doBrowse) {
      add(button = new Button(mode == LOAD ? "Browse" : "Save As"));
      button.addActionListener(this);
      gb.setConstraints(button, buttonConst);
    }

    add(field = new TextField(width));
    field.addKeyListener(this);
    gb.setConstraints(field, fieldConst);

    field.setText(value);
  }



  public void actionPerformed(ActionEvent e) {
    if (e.getSource() == button) {
      FileDialog fd = new FileDialog(MyFrame(), mode == SAVE ? "Save file..." : "Load file...", mode == SAVE ? FileDialog.SAVE : FileDialog.LOAD);
      try {
        // Seeds the chooser with the directory part of the current text, e.g. "/media/clip.rm"
        // gives "/media". If the text has no slash, substring(0, -1) throws and the chooser keeps
        // its default directory.
        String dirName = field.getText();
        dirName = dirName.substring(0, dirName.lastIndexOf("/"));
        File fl = new File(dirName);
        fd.setDirectory(fl.getPath());
      } catch (Exception ex) { }  
      fd.show();
      if (fd.getFile() != null) {
        field.setText(fd.getDirectory() + fd.getFile());
      }
      // Runs even when the chooser is cancelled and the text is unchanged.
      notifyListener();
    }
  }

  public void notifyListener() {
    if (listener != null) listener.FileEntryContentsChanged(this);
  }

  public String GetFile() {
    return field.getText();
  }
  
  Frame MyFrame() {
    Component component = this;
    while (component.getParent() != null) {
      component = component.getParent();
    }
    return (Frame)component;
  }

  public void setEnabled(boolean value) {
    if (button != null) button.setEnabled(value);
    field.setEnabled(value);
  }

  /**
   * Pressed, typed and released events each notify the listener, so one keystroke can produce up
   * to three notifications.
   */
  public void keyPressed(KeyEvent e) {
    notifyListener();
  }
  
  public void keyTyped(KeyEvent e) {
    notifyListener();
  }

  public void keyReleased(KeyEvent e) {
    notifyListener();
  }
}
