/*
 * Draws a sunken trough with a raised bar whose width follows percent, and centres the stage text
 * on top in XOR mode so it stays readable over both bar and trough.
 */
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Panel;

class ProgressIndicator extends Panel
  {
  int percent;
  String stage = "";

  public Dimension getPreferredSize()
    {
    return new Dimension(100, 20);
    }

  void setPercent(int percent, String stage)
    {
    this.percent = percent;
    this.stage = stage;
    repaint();
    }

  public void paint(Graphics g)
    {
    // Zero shows a full bar; at width 100 and 50 percent the bar is 100*50/100-6 = 44 pixels wide.
    int thePercent = percent == 0 ? 100 : percent;
    g.setColor(getBackground());
    Dimension d = getSize();
    g.fill3DRect(1, 1, d.width - 2, d.height - 2, false);
    g.fill3DRect(3, 3, d.width * thePercent / 100 - 6, d.height - 6, true);
    g.setColor(Color.lightGray);
    g.setXORMode(Color.gray);
    g.drawString(stage, d.width/2 - g.getFontMetrics().stringWidth(stage)/2,
                        d.height/2 + g.getFontMetrics().getAscent()/2);
    }
  }
