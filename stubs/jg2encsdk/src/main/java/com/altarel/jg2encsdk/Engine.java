package com.altarel.jg2encsdk;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

// Stand-in for the vendor encoder SDK (com.altarel.jg2encsdk): not the real SDK, only what the project calls.
/**
 * The build engine behind every SDK view: settings, the target audience table, the two input pins
 * and the encode itself.
 *
 * Clip format (the stand-in's own; big-endian, as DataOutputStream writes it):
 *   "SCLP", int version 1, then records:
 *   'P' int stream, int timestamp (ms), int length, length payload bytes
 *   'H' UTF title, author, copyright, comment, boolean mobilePlay, boolean selectiveRecord,
 *       int duration (ms), int streams, then per stream: int audience id, UTF audience name,
 *       byte 'A' or 'V', UTF codec, int flavor, int bitrate (bps), int width, int height
 * The header record comes last, once the duration is known. A broadcast carries the same bytes
 * after its greeting: UTF file name, UTF user, UTF password; the server answers 1 to accept.
 */
class Engine
{
	static final int E_FAIL = 0x80004005, E_INVALIDARG = 0x80070057, E_UNEXPECTED = 0x8000FFFF,
		CONNECT_FAILED = 0x80040044, STEREO_ON_MONO = 0x80040242, SERVER_DISCONNECTED = 0x8004004d,
		MERGE_FAILED = 0x8004025b;
	static final String AUDIO_MIME = "audio/x-pn-realaudio", VIDEO_MIME = "video/x-pn-realvideo";

	static class CodecData
	{
		CodecFlavor flavor;
		int bps;
		String name, description;
		float khz;

		CodecData(String codec, int flavor, int bps, String name, String description, float khz)
		{
			this.flavor = new CodecFlavor(codec, flavor);
			this.bps = bps;
			this.name = name;
			this.description = description;
			this.khz = khz;
		}
	}

	static final CodecData[] AUDIO_CODECS = {
		new CodecData("spch", 0, 5000, "5 Kbps Voice", "Narrow-band speech for the slowest connections.", 4.0f),
		new CodecData("spch", 1, 8500, "8.5 Kbps Voice", "Speech for 28 Kbps modems.", 4.0f),
		new CodecData("spch", 2, 16000, "16 Kbps Voice", "Clear speech for faster connections.", 8.0f),
		new CodecData("mixd", 0, 11000, "11 Kbps Voice with Music", "Speech over quiet background music.", 5.5f),
		new CodecData("mixd", 1, 20000, "20 Kbps Voice with Music", "Speech and music for 56 Kbps modems.", 8.0f),
		new CodecData("musc", 0, 8000, "8 Kbps Music", "Mono music for the slowest connections.", 4.0f),
		new CodecData("musc", 1, 16000, "16 Kbps Music", "Mono music for 28 Kbps modems.", 8.0f),
		new CodecData("musc", 2, 32000, "32 Kbps Music", "Mono music for ISDN.", 11.0f),
		new CodecData("musc", 3, 64000, "64 Kbps Music", "Mono music for LANs.", 16.0f),
		new CodecData("ster", 0, 16000, "16 Kbps Stereo Music", "Stereo music for modems.", 8.0f),
		new CodecData("ster", 1, 32000, "32 Kbps Stereo Music", "Stereo music for ISDN.", 11.0f),
		new CodecData("ster", 2, 64000, "64 Kbps Stereo Music", "Stereo music for dual ISDN.", 16.0f),
		new CodecData("ster", 3, 96000, "96 Kbps Stereo Music", "Stereo music for LANs.", 20.0f)};
	static final CodecData[] VIDEO_CODECS = {new CodecData("02VR", 0, 0, "Video", "", 0)};

	/**
	 * Name, total Kbps, max frame rate, then the audio codec grid by row (audio-only clips, video
	 * clips, audio with multimedia), each row voice, voice with music, music, stereo music.
	 */
	static final String[][] AUDIENCES = {
		{"28 Kbps Modems", "20", "7.5", "spch2 mixd1 musc1 ster0", "spch0 spch1 musc0 musc0", "spch1 mixd0 musc0 ster0"},
		{"56 Kbps Modems", "34", "15", "spch2 mixd1 musc2 ster1", "spch1 mixd0 musc1 ster0", "spch2 mixd1 musc1 ster0"},
		{"Single ISDN", "45", "15", "spch2 mixd1 musc2 ster1", "spch1 mixd0 musc1 ster0", "spch2 mixd1 musc2 ster1"},
		{"Dual ISDN", "80", "15", "spch2 mixd1 musc3 ster2", "spch2 mixd1 musc1 ster0", "spch2 mixd1 musc2 ster1"},
		{"Corporate LAN", "150", "15", "spch2 mixd1 musc3 ster3", "spch2 mixd1 musc2 ster1", "spch2 mixd1 musc3 ster2"},
		{"LAN/T1 - High", "300", "30", "spch2 mixd1 musc3 ster3", "spch2 mixd1 musc3 ster2", "spch2 mixd1 musc3 ster3"}};

	static class Audience
	{
		int id;
		String name;
		float kbps, maxFrameRate;
		CodecFlavor[][] audioCodec = new CodecFlavor[3][4];
		CodecFlavor videoCodec;

		Audience(int id)
		{
			this.id = id;
			restore();
		}

		void restore()
		{
			String[] d = AUDIENCES[id];
			name = d[0];
			kbps = Float.parseFloat(d[1]);
			maxFrameRate = Float.parseFloat(d[2]);
			for(int row = 0; row < 3; row++)
			{
				String[] codecs = d[3 + row].split(" ");
				for(int col = 0; col < 4; col++)
					audioCodec[row][col] = new CodecFlavor(codecs[col].substring(0, 4), Integer.parseInt(codecs[col].substring(4)));
			}
			videoCodec = VIDEO_CODECS[0].flavor;
		}
	}

	static class Pin
	{
		Engine engine;
		boolean audio;
		int sampleRate = 8000, bits = 16, channels = 1;
		int width = 176, height = 144, format;
		boolean cropEnabled;
		int[] crop;
		float frameRate = 30;
		/** Video: the source's first timestamp and frame count, for its frame spacing. */
		int firstTs, frames;
		JIRMAVideoPreviewSink previewSink;
		int previewAudience;

		Pin(Engine engine, boolean audio)
		{
			this.engine = engine;
			this.audio = audio;
		}

		/** left, top, width, height of what is encoded. */
		int[] clip()
		{
			return cropEnabled && crop != null ? crop : new int[] {0, 0, width, height};
		}
	}

	/** One audience's audio or video stream of the encode in progress. */
	static class Stream
	{
		Audience audience;
		boolean audio;
		CodecData codec;
		int bps, width, height;
		long bytes;
		int frames, lastTs, maxPacket;
		double owed, nextDue, mediaMs;

		Stream(Audience audience, boolean audio, CodecData codec, int bps, int width, int height)
		{
			this.audience = audience;
			this.audio = audio;
			this.codec = codec;
			this.bps = bps;
			this.width = width;
			this.height = height;
		}
	}

	boolean realTime, multiRate = true, doAudio, doVideo, doFile, doServer, mobilePlay, selectiveRecord,
		audioOnlyMultimedia, emphasizeAudio;
	String tempDir = "/tmp", outputName, serverHost, serverFile, user, password, title = "", author = "",
		copyright = "", comment = "";
	int serverPort, audioContent, videoQuality, playerCompatibility = 6;
	Vector audienceList = new Vector();
	Audience[] audiences = new Audience[6];
	Pin audioPin = new Pin(this, true), videoPin = new Pin(this, false);
	Vector errorSinks = new Vector(), progressSinks = new Vector();
	Hashtable meta = new Hashtable();

	Vector streams = new Vector();
	File tempFile;
	DataOutputStream file, server;
	Socket socket;
	long wallStart, wallLast;

	Engine()
	{
		for(int i = 0; i < audiences.length; i++)
			audiences[i] = new Audience(i);
	}

	static CodecData find(CodecData[] list, CodecFlavor flavor)
	{
		for(int i = 0; i < list.length; i++)
			if(list[i].flavor.equals(flavor))
				return list[i];
		return null;
	}

	/**
	 * Checks the configuration, sets up one stream per audience and medium, opens the output in the
	 * temp directory and connects to the server.
	 */
	int prepare()
	{
		if((!doAudio && !doVideo) || audienceList.isEmpty() || (doFile && outputName == null) || (doServer && serverHost == null) || (!doFile && !doServer))
			return E_UNEXPECTED;
		if(doAudio && audioContent == 3 && audioPin.channels == 1)
			return STEREO_ON_MONO;
		cancel();
		streams.removeAllElements();
		videoPin.frames = 0;
		int row = doVideo ? 1 : audioOnlyMultimedia ? 2 : 0;
		int count = multiRate ? audienceList.size() : 1;
		for(int i = 0; i < count; i++)
		{
			Audience a = (Audience)audienceList.elementAt(i);
			int audioBps = 0;
			if(doAudio)
			{
				CodecData c = find(AUDIO_CODECS, a.audioCodec[row][Math.min(Math.max(audioContent, 0), 3)]);
				audioBps = c.bps;
				streams.addElement(new Stream(a, true, c, audioBps, 0, 0));
			}
			if(doVideo)
			{
				int[] r = videoPin.clip();
				streams.addElement(new Stream(a, false, find(VIDEO_CODECS, a.videoCodec), Math.max(0, (int)(a.kbps * 1000) - audioBps), r[2], r[3]));
			}
		}
		try
		{
			if(doFile)
			{
				tempFile = File.createTempFile("encode", ".tmp", new File(tempDir));
				file = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(tempFile)));
				file.writeBytes("SCLP");
				file.writeInt(1);
			}
		}
		catch(IOException e)
		{
			cancel();
			return E_FAIL;
		}
		if(doServer)
		{
			try
			{
				socket = new Socket();
				socket.connect(new InetSocketAddress(serverHost, serverPort), 5000);
				socket.setSoTimeout(5000);
				server = new DataOutputStream(new BufferedOutputStream(socket.getOutputStream()));
				server.writeUTF(serverFile);
				server.writeUTF(user == null ? "" : user);
				server.writeUTF(password == null ? "" : password);
				server.flush();
				if(socket.getInputStream().read() != 1)
					throw new IOException("refused");
				server.writeBytes("SCLP");
				server.writeInt(1);
			}
			catch(IOException e)
			{
				cancel();
				return CONNECT_FAILED;
			}
		}
		wallStart = wallLast = System.currentTimeMillis();
		return 0;
	}

	/** Writes the sample into every stream of its medium, sized to each stream's bitrate. */
	int encode(Pin pin, JIRMAMediaSample.Sample sample)
	{
		if(file == null && server == null)
			return E_UNEXPECTED;
		byte[] data = sample.data;
		if(!pin.audio && pin.cropEnabled && pin.crop != null)
			data = crop(pin, data);
		if(!pin.audio && pin.frames++ == 0)
			pin.firstTs = sample.timestamp;
		double spacing = pin.frames < 2 ? 0 : (sample.timestamp - pin.firstTs) / (double)(pin.frames - 1);
		for(int i = 0; i < streams.size(); i++)
		{
			Stream s = (Stream)streams.elementAt(i);
			if(s.audio != pin.audio)
				continue;
			double ms;
			if(s.audio)
			{
				ms = sample.data.length * 1000.0 / Math.max(1, pin.sampleRate * pin.channels * (pin.bits / 8));
				s.mediaMs += ms;
			}
			else
			{
				double interval = 1000.0 / s.audience.maxFrameRate;
				// The video lasts from the source's first frame to one source frame past its latest.
				s.mediaMs = sample.timestamp - pin.firstTs + (spacing > 0 ? spacing : interval);
				// Frames closer together than the audience's max frame rate allows are dropped; a
				// tenth of an interval absorbs whole-millisecond timestamps and rounding.
				if(s.frames > 0 && sample.timestamp < s.nextDue - interval / 10)
					continue;
				if(s.frames == 0)
					s.nextDue = sample.timestamp;
				ms = s.frames == 0 ? interval : sample.timestamp - s.lastTs;
				s.nextDue = Math.max(s.nextDue, sample.timestamp - interval) + interval;
				s.lastTs = sample.timestamp;
				s.frames++;
			}
			int result = write(i, s, data, sample.timestamp, ms);
			if(result != 0)
				return result;
			if(!s.audio && pin.previewSink != null && s.audience.id == pin.previewAudience)
			{
				JIRMAMediaSample preview = new JIRMAMediaSample();
				preview.impl = new JIRMAMediaSample.Sample(data, sample.timestamp, 2);
				pin.previewSink.Receive(preview);
			}
		}
		wallLast = System.currentTimeMillis();
		return 0;
	}

	static byte[] crop(Pin pin, byte[] frame)
	{
		int[] r = pin.crop;
		byte[] out = new byte[r[2] * r[3] * 3];
		for(int y = 0; y < r[3]; y++)
		{
			int from = ((r[1] + y) * pin.width + r[0]) * 3;
			int length = Math.min(r[2] * 3, frame.length - from);
			if(length > 0)
				System.arraycopy(frame, from, out, y * r[2] * 3, length);
		}
		return out;
	}

	private int write(int index, Stream s, byte[] source, int timestamp, double ms)
	{
		s.owed += s.bps * ms / 8000;
		int n = (int)s.owed;
		s.owed -= n;
		byte[] payload = new byte[n];
		for(int i = 0; i < n && source.length > 0; i++)
			payload[i] = source[i % source.length];
		s.bytes += n;
		s.maxPacket = Math.max(s.maxPacket, n);
		try
		{
			if(file != null)
				packet(file, index, timestamp, payload);
		}
		catch(IOException e)
		{
			return E_FAIL;
		}
		try
		{
			if(server != null)
				packet(server, index, timestamp, payload);
		}
		catch(IOException e)
		{
			closeServer();
			for(Enumeration en = errorSinks.elements(); en.hasMoreElements();)
				((JIRMAErrorSink)en.nextElement()).ErrorOccurred(1, SERVER_DISCONNECTED, 0, "Server disconnected", null);
			return SERVER_DISCONNECTED;
		}
		return 0;
	}

	private static void packet(DataOutputStream out, int index, int timestamp, byte[] payload) throws IOException
	{
		out.writeByte('P');
		out.writeInt(index);
		out.writeInt(timestamp);
		out.writeInt(payload.length);
		out.write(payload);
	}

	/** The audio's length when audio is encoded, else the video's. */
	int mediaMs()
	{
		double ms = 0;
		for(int i = 0; i < streams.size(); i++)
		{
			Stream s = (Stream)streams.elementAt(i);
			if(s.audio == doAudio)
				ms = Math.max(ms, s.mediaMs);
		}
		return (int)Math.round(ms);
	}

	/** Writes the header record, finishes the broadcast and moves the file to its output name. */
	int done()
	{
		if(file == null && server == null)
			return E_UNEXPECTED;
		progress(-1);
		progress(0);
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try
		{
			DataOutputStream h = new DataOutputStream(bytes);
			h.writeByte('H');
			h.writeUTF(title);
			h.writeUTF(author);
			h.writeUTF(copyright);
			h.writeUTF(comment);
			h.writeBoolean(mobilePlay);
			h.writeBoolean(selectiveRecord);
			h.writeInt(mediaMs());
			h.writeInt(streams.size());
			for(int i = 0; i < streams.size(); i++)
			{
				Stream s = (Stream)streams.elementAt(i);
				h.writeInt(s.audience.id);
				h.writeUTF(s.audience.name);
				h.writeByte(s.audio ? 'A' : 'V');
				h.writeUTF(s.codec.flavor.codec);
				h.writeInt(s.codec.flavor.flavor);
				h.writeInt(s.bps);
				h.writeInt(s.width);
				h.writeInt(s.height);
			}
		}
		catch(IOException e)
		{
			throw new IllegalStateException(e);
		}
		int result = 0;
		if(server != null)
		{
			try
			{
				server.write(bytes.toByteArray());
				server.flush();
			}
			catch(IOException e)
			{
				result = SERVER_DISCONNECTED;
			}
			closeServer();
		}
		progress(50);
		if(file != null)
		{
			try
			{
				file.write(bytes.toByteArray());
				file.close();
				file = null;
				Files.move(tempFile.toPath(), Paths.get(outputName), StandardCopyOption.REPLACE_EXISTING);
			}
			catch(Exception e)
			{
				result = MERGE_FAILED;
			}
			cancel();
		}
		progress(100);
		progress(-2);
		return result;
	}

	/** -1 and -2 are the start and finish notices. */
	private void progress(int pct)
	{
		for(Enumeration e = progressSinks.elements(); e.hasMoreElements();)
		{
			JIRMAProgressSink sink = (JIRMAProgressSink)e.nextElement();
			if(pct == -1)
				sink.NotifyStart();
			else if(pct == -2)
				sink.NotifyFinish();
			else
				sink.SetProgress(pct);
		}
	}

	/** Drops the temp file and the connection. */
	void cancel()
	{
		if(file != null)
		{
			try
			{
				file.close();
			}
			catch(IOException e)
			{
			}
			file = null;
		}
		if(tempFile != null)
			tempFile.delete();
		tempFile = null;
		closeServer();
	}

	private void closeServer()
	{
		if(socket != null)
		{
			try
			{
				socket.close();
			}
			catch(IOException e)
			{
			}
		}
		socket = null;
		server = null;
	}

	void fill(Stats stats)
	{
		stats.doAudio = doAudio;
		stats.doVideo = doVideo;
		int ms = mediaMs();
		stats.duration = ms;
		stats.remaining = 0;
		long wall = Math.max(1, wallLast - wallStart);
		stats.overallPerformance = (int)(ms * 100L / wall);
		Vector gen = new Vector(), aud = new Vector(), vid = new Vector();
		for(int i = 0; i < streams.size(); i++)
		{
			Stream s = (Stream)streams.elementAt(i);
			Stats.Target t = gen.isEmpty() ? null : (Stats.Target)gen.lastElement();
			if(t == null || !t.targetAudience.equals(s.audience.name))
			{
				gen.addElement(t = new Stats.Target());
				t.targetAudience = s.audience.name;
			}
			float kbps = ms == 0 ? 0 : s.bytes * 8f / ms;
			t.totalBitrate += kbps;
			t.bufferTime = Math.max(t.bufferTime, s.maxPacket * 8f / Math.max(1, s.audience.kbps * 1000));
			if(s.audio)
			{
				t.audioBitrate = kbps;
				Stats.Audio a = new Stats.Audio();
				a.codec = s.codec.name;
				a.frequencyResponse = (int)(s.codec.khz * 1000);
				a.realTimePerformance = stats.overallPerformance;
				aud.addElement(a);
			}
			else
			{
				t.videoBitrate = kbps;
				t.frameRate = ms == 0 ? 0 : s.frames * 1000f / ms;
				Stats.Video v = new Stats.Video();
				v.videoKbps = kbps;
				v.frameRate = t.frameRate;
				v.quality = videoQuality;
				v.realTimePerformance = stats.overallPerformance;
				vid.addElement(v);
			}
		}
		stats.genStats = new Stats.Target[gen.size()];
		gen.copyInto(stats.genStats);
		stats.audStats = new Stats.Audio[aud.size()];
		aud.copyInto(stats.audStats);
		stats.vidStats = new Stats.Video[vid.size()];
		vid.copyInto(stats.vidStats);
	}
}
