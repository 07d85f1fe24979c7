/*
 * Top-level frame that centres itself over a given frame on every show, using its preferred size;
 * unlike PositionedDialog it lets the position go negative.
 */
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Rectangle;

class	PositionedFrame 
		extends Frame {
	private Frame pdframe;
	
	PositionedFrame(Frame f, String title) {
		super(title);

		pdframe = f;
	}
	
	public void setPosition(Frame f) {
		Dimension	 	d = getPreferredSize();
		Rectangle		r = f.getBounds();
		Point			p = f.getLocation();

		setLocation(p.x + (r.width / 2) - (d.width / 2), 
					p.y + (r.height / 2) - (d.height / 2));
	}
	
	public void show() {
		setPosition(pdframe);
		super.show();
	}		
}
