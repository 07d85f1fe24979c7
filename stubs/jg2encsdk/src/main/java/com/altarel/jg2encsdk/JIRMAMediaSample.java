package com.altarel.jg2encsdk;

import com.altarel.medsrc.MediaPacket;

// Stand-in for the vendor encoder SDK (com.altarel.jg2encsdk): not the real SDK, only what the project calls.
public class JIRMAMediaSample extends JIRMAUnknown
{
	/** One buffer of media: bytes, timestamp in ms, packet type (1 audio, 2 video). */
	static class Sample
	{
		byte[] data;
		int timestamp, type;

		Sample(byte[] data, int timestamp, int type)
		{
			this.data = data;
			this.timestamp = timestamp;
			this.type = type;
		}
	}

	boolean accepts(Object o)
	{
		return o instanceof Sample;
	}

	public int SetBuffer(MediaPacket packet)
	{
		Sample s = (Sample)impl;
		s.data = packet.GetData();
		if(s.data == null)
			s.data = new byte[0];
		s.timestamp = packet.GetTimestamp();
		s.type = packet.GetPacketType();
		return 0;
	}

	/** 3-byte RGB pixels, packed as blue, green, red from the top byte down; missing pixels are 0. */
	public int[] GetBufferAsIntArray(int width, int height)
	{
		byte[] d = ((Sample)impl).data;
		int[] pixels = new int[width * height];
		for(int i = 0; i < pixels.length && i * 3 + 2 < d.length; i++)
			pixels[i] = (d[i * 3] & 0xff) << 8 | (d[i * 3 + 1] & 0xff) << 16 | (d[i * 3 + 2] & 0xff) << 24;
		return pixels;
	}
}
