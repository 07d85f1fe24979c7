/*
 * Shows a message with OK and Cancel buttons and records whether OK was pressed. Callers read
 * getButtonResult once the dialog has been disposed.
 */
import javax.swing.JButton;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class OKCancelDialog extends PositionedDialog implements ActionListener {
	JButton okButton, cancelButton;
	WrappedLabel label;
	/**
	 * This stays false unless OK is what closes the dialog.
	 */
	boolean result=false;

	OKCancelDialog(Frame parent, String title, String text) {
		super(parent, title, true);
		OKCancelDialog_imp(parent,title,text,true);
	}
        /**
         * When doshow is false, the dialog is built and positioned but not shown, so the caller
         * can show it later.
         */
        OKCancelDialog(Frame parent, String title, String text,boolean doshow) {
                super(parent, title, true);
                OKCancelDialog_imp(parent,title,text,doshow);
        }
        /**
         * The grid has three 30-pixel gap columns and two content columns, and extra width is
         * shared 2:3:2:3:2. The rows are a 20-pixel top margin, the message, a 50-pixel gap, the
         * buttons and a 20-pixel bottom margin.
         */
        void OKCancelDialog_imp(Frame parent, String title, String text,boolean doshow) {
		GridBagLayout layout = new GridBagLayout();
		int columnWidths[] = { 30, 0, 30, 0, 30 };
		int rowHeights[] = { 20, 0, 50, 0, 20 };
		double[] columnWeights = { 2.0, 3.0, 2.0, 3.0, 2.0};

		setLayout(layout);
		layout.columnWidths = columnWidths;
		layout.rowHeights = rowHeights;
		layout.columnWeights = columnWeights;

		add(label = new WrappedLabel(text));
		label.setCentered(true);
		label.setAspect(4.0);
	        layout.setConstraints(label, new EZC(1, 1, 3, 1, GridBagConstraints.BOTH,
						     GridBagConstraints.CENTER));

		add(okButton = new JButton("OK"));
		okButton.addActionListener(this);
		add(cancelButton = new JButton("Cancel"));
		cancelButton.addActionListener(this);
		layout.setConstraints(okButton, new EZC(1, 3, GridBagConstraints.NONE, GridBagConstraints.CENTER));
		layout.setConstraints(cancelButton, new EZC(3, 3, GridBagConstraints.NONE, GridBagConstraints.CENTER));
		pack();
		// Called after pack, so the dialog already has its packed size when it is positioned.
		setPosition(parent);
		if (doshow) {
		  show();
		}
	}

	public void actionPerformed(ActionEvent evt) {
	  // Any source other than the OK button, which here can only be Cancel, sets the result to
	  // false before the dialog is disposed.
	  if (evt.getSource() == okButton)
	    result = true;
	  else
	    result=false;

	  dispose();
	}
	public boolean getButtonResult() {
	  return result;
	}
  }
