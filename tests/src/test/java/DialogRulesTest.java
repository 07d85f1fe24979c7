/*
 * JUnit tests drive the New Session and registration dialogs through the Gui helpers as a user
 * would. Each dialog is built on a thread of its own, and the test thread waits for its window by
 * title, sets controls on the event thread, presses buttons and reads the labels of the error
 * window that appears.
 */
import java.awt.Frame;
import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;

import static org.junit.Assert.assertTrue;

/** The checks of the New Session and registration dialogs, each error shown as the user sees it. */
public class DialogRulesTest
{
	/**
	 * Disposing every window after each test keeps a dialog left open by a failed assertion from
	 * being found by title in the next test.
	 */
	@After
	public void tearDown()
	{
		Gui.closeAll();
	}

	interface Fill
	{
		void apply(OpenSessionDialog d);
	}

	/** Fills a New Session dialog, presses OK and returns the error it shows. */
	static String sessionError(BatchMediaConverter engine, Frame parent, Fill fill)
	{
		EncodingSessionPreferences prefs = new EncodingSessionPreferences();
		new Thread(() -> new OpenSessionDialog(parent, prefs, engine.GetCaptureDevices(), true, true, engine)).start();
		OpenSessionDialog d = (OpenSessionDialog)Gui.window("New Session");
		Gui.edt(() -> fill.apply(d));
		Gui.press("New Session", "OK");
		// The error window's label text is read before it is closed, since a closed window is no
		// longer found by title.
		String text = Gui.text(Gui.window("Open Session"));
		Gui.close("Open Session", "OK");
		// Cancel and gone are needed: Gui.find checks showing windows, so a New Session dialog
		// still open here could be returned to the next call before its own dialog appears.
		Gui.press("New Session", "Cancel");
		Gui.gone("New Session");
		return text;
	}

	@Test
	public void newSessionShowsEachCheckError() throws Exception
	{
		// user.home now points at an empty temporary folder, so the dialog sees no home files from
		// earlier runs.
		Gui.freshHome();
		File dir = Files.createTempDirectory("media").toFile();
		File bad = new File(dir, "bad.wav");
		Files.write(bad.toPath(), "not a wav file".getBytes());
		BatchMediaConverter engine = new BatchMediaConverter();
		Frame parent = new Frame();
		// Shared setup for the file cases: file input and a destination file in the temporary
		// folder, so only the source field differs between them.
		Fill file = d -> {
			d.sourceSelector.fileToggle.doClick();
			d.destinationSelector.fileEntry.field.setText(new File(dir, "out.clip").getPath());
		};
		assertTrue(sessionError(engine, parent, d -> {
			file.apply(d);
			d.sourceSelector.fileEntry.field.setText("");
		}).contains("You must select an input file"));
		assertTrue(sessionError(engine, parent, d -> {
			file.apply(d);
			d.sourceSelector.fileEntry.field.setText(new File(dir, "missing.wav").getPath());
		}).contains("Cannot open source file for reading"));
		assertTrue(sessionError(engine, parent, d -> {
			file.apply(d);
			d.sourceSelector.fileEntry.field.setText(dir.getPath());
		}).contains("Specified input is a directory"));
		assertTrue(sessionError(engine, parent, d -> {
			file.apply(d);
			d.sourceSelector.fileEntry.field.setText(bad.getPath());
		}).contains("Input file not in recognized format"));
		assertTrue(sessionError(engine, parent, d -> {
			d.sourceSelector.captureToggle.doClick();
			// Clearing the button group leaves no destination chosen at all.
			d.destinationSelector.cg.clearSelection();
		}).contains("You must select a destination"));
		assertTrue(sessionError(engine, parent, d -> {
			d.sourceSelector.captureToggle.doClick();
			d.destinationSelector.liveToggle.doClick();
			// 70000 is above 65535, the largest TCP port. fields[1] is the port entry, as in
			// Gui.newSession.
			d.destinationSelector.entryGrid.fields[1].setText("70000");
		}).contains("Please specify a valid port number"));
	}

	@Test
	public void sessionWithoutCaptureDevicesOpensOnFileInput() throws Exception
	{
		Gui.freshHome();
		EncodingSessionPreferences prefs = new EncodingSessionPreferences();
		prefs.destinationServerEnabled = true;
		BatchMediaConverter engine = new BatchMediaConverter();
		// The flags are false here where the other test passes true. The dialog must then start on
		// file input and file output with the live toggle disabled, even though the preferences
		// enable a server destination.
		new Thread(() -> new OpenSessionDialog(new Frame(), prefs, engine.GetCaptureDevices(), false, false, engine)).start();
		OpenSessionDialog d = (OpenSessionDialog)Gui.window("New Session");
		assertTrue(d.sourceSelector.fileToggle.isSelected() && d.sourceSelector.fileEntry.field.isEnabled());
		assertTrue(d.destinationSelector.fileToggle.isSelected() && !d.destinationSelector.liveToggle.isEnabled());
		Gui.close("New Session", "Cancel");
	}

	@Test
	public void registrationAcceptsOnlyUserAtDomainDotPart() throws Exception
	{
		EncodingSessionPreferences prefs = new EncodingSessionPreferences();
		new Thread(() -> new EregDialog(new Frame(), prefs, true)).start();
		EregDialog d = (EregDialog)Gui.window(EregDialog.titleBar);
		for(String bad : new String[] {"alice.example.com", "@example.com", "alice@.com", "alice@example."})
		{
			Gui.edt(() -> d.emailEntry.field.setText(bad));
			Gui.press(EregDialog.titleBar, "OK");
			Gui.close("Invalid Email", "OK");
			// The message names the address that was wrongly accepted.
			assertTrue(bad, !prefs.eregSubmitted);
		}
		Gui.edt(() -> d.emailEntry.field.setText("a@b.c"));
		// close also waits for the dialog to go and the event queue to drain, so eregSubmitted is
		// read after the OK handler has run.
		Gui.close(EregDialog.titleBar, "OK");
		assertTrue(prefs.eregSubmitted);
	}
}
