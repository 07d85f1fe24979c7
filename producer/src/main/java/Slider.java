/*
 * Draws a horizontal slider on a canvas and edits a position held as a fraction from 0 to 1,
 * changed by mouse drags and the arrow keys. getValue maps that position onto the loval to hival
 * range, linearly or on a log scale, and getPosn maps a real value back, so setValue and tick
 * placement share one conversion. paint lays out the track, knob, ticks, optional counter and end
 * labels from the top down, and records the height it used for getPreferredSize.
 */
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

public class Slider extends Canvas implements MouseMotionListener, MouseListener, KeyListener, FocusListener
  {
  /**
   * Normalized knob position, kept within 0 to 1 by the drag and key handlers.
   */
  double value;
  String hiString;
  String loString;
  int lowerboundx = 5;
  int upperboundx;
  int buttonSize = 10;
  int sliderSize = 4;
  int ticks = 5;
  int tickSize = 2;
  boolean tickGravity = false;
  int prefSizeY;
  double loval, hival = 1;
  boolean havefocus = false;
  boolean showCounter = false;
  boolean logScale = false;

  public void focusGained(FocusEvent e)
    {
    havefocus = true;
    // Focus changes repaint at once through update, so the focus rectangle appears or disappears
    // immediately.
    Graphics g = getGraphics();
    update(g);
    g.dispose();
    }

  public void focusLost(FocusEvent e)
    {
    havefocus = false;
    Graphics g = getGraphics();
    update(g);
    g.dispose();
    }

  Slider(double val)
    {
    super();
    value = val;
    addMouseMotionListener(this);
    addMouseListener(this);
    addFocusListener(this);
    addKeyListener(this);
    }
  public boolean isFocusTraversable()
    { return true; }

  public void paint(Graphics g)
    {
    // When disabled, the brighter background colour is set once and every later colour change is
    // skipped, so the whole slider draws in that colour.
    if(!isEnabled())
      g.setColor(getBackground().brighter());
    final Color oldColor = g.getColor();
    final Dimension d = getSize();
    // With buttonSize 10 the track starts 17 pixels in and ends 17 pixels from the right edge; at
    // width 100 a value of 0.5 puts the knob at x = 17 + 66*0.5 = 50.
    lowerboundx = buttonSize / 2 + 2 + 10;
    upperboundx = d.width - buttonSize / 2 - 2 - 10;
    if(isEnabled())
      g.setColor(getBackground());
    final int buttonx = lowerboundx + (int)((upperboundx - lowerboundx) * value);
    g.fill3DRect(lowerboundx, 2 + buttonSize / 2 - sliderSize / 2,
      upperboundx - lowerboundx, sliderSize, true);
    g.fill3DRect(buttonx - buttonSize / 2, 2, buttonSize, buttonSize,
      true);
    int ycursor = 2 + buttonSize + 2;
    if(isEnabled())
      g.setColor(Color.black);
    if(havefocus)
      g.drawRect(0, 0, d.width - 1, d.height - 1);
    doTicks(g, lowerboundx, upperboundx, ycursor, tickSize, ticks);
    ycursor += tickSize + 3;
    if(isEnabled())
      g.setColor(oldColor);
    if(showCounter)
      {
      if(isEnabled())
        g.setColor(Color.white);
      // Truncates to a multiple of 0.05, so 0.437 becomes 0.4.
      String valueString = String.valueOf((int)(getValue() * 20) / 20.0);
      g.drawString(valueString, buttonx - g.getFontMetrics().stringWidth(valueString) / 2, ycursor + g.getFontMetrics().getAscent());
      ycursor += g.getFontMetrics().getAscent();
      }
    if(isEnabled())
      g.setColor(Color.black);
    if(loString != null)
      g.drawString(loString, lowerboundx, ycursor + g.getFontMetrics().getAscent() + 3);
    if(hiString != null)
      g.drawString(hiString, upperboundx - g.getFontMetrics().stringWidth(hiString), ycursor + g.getFontMetrics().getAscent() + 3);
    if(loString != null || hiString != null)
      ycursor += g.getFontMetrics().getAscent() + 3;
    prefSizeY = ycursor + 10;
    }
  double getValue()
    {
    if(logScale)
      return(getLogValue(value));
    else
      return((hival - loval) * value + loval);
    }
  double getLogValue(double posn)
    {
    double hiWeight;
    double loWeight;
    hiWeight = Math.log(hival);
    loWeight = Math.log(loval);
    return(Math.exp(hiWeight * posn + loWeight * (1 - value)));
    }
  double getPosn(double logval)
    {
    // Inverse of getValue: on a log scale the position is the fraction of the log range, so loval
    // 1, hival 100 and a value of 10 give 0.5.
    if(logScale)
      return((Math.log(logval) - Math.log(loval)) /
             (Math.log(hival) - Math.log(loval)));
    else
      return((logval - loval) / (hival - loval));
    }
  public void setValue(double realValue)
    {
    value = getPosn(realValue);
    repaint();
    }
  void doTicks(Graphics g, int lowerboundx, int upperboundx, int y, int size, int ticks)
    {
    // Each tick value is computed from its index, so rounding cannot drop the last tick.
    for(int t = 0; t < ticks; t++)
      {
      double i = loval + (hival - loval) * t / (ticks - 1);
      int scrloc = (int)(getPosn(i) * (upperboundx - lowerboundx) + lowerboundx);
      g.drawLine(scrloc, y, scrloc, y + size);
      }
    }
  public Dimension getPreferredSize()
    {
    // Measures height by painting, so it needs a graphics context and returns the prefSizeY from
    // that pass; the width is fixed at 100.
    Graphics g = getGraphics();
    paint(g);
    g.dispose();
    return(new Dimension(100, prefSizeY));
    }
  public void mouseDragged(MouseEvent evt)
    {
    // The pointer's x maps onto the track fraction; with tickGravity and 5 ticks, 0.6 snaps to
    // (int)(2.4+0.5)/4 = 0.5.
    value = (evt.getX() - lowerboundx) / (double)(upperboundx - lowerboundx);
    if(value > 1) value = 1;
    if(value < 0) value = 0;
    if(tickGravity)
      value = (int)(value * (ticks - 1) + .5) / (double)(ticks - 1);
    repaint(10);
    }
  public void mouseMoved(MouseEvent evt)
    {     }
  public void setEnabled(boolean newValue)
    {
    super.setEnabled(newValue);
    repaint();
    }
  public void mouseClicked(MouseEvent evt)
    {
    requestFocus();
    }
  public void mouseEntered(MouseEvent evt)
    {
    }
  public void mouseExited(MouseEvent evt)
    {
    }
  public void mousePressed(MouseEvent evt)
    {
    }
  public void mouseReleased(MouseEvent evt)
    {
    }
  public void keyPressed(KeyEvent evt)
    {
    // Key presses are routed through keyTyped, which acts only on the left and right arrows.
    keyTyped(evt);
    }
  public void keyReleased(KeyEvent evt)
    {
    }
  public void keyTyped(KeyEvent evt)
    {
    if(evt.getKeyCode() == KeyEvent.VK_LEFT)
      incr(-1);
    if(evt.getKeyCode() == KeyEvent.VK_RIGHT)
      incr(1);
    }
  public void incr(int offset)
    {
    // Without gravity a step is one pixel of track, 1/66 on a 66-pixel track; with gravity it is
    // one tick interval, 0.25 for 5 ticks, and the result is then clamped and snapped.
    if(!tickGravity)
      value += (1 / (double)(upperboundx - lowerboundx)) * offset;
    else
      value += (1 / (double)(ticks - 1)) * offset;
    if(value > 1)
      value = 1;
    if(value < 0)
      value = 0;
    if(tickGravity)
      value = (int)(value * (ticks - 1) + .5) / (double)(ticks - 1);
    repaint(10);
    }
  }
