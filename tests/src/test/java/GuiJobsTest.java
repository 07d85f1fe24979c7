/*
 * Drives the program through its real windows by way of the Gui helper: most tests start Main or a
 * session on it, answer dialogs by title and button label, and check the encode by playing the
 * clip back as text. setUp gives every test a fresh home and its own media folder, and tearDown
 * closes all windows, so preferences reach a later start only when a test restarts Main itself.
 * Network jobs run against stub processes, a registration receiver and a stream server, on a free
 * port. Launched commands are checked through a recorder script's log. Capture encodes end through
 * stop, which waits, clicks Stop and confirms.
 */
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** One test a job of the GUI program, run as a user runs it: windows, buttons, menus. */
public class GuiJobsTest
{
	/**
	 * home is the preferences home from freshHome, passed as user.home to the quit test's child
	 * JVM; dir receives the generated inputs, outputs and logs.
	 */
	File home, dir;

	@Before
	public void setUp() throws Exception
	{
		home = Gui.freshHome();
		dir = Files.createTempDirectory("media").toFile();
	}

	@After
	public void tearDown()
	{
		// A window left open by a failed test would otherwise be found by the next test's lookups
		// by title.
		Gui.closeAll();
	}

	static void stop(Main m)
	{
		// The pause lets the capture encode run long enough to produce both streams before Stop,
		// whose Confirmation dialog is then answered with OK.
		Gui.sleep(1500);
		Gui.click(m.stopButton);
		Gui.press("Confirmation", "OK");
	}

	@Test
	public void startShowsMainWindowAndAsksForRegistrationThenSession()
	{
		Main m = Gui.startMain();
		assertEquals(Version.freename, m.getTitle());
		// The registration dialog comes first and must be put off before the New Session dialog
		// appears.
		Gui.window(EregDialog.titleBar);
		Gui.press(EregDialog.titleBar, "Do it later...");
		Gui.window("New Session");
		// Both previews are still in their splash state because nothing has been encoded yet.
		assertTrue(m.preEncodePreviewWin.okToSplash && m.postEncodePreviewWin.okToSplash);
		assertNotNull(Gui.button(m, "Start"));
		assertNotNull(Gui.button(m, "Play"));
		String text = Gui.text(m);
		assertTrue(text, text.contains("Title:") && text.contains("Audio Format: ") && text.contains("Video Quality:"));
		assertEquals("28 Kbps Modems", m.targetAudiencePanel.boxes[0].getText());
	}

	@Test
	public void registrationChecksEmailAndIsSubmittedOnNextStart() throws Exception
	{
		Main m = Gui.startMain();
		EregDialog d = (EregDialog)Gui.window(EregDialog.titleBar);
		// A bare name brings up Invalid Email while the registration dialog stays open, so the
		// same field is corrected and sent again.
		d.emailEntry.field.setText("alice");
		Gui.press(EregDialog.titleBar, "OK");
		assertTrue(Gui.text(Gui.window("Invalid Email")).contains("appears to be invalid"));
		Gui.press("Invalid Email", "OK");
		d.emailEntry.field.setText("alice@example.com");
		Gui.press(EregDialog.titleBar, "OK");
		Gui.press("New Session", "Cancel");
		// A valid address only marks the registration as submitted; the sending happens at a later
		// start, so the preferences are saved before every window closes.
		assertTrue(m.sessionPrefs.eregSubmitted);
		m.sessionPrefs.Save();
		Gui.closeAll();

		// The http proxy properties route the program's HTTP request to the stub on this port,
		// which writes the fields it receives to the registrations log.
		int port = Gui.freePort();
		File log = new File(dir, "registrations");
		Process registration = Gui.stub("stubs/registration/Registration.java", log, String.valueOf(port));
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port));
		try
		{
			Gui.startMain();
			Gui.press("New Session", "Cancel");
			// Polls the log up to 100 times, 100 ms apart, about ten seconds, because the
			// submission follows the start on the program's own schedule.
			for(int i = 0; i < 100 && !Gui.waitFor(log).contains("email = "); i++)
				Gui.sleep(100);
			assertTrue(Gui.waitFor(log).contains("email = alice@example.com"));
			// Main saves the preferences after the submission; a read may find the file half written.
			boolean done = false;
			for(int i = 0; i < 100 && !done; i++)
			{
				try
				{
					done = EncodingSessionPreferences.Load().eregDone;
				}
				catch(java.io.IOException e)
				{
				}
				if(!done)
					Gui.sleep(50);
			}
			assertTrue(done);
		}
		finally
		{
			// Clearing the properties and ending the stub in finally keeps a failed assertion from
			// leaving the proxy set for later tests in this JVM.
			System.clearProperty("http.proxyHost");
			System.clearProperty("http.proxyPort");
			registration.destroy();
		}
	}

	@Test
	public void newSessionListsTestDevicesAndTakesWavAndAvi() throws Exception
	{
		// A one-channel 8000 Hz wav with no video, and a 64 by 48 AVI at 10 frames per second with
		// sound.
		File wav = Gui.wav(dir, "in.wav", 8000, 1, 1);
		File avi = Gui.avi(dir, "in.avi", 64, 48, 10, 5, 8000);
		Main m = Gui.session(wav.getPath(), new File(dir, "a.clip").getPath());
		// Only the two test plugins are listed, audio first.
		assertEquals(2, m.captureDeviceList.count());
		assertEquals("Audio test plugin", m.captureDeviceList.getItem(0).description);
		assertEquals("Video test plugin", m.captureDeviceList.getItem(1).description);
		assertEquals(wav.getPath(), m.sessionPrefs.inputFile);
		assertTrue(m.engine.GetIsFileAudio() && !m.engine.GetIsFileVideo());
		// File > Open starts a second New Session on the same Main; the engine's audio and video
		// flags then follow the AVI.
		Gui.click(m.fileOpenMenuItem);
		Gui.newSession(avi.getPath(), new File(dir, "b.clip").getPath(), 0, null, null);
		assertTrue(m.engine.GetIsFileAudio() && m.engine.GetIsFileVideo());
		assertEquals(64, m.engine.GetVideoWidth());
	}

	@Test
	public void encodeFileWritesClipPerAudienceWithClipInformation() throws Exception
	{
		// 20 frames at 10 per second give the Duration: 2.0 s checked in the played clip.
		File avi = Gui.avi(dir, "in.avi", 64, 48, 10, 20, 8000);
		File out = new File(dir, "out.clip");
		Main m = Gui.session(avi.getPath(), out.getPath());
		// Runs on the event thread; clicking box 2 adds Single ISDN to the already checked first
		// audience, so the clip gets four streams, audio and video for each audience.
		Gui.edt(() -> {
			m.sessionPropertiesPanel.titleLE.field.setText("My Clip");
			m.sessionPropertiesPanel.authorLE.field.setText("Me");
			m.sessionPropertiesPanel.copyrightLE.field.setText("(c) Us");
			m.targetAudiencePanel.boxes[2].doClick();
		});
		String text = Gui.text(Gui.encode(m));
		assertTrue(text, text.contains("28 Kbps Modems, Single ISDN") && text.contains("My Clip") && text.contains("(c) Us")
			&& text.contains("Voice Only") && text.contains("Normal Video") && text.contains(out.getPath()));
		Gui.done(m);
		// play prints the clip as text: a leading 0 line, the header fields, then one line per
		// stream.
		String clip = Gui.play(out);
		assertTrue(clip, clip.startsWith("0\n") && clip.contains("Title: My Clip\nAuthor: Me\nCopyright: (c) Us\nDuration: 2.0 s\n"));
		// The voice codecs of the two audiences in video clips are 5 and 8.5 Kbps; video takes the rest.
		assertTrue(clip, clip.contains("Stream 0: 28 Kbps Modems, audio, 5.0 Kbps\nStream 1: 28 Kbps Modems, video, ")
			&& clip.contains("Stream 2: Single ISDN, audio, 8.5 Kbps\nStream 3: Single ISDN, video, "));
	}

	@Test
	public void encodeFromCaptureRunsUntilStop() throws Exception
	{
		File out = new File(dir, "live.clip");
		// A null input makes the session encode from the capture devices instead of a file.
		Main m = Gui.session(null, out.getPath());
		Gui.click(m.startButton);
		stop(m);
		Gui.done(m);
		String clip = Gui.play(out);
		assertTrue(clip, clip.contains("Stream 0: 28 Kbps Modems, audio, ") && clip.contains("Stream 1: 28 Kbps Modems, video, "));
	}

	@Test
	public void liveBroadcastReachesServerAndArchiveAndReportsRefusal() throws Exception
	{
		// received is where the stream server stub stores what it gets, as output.rm; secret is
		// the password it accepts.
		File received = Files.createTempDirectory("server").toFile();
		int port = Gui.freePort();
		Process server = Gui.stub("stubs/server/StreamServer.java", new File(dir, "server.log"), String.valueOf(port), received.getPath(), "secret");
		File archive = new File(dir, "archive.clip");
		try
		{
			Main m = Gui.startMain();
			Gui.press(EregDialog.titleBar, "Do it later...");
			// Port, password and archive path set a live broadcast that also writes a local
			// archive copy.
			Gui.newSession(null, null, port, "secret", archive.getPath());
			Gui.click(m.startButton);
			stop(m);
			Gui.done(m);
			assertTrue(Gui.play(new File(received, "output.rm")).contains("Stream 1: 28 Kbps Modems, video"));
			assertTrue(Gui.play(archive).contains("Stream 1: 28 Kbps Modems, video"));

			Gui.click(m.fileOpenMenuItem);
			// The wrong password must end in an Encoding Error reporting the failed connection.
			Gui.newSession(null, null, port, "wrong", null);
			Gui.click(m.startButton);
			assertTrue(Gui.text(Gui.window("Encoding Error")).contains("Failed to connect to server"));
			Gui.press("Encoding Error", "OK");

			// waitFor makes sure the stub has exited before Start, so this time the same error
			// comes from a port nobody listens on.
			server.destroy();
			server.waitFor();
			Gui.click(m.startButton);
			assertTrue(Gui.text(Gui.window("Encoding Error")).contains("Failed to connect to server"));
		}
		finally
		{
			// Covers paths where an assertion failed before the first destroy; destroying an ended
			// process has no effect.
			server.destroy();
		}
	}

	@Test
	public void playRunsThePlayerCommandOnTheClip() throws Exception
	{
		// The clip's name holds the command's marker, which is passed on as it is.
		File out = new File(dir, "out%s.clip");
		Main m = Gui.session(Gui.wav(dir, "in.wav", 8000, 1, 1).getPath(), out.getPath());
		File log = new File(dir, "played");
		// The recorder appends its arguments to the log, and " %s" is where the player command
		// puts the clip path.
		m.sessionPrefs.playerCommandString = Gui.recorder(dir, log) + " %s";
		Gui.encode(m);
		Gui.done(m);
		Gui.click(m.playButton);
		// A single line with the unchanged path shows the player ran once with the clip as its
		// only argument.
		assertEquals(out.getPath() + "\n", Gui.waitFor(log));
	}

	@Test
	public void statisticsShowWhatWasEncoded() throws Exception
	{
		// 39 frames at 10 per second make a 3.9 s clip, which the dialog shows cut to whole
		// seconds as 0:00:03.
		Main m = Gui.session(Gui.avi(dir, "in.avi", 64, 48, 10, 39, 8000).getPath(), new File(dir, "out.clip").getPath());
		Gui.encode(m);
		Gui.press("Encoding Complete", "View Statistics");
		String text = Gui.text(Gui.window("Statistics"));
		assertTrue(text, text.contains("28 Kbps Modems") && text.contains("5 Kbps Voice") && text.contains("0:00:03"));
		// The dialog shows the engine's figures: the whole 3.9 s clip, not a snapshot taken before its end.
		assertEquals(3900, m.engine.stats.duration);
		assertEquals("5 Kbps Voice", m.engine.stats.audStats[0].codec);
		assertEquals(4000, m.engine.stats.audStats[0].frequencyResponse);
		assertEquals(7.5, m.engine.stats.genStats[0].frameRate, 0.5);
		Gui.close("Statistics", "Close");
		// Reopened from the menu, the dialog still shows the last encode's figures.
		Gui.click(m.viewStatsMenuItem);
		assertTrue(Gui.text(Gui.window("Statistics")).contains("28 Kbps Modems"));
	}

	@Test
	public void viewTogglesChooseWhichPreviewsAreFed() throws Exception
	{
		Main m = Gui.session(Gui.avi(dir, "in.avi", 64, 48, 10, 20, 0).getPath(), new File(dir, "out.clip").getPath());
		// The toggles are set before the encode; with the first off the input preview stays in its
		// splash state, as checked after the encode.
		Gui.toggle(m.viewSSIMenuItem, false);
		Gui.toggle(m.viewSEOMenuItem, true);
		// The preview audience chosen before Start is the one whose frames reach the output preview.
		Gui.edt(() -> m.targetAudiencePanel.boxes[5].doClick());
		Gui.toggle(m.previewMenuItems[5], true);
		java.util.Set<Object> previewed = java.util.Collections.synchronizedSet(new java.util.HashSet<>());
		// A dynamic proxy replaces Main as the engine's listener: it records the fourth argument
		// of each EngineHasPreparedPostPreview call and forwards every call to Main, so the
		// program reacts as before.
		m.engine.SetListener((EngineEventListener)java.lang.reflect.Proxy.newProxyInstance(Main.class.getClassLoader(),
			new Class<?>[] {EngineEventListener.class}, (proxy, method, args) -> {
				if(method.getName().equals("EngineHasPreparedPostPreview"))
					previewed.add(args[3]);
				return method.invoke(m, args);
			}));
		Gui.encode(m);
		assertTrue(m.preEncodePreviewWin.okToSplash);
		// The output preview keeps the full 64-pixel source width since no crop is set.
		assertEquals(64, m.postEncodeImageWidth);
		// Only audience index 5 appears, so no other audience's frames were prepared for the
		// output preview.
		assertEquals(java.util.Set.of(5), previewed);
	}

	@Test
	public void clipInformationOverLimitIsRefused() throws Exception
	{
		Main m = Gui.session(Gui.wav(dir, "in.wav", 8000, 1, 1).getPath(), new File(dir, "out.clip").getPath());
		// 253 x characters, the longest text accepted; one more makes 254, which must be refused
		// with a message naming 253.
		String limit = new String(new char[253]).replace('\0', 'x');
		java.awt.TextField[] fields = {m.sessionPropertiesPanel.titleLE.field, m.sessionPropertiesPanel.authorLE.field, m.sessionPropertiesPanel.copyrightLE.field};
		String[] errors = {"Title too long", "Author too long", "Copyright too long"};
		for(int i = 0; i < 3; i++)
		{
			java.awt.TextField field = fields[i];
			Gui.edt(() -> field.setText(limit + "x"));
			Gui.click(m.startButton);
			assertTrue(Gui.text(Gui.window(errors[i])).contains("253"));
			Gui.close(errors[i], "OK");
			Gui.edt(() -> field.setText(limit));
		}
		Gui.encode(m);
	}

	@Test
	public void settingsPanelsReachTheEncode() throws Exception
	{
		File out = new File(dir, "out.clip");
		Main m = Gui.session(Gui.avi(dir, "in.avi", 64, 48, 10, 20, 8000).getPath(), out.getPath());
		Gui.edt(() -> {
			// Boxes 1 and 2 join box 0, making three audiences, which this edition refuses at
			// Start.
			m.targetAudiencePanel.boxes[1].doClick();
			m.targetAudiencePanel.boxes[2].doClick();
		});
		Gui.click(m.startButton);
		assertTrue(Gui.text(Gui.window("Upgrade Required")).contains("more than two Target Audiences"));
		Gui.press("Upgrade Required", "OK");

		Gui.edt(() -> {
			// normalBox switches to a single-rate file, which keeps only the first checked
			// audience; itemStateChanged(null) delivers the change that select alone does not
			// report.
			m.fileTypePanel.normalBox.doClick();
			m.avFormatPanel.videoChoice.choice.select(4);
			m.avFormatPanel.itemStateChanged(null);
		});
		for(int i = 0; i < 6; i++)
			assertEquals(i == 0, m.targetAudiencePanel.boxes[i].isSelected());
		// Single rate: a second audience picked replaces the first.
		Gui.edt(() -> m.targetAudiencePanel.boxes[1].doClick());
		for(int i = 0; i < 6; i++)
			assertEquals(i == 1, m.targetAudiencePanel.boxes[i].isSelected());
		Gui.encode(m);
		Gui.done(m);
		String clip = Gui.play(out);
		assertTrue(clip, clip.contains("Stream 0: 56 Kbps Modems, audio") && !clip.contains("Stream 1"));
		// Back to multi-rate, an unchecked box leaves the audiences.
		Gui.edt(() -> {
			m.fileTypePanel.sureStreamBox.doClick();
			m.targetAudiencePanel.boxes[2].doClick();
			m.targetAudiencePanel.boxes[1].doClick();
		});
		// Back in multi-rate box 1 is still checked; clicking 2 adds it and clicking 1 removes it,
		// so only index 2 reaches the preferences.
		for(int i = 0; i < 6; i++)
			assertEquals(i == 2, m.sessionPrefs.targetAudience[i]);
	}

	@Test
	public void preferencesCheckTempDirectoryAndUpsellPlusFeatures() throws Exception
	{
		Main m = Gui.session(Gui.wav(dir, "in.wav", 8000, 1, 1).getPath(), new File(dir, "out.clip").getPath());
		Gui.click(m.settingsPreferencesMenuItem);
		PreferencesDialog d = (PreferencesDialog)Gui.window("Preferences");
		Gui.edt(() -> {
			// A missing folder makes OK raise a Preferences Error and keep the dialog open; after
			// the folder is corrected, checking the video emphasis box is refused with Upgrade
			// Required and the audio box stays checked.
			d.general.directorySelector.field.setText(new File(dir, "missing").getPath());
			d.general.allowRecordingCheckbox.setState(true);
			d.playerPanel.playerCommandEntry.field.setText("player %s");
		});
		Gui.press("Preferences", "OK");
		assertTrue(Gui.text(Gui.window("Preferences Error")).contains("temporary directory"));
		Gui.press("Preferences Error", "OK");
		Gui.edt(() -> d.general.directorySelector.field.setText(dir.getPath()));
		Gui.toggle(d.sureStream.emphasizeVideoBox, true);
		Gui.close("Upgrade Required", "OK");
		assertTrue(d.sureStream.emphasizeAudioBox.getState());
		Gui.press("Preferences", "OK");
		Gui.gone("Preferences");
		// Only the second OK copies the folder, player command and recording choice into the
		// session.
		assertEquals(dir.getPath(), m.sessionPrefs.tmpDir);
		assertEquals("player %s", m.sessionPrefs.playerCommandString);
		assertTrue(m.properties.selectiveRecord);
	}

	@Test
	public void targetAudienceSettingsNeedTheFullProduct() throws Exception
	{
		Main m = Gui.session(Gui.wav(dir, "in.wav", 8000, 1, 1).getPath(), new File(dir, "out.clip").getPath());
		Gui.click(m.targetSettingsAudioMenuItem);
		Gui.press("Upgrade Required", "OK");
		// gone waits for the dialog to close, so the next lookup cannot find this one, which has
		// the same title.
		Gui.gone("Upgrade Required");
		Gui.click(m.targetSettingsVideoMenuItem);
		assertTrue(Gui.text(Gui.window("Upgrade Required")).contains("upgrade"));
		Gui.close("Upgrade Required", "OK");

		// Behind the check: edits kept across an audience switch reach the preferences only by OK.
		float kbps = m.sessionPrefs.targetAudienceInfo[0].kbps;
		// Opened directly on its own thread, the dialog skips the menu's upgrade check and leaves
		// the test thread free to drive it.
		new Thread(m::MenuTargetSettingsVideo).start();
		VideoPreferencesDialog d = (VideoPreferencesDialog)Gui.window("Target Audience Settings - Video Clips");
		java.awt.Choice audiences = d.videoPreferencesBitratePanel.targetAudienceChoice.choice;
		Gui.edt(() -> {
			// Raises audience 0's rate by 10, then switches the choice to audience 1 with a
			// hand-made item event; Cancel must still leave audience 0's saved rate unchanged.
			d.videoPreferencesBitratePanel.spinner.spinner.setValue((int)kbps + 10);
			audiences.select(1);
			d.itemStateChanged(new java.awt.event.ItemEvent(audiences, java.awt.event.ItemEvent.ITEM_STATE_CHANGED, audiences.getItem(1),
				java.awt.event.ItemEvent.SELECTED));
		});
		Gui.close("Target Audience Settings - Video Clips", "Cancel");
		assertEquals(kbps, m.sessionPrefs.targetAudienceInfo[0].kbps, 0);
	}

	@Test
	public void videoFormatAndAudioSourceDialogsSetTheCapture() throws Exception
	{
		File out = new File(dir, "out.clip");
		Main m = Gui.session(null, out.getPath());
		Gui.click(m.settingsSVFMenuItem);
		VideoCaptureDialog v = (VideoCaptureDialog)Gui.window("Video Format");
		Gui.edt(() -> v.qcifButton.doClick());
		Gui.press("Video Format", "OK");
		Gui.gone("Video Format");
		// OK in each dialog writes its choice into the session's videoSource and audioSource.
		assertEquals(3, m.sessionPrefs.videoSource.device);
		Gui.click(m.settingsSASMenuItem);
		Gui.press("Audio Device Selection", "OK");
		Gui.gone("Audio Device Selection");
		assertEquals(2, m.sessionPrefs.audioSource.device);
		Gui.click(m.startButton);
		stop(m);
		Gui.done(m);
		assertTrue(Gui.play(out).contains("video"));
		// The encoded width matches the chosen capture size, so the size reached the capture.
		assertEquals(m.sessionPrefs.videoDimensions.width, m.postEncodeImageWidth);

		// With no video device listed the dialog still opens, and OK sets only the size.
		new Thread(() -> new VideoCaptureDialog(m, m.sessionPrefs, m.captureDeviceList.getWithDeviceType(1)).show()).start();
		VideoCaptureDialog none = (VideoCaptureDialog)Gui.window("Video Format");
		Gui.edt(() -> none.cifButton.doClick());
		Gui.close("Video Format", "OK");
		// CIF sets width 320, while videoSource keeps the device set by the earlier dialog.
		assertEquals(320, none.getPreferences().videoDimensions.width);
		assertEquals(3, none.getPreferences().videoSource.device);
	}

	@Test
	public void cropDrawnOnInputPreviewReachesTheEncode() throws Exception
	{
		File out = new File(dir, "out.clip");
		// A 160 by 120 AVI without sound.
		Main m = Gui.session(Gui.avi(dir, "in.avi", 160, 120, 10, 10, 0).getPath(), out.getPath());
		Gui.toggle(m.settingsCropEnabledMenuItem, true);
		Gui.click(m.settingsCropSettingsMenuItem);
		CropSelector.CropDialog d = (CropSelector.CropDialog)Gui.window("Crop Settings");
		CropSelector p = m.preEncodePreviewWin;
		Gui.edt(() -> {
			// Presses 8 and 12 pixels inside the image's corner (imagex and imagey are its offset
			// in the preview) and drags 99 by 63 further; the dialog shows width 96 and the encode
			// gives 96 by 60, each cut to a multiple of 4.
			p.mousePressed(new MouseEvent(p, MouseEvent.MOUSE_PRESSED, 0, 0, p.imagex + 8, p.imagey + 12, 1, false));
			p.mouseDragged(new MouseEvent(p, MouseEvent.MOUSE_DRAGGED, 0, 0, p.imagex + 8 + 99, p.imagey + 12 + 63, 1, false));
		});
		assertEquals(96, d.width.spinner.getValue());
		Gui.press("Crop Settings", "OK");
		Gui.encode(m);
		assertEquals(96, m.postEncodeImageWidth);
		assertEquals(60, m.postEncodeImageHeight);
	}

	@Test
	public void helpOpensPageInBrowserAndAboutShowsVersion() throws Exception
	{
		Main m = Gui.session(Gui.wav(dir, "in.wav", 8000, 1, 1).getPath(), new File(dir, "out.clip").getPath());
		File log = new File(dir, "browsed");
		m.sessionPrefs.browserCommandString = Gui.recorder(dir, log) + " %s";
		Gui.click(m.helpGeneralMenuItem);
		String url = Gui.waitFor(log).trim();
		assertEquals("file:" + Gui.INSTALL + "/helpfree/producer.htm", url);
		// substring(5) drops the "file:" prefix so the page can be read from disk and its content
		// checked.
		assertTrue(new String(Files.readAllBytes(new File(url.substring(5)).toPath())).contains("New Session"));
		Gui.click(m.helpAboutMenuItem);
		String about = Gui.text(Gui.window("About"));
		assertTrue(about, about.contains(Version.version) && about.contains("Serial Number: none installed"));
		Gui.press("About", "OK");

		// Deleting the log makes the next waitFor see only the command launched by More Info.
		log.delete();
		Gui.click(m.targetSettingsAudioMenuItem);
		Gui.press("Upgrade Required", "More Info...");
		assertTrue(Gui.waitFor(log).contains("http://www.vendor.example/products/tools/index.html"));
	}

	@Test
	public void quitSavesPreferencesAndClipInformationForNextStart() throws Exception
	{
		File out = new File(dir, "out.clip");
		File live = new File(dir, "live.clip");
		// The child JVM gets this test's class path, the install and repo folders and the fresh
		// home, then QuitDriver with the capture output and "close".
		String[] driver = {"java", "-cp", System.getProperty("java.class.path"), "-Dreal.installpath=" + Gui.INSTALL, "-Duser.home=" + home,
			"-Drepo.dir=" + Gui.REPO, "QuitDriver", live.getPath(), "close"};
		String result = Gui.run(dir, driver);
		// QuitDriver's own ending exits with 3, so a result starting with 0 shows the program
		// ended the process itself, and the live clip was still written.
		assertTrue(result, result.startsWith("0\n") && Gui.play(live).contains("video"));
		// Second run: the file output replaces the capture path and "close" is cut off, so the
		// driver encodes a wav and chooses File > Quit.
		driver[driver.length - 2] = out.getPath();
		result = Gui.run(dir, java.util.Arrays.copyOf(driver, driver.length - 1));
		assertTrue(result, result.startsWith("0\n"));
		// A new start in the same home must read back the saved title and destination.
		Main m = Gui.startMain();
		Gui.press(EregDialog.titleBar, "Do it later...");
		Gui.window("New Session");
		assertEquals("Saved Title", m.properties.title);
		assertEquals(out.getPath(), m.sessionPrefs.destinationFile);
	}

	@Test
	public void spinnerArrowsStepItsValue() throws Exception
	{
		// SpinnerTest.main opens an untitled frame holding a spinner; one press and release on the
		// up arrow steps it by 5 and leaves text in its field.
		SpinnerTest.main(new String[0]);
		SpinnerTest frame = (SpinnerTest)Gui.window("");
		Spinner s = (Spinner)frame.getComponent(0);
		int before = s.getValue();
		Gui.edt(() -> {
			s.up.mousePressed(new MouseEvent(s.up, MouseEvent.MOUSE_PRESSED, 0, 0, 1, 1, 1, false));
			s.up.mouseReleased(new MouseEvent(s.up, MouseEvent.MOUSE_RELEASED, 0, 0, 1, 1, 1, false));
		});
		assertEquals(before + 5, s.getValue());
		assertFalse(s.field.getText().isEmpty());
	}
}
