/*
 * Shared plain Helvetica fonts at 14, 14, 12, 10 and 8 points; largeFont and regularFont are
 * identical.
 */
import java.awt.Font;

class FontMgr {
  public static Font largeFont = new Font("Helvetica", Font.PLAIN, 14);
  public static Font regularFont = new Font("Helvetica", Font.PLAIN, 14);
  public static Font smallFont = new Font("Helvetica", Font.PLAIN, 12);
  public static Font quiteSmallFont = new Font("Helvetica", Font.PLAIN, 10);
  public static Font tinyFont = new Font("Helvetica", Font.PLAIN, 8);
}
