import java.awt.Button;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Label;
import java.awt.MenuItem;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import javax.swing.AbstractButton;
import javax.swing.JLabel;

import static org.junit.Assert.fail;

/**
 * Test helpers: finding and pressing windows and buttons as a user would, starting Main, making
 * media files, running child processes.
 */
class Gui
{
	static final File REPO = new File(System.getProperty("repo.dir"));
	static final File INSTALL = new File(System.getProperty("real.installpath"));

	/** A fresh temporary folder as user.home, so no test touches the real home. */
	static File freshHome() throws IOException
	{
		File home = Files.createTempDirectory("home").toFile();
		System.setProperty("user.home", home.getPath());
		return home;
	}

	static String title(Window w)
	{
		String title = w instanceof Frame ? ((Frame)w).getTitle() : w instanceof Dialog ? ((Dialog)w).getTitle() : null;
		return title == null ? "" : title;
	}

	/** Waits up to 20 s for a showing window whose title starts with the given text. */
	static Window window(String title)
	{
		for(int i = 0; i < 200; i++)
		{
			Window w = find(title);
			if(w != null)
				return w;
			sleep(100);
		}
		fail("no window \"" + title + "\"");
		return null;
	}

	/** The newest showing window with exactly this title, else the newest whose title starts with it. */
	static Window find(String title)
	{
		Window[] all = Window.getWindows();
		Window prefix = null;
		for(int i = all.length - 1; i >= 0; i--)
			if(all[i].isShowing() && title(all[i]).equals(title))
				return all[i];
			else if(prefix == null && all[i].isShowing() && title(all[i]).startsWith(title))
				prefix = all[i];
		return prefix;
	}

	static void gone(String title)
	{
		for(int i = 0; i < 200 && find(title) != null; i++)
			sleep(100);
		if(find(title) != null)
			fail("window \"" + title + "\" still open");
	}

	static void sleep(long ms)
	{
		try
		{
			Thread.sleep(ms);
		}
		catch(InterruptedException e)
		{
			throw new RuntimeException(e);
		}
	}

	/** Presses a button that closes its window and waits until what it started is done. */
	static void close(String window, String label)
	{
		press(window, label);
		gone(window);
		edt(() -> {});
	}

	/** Closes the "Encoding Complete" dialog and waits for the main window to be idle again. */
	static void done(Main m)
	{
		close("Encoding Complete", "OK");
		for(int i = 0; i < 100 && !m.startButton.isEnabled(); i++)
			sleep(100);
	}

	/** The button with this label in the window, pressed on the event thread. */
	static void press(String window, String label)
	{
		Component b = button(window(window), label);
		if(b == null)
			fail("no button \"" + label + "\" in \"" + window + "\"");
		click(b);
	}

	static Component button(Container c, String label)
	{
		for(Component child : c.getComponents())
		{
			if((child instanceof AbstractButton && label.equals(((AbstractButton)child).getText()))
				|| (child instanceof Button && label.equals(((Button)child).getLabel())))
				return child;
			if(child instanceof Container)
			{
				Component found = button((Container)child, label);
				if(found != null)
					return found;
			}
		}
		return null;
	}

	/** Waits, as a user would, until the button is enabled (Main enables Start after a session opens). */
	static void click(Object source)
	{
		for(int i = 0; i < 100 && source instanceof Component && !((Component)source).isEnabled(); i++)
			sleep(100);
		EventQueue.invokeLater(() -> {
			if(source instanceof AbstractButton)
				((AbstractButton)source).doClick();
			else
			{
				ActionListener[] listeners = source instanceof Button ? ((Button)source).getActionListeners() : ((MenuItem)source).getActionListeners();
				for(ActionListener l : listeners)
					l.actionPerformed(new ActionEvent(source, ActionEvent.ACTION_PERFORMED, ""));
			}
		});
	}

	/** Sets a checkbox or check menu item as a click would and tells its listeners. */
	static void toggle(java.awt.ItemSelectable item, boolean state)
	{
		EventQueue.invokeLater(() -> {
			if(item instanceof java.awt.Checkbox)
				((java.awt.Checkbox)item).setState(state);
			else
				((java.awt.CheckboxMenuItem)item).setState(state);
			java.awt.event.ItemListener[] listeners = item instanceof java.awt.Checkbox ? ((java.awt.Checkbox)item).getItemListeners()
				: ((java.awt.CheckboxMenuItem)item).getItemListeners();
			for(java.awt.event.ItemListener l : listeners)
				l.itemStateChanged(new java.awt.event.ItemEvent(item, java.awt.event.ItemEvent.ITEM_STATE_CHANGED, item,
					state ? java.awt.event.ItemEvent.SELECTED : java.awt.event.ItemEvent.DESELECTED));
		});
		edt(() -> {});
	}

	/** Runs on the event thread and waits for it. */
	static void edt(Runnable r)
	{
		try
		{
			EventQueue.invokeAndWait(r);
		}
		catch(Exception e)
		{
			throw new RuntimeException(e);
		}
	}

	/** Every text a window shows in its labels. */
	static String text(Container c)
	{
		StringBuilder out = new StringBuilder();
		for(Component child : c.getComponents())
		{
			if(child instanceof Label)
				out.append(((Label)child).getText()).append('\n');
			else if(child instanceof JLabel)
				out.append(((JLabel)child).getText()).append('\n');
			else if(child instanceof WrappedLabel)
				out.append(((WrappedLabel)child).text).append('\n');
			if(child instanceof Container)
				out.append(text((Container)child));
		}
		return out.toString();
	}

	/** Starts the GUI as its launcher does; its constructor shows the modal dialogs itself. */
	static Main startMain()
	{
		new Thread(() -> Main.main(new String[0])).start();
		for(int i = 0; i < 200; i++)
		{
			for(Frame f : Frame.getFrames())
				if(f instanceof Main && f.isShowing())
					return (Main)f;
			sleep(100);
		}
		fail("main window did not open");
		return null;
	}

	static void closeAll()
	{
		for(Window w : Window.getWindows())
			w.dispose();
	}

	/**
	 * Fills the New Session dialog: input file (null for capture), output file, or a broadcast to
	 * the server on this machine at port (0 for none) with an archive file.
	 */
	static void newSession(String input, String output, int port, String password, String archive)
	{
		OpenSessionDialog d = (OpenSessionDialog)window("New Session");
		edt(() -> {
			if(input != null)
			{
				d.sourceSelector.fileToggle.doClick();
				d.sourceSelector.fileEntry.field.setText(input);
			}
			else
				d.sourceSelector.captureToggle.doClick();
			if(port != 0)
			{
				d.destinationSelector.liveToggle.doClick();
				d.destinationSelector.entryGrid.fields[1].setText(String.valueOf(port));
				d.destinationSelector.entryGrid.fields[3].setText("alice");
				d.destinationSelector.entryGrid.fields[4].setText(password);
			}
			else
				d.destinationSelector.fileToggle.doClick();
			if(output != null)
				d.destinationSelector.fileEntry.field.setText(output);
			d.destinationSelector.archiveFileToggle.setSelected(archive != null);
			if(archive != null)
				d.destinationSelector.archiveFileEntry.field.setText(archive);
		});
		press("New Session", "OK");
		gone("New Session");
	}

	/** A Main past the registration prompt and the first New Session. */
	static Main session(String input, String output)
	{
		Main m = startMain();
		press(EregDialog.titleBar, "Do it later...");
		newSession(input, output, 0, null, null);
		return m;
	}

	/** Presses Start and waits for the "Encoding Complete" dialog. */
	static Window encode(Main m)
	{
		click(m.startButton);
		return window("Encoding Complete");
	}

	// ------------------------------------------------------------------ media files

	static void le(DataOutputStream out, int value, int bytes) throws IOException
	{
		for(int i = 0; i < bytes; i++)
			out.write(value >> (8 * i));
	}

	static byte[] chunk(String id, byte[] body) throws IOException
	{
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(b);
		out.writeBytes(id);
		le(out, body.length, 4);
		out.write(body);
		if(body.length % 2 == 1)
			out.write(0);
		return b.toByteArray();
	}

	static byte[] concat(byte[]... parts)
	{
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		for(byte[] p : parts)
			b.write(p, 0, p.length);
		return b.toByteArray();
	}

	static byte[] bytes(String s)
	{
		return s.getBytes(java.nio.charset.StandardCharsets.ISO_8859_1);
	}

	/** 16-bit PCM format chunk body. */
	static byte[] pcmFormat(int rate, int channels) throws IOException
	{
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(b);
		le(out, 1, 2);
		le(out, channels, 2);
		le(out, rate, 4);
		le(out, rate * channels * 2, 4);
		le(out, channels * 2, 2);
		le(out, 16, 2);
		return b.toByteArray();
	}

	/** Samples of a tone; the second channel is silent, so a lost channel shows. */
	static byte[] tone(int frames, int channels, int rate) throws IOException
	{
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(b);
		for(int i = 0; i < frames; i++)
			for(int c = 0; c < channels; c++)
				le(out, c == 0 ? (int)(12000 * Math.sin(2 * Math.PI * 440 * i / rate)) : 0, 2);
		return b.toByteArray();
	}

	static File wav(File dir, String name, int rate, int channels, double seconds) throws IOException
	{
		byte[] riff = concat(bytes("WAVE"), chunk("fmt ", pcmFormat(rate, channels)), chunk("data", tone((int)(rate * seconds), channels, rate)));
		File f = new File(dir, name);
		Files.write(f.toPath(), chunk("RIFF", riff));
		return f;
	}

	/** Uncompressed 24-bit AVI (bottom-up rows), with mono sound when rate is not 0. */
	static File avi(File dir, String name, int width, int height, int fps, int frames, int rate) throws IOException
	{
		ByteArrayOutputStream avih = new ByteArrayOutputStream();
		DataOutputStream a = new DataOutputStream(avih);
		le(a, 1000000 / fps, 4);
		for(int i = 0; i < 3; i++)
			le(a, 0, 4);
		le(a, frames, 4);
		le(a, 0, 4);
		le(a, rate == 0 ? 1 : 2, 4);
		le(a, 0, 4);
		le(a, width, 4);
		le(a, height, 4);
		ByteArrayOutputStream bih = new ByteArrayOutputStream();
		DataOutputStream v = new DataOutputStream(bih);
		le(v, 40, 4);
		le(v, width, 4);
		le(v, height, 4);
		le(v, 1, 2);
		le(v, 24, 2);
		for(int i = 0; i < 6; i++)
			le(v, 0, 4);
		byte[] hdrl = concat(bytes("hdrl"), chunk("avih", avih.toByteArray()),
			chunk("LIST", concat(bytes("strl"), chunk("strh", concat(bytes("vids"), new byte[52])), chunk("strf", bih.toByteArray()))));
		if(rate != 0)
			hdrl = concat(hdrl, chunk("LIST", concat(bytes("strl"), chunk("strh", concat(bytes("auds"), new byte[52])), chunk("strf", pcmFormat(rate, 1)))));
		int row = (width * 3 + 3) & ~3;
		List<byte[]> movi = new ArrayList<>();
		movi.add(bytes("movi"));
		for(int f = 0; f < frames; f++)
		{
			byte[] frame = new byte[row * height];
			for(int y = 0; y < height; y++)
				for(int x = 0; x < width; x++)
				{
					frame[y * row + x * 3] = (byte)(x + f);
					frame[y * row + x * 3 + 1] = (byte)y;
					frame[y * row + x * 3 + 2] = (byte)200;
				}
			movi.add(chunk("00db", frame));
			if(rate != 0)
				movi.add(chunk("01wb", tone(rate / fps, 1, rate)));
		}
		File file = new File(dir, name);
		Files.write(file.toPath(), chunk("RIFF", concat(bytes("AVI "), chunk("LIST", hdrl), chunk("LIST", concat(movi.toArray(new byte[0][]))))));
		return file;
	}

	// ------------------------------------------------------------------ child processes

	/** Exit status, then the output, of a command given two minutes at most. */
	static String run(File dir, String... command) throws Exception
	{
		File log = File.createTempFile("run", ".log");
		Process p = new ProcessBuilder(command).directory(dir).redirectErrorStream(true).redirectOutput(log).start();
		if(!p.waitFor(120, java.util.concurrent.TimeUnit.SECONDS))
			p.destroyForcibly().waitFor();
		return p.exitValue() + "\n" + new String(Files.readAllBytes(log.toPath()));
	}

	/** What the player stand-in reads from a clip: exit status, then its lines. */
	static String play(File clip) throws Exception
	{
		return run(clip.getParentFile(), "java", "-Djava.awt.headless=true", new File(REPO, "stubs/player/ClipPlayer.java").getPath(), clip.getPath());
	}

	/** Runs a stand-in from stubs/ in a child JVM, its output going to a file. */
	static Process stub(String source, File log, String... args) throws Exception
	{
		List<String> command = new ArrayList<>(List.of("java", new File(REPO, source).getPath()));
		command.addAll(List.of(args));
		Process p = new ProcessBuilder(command).redirectErrorStream(true).redirectOutput(log).start();
		for(int i = 0; i < 100 && log.length() == 0; i++)
			sleep(100);
		return p;
	}

	static int freePort() throws IOException
	{
		try(java.net.ServerSocket s = new java.net.ServerSocket(0))
		{
			return s.getLocalPort();
		}
	}

	/** A script that writes its arguments to a file, standing in for a player or browser command. */
	static File recorder(File dir, File log) throws IOException
	{
		File script = new File(dir, "record.sh");
		Files.write(script.toPath(), ("#!/bin/sh\necho \"$@\" > " + log.getPath() + "\n").getBytes());
		script.setExecutable(true);
		return script;
	}

	static String waitFor(File f)
	{
		for(int i = 0; i < 100 && (!f.exists() || f.length() == 0); i++)
			sleep(100);
		try
		{
			return new String(Files.readAllBytes(f.toPath()));
		}
		catch(IOException e)
		{
			fail(f + " was not written");
			return null;
		}
	}
}
