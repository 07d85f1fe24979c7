/*
 * A vertical level-meter canvas. setLevel scales a sample magnitude to one of totalLevel segments
 * and redraws. Lit segments are green, switching to orange at orangeLevel and red at redLevel. A
 * round lamp at the top turns red once any call reports clipping. The lamp stays red until reset
 * or a mouse press, click or release clears it.
 */
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

public class VU extends Canvas implements MouseListener {
    int level;
    int orangeLevel = 13;
    int redLevel = 17;
    int totalLevel = 19;
    /**
     * Input full scale; a linear level of 16384 gives (int)(16384/32768*19) = 9, lighting segments
     * 0 to 8.
     */
    int range = 32768;
    boolean logscale = false;
    boolean isClipped;

    VU() {
        this.addMouseListener(this);
        this.isClipped = false;
        this.level = 0;
    }

    public void reset() {
        this.isClipped = false;
        this.level = 0;
        this.repaint();
    }

    public Dimension getPreferredSize() {
        return new Dimension(20, 100);
    }

    /**
     * Paints at once on the calling thread with the component's own Graphics, instead of
     * scheduling a later paint.
     */
    public void repaint() {
        Graphics g = this.getGraphics();
        paint(g);
        g.dispose();
    }

    public void setLevel(int newlevel, boolean isClipped) {
        // The flag is OR-accumulated, so one clipped report keeps the lamp red across later
        // unclipped calls.
        this.isClipped |= isClipped;
        if (logscale)
            level = (int) (Math.log(newlevel) / Math.log(range) * totalLevel);
        else
            level = (int) ((double) newlevel / range * totalLevel);
        repaint();
    }

    public void paint(Graphics g) {
        Dimension dim = getSize();
        // Each segment's height is the area below the 18-pixel lamp strip, less 12 pixels, split
        // into totalLevel parts minus a 2-pixel gap. A height of 100 gives 70/19 - 2, about 1.68.
        double boxheight = (double) (dim.height - 12 - 18) / totalLevel - 2;
        g.setColor(getBackground());
        g.draw3DRect(
            2,
            20,
            dim.width - 4,
            dim.height - 4 - 18,
            false);
        g.setColor(Color.black);
        g.fillRect(3, 21, dim.width - 6, dim.height - 6 - 18);
        // Segments are drawn bottom-up. lasty keeps the previous segment's top, so each rectangle
        // stops 2 pixels short of it.
        double pos = dim.height - 6 - boxheight;
        int cx = dim.width / 2 - 5 - 2;
        int cy = 3;
        int cx2 = dim.width / 2 + 5 - 2;
        int cy2 = 13;
        g.setColor(Color.green);
        int lasty = dim.height - 4;
        for (int i = 0; i < totalLevel; i++) {
            // When i reaches level, the colour turns black and stays black for every higher
            // segment. This is because the orange and red switches also require i <= level; at
            // level 0, all segments are black.
            if (i == orangeLevel && i <= level)
                g.setColor(Color.orange);
            if (i == redLevel && i <= level)
                g.setColor(Color.red);
            if (i == level)
                g.setColor(Color.black);
            g.fillRect(4, (int) pos, dim.width - 8, lasty - (int) pos - 2);
            lasty = (int) pos;
            pos -= boxheight + 2;
        }
        g.setColor(Color.darkGray);
        g.fillOval(cx, cy, cx2 + 1, cy2 + 1);
        g.setColor(Color.white);
        g.fillOval(cx - 1, cy - 1, cx2, cy2);
        if (isClipped)
            g.setColor(Color.red);
        else
            g.setColor(Color.black);
        g.fillOval(cx, cy, cx2, cy2);
    }

    public void mouseClicked(MouseEvent evt) {
        isClipped = false;
        this.repaint();
    }

    public void mousePressed(MouseEvent evt) {
        isClipped = false;
        this.repaint();
    }

    public void mouseReleased(MouseEvent evt) {
        isClipped = false;
        this.repaint();
    }

    public void mouseEntered(MouseEvent evt) {
    }

    public void mouseExited(MouseEvent evt) {
    }
}
