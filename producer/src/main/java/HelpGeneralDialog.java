/*
 * Shows a fixed web page in a read-only editor pane inside a help dialog. If the page fails to
 * load, the dialog is disposed and is never shown.
 */
import javax.swing.JEditorPane;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.io.IOException;

class HelpGeneralDialog extends PositionedDialog {
  JEditorPane viewer;
  HelpGeneralDialog(Frame parent) {

    super(parent, "Help", false);
    try {
	add(viewer = new JEditorPane("http://www.python.org"), BorderLayout.CENTER);
	} catch (IOException e) {
    e.printStackTrace();
    // On an IOException the constructor returns before pack and show, so the viewer stays null.
    dispose();
    return;
    }
    viewer.setEditable(false);
	pack();
	show();
  }
}
