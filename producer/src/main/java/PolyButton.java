/*
 * Panel drawn as a beveled box with a filled polygon whose vertices are fractions of its size, and
 * acting as an auto-repeating button. A press fires one action event at once and starts a
 * RepeatHandler thread; a release or a later press bumps clickSequence, which ends the older
 * thread at its next check. Listeners are called in the order they were added, on the mouse-event
 * thread for the first event and on the repeat thread after that.
 */
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Enumeration;
import java.util.Vector;

/**
 * A button that accepts a polygon shape in order to draw the button face.
 */
public class PolyButton extends Panel implements MouseListener {
    /**
     * Coordinates are x,y pairs from 0 to 1 across the face; DOWNARROW puts its tip at y 0.8 and
     * UPARROW at y 0.2.
     */
    public static double 	DOWNARROW[] = {0.2, 0.2, 0.8, 0.2, 0.5, 0.8};
    public static double 	UPARROW[] = {0.2, 0.8, 0.8, 0.8, 0.5, 0.2};
	private double shape[];
	private Vector listeners = new Vector();
	private boolean buttonUp = true;
	public int repeatWait = 100;
	public int firstWait = 500;
	/**
	 * Volatile so the repeat thread sees each increment made on the event thread and stops
	 * promptly.
	 */
	private volatile int clickSequence;

	static class RepeatHandler extends Thread {
		private PolyButton owner;
		private int seq;

		RepeatHandler(PolyButton owner, int seq) {
			this.owner = owner;
			this.seq = seq;
		}

		public void run() {
			int i = 0;

			try {
				sleep(owner.firstWait);

				// repeat while the same press is held; after ten repeats fire ten events per tick
				while (seq == owner.clickSequence) {
					// With the defaults, repeats start after 500 ms and come every 100 ms; from
					// the eleventh tick on, each tick sends ten events, so holding speeds up
					// tenfold.
					if (i++ >= 10) {
						for (int j = 0; j < 10; j++)
							owner.sendActionEvent();
					}
					else {
						owner.sendActionEvent();
					}
					sleep(owner.repeatWait);
				}
			}
			catch (Exception e) {
			}
		}
	}
	
	public Dimension getMinimumSize() {
		return new Dimension(26, 14);
	}

	PolyButton(double[] shape) {
		addMouseListener(this);
		this.shape = shape;
	}
	
	public void paint(Graphics g) {
		Dimension size = getSize();

		int ypoints[] = new int[shape.length / 2];
		int xpoints[] = new int[shape.length / 2];
		int offset = buttonUp ? 1 : 2;

		g.setColor(getBackground());
		g.draw3DRect(0, 0, size.width-1, size.height-1, buttonUp);

		g.setColor(Color.black);
		for (int i = 0; i < shape.length; i += 2) {
			// Maps each fraction to pixels inside the one-pixel border, shifted one pixel further
			// while pressed; for width 26 and x 0.5 this gives 13 when up and 14 when down.
			xpoints[i/2] = (int)((size.width - 2) * shape[i] + offset);
			ypoints[i/2] = (int)((size.height - 2) * shape[i+1] + offset);
		}
		g.fillPolygon(xpoints, ypoints, xpoints.length);
	}

	public void mousePressed(MouseEvent mevt) {
		clickSequence++;
		buttonUp = false;
		update(getGraphics());
		new RepeatHandler(this, clickSequence).start();
		sendActionEvent();
	}
	
	public void mouseEntered(MouseEvent evt) {
	}
	
	public void mouseExited(MouseEvent evt) {
	}
	
	public void mouseClicked(MouseEvent evt) {
	}
	
	public void mouseReleased(MouseEvent mevt) {
		clickSequence++;
		buttonUp = true;
		update(getGraphics());
	}
	
	public void sendActionEvent() {
		ActionEvent evt = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "foo");
		for (Enumeration e = listeners.elements(); e.hasMoreElements(); ) {
			((ActionListener)e.nextElement()).actionPerformed(evt);
		}		
	}
	
	public void addActionListener(ActionListener c) {
		listeners.addElement(c);
	}	
}
