/*
 * Shows either a splash logo or encoder preview frames on an AWT canvas, centred inside a
 * two-pixel sunken border. Frames arrive through SetImage as packed int pixels wrapped in a
 * MemoryImageSource. The splash comes from dosplash, called directly or from a LatentSplasher
 * thread. Each repaint runs through doUpdate, which draws the image once it is fully loaded, sets
 * okToSend back to true and, drawn or not, calls the listener's PreviewWindowDrawn, so a caller
 * can pace frames on that callback.
 */
import com.altarel.jg2encsdk.JRMASDK;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.ColorModel;
import java.awt.image.DirectColorModel;
import java.awt.image.ImageObserver;
import java.awt.image.MemoryImageSource;
import java.net.URL;

public class PreviewWin extends Canvas implements ImageObserver
  {
  Image image;
  MemoryImageSource mis;

  int lastData[];
  int width, height;
  int state;

  /**
   * Runs dosplash on its own thread, so the logo lookup and scaling happen off the caller's
   * thread.
   */
  static class LatentSplasher extends Thread
    {
    private PreviewWin preview;

    public void run()
      {
      try
        { sleep(0); }
      catch(Exception e)
        {
        }
      preview.dosplash();
      }
    LatentSplasher(PreviewWin preview)
      {
      this.preview = preview;
      }
    }

  public boolean okToSplash = true;
  protected int imagex;
  protected int imagey;
  protected int imagewidth;
  protected int imageheight;
  /**
   * Cleared by SetImage and set again in doUpdate, so false means a frame was handed over but not
   * yet painted.
   */
  boolean okToSend = true;
  Dimension lastDim = new Dimension();
  /**
   * Red is read from bits 8-15, green from bits 16-23 and blue from bits 24-31, and the low byte
   * is ignored; every frame from SetImage uses this model.
   */
  ColorModel littleEndian = new DirectColorModel(32, 0x0000ff00, 0x00ff0000, 0xff000000);
  ColorModel bigEndian = new DirectColorModel(32, 0x00ff0000, 0x0000ff00, 0x000000ff);
  int x;
  PreviewWinListener listener;
  PreviewWin(PreviewWinListener listener)
    {
    this.listener = listener;
    }
  public void splash()
    {
    dosplash();
    }

  public void dosplash()
    {
    try
      {
      if(!okToSplash)
        return;
      // Picks one of two bundled logos by JRMASDK.getIsLkeyValid() and scales it to the current
      // width and height; setOkToSplash(false) turns this off.
      URL url = ClassLoader.getSystemResource(JRMASDK.getIsLkeyValid()?"logo.jpg":"logofree.jpg");
      if(url == null)
        System.out.println("failed to locate system resource logo.jpg");
      else
        {
        Image tImage = getToolkit().getImage(ClassLoader.getSystemResource(JRMASDK.getIsLkeyValid() ? "logo.jpg" : "logofree.jpg"));
        if(tImage != null)
          image = tImage.getScaledInstance(width, height, Image.SCALE_DEFAULT);
        else
          System.out.println("Failed to locate splash image");
        }
      }
    catch(Exception e)
      { e.printStackTrace(); }

    // Starts loading with this canvas as observer, so the default imageUpdate repaints once the
    // pixels arrive.
    if(image != null)
      prepareImage(image, this);
    }

  public void setDimensions(int width, int height)
    {
    invalidate();
    this.width = width;
    this.height = height;
    if(image != null && getGraphics() != null)
      image = image.getScaledInstance(width, height, Image.SCALE_DEFAULT);
    }

  public Dimension getMinimumSize()
    {
    // The four extra pixels leave room for the two one-pixel borders on each side.
    return new Dimension(width + 4, height + 4);
    }
  public Dimension getPreferredSize()
    {
    return new Dimension(width + 4, height + 4);
    }
  public void SetImage(int width, int height, int data[])
    {
    okToSend = false;
    this.width = width;
    this.height = height;
    // A new array reference gets a new MemoryImageSource; passing the same array again reuses the
    // existing source and only builds a fresh Image from it.
    if(data != lastData)
      {
      mis = new MemoryImageSource(width, height, littleEndian, data, 0, width);
      lastData = data;
      image = createImage(mis);
      prepareImage(image, this);
      }
    else
      {
      image = createImage(mis);
      prepareImage(image, this);
      }
    }


  public void paint(Graphics g)
    {
    update(g);
    }
  public void clean()
    {
    Graphics g = getGraphics();
    g.clearRect(0, 0, getSize().width, getSize().height);
    g.dispose();
    }
  public void setOkToSplash(boolean newVal)
    {
    okToSplash = newVal;
    }
  public void update(Graphics g)
    {
    doUpdate(g);
    }

  public boolean doUpdate(Graphics g)
    {
    Dimension d = getSize();

    // A size change erases the whole canvas first, because the centred image and border move and
    // would otherwise leave old pixels behind.
    if(!lastDim.equals(d))
      clean();

    lastDim = d;

    // Drawing waits until checkImage reports ALLBITS; until then the method returns false but
    // still notifies the listener.
    if(image != null && (checkImage(image, this) & ALLBITS) != 0)
      {
      int desiredwidth = width;
      int desiredheight = height;

      // For example, a 320x240 canvas with a 160x120 image puts the image's top-left corner at
      // (80, 60).
      int originx = d.width / 2;
      int originy = d.height / 2;

      imagex = originx - desiredwidth / 2;
      imagey = originy - desiredheight / 2;

      imagewidth = width;
      imageheight = height;

      g.drawImage(image, originx - desiredwidth / 2, originy - desiredheight / 2,
                  null);

      g.setColor(Color.white);
      g.setColor(getBackground());
      g.draw3DRect(originx - desiredwidth / 2 - 1, originy - desiredheight / 2 -
                   1, desiredwidth + 2, desiredheight + 2, false);
      g.draw3DRect(originx - desiredwidth / 2 - 2, originy - desiredheight / 2 -
                   2, desiredwidth + 4, desiredheight + 4, false);

      okToSend = true;
      listener.PreviewWindowDrawn(this);
      return true;
      }
      okToSend = true;
      listener.PreviewWindowDrawn(this);
      return false;
    }
  }
