/*
 * Modal registration dialog that collects an e-mail address, a country, a postal code and an
 * updates opt-in, and records the result in the shared EncodingSessionPreferences. The constructor
 * builds the layout, registers itself as listener, sets the postal-code label for the preselected
 * country and then packs and shows itself. OK stores the entries only after an e-mail format check
 * and sets eregSubmitted true and eregDone false. "Don't ask again" sets both flags true without
 * storing entries, and "Do it later..." closes without changing anything. The free flag picks the
 * image and hides "Don't ask again".
 */
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;

import java.awt.Checkbox;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridLayout;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class EregDialog extends PositionedDialog implements ActionListener, ItemListener {
	static String titleBar="RealProducer Electronic Registration";
	static String title="Electronic Registration";
	static String introText="Please take a moment to complete this Internet Electronic Registration Card for your new RealProducer Plus";
	static String privacyText="Privacy Guarantee: All information is treated as confidential.  We will not sell, rent, or give away your e-mail address or personal information.";
	static String emailLabel="E-mail address (name@server.com)";
	static String countryLabel="Country";
	static String zipLabel="Zip Code";
	static String cbLabel="Inform me of updates and events";
	static String countries[] = {"Australia",
		"Canada",
		"France",
		"Germany",
		"Japan",
		"Korea",
		"Sweden",
		"Taiwan",
		"United Kingdom",
		"United States",
		"Argentina",
		"Belgium",
		"Brazil",
		"Chile",
		"Columbia",
		"Denmark",
		"Finland",
		"Greece",
		"Israel",
		"Italy",
		"Mexico",
		"Netherlands",
		"New Zealand",
		"Norway",
		"People's Republic of China",
		"Peru",
		"Poland",
		"Portugal",
		"Puerto Rico",
		"Russia",
		"South Africa",
		"Spain",
		"Thailand",
		"Turkey",
		"Venezuela",
		"Not Listed"};
	LabelEntry emailEntry;
	LabelCombo countryEntry;
	LabelEntry zcEntry;
	Checkbox informCB;
	JButton okButton;
	JButton laterButton;
	JButton dontAskAgainButton;
	EncodingSessionPreferences sessionPrefs;
	Frame parent;

	EregDialog(Frame parent, EncodingSessionPreferences prefs, boolean free) {
		super(parent,titleBar,true);
		this.parent=parent;
		sessionPrefs=prefs;

		SimpleGridLayout mainLayout;
		setLayout(mainLayout=new SimpleGridLayout());
		mainLayout.setFill(GridBagConstraints.BOTH);
		Panel topPanel;
		add(topPanel=new Panel());
		Panel bottomPanel;
		add(bottomPanel=new Panel());

		// TOP PANEL
		SimpleGridLayout topLayout;
		topPanel.setLayout(topLayout=new SimpleGridLayout(true));
		topLayout.setSpacing(10);
		if (free)
			topPanel.add(new JLabel(new ImageIcon(ClassLoader.getSystemResource("producerfree.jpg"))));
		else
			topPanel.add(new JLabel(new ImageIcon(ClassLoader.getSystemResource("producer.gif"))));
		Panel topRightPanel;
		topPanel.add(topRightPanel=new Panel());

		// BOTTOM PANEL
		Panel buttonBox=new Panel();
		bottomPanel.add("EAST",buttonBox);
		GridLayout buttonLayout;
		buttonBox.setLayout(buttonLayout=new GridLayout(1,2));
		buttonLayout.setHgap(30);
		buttonLayout.setVgap(10);
		buttonBox.add(okButton=new JButton("OK"));
		buttonBox.add(laterButton=new JButton("Do it later..."));
		// Always created and given a listener, but placed on screen only when free is false.
		dontAskAgainButton=new JButton("Don't ask again");
		if (!free)
			buttonBox.add(dontAskAgainButton);

		// TOPRIGHTPANEL
		SimpleGridLayout rightLayout;
		topRightPanel.setLayout(rightLayout=new SimpleGridLayout());
		topRightPanel.add(new WrappedLabel(title));
		topRightPanel.add(new WrappedLabel(introText));
		topRightPanel.add(new WrappedLabel(privacyText));
		rightLayout.setFill(GridBagConstraints.NONE);

		topRightPanel.add(emailEntry=new LabelEntry(emailLabel,35,"",true));
		Panel czPanel;
		topRightPanel.add(czPanel=new Panel());
		czPanel.setLayout(new SimpleGridLayout(true));
		czPanel.add(countryEntry=new LabelCombo(countryLabel,true));
		countryEntry.choice.addItemListener(this);
		for (int i=0; i<countries.length; i++)
			countryEntry.choice.add(countries[i]);
		countryEntry.choice.select("United States");
		// Zip field is 10 columns wide and starts with "0".
		czPanel.add(zcEntry=new LabelEntry(zipLabel,10,"0",true));
		topRightPanel.add(informCB=new Checkbox(cbLabel,true));

		okButton.addActionListener(this);
		laterButton.addActionListener(this);
		dontAskAgainButton.addActionListener(this);

		// Called directly so the label matches "United States" from the start; the event argument
		// is unused, so null is accepted.
		itemStateChanged(null);

		pack();
		show();
	}

	public void actionPerformed(ActionEvent evt) {
		if (evt.getSource() == okButton) {
			// First, do a quick sanity check on the e-mail address.
			String email=emailEntry.field.getText();
			int ataddr=email.indexOf("@");
			int dotaddr=email.lastIndexOf(".");

			if (ataddr == -1 || dotaddr == -1 || dotaddr < ataddr+1 ||
					email.charAt(ataddr+1) == '.' || dotaddr == email.length()-1 || ataddr == 0) {
				new ErrorDialog(parent,"Invalid Email","The email address you have specified appears to be invalid.  Strings of the form \"user@part1.part2[.part3...]\" are acceptable.");
				// Returning leaves this dialog open so the address can be corrected.
				return;
			}

			sessionPrefs.eregSubmitted=true;
			sessionPrefs.eregDone=false;
			sessionPrefs.eregEmail=emailEntry.field.getText();
			sessionPrefs.eregCountry=countryEntry.choice.getItem(countryEntry.choice.getSelectedIndex());
			sessionPrefs.eregZip=zcEntry.field.getText();
			sessionPrefs.eregInform=informCB.getState();
			dispose();
		}
		// The checks are separate ifs, but an event source matches at most one button.
		if (evt.getSource() == laterButton) 
			dispose();
		if (evt.getSource() == dontAskAgainButton) {
			sessionPrefs.eregDone=true;
			sessionPrefs.eregSubmitted=true;
			dispose();
		}
	}

	public void itemStateChanged(ItemEvent e) {
		String country=countryEntry.choice.getItem(countryEntry.choice.getSelectedIndex());
		// Australia, United Kingdom and Canada get "Postal Code", United States gets "Zip Code",
		// and every other choice gets "Regional Data".
		if (country.equals("Australia") || country.equals("United Kingdom") || country.equals("Canada"))
			zcEntry.label.setText("Postal Code");
		else if (country.equals("United States"))
			zcEntry.label.setText("Zip Code");
		else
			zcEntry.label.setText("Regional Data");
	}
}
