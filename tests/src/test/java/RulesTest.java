/*
 * Exercises the engine and its helpers without the main window: the command-line tool, the option
 * checks run before an encode, the command line the engine controller builds from preferences, the
 * audience config parser, saved preferences and the input file readers. Each test gets a fresh
 * home, a media folder holding a one-second mono wav, and a new BatchMediaConverter. refused
 * rebuilds a passing baseline on that engine before applying each single change. The reader tests
 * open a file through the engine, then pull packets from MediaSource and check their types,
 * timestamps and byte counts.
 */
import com.altarel.jg2encsdk.JRMASDK;
import com.altarel.medsrc.MediaPacket;
import com.altarel.medsrc.MediaSource;
import com.altarel.medsrc.PeakInfo;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.StreamCorruptedException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Vector;

import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/** The command-line job, then the rules, branches and error paths that the jobs rest on. */
public class RulesTest
{
	File dir, wav;
	BatchMediaConverter engine;

	@Before
	public void setUp() throws Exception
	{
		Gui.freshHome();
		dir = Files.createTempDirectory("media").toFile();
		wav = Gui.wav(dir, "in.wav", 8000, 1, 1);
		engine = new BatchMediaConverter();
	}

	@Test
	public void commandLineEncoderRefusesTheFreeProduct() throws Exception
	{
		String out = Gui.run(dir, new File(Gui.INSTALL, "bin/realproducer").getPath(), "-i", wav.getPath());
		assertTrue(out, out.startsWith("1\nCommand line functionality is available only with " + Version.name + "."));
		// The tool stops before writing the .rm output it would name after the input.
		assertTrue(!new File(dir, "in.rm").exists());
	}

	@Test
	public void commandLineOptionWithoutValueIsRefused() throws Exception
	{
		// Behind the licence check, as the full product would parse.
		CLEncoder cl = (CLEncoder)sun.reflect.ReflectionFactory.getReflectionFactory()
			.newConstructorForSerialization(CLEncoder.class, Object.class.getDeclaredConstructor()).newInstance();
		cl.converter = engine;
		// The usage error is printed to standard output, captured here and restored in finally.
		java.io.PrintStream out = System.out;
		java.io.ByteArrayOutputStream printed = new java.io.ByteArrayOutputStream();
		System.setOut(new java.io.PrintStream(printed));
		try
		{
			assertTrue(!cl.ParseCommandLine(new String[] {"-i", wav.getPath(), "-s"}));
		}
		finally
		{
			System.setOut(out);
		}
		assertTrue(printed.toString(), printed.toString().startsWith("option \"-s\" requires a value."));
	}

	interface Setup
	{
		void apply() throws Exception;
	}

	/** From a valid audio file encode, one change must be refused with this message. */
	void refused(String message, Setup change) throws Exception
	{
		// The baseline must pass the first check, so a refusal after the change comes from the
		// change alone; messages match by prefix, and either error type counts.
		engine.Reset();
		engine.SetVideoFrameSize(176, 144);
		engine.SetTargetAudienceList(list(0));
		engine.SetAudioEncoding(true);
		engine.SetInputFileName(wav.getPath());
		engine.TestOptionInvariants();
		change.apply();
		try
		{
			engine.TestOptionInvariants();
			fail("accepted: " + message);
		}
		catch(EncodingError e)
		{
			assertTrue(e.mesg, e.mesg.startsWith(message));
		}
		catch(AuthenticationError e)
		{
			assertTrue(e.mesg, e.mesg.startsWith(message));
		}
	}

	static Vector list(int... ids)
	{
		// A raw Vector of Integer audience indexes, as the engine's list setter takes.
		Vector v = new Vector();
		for(int id : ids)
			v.addElement(Integer.valueOf(id));
		return v;
	}

	@Test
	public void optionInvariantsRefuseEachBrokenRule() throws Exception
	{
		refused("Invalid image dimensions", () -> engine.SetVideoFrameSize(20, 100));
		File avi = Gui.avi(dir, "in.avi", 160, 120, 10, 3, 0);
		Setup video = () -> {
			engine.SetVideoEncoding(true);
			engine.SetAudioEncoding(false);
			engine.SetInputFileName(avi.getPath());
		};
		// On the 160 by 120 AVI: x 100 plus width 96 reaches 196, past 160; 28 by 32 is under the
		// minimum; 34 is not a multiple of 4.
		refused("Selected crop region does not fall within frame bounds", () -> {
			video.apply();
			engine.SetCropping(100, 0, 96, 96);
		});
		refused("Minimum crop region dimension", () -> {
			video.apply();
			engine.SetCropping(0, 0, 28, 32);
		});
		refused("Crop width must be multiple of 4", () -> {
			video.apply();
			engine.SetCropping(0, 0, 34, 32);
		});
		refused("Encoding length too short", () -> engine.SetDuration(5));
		// An empty list, index 6 past the last box 5, and three audiences are each refused.
		refused("Must specify between 1 and 6", () -> engine.SetTargetAudienceList(list()));
		refused("Target audience must be in range", () -> engine.SetTargetAudienceList(list(6)));
		refused("You must upgrade to the " + Version.name + " for more than two", () -> engine.SetTargetAudienceList(list(0, 1, 2)));
		refused("Backward compatibility is not available", () -> engine.SetPlayerCompatibility(5));
		// A capture device, server output and video encoding each conflict with the baseline's wav
		// file input.
		refused("Both live capture and static file encoding", () -> engine.SetAudioDevice(2, 0));
		refused("Can't encode from file to server", () -> engine.SetServerParams("localhost", 4040, "out.clip"));
		refused("Input file has no video track", () -> engine.SetVideoEncoding(true));

		// A crop inside the frame, of multiples of 4, and two audiences pass.
		video.apply();
		// 8 plus 96 is 104, within 160, and 12 plus 64 is 76, within 120.
		engine.SetCropping(8, 12, 96, 64);
		engine.SetTargetAudienceList(list(0, 5));
		engine.TestOptionInvariants();
	}

	@Test
	public void stereoFormatOnMonoSourceIsRefusedByTheEngine() throws Exception
	{
		engine.Reset();
		engine.SetTargetAudienceList(list(0));
		engine.SetAudioEncoding(true);
		engine.SetInputFileName(wav.getPath());
		// Format 3 on the one-channel wav passes the option checks; PrepareToEncode refuses it
		// with the engine's error code.
		engine.SetAudioFormat(3);
		engine.SetOutputFileName(new File(dir, "out.clip").getPath());
		try
		{
			engine.PrepareToEncode();
			fail();
		}
		catch(EncodingError e)
		{
			assertEquals(0x80040242, e.error);
		}
	}

	EncodingSessionPreferences filePrefs(File input)
	{
		EncodingSessionPreferences prefs = new EncodingSessionPreferences();
		// Six empty audience slots, a file source and an enabled destination.
		prefs.targetAudienceInfo = new TargetAudienceInfo[6];
		prefs.source = EncodingSessionPreferences.SOURCE_FILE;
		prefs.inputFile = input.getPath();
		prefs.destinationFileEnabled = true;
		prefs.destinationFile = new File(dir, "out.clip").getPath();
		return prefs;
	}

	@Test
	public void engineControllerPrintsTheMatchingCommandLine() throws Exception
	{
		EncodingSessionPreferences prefs = filePrefs(wav);
		// Audiences 0 and 3 appear as -t 0,3 at the end of the line.
		prefs.targetAudience = new boolean[] {true, false, false, true, false, false};
		EncodingSessionProperties props = new EncodingSessionProperties();
		props.title = "T";
		String line = new EngineController(prefs, props, engine).sendConfiguration(true);
		assertTrue(line, line.startsWith(JRMASDK.GetRealDir() + "/bin/realproducer -i " + wav + " -y 1 -z 0 -o " + prefs.destinationFile + " -a 0 -v 0"));
		assertTrue(line, line.contains(" -b\"T\"") && line.endsWith(" -t 0,3"));
	}

	@Test
	public void engineControllerAppliesOnlyACropThatFitsTheVideo() throws Exception
	{
		EncodingSessionPreferences prefs = filePrefs(Gui.avi(dir, "in.avi", 64, 48, 10, 3, 0));
		prefs.cropEnabled = true;
		prefs.cropx = 0;
		prefs.cropy = 0;
		prefs.cropwidth = 32;
		prefs.cropheight = 32;
		EngineController controller = new EngineController(prefs, new EncodingSessionProperties(), engine);
		assertTrue(controller.sendConfiguration(true).contains(" -j 0,0,32,32"));
		// x 40 plus width 32 is 72, past the 64-pixel frame, so the controller drops the crop
		// instead of failing.
		prefs.cropx = 40;
		assertTrue(!controller.sendConfiguration(true).contains(" -j "));
	}

	File config(String text) throws Exception
	{
		File f = new File(dir, "audiences.cfg");
		Files.write(f.toPath(), text.getBytes());
		return f;
	}

	void badConfig(String text, String message) throws Exception
	{
		try
		{
			new ConfigFile(config(text).getPath()).parse();
			fail(message);
		}
		catch(ConfigFileFormatException e)
		{
			assertTrue(e.mesg, e.mesg.contains(message));
		}
	}

	@Test
	public void configFileSetsTargetAudiencesAndReportsEachError() throws Exception
	{
		// Only TARGET 1 is defined, so slot 0 stays null; the codec tokens fill that audience's
		// codec tables.
		TargetAudienceInfo[] info = new ConfigFile(config("# audiences\nTARGET = 1 TOTAL_BIT_RATE = 30 AUDIO_CODEC = musc1 VIDEO_CODEC = rv MAX_FRAME_RATE = 10\n").getPath()).parse();
		assertNull(info[0]);
		assertEquals(30, info[1].kbps, 0);
		assertEquals(10, info[1].maxFrameRate, 0);
		assertEquals("musc", info[1].audioCodec[2][3].codec);
		assertEquals(1, info[1].audioCodec[0][0].flavor);
		assertEquals("02VR", info[1].videoCodec.codec);
		// The parsed table replaces the engine's audiences, and the 30 Kbps rate survives
		// SendConfiguration.
		engine.SetTargetAudienceInfo(info);
		engine.SetTargetAudienceList(list(1));
		engine.SetAudioEncoding(true);
		engine.SetInputFileName(wav.getPath());
		engine.SendConfiguration();
		assertEquals(30, engine.getTargetAudienceList()[1].kbps, 0);

		// A line must open with TARGET, use known keys and give well-formed codec values; a
		// missing file comes through the same exception.
		badConfig("TOTAL_BIT_RATE = 30\n", "must be TARGET");
		badConfig("TARGET = 0 COLOR = 3\n", "Unknown parameter in config file: COLOR");
		badConfig("TARGET = 0 AUDIO_CODEC = ab\n", "Malformed codec argument");
		try
		{
			new ConfigFile(new File(dir, "missing.cfg").getPath()).parse();
			fail();
		}
		catch(ConfigFileFormatException e)
		{
			assertTrue(e.mesg.contains("not found"));
		}
	}

	@Test
	public void preferencesAreRestoredOnlyFromTheSameVersion() throws Exception
	{
		EncodingSessionPreferences prefs = new EncodingSessionPreferences();
		prefs.tmpDir = dir.getPath();
		prefs.targetAudience[4] = true;
		prefs.Save();
		assertTrue(new File(System.getProperty("user.home"), ".rmenc_prefs_free").exists());
		EncodingSessionPreferences loaded = EncodingSessionPreferences.Load();
		assertEquals(dir.getPath(), loaded.tmpDir);
		assertTrue(loaded.targetAudience[4]);

		// version is private, so it is rewritten by reflection; a file saved with another version
		// string makes Load throw StreamCorruptedException.
		Field version = EncodingSessionPreferences.class.getDeclaredField("version");
		version.setAccessible(true);
		version.set(prefs, "5.0");
		prefs.Save();
		try
		{
			EncodingSessionPreferences.Load();
			fail();
		}
		catch(StreamCorruptedException e)
		{
		}
	}

	@Test
	public void realMediaNameDropsFolderAndLastExtension()
	{
		// Only the folder and the last extension go: a.b.wav gives a.b.rm, a bare name gets .rm
		// appended, and null gives null.
		assertEquals("a.b.rm", BatchMediaConverter.ToRealMediaName("/tmp/a.b.wav"));
		assertEquals("clip.rm", BatchMediaConverter.ToRealMediaName("clip"));
		assertNull(BatchMediaConverter.ToRealMediaName(null));
	}

	@Test
	public void inputFileThatCannotBeReadIsRefused() throws Exception
	{
		File folder = new File(dir, "folder.wav");
		folder.mkdir();
		File bad = new File(dir, "bad.wav");
		Files.write(bad.toPath(), "not a wav file".getBytes());
		// A missing file, a folder, text under a .wav name and an AVI under a .wav name are each
		// refused, and CanReadFile agrees, so the reader goes by content.
		for(File f : new File[] {new File(dir, "missing.wav"), folder, bad, Gui.avi(dir, "avi.wav", 8, 8, 10, 1, 0)})
		{
			try
			{
				engine.SetInputFileName(f.getPath());
				fail(f.getPath());
			}
			catch(FileNotFoundException e)
			{
			}
			assertTrue(!engine.CanReadFile(f.getPath()));
		}
	}

	@Test
	public void wavReaderKeepsBothChannelsAndReportsTheirPeaks() throws Exception
	{
		// Half a second of two-channel 8000 Hz sound: 4000 frames of 4 bytes, 16000 bytes.
		File stereo = Gui.wav(dir, "stereo.wav", 8000, 2, 0.5);
		engine.SetInputFileName(stereo.getPath());
		MediaSource source = MediaSource.GetMediaType(0);
		assertEquals(2, source.GetNumChannels());
		assertEquals(8000, source.GetSampleRate());
		// The totals fit 1600-byte packets: 16000 bytes make ten packets of 50 ms each, the last
		// stamped at 450.
		source.SetAudioCaptureParams(0, 0, 0, 1600);
		source.Start();
		int bytes = 0, lastTimestamp = -1;
		MediaPacket packet;
		PeakInfo peaks = null;
		while((packet = source.ReadPacket()) != null)
		{
			assertEquals(1, packet.GetPacketType());
			assertTrue(packet.GetTimestamp() > lastTimestamp);
			lastTimestamp = packet.GetTimestamp();
			bytes += packet.GetData().length;
			// The last packet's peaks: the left channel above 11000 without clipping, the right at
			// 0.
			peaks = source.GetPeakInfo(packet, 2, 16);
		}
		assertEquals(4000 * 4, bytes);
		assertEquals(450, lastTimestamp);
		assertEquals(100, source.GetPercentDone());
		assertTrue(peaks.peakL > 11000 && peaks.peakR == 0 && !peaks.isClippedL);
	}

	@Test
	public void aviReaderDeliversTopDownFramesBetweenItsSound() throws Exception
	{
		// A 4 by 3 AVI at 10 frames per second, two frames long, with sound.
		File avi = Gui.avi(dir, "in.avi", 4, 3, 10, 2, 8000);
		engine.SetInputFileName(avi.getPath());
		MediaSource source = MediaSource.GetMediaType(1);
		assertEquals(3, source.GetMediaType());
		source.SetAudioCaptureParams(0, 0, 0, 1600);
		source.Start();
		// Sound packets (type 1, as in the wav test) alternate with frames (type 2), each pair
		// sharing a timestamp 100 ms apart; index 1 is the first frame.
		int[] types = new int[4], timestamps = new int[4];
		byte[] frame = null;
		for(int i = 0; i < 4; i++)
		{
			MediaPacket p = source.ReadPacket();
			types[i] = p.GetPacketType();
			timestamps[i] = p.GetTimestamp();
			if(i == 1)
				frame = p.GetData();
		}
		assertNull(source.ReadPacket());
		assertArrayEquals(new int[] {1, 2, 1, 2}, types);
		assertArrayEquals(new int[] {0, 0, 100, 100}, timestamps);
		// Red 200, green the row counted from the bottom, blue the column: the top row comes first.
		assertArrayEquals(new byte[] {(byte)200, 2, 0, (byte)200, 2, 1}, java.util.Arrays.copyOf(frame, 6));
		// 4 by 3 pixels at 3 bytes each, 36 bytes with no row padding.
		assertEquals(4 * 3 * 3, frame.length);
	}
}
