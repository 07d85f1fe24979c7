/*
 * AWT canvas that word-wraps a text and paints it line by line. tokenize splits the text on
 * whitespace and measures each word with the font of the current Graphics. relay then packs the
 * words greedily into lines that fit the given width less 10, stores the lines with the resulting
 * size, and can draw them. getPreferredSize estimates a width from the text's area and the aspect
 * factor when no width was set, and paint calls relay with the canvas's actual width.
 */
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.Vector;

public class WrappedLabel   extends	Canvas {
    String			text;
    /**
     * Scales the squared width in the width estimate; a larger value gives a wider, shorter label.
     */
    double			aspect;
    String[]			words;
    int[]			lengths;
    int				spaceLength;
    Vector			lines;
    int				ascent;
    int				padx;
    int				pady;
    boolean			computed;
    int				reqwidth;
    int				reqheight;
    boolean			setTextComplete;
    boolean			centered;
    /**
     * relay pads the height up to this many lines when the text wraps to fewer.
     */
    int				minLines;

    protected void setWidth(int width) {
	reqwidth = width;
    }


    protected void drawStrings(Graphics graphics, Vector strings){
	// Each line is drawn ascent+2 pixels below the previous one, starting after the top padding.
	int cursory = pady;
	int cursorx = padx;

	if (!isEnabled()) {
	    graphics.setColor(Color.gray);
	} else {
	    graphics.setColor(Color.black);
	}
	for (int i = 0; i < strings.size();i++) {
	    if (centered == false) 
		graphics.drawString((String)strings.elementAt(i),
				    cursorx,
				    cursory+ascent);
	    else { 
		String str = (String)strings.elementAt(i); 
		// Centering offset, for example: width 300, padx 5, string 100 → x = 5 + (300 − 10 −
		// 100)/2 = 100.
		graphics.drawString(str, 
				    cursorx + 
				    (getSize().width 
				     - 2*padx 
				     - graphics.getFontMetrics().
				       stringWidth(str)) / 2,
				    cursory + ascent);
	    }
	    cursory += ascent + 2;
	}
    }

    public Dimension getPreferredSize() {
	if (reqwidth == 0) {
	    int width;
	    int height;
	    int area;
	    Graphics graphics = this.getGraphics();
  
	    // Without a Graphics the width is not estimated and stays 0.
	    if (graphics == null)
		System.out.println("Asked for minimum size without GC!");
	    else {
		width = graphics.getFontMetrics().stringWidth(text);
		height = graphics.getFontMetrics().getAscent();
		graphics.dispose();
		// Example: text width 1000 and ascent 10 give an area of 11000; with aspect 100,
		// sqrt(1,100,000) ≈ 1048, less 6 gives 1042, which is then cut to the current width, and
		// that width is 0 before layout.
		area = (int)(width * height * 1.1);
		reqwidth = (int)Math.sqrt(aspect * area) - 6;
		if (reqwidth > this.getBounds().width) 
		    reqwidth = this.getSize().width;
	    }
	}
	// The requested width never falls below the width the canvas already has.
	if (this.getBounds().width > this.reqwidth)  
	    this.reqwidth = this.getBounds().width;
	// Measuring only, so relay needs no Graphics.
	return relay(reqwidth, null, false);
    }

    public Dimension getMinimumSize() {
	return getPreferredSize(); 
    }

    public void setBounds(Rectangle d) {
	super.setBounds(d);
    }

    public void paint(Graphics graphics) {
	relay(getSize().width, graphics, true);
    }
  
    /**
     * maxx is the width to wrap to. graphics may be null only when draw is false.
     */
    protected Dimension relay(int maxx, Graphics graphics, boolean draw) {
	if (!computed) {
	    tokenize(text);
	    int cursorx = 0;
	    int cursory = 0;
	    Vector strings = new Vector();
	    String cstring = "";
	    for (int i = 0; i < words.length; i++) {
		// A word that would pass maxx - 10 starts a new line. A word wider than that still gets
		// its own line and is never broken; the first word always starts the first line.
		if (i > 0 && (cursorx + lengths[i]) > (maxx-10)) {
		    // The new line's cursor starts at this word's width plus padx, with no trailing space
		    // counted.
		    cursorx = lengths[i] + padx;
		    strings.addElement(cstring);
		    cstring = new String(words[i]);
		    cursory += ascent + 2;
		} else {
		    if (i > 0) {
			cstring = cstring + " " + words[i];
		    }
		    else 
			cstring = words[i];
		    cursorx += (lengths[i] + spaceLength);
		}
	    }
	    if (!cstring.equals(""))
		strings.addElement(cstring);
	    lines = strings;
	    reqwidth = maxx;
	    // Example: three lines with ascent 12 and pady 5 give cursory 28, so reqheight = 28 + 12 +
	    // 10 = 50, and the returned height adds 2*pady again, making 60.
	    reqheight = (cursory + ascent + 2*pady);
	}
	if (draw)
	    drawStrings(graphics, lines);
	if (lines.size() < minLines)  
	    reqheight += (2 + ascent) * (minLines - lines.size());
	return new Dimension(reqwidth, reqheight+2*pady);
    }


    public void setCentered (boolean newval) {
	centered = newval;
    }

    public void setAspect(double aspect) {
	this.aspect = aspect;
    }

    public void setText (String text) {
	this.text = text;
	computed = false;
	invalidate();
	if (getGraphics() != null)  repaint();
    }

    /**
     * Any character at or below a space separates words, and each such character adds the word
     * collected so far, so "a  b" yields "a", "", "b".
     */
    protected void tokenize(String text) {
	String word = "";
	computed = false;
	Vector wordsv = new Vector();
	for (int i = 0; i < text.length(); i++) {
	    if (text.charAt(i) > ' ') {
		word = word + text.charAt(i);
	    } else {
		wordsv.addElement(word);
		word = "";
	    }
	}
	if (!word.equals("")) 
	    wordsv.addElement(word);
	words = new String[wordsv.size()];
	lengths = new int[wordsv.size()];
	wordsv.copyInto(words);
	Graphics graphics = getGraphics();
	// Without a Graphics, measuring is skipped: lengths stay 0 until a later call has one.
	if (graphics == null) return;
	FontMetrics metrics = graphics.getFontMetrics();
	for (int i = 0; i < wordsv.size(); i++) {
	    lengths[i] = metrics.stringWidth(words[i]);
	}
	spaceLength = metrics.stringWidth(" ");
	ascent = metrics.getAscent();
	graphics.dispose();
    }

    /**
     * The default width of 300 makes getPreferredSize skip the area estimate; the two-argument
     * form with width 0 makes it run.
     */
    WrappedLabel(String label) {
	padx = 5;
	pady = 5;
	reqwidth = 300;
	computed = false;
	aspect = 100.;
	centered = false;  // default is left aligned
	minLines = 1;
	text = label;
    }

    WrappedLabel(String label, int width) {
	padx =5;
	pady =5;
	computed =false;
	aspect = 100.;
	centered = false;
	minLines =1;
	reqwidth = width;
	text = label;
    }
}
