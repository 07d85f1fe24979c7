/*
 * Exposes a native capture or file source to Java through the handle in self; the constructor is
 * protected, so outside callers get instances from static natives such as GetMediaType(int) and
 * GetReadyMediaSources. Capture parameters, input selection, the lifecycle calls from Open to
 * Close and packet reads through ReadPacket all run in native code, reporting int results plus
 * codes from GetLastError and GetLastWarning.
 */
package com.altarel.medsrc;

//===========================================================
//
// MediaSource Class
//
//===========================================================
public class MediaSource
{
	public long self;
	
	protected MediaSource(long self)
	{
        this.self = self;
	}

	public native void SetAudioCaptureParams(long lSampleRate, long lBitsPerSample, 
				long lNumChannels, long lBufferSize);

	public native void SetVideoCaptureParams(int nWidth, int nHeight,
				int nFrameRate, int nInputNumber);

	public native MediaPacket ReadPacket();

	public native int DoTimeSync(MediaSource other);

	public native int Open();

	public native int Close();

	public native int Start();

	public native int Pause();

	public native int Resume();

	public native int Stop();

	public native int GetPercentDone();

	public native int GetLastError();

	public native int GetLastWarning();

	public static native int GetNumMediaTypes();

	public static native MediaSource GetMediaType(int nItem);

	public static native void Initialize();

	public native int IsValidSource();

	public native boolean IsValidInput(String szSource);

	/**
	 * Ignores szSource and always returns true, unlike the native IsValidInput check.
	 */
	public boolean CanEncodeFile(String szSource) 
	{
		return true;
	}

	public native int SetInput(String szSource, long lInput);

	public native long GetMediaType();

	public native long GetMediaSource();

	public native long GetVersion();

	public native String GetDescription();

	public native String GetDriverName();

	public native String GetDeviceName();

	public native String GetVendor();

	public native String GetFileExtensions();

	public native boolean GetDefaultHandler();

	public native long GetNumberOfInputs();

	/**
	 * GetNumberOfInputs returns a long but this takes an int, so a loop over inputs must narrow
	 * the count.
	 */
	public native String InputDescription(int lInput);

	// Utility Function
	public static native MediaSource [] GetReadyMediaSources(MediaSource [] mediaSourceArray);

	public native void SetPluginName(String szName);

	public native String  GetPluginName();

	public native PeakInfo GetPeakInfo(MediaPacket packet, int nSamplesThisPacket,
			int frames_to_end); // audio packet, #samples in packet (considering 2 channels), 
						// #samples left to end of clip
	public native int GetNumChannels();

	public native int GetBitsPerSample();

	public native int GetSampleRate();

	public native int GetVideoWidth();

	public native int GetVideoHeight();

	/**
	 * Has no initializer, so Java starts it at 0; LiveVideoSource below is likewise 0, next to
	 * LiveAudioSource 1 and FileSource 2.
	 */
	public static int SourceValid;

	// error codes
	public static int SourceInvalidFile    = 0xFFE1;
	public static int SourceInvalidVideo   = 0xFFE2;
	public static int SourceInvalidAudio   = 0xFFE3;
	public static int SourceNoVideoCapture = 0xFFE4;
	public static int SourceInvalidVideoCapture = 0xFFE5;
	public static int SourceWarningVideoCapture = 0xFFE6;
	public static int SourceNoAudioCapture = 0xFFE7;
	public static int SourceInvalidAudioCapture = 0xFFE8;

	// input types

	public static int LiveVideoSource;
	public static int LiveAudioSource = 0x1;
	public static int FileSource      = 0x2; 
}
