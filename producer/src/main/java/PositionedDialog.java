/*
 * Dialog that centres itself over its owner frame every time it is shown, using its own preferred
 * size, and clamps the position so neither coordinate goes below zero.
 */
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Rectangle;

class	PositionedDialog 
		extends Dialog {
	private Frame pdframe;
	
	PositionedDialog(Frame f, String title, boolean modal) {
		super(f, title, modal);

		pdframe = f;
	}
	
	PositionedDialog(Frame f, String title) {
		super(f, title);

		pdframe = f;
	}

	public void setPosition(Frame f) {
		Dimension	 	d = getPreferredSize();
		Rectangle		r = f.getBounds();
		Point			p = f.getLocation();
		int				proposedx = 0, proposedy = 0;

		proposedx = p.x + (r.width / 2) - (d.width / 2);
		proposedy = p.y + (r.height / 2) - (d.height / 2);

		// For example, a 400-wide dialog over a 200-wide frame at x 0 would get x -100, which
		// becomes 0.
		if (proposedx < 0)
			proposedx = 0;
			
		if (proposedy < 0)
			proposedy = 0;
				
		setLocation(proposedx, proposedy);
	}
	
	public void show() {
		setPosition(pdframe);
		super.show();
	}		
}
