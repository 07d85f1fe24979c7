/*
 * Shows a message with Yes, No and "Don't remind me again" buttons and records which one was
 * pressed as 0, 1 or 2. As in OKCancelDialog, the constructor builds the grid and can defer
 * showing, and callers read getButtonResult after the dialog is disposed.
 */
import javax.swing.JButton;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class OKNoRemindDialog extends PositionedDialog implements ActionListener {
	JButton yesButton, noButton, noRemindButton;
	WrappedLabel label;
	// 0 = yes, 1 = no, 2 = don't remind me again
	int result=0;

	OKNoRemindDialog(Frame parent, String title, String text) {
		super(parent, title, true);
		OKNoRemindDialog_imp(parent,title,text,true);
	}
        /**
         * When doshow is false, the dialog is built and positioned but not shown.
         */
        OKNoRemindDialog(Frame parent, String title, String text,boolean doshow) {
                super(parent, title, true);
                OKNoRemindDialog_imp(parent,title,text,doshow);
        }
        void OKNoRemindDialog_imp(Frame parent, String title, String text,boolean doshow) {
		GridBagLayout layout = new GridBagLayout();
		// The grid is the same as in OKCancelDialog: gap columns 30 pixels wide, weights
		// 2:3:2:3:2, and rows for the message, a 50-pixel gap and the buttons.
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

		// All three buttons register this dialog as their listener. The order of registration
		// doesn't affect which result each button gives.
		add(yesButton = new JButton("Yes"));
		add(noButton = new JButton("No"));
		yesButton.addActionListener(this);
		add(noRemindButton = new JButton("Don't remind me again"));
		noRemindButton.addActionListener(this);
		noButton.addActionListener(this);
		layout.setConstraints(yesButton, new EZC(1, 3, GridBagConstraints.NONE, GridBagConstraints.CENTER));
		layout.setConstraints(noRemindButton, new EZC(3, 3, GridBagConstraints.NONE, GridBagConstraints.CENTER));
		layout.setConstraints(noButton, new EZC(2, 3, GridBagConstraints.NONE, GridBagConstraints.CENTER));
		pack();
		// Called after pack, so the dialog has its packed size when it is positioned.
		setPosition(parent);
		if (doshow) {
		  show();
		}
	}

	/**
	 * Only the three buttons send events here, so the final else case means the "Don't remind me
	 * again" button and gives 2.
	 */
	public void actionPerformed(ActionEvent evt) {
	  if (evt.getSource() == yesButton)
	    result = 0;
	  else if (evt.getSource() == noButton) {
	    result=1;
	  } else {
            result=2;
          }

	  dispose();
	}
	/**
	 * The result starts at 0, so if no button has been pressed this returns the same value as Yes.
	 */
	public int getButtonResult() {
	  return result;
	}
  }
