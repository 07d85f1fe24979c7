/*
 * Shows a modal error dialog with an image and a left-aligned wrapped message, and an OK button
 * below them that closes it. The dialog is modal, so the constructor's show() call blocks until OK
 * disposes the window, and callers resume only after the user dismisses it.
 */
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public
class ErrorDialog extends PositionedDialog implements ActionListener {
  JButton button;
  WrappedLabel label;

  ErrorDialog(Frame parent, String title, String errorText) {
    super(parent, title, true);

    GridBagLayout layout = new GridBagLayout();
    // Fixed 10-pixel margins and a 60-pixel centre column frame the content. Weight 1.0 on columns
    // 1 and 3 splits any extra width between those two columns.
    int[] widths = { 10, 0, 60, 0, 10 };
    int[] heights = { 10, 0, 20, 0, 10 };
    double[] weights = { 0.0, 1.0, 0.0, 1.0, 0.0 };
    
    setLayout(layout);
    layout.columnWidths = widths;
    layout.rowHeights = heights;
    layout.columnWeights = weights;

    Panel labelp;
    add(labelp = new Panel());
    SimpleGridLayout sgl;
    labelp.setLayout(sgl = new SimpleGridLayout(true));
    sgl.setSpacing(20);
    labelp.add(new JLabel(new ImageIcon(ClassLoader.getSystemResource("g2logo.gif"))));
    labelp.add(label = new WrappedLabel(errorText));
    label.setCentered(false);
    layout.setConstraints(labelp, new EZC(1, 1, 3, 1, GridBagConstraints.BOTH));

    add(button = new JButton("OK"));
    button.addActionListener(this);
    layout.setConstraints(button, new EZC(2, 3, GridBagConstraints.BOTH));

    pack();
    show();
  }

  public void actionPerformed(ActionEvent evt) {
    dispose();
  }

  public int getButtonResult() { return 0; }
}
