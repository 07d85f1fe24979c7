import java.io.File;

/**
 * Run in a child JVM by the quit test, since Quit ends the process: starts the GUI, opens a file
 * session with a title and chooses File > Quit; with a second argument it closes the window during
 * a capture encode instead and answers the stop question.
 */
public class QuitDriver
{
	public static void main(String[] args) throws Exception
	{
		try
		{
			File out = new File(args[0]);
			boolean close = args.length > 1;
			Main m = Gui.session(close ? null : Gui.wav(out.getParentFile(), "in.wav", 8000, 1, 1).getPath(), out.getPath());
			Gui.edt(() -> m.sessionPropertiesPanel.titleLE.field.setText("Saved Title"));
			if(close)
			{
				Gui.click(m.startButton);
				Thread.sleep(1000);
				java.awt.EventQueue.invokeLater(() -> m.windowClosing(new java.awt.event.WindowEvent(m, java.awt.event.WindowEvent.WINDOW_CLOSING)));
				Gui.press("Confirmation", "OK");
			}
			else
				Gui.click(m.fileQuitMenuItem);
			Thread.sleep(20000);
		}
		catch(Throwable e)
		{
			e.printStackTrace();
		}
		finally
		{
			System.exit(3);
		}
	}
}
