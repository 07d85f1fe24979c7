/*
 * Shows a drop-down of audio codecs with the chosen codec's long description and frequency
 * response. The constructor fills the Choice from codecSet in enumeration order, so a selection
 * index is also a codecSet index for get. On each selection change itemStateChanged refreshes both
 * labels and opens an ErrorDialog when the codec's kbps exceeds maxKbps.
 */
import com.altarel.jg2encsdk.AudioCodec;
import com.altarel.jg2encsdk.Codec;
import com.altarel.jg2encsdk.CodecFlavor;

import java.awt.Choice;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Enumeration;

/** This Panel provides a menu to choose between Codecs
  * and displays the chosen one's description and frequency response.
  */
class CodecChoice extends Panel implements ItemListener {
    Choice choice;
    WrappedLabel expn;
    Label freqResp;
    /**
     * With the default of 200, choosing a 300 kbps codec shows the dialog but keeps the selection.
     */
    int maxKbps = 200;  // maximum allowable bit rate
    int lastIndex;
    Frame parent;
    CodecSet codecSet;
    /** Construct a CodecChoice from a Frame and a CodecSet */
    CodecChoice(Frame parent, CodecSet codecs) {
	super();
	this.parent = parent;
	codecSet = codecs;
 	SimpleGridLayout lg = new SimpleGridLayout();
 	lg.setSpacing(0);
 	lg.setFill(GridBagConstraints.NONE);
	setLayout(lg);

	Panel topPanel;
	add(topPanel = new Panel());
 	topPanel.setLayout(new GridLayout(1,2));
 	topPanel.add(choice = new Choice());
 	Panel subPanel = new Panel();
 	subPanel.setLayout(new SimpleGridLayout(true));
 	subPanel.add(new Label("Frequency Response:"));
 	subPanel.add(freqResp = new Label(""));
 	subPanel.add(new Label("KHz"));
 	topPanel.add(subPanel);
 	lg.setFill(GridBagConstraints.HORIZONTAL);
	add(expn = new WrappedLabel(""));
	expn.minLines = 3;
	// The Choice entries follow the codecSet order, which getCodec and itemStateChanged rely on.
	for(Enumeration e = codecSet.elements();e.hasMoreElements();) {
	    choice.add(((AudioCodec)e.nextElement()).description);
	}
	choice.addItemListener(this);
	choice.select(0);
	// Fills the labels for the first codec; the listener ignores its event argument, so null is
	// accepted.
	itemStateChanged(null);
    }
    public void setCodec(CodecFlavor val) {
	int i = 0;
	for(Enumeration e = codecSet.elements();e.hasMoreElements();i++) {
	    // When no codec has the given flavor the selection stays as it was; a match calls
	    // itemStateChanged directly because AWT's Choice.select fires no item event.
	    if (val.equals(((Codec)e.nextElement()).codecFlavor)) { 
		choice.select(i);
		itemStateChanged(null);
		break;
	    }
	}
    }
    public CodecFlavor getCodec() {
	return(codecSet.get(choice.getSelectedIndex()).codecFlavor);
    }
    public void itemStateChanged(ItemEvent e) {
	int index = choice.getSelectedIndex();
	AudioCodec codec = (AudioCodec)codecSet.get(index);
	if (codec.kbps > maxKbps) {
	    new ErrorDialog(parent, "Target Audience Settings - Video Clips",
	      "The bitrate of the Voice Only audio codec that you have selected exceeds the current target Bit-Rate (" +
	      maxKbps + " Kbps) for the selected Target Audience. " +
	      "Please select a different audio codec."
	    );
	}
	expn.setText(codec.longDescription);
	freqResp.setText(String.valueOf(codec.frequencyResponse));
    }
}
