/*
 * Shows a preview image on which the user drags out a crop rectangle. The rectangle's width and
 * height stay multiples of 4 pixels, measured from its anchor corner. A mouse press sets the
 * anchor (mark) and a drag moves the opposite corner (point); both are clamped to the image and
 * then normalized into x, y, w, h, which are used for drawing and by setPrefs. An optional
 * CropDialog edits the same values with spinners and sends them back through setMark and setPoint,
 * while the mouse handlers push their changes into the open dialog. A background OverlayUpdater
 * thread polls the converter for overlay frames and passes them to SetImage until StopOverlay
 * interrupts and joins it.
 */
import javax.swing.JButton;

import java.awt.Color;
import java.awt.Component;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.awt.image.ImageObserver;

public class CropSelector
    extends PreviewWin
    implements MouseListener, ImageObserver, MouseMotionListener
{
    /**
     * Anchor corner, in image coordinates, clamped to 0..imagewidth-1 and 0..imageheight-1.
     */
    int markx,marky;
    /**
     * Opposite corner, aligned so its offset from the mark is a multiple of 4.
     */
    int pointx,pointy;

    int lastx, lasty, lastwidth, lastheight;

    CropDialog dialog;
    
    public static class OverlayUpdater extends Thread
    {
	private CropSelector cropSelector;
	BatchMediaConverter conv;
	int desiredWidth, desiredHeight;
	OverlayUpdater(CropSelector cropSelector,
		       BatchMediaConverter conv,
		       int width, int height)
	{
	    super();
	    this.cropSelector = cropSelector;
	    this.conv = conv;
	    this.desiredWidth = width;
	    this.desiredHeight = height;
	}
	
	/**
	 * Polls about every millisecond at minimum priority. An interrupt during the sleep ends the
	 * thread, and an interrupt at any other point ends it at the next isInterrupted check.
	 */
	public void run()
	{
	    setPriority(Thread.MIN_PRIORITY);
	    // Opens the handshake: after each fetched image, okToSend is cleared, and no further image
	    // is fetched until okToSend is set true again.
	    cropSelector.okToSend = true;
	    while (!isInterrupted())
	    {
		try {
		    Thread.sleep(1);
		} catch (InterruptedException e) {
		    return;
		}
		// While the overlay is paused, or a frame is still pending, the loop keeps spinning
		// without asking the converter for anything.
		if (!cropSelector.okToSend || cropSelector.overlayPaused) continue;
		int[] im = conv.GetOverlayImage();
		if (im == null) continue;
		cropSelector.okToSend = false;
		int w = conv.GetOverlayWidth();
		int h = conv.GetOverlayHeight();
		if ((w != 0) && (h != 0) && (im != null))
		{
		    // collect garbage every 50 overlay images
		    if (cropSelector.overlayImageNumber++ % 50 == 0) Runtime.getRuntime().gc();
		}
		// Runs on this worker thread, not the event thread.
		cropSelector.SetImage(w, h, im);
	    }
	}
    }

    // this is the crop dialog box that is used for when the
    // user inputs cropping values by keyboard

    static class CropDialog
	extends PositionedDialog
	implements ActionListener,
		   DoubleValueListener,
		   WindowListener
    {
	private CropSelector cropSelector;
	Frame frame;
	EncodingSessionPreferences prefs;

	CropSelector selector;
	LabelSpinner xpos, ypos, width, height;
	JButton button;

	CropDialog(CropSelector cropSelector,
		   Frame frame,
		   int x, int y,
		   int w, int h)
	{
	    super(frame, "Crop Settings");
	    this.cropSelector = cropSelector;
	    addWindowListener(this);
	    this.frame = frame;

	    GridBagLayout gridbag;
	    // Even-indexed rows and columns are 15-pixel spacers; the spinners and button sit at odd
	    // indices 1, 3 and 5.
	    int[] heights = new int[]{15,0,15,0,15,0,15};
	    int[] widths  = new int[]{15,0,15,0,15};

	    setLayout(gridbag = new GridBagLayout());

	    add(xpos   = new LabelSpinner("x offset", 5, "", true));
	    add(ypos   = new LabelSpinner("y offset", 5, "", true));
	    add(width  = new LabelSpinner("width",    5, "", true));
	    add(height = new LabelSpinner("height",   5, "", true));
	    add(button = new JButton("OK"));

	    gridbag.setConstraints(xpos,   new EZC(1,1,GridBagConstraints.BOTH));
	    gridbag.setConstraints(ypos,   new EZC(3,1,GridBagConstraints.BOTH));
	    gridbag.setConstraints(width,  new EZC(1,3,GridBagConstraints.BOTH));
	    gridbag.setConstraints(height, new EZC(3,3,GridBagConstraints.BOTH));
	    gridbag.setConstraints(button, new EZC(1,5,3,1,GridBagConstraints.NONE,
						   GridBagConstraints.CENTER));

	    gridbag.columnWidths = widths;
	    gridbag.rowHeights   = heights;

	    button.addActionListener(this);
	    xpos.  spinner.addDoubleValueListener(this);
	    ypos.  spinner.addDoubleValueListener(this);
	    width. spinner.addDoubleValueListener(this);
	    height.spinner.addDoubleValueListener(this);

	    xpos.  spinner.  setValue(x);
	    ypos.  spinner.  setValue(y);
	    width. spinner.  setValue(w);
	    height.spinner.  setValue(h);

	    xpos.  spinner.setTick(1);
	    ypos.  spinner.setTick(1);
	    // Width and height step by 4, which matches the multiple-of-4 rounding applied to them.
	    width. spinner.setTick(4);
	    height.spinner.setTick(4);

	    xpos.  spinner.    setMaximum(cropSelector.imagewidth);
	    xpos.  spinner.    setMinimum(0);
	    ypos.  spinner.    setMaximum(cropSelector.imageheight);
	    ypos.  spinner.    setMinimum(0);
	    width. spinner.    setMaximum(cropSelector.imagewidth);
	    width. spinner.    setMinimum(0);
	    height.spinner.    setMaximum(cropSelector.imageheight);
	    height.spinner.    setMinimum(0);
	    
	    pack();
	}

	public void Update(int x, int y, int w, int h)
	{
	    xpos.  spinner.setValue(x);
	    ypos.  spinner.setValue(y);
	    width. spinner.setValue(w);
	    height.spinner.setValue(h);
	    // Runs after the new values, because the maximums depend on the mark that setMark has just
	    // clamped.
	    setMaximums();
	}

	public void doubleValueChanged(Object source, double newValue)
	{
	    // Masking with 0xfffffffc clears the two low bits, which rounds down to a multiple of 4: a
	    // width of 23 becomes 20.
	    if (width.spinner.getValue() % 4 != 0) width.spinner.setValue(width.spinner.getValue() & 0xfffffffc);
	    if (height.spinner.getValue() % 4 != 0) height.spinner.setValue(height.spinner.getValue() & 0xfffffffc);

	    // setMark must run before setPoint, because setPoint aligns the point relative to the
	    // current markx and marky.
	    cropSelector.setMark (xpos.spinner.getValue(),
				 ypos.spinner.getValue());
	    cropSelector.setPoint(xpos.spinner.getValue() + width.spinner.getValue(),
				 ypos.spinner.getValue() + height.spinner.getValue());
	    setMaximums();
	}

	public void setMaximums()
	{
	    // The widest crop that still fits to the right of the mark, rounded down to a multiple of
	    // 4. For example, imagewidth 320 and markx 10 give 310, which rounds down to 308.
	    width.spinner.setMaximum((cropSelector.imagewidth - cropSelector.markx) & 0xfffffffc);
	    height.spinner.setMaximum((cropSelector.imageheight - cropSelector.marky) & 0xfffffffc);
	}
	public void actionPerformed(ActionEvent e)
	{
	    dispose();
	    // Clearing the reference makes the next showDialog build a new dialog from the current
	    // rectangle.
	    cropSelector.dialog = null;
	}

	public void windowClosing(WindowEvent evt)
	{
	    dispose();
	    cropSelector.dialog = null;
	}
	public void windowClosed(WindowEvent evt)
	{
	}
	public void windowOpened(WindowEvent evt)
	{
	}
	public void windowIconified(WindowEvent evt)
	{
	}
	public void windowDeiconified(WindowEvent evt)
	{
	}
	public void windowActivated(WindowEvent evt)
	{
	}
	public void windowDeactivated(WindowEvent evt)
	{
	}
    }

    boolean overlayPaused = false;
    boolean overlayDeviceInvalid = false;

    /**
     * The normalized crop rectangle in image coordinates; assignCoords refreshes it.
     */
    int x,y,w,h;
    /**
     * Counts images handed over by the updater thread; the thread uses it to trigger garbage
     * collection every 50 images.
     */
    int overlayImageNumber;

    OverlayUpdater updater;

    CropSelector(PreviewWinListener listener)
    {
	super(listener);
	addMouseListener(this);
	addMouseMotionListener(this);
    }

    /**
     * Turns mark and point into a top-left corner plus a non-negative size, whichever way the user
     * dragged. For example, markx 100 and pointx 60 give x 60 and w 40.
     */
    public void assignCoords()
    {
	if (pointx > markx)
	{
	    x = markx;
	    w = pointx - markx;
	}
	else
	{
	    x = pointx;
	    w = markx - pointx;
	}

	if (pointy > marky)
	{
	    y = marky;
	    h = pointy - marky;
	}
	else
	{
	    y = pointy;
	    h = marky - pointy;
	}
    }

    /**
     * Reuses an open dialog rather than stacking a second one.
     */
    public synchronized void showDialog()
    {
	if (dialog != null)
	{
	    dialog.show();
	    return;
	}

	// Climbs to the top-level container to use as the dialog's owner. The cast throws
	// ClassCastException if that container is not a Frame.
	Component c = this;
	while (c.getParent() != null) c = c.getParent();

	assignCoords();
	dialog = new CropDialog(this, (Frame)c, x,y,w,h);
	dialog.show();
    }

    public synchronized void unshowDialog()
    {
	if (dialog != null)
	{
	    dialog.dispose();
	    dialog = null;
	}
    }
    
    /**
     * Stops any running updater first, so only one thread polls the converter. If the device
     * cannot be set, no thread is started and the splash is shown instead.
     */
    public void StartOverlay(final BatchMediaConverter conv, int width, int height,
			     int device, int port)
    {
	StopOverlay();
	clean();

	conv.SetOverlayParams(width, height, 30);
	if (!conv.SetOverlayDevice(device, port))
	{
	    updater = null;
	    overlayDeviceInvalid = true;
	    splash();
	    return;
	}

	overlayDeviceInvalid = false;

	updater = new OverlayUpdater(this, conv, width, height);
	// Cleared before start so that the new thread does not inherit a pause from an earlier
	// session.
	overlayPaused = false;
	updater.start();
    }

    public void PauseOverlay()
    {
	overlayPaused = true;
    }

    public void ResumeOverlay()
    {
	overlayPaused = false;
    }

    /**
     * interrupt followed by join waits for the thread to exit, so after this returns the old
     * updater makes no further SetImage calls.
     */
    public void StopOverlay()
    {
	if (updater == null) return;
	updater.interrupt();
	try {
	    updater.join();
	} catch (Exception e)
	{
	    e.printStackTrace();
	}
	updater = null;
    }

    public void splash()
    {
	// Halts the updater first, which lets dosplash go ahead, since dosplash does nothing while an
	// updater exists.
	StopOverlay();
	super.splash();
    }

    public void setMark(int x, int y)
    {
	markx = x;
	if (markx > imagewidth - 1) markx = imagewidth - 1;
	if (markx < 0) markx = 0;

	marky = y;
	if (marky > imageheight - 1) marky = imageheight - 1;
	if (marky < 0) marky = 0;
    }

    /**
     * Mark and point start at the same spot, which gives an empty rectangle until the mouse is
     * dragged.
     */
    public void mousePressed(MouseEvent evt)
    {
	setMark(evt.getX() - imagex, evt.getY() - imagey);
	setPoint(evt.getX() - imagex, evt.getY() - imagey);

	assignCoords();

	if (dialog != null) dialog.Update(x,y,w,h);
    }

    public void mouseReleased(MouseEvent evt)
    {
    }
    
    public void mouseClicked (MouseEvent evt)
    {
    }
   
    public void mouseEntered (MouseEvent evt)
    {
    }

    public void mouseExited  (MouseEvent evt)
    {
    }

    public void mouseMoved   (MouseEvent evt)
    {
    }

    public void setPoint(int x, int y)
    {
	setPoint(x, y, true);
    }

    /**
     * Clamps the point at 0 and, if restrict is set, at the image edge, then snaps its offset from
     * the mark to a multiple of 4. The mask rounds toward negative infinity in both directions:
     * with mark 10 and x 27 the offset is 17, which becomes 16, so the point is 26; with mark 2
     * and x 0 the offset is -2, which becomes -4, giving -2, and adding 4 brings the point back to
     * 2.
     */
    public void setPoint(int x, int y, boolean restrict)
    {
	pointx = x;
	if (pointx < 0) pointx = 0;
	if (restrict && (pointx > imagewidth)) pointx = imagewidth;
	pointx = ((pointx - markx) & 0xfffffffc) + markx;
	if (pointx < 0) pointx += 4;

	pointy = y;
	if (pointy < 0) pointy = 0;
	if (restrict && (pointy > imageheight)) pointy = imageheight;
	pointy = ((pointy - marky) & 0xfffffffc) + marky;
	if (pointy < 0) pointy += 4;

	makerect();
    }

    public void mouseDragged (MouseEvent evt)
    {
	setPoint(evt.getX() - imagex, evt.getY() - imagey);

	if (dialog != null) dialog.Update(x,y,w,h);
    }

    /**
     * Only the rectangle overlay is redrawn here; makerect hands the frame drawing to the
     * superclass.
     */
    public void paint(Graphics g)
    {
	makerect();
    }

    // sets the crop region without clamping the far corner to the image
    public void setCropRegion(int x, int y, int width, int height)
    {
	setMark(x,y);
	// With restrict off, the far corner may lie past the image edge.
	setPoint(x+width, y+height, false);
	if (dialog != null) dialog.Update(x, y, width, height);
    }

    /**
     * Overriding update skips AWT's default background clear before painting.
     */
    public void update(Graphics g)
    {
	makerect();
    }

    /**
     * Copies the rectangle as it was at the last assignCoords call, which happens on every
     * makerect and mouse press.
     */
    public void setPrefs(EncodingSessionPreferences prefs)
    {
	prefs.cropx      = x;
	prefs.cropy      = y;
	prefs.cropwidth  = w;
	prefs.cropheight = h;
    }

    /**
     * Draws the outline only when the superclass's doUpdate returns true. drawRect spans width+1
     * pixels, so w-1 and h-1 keep the outline inside the crop.
     */
    public void makerect()
    {
	assignCoords();

	Graphics graphics = getGraphics();
	if (graphics == null) return;
	
	graphics.setColor(Color.white);

	if (super.doUpdate(graphics))
	{
	    graphics.drawRect(imagex+x,imagey+y,w-1,h-1);
	    if (overlayDeviceInvalid)
	    {
		graphics.setColor(Color.white);
		graphics.drawString("Overlay device invalid", imagex+10, imagey+15);
		graphics.dispose();
		return;
	    }
	}
	graphics.dispose();
    }

    /**
     * While an updater thread exists, live overlay frames take the place of the splash.
     */
    public void dosplash()
    {
	if (updater != null) return;
	super.dosplash();
    }
}
