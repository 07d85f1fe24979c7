/*
 * Wraps one native media packet behind the handle held in self, with every data, timestamp, type
 * and status accessor and the finalizer implemented natively. The no-argument constructor leaves
 * setup to NativeInit, while the long constructor adopts an existing handle value.
 */
package com.altarel.medsrc;

//===========================================================
//
// MediaPacket Class
//
//===========================================================
public class MediaPacket
{
	public long self;

	public MediaPacket()
	{
		NativeInit();
	}

	public MediaPacket(long self)
	{
		this.self = self;
	}

	public long GetPointer()
	{
		return self;
	}

	private native void NativeInit();

	public native byte[] GetData();

	public native int[] GetDataAsIntArray(int nWidth, int nHeight); 

	public native void SetData(byte[] baData);

	public native int GetTimestamp();

	public native void SetTimestamp(int nTimestamp);

	public native void SetPacketType(int nPacketType);

	public native int GetPacketType();

	public native void SetStatus(int nStatus);

	public native int GetStatus();

	public native void finalize();

	public static int MEDIAPACKET_VIDEO_TYPE = 2;
	public static int MEDIAPACKET_AUDIO_TYPE = 1;
	/**
	 * Status codes run from 1000 to 1004, separate from the type values 1 and 2, and pass through
	 * SetStatus and GetStatus as plain ints.
	 */
	public static int STATE_FREE = 1000;
	public static int STATE_PREPARING = 1001;
	public static int STATE_READY = 1002;
	public static int STATE_IN_USE = 1003;
	public static int STATE_ERROR = 1004;
}
