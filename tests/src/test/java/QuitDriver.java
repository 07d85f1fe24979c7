import java.io.File;

/**
 * Run in a child JVM by the quit test, since Quit ends the process: starts the GUI, opens a file
 * session with a title and chooses File > Quit.
 */
public class QuitDriver
{
	public static void main(String[] args) throws Exception
	{
		try
		{
			File out = new File(args[0]);
			Main m = Gui.session(Gui.wav(out.getParentFile(), "in.wav", 8000, 1, 1).getPath(), out.getPath());
			Gui.edt(() -> m.sessionPropertiesPanel.titleLE.field.setText("Saved Title"));
			Gui.click(m.fileQuitMenuItem);
			Thread.sleep(20000);
		}
		finally
		{
			System.exit(3);
		}
	}
}
