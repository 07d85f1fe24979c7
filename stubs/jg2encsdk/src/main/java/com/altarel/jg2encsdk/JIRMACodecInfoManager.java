package com.altarel.jg2encsdk;

// Stand-in for the vendor encoder SDK (com.altarel.jg2encsdk): not the real SDK, only what the project calls.
public class JIRMACodecInfoManager extends JIRMAUnknown
{
	boolean accepts(Object o)
	{
		return o instanceof Engine;
	}

	public int GetAudioCodecEnum(JIRMAUnknown enumerator)
	{
		enumerator.impl = new JIRMAUnknownEnumerator.Cursor(Engine.AUDIO_CODECS);
		return 0;
	}

	public int GetVideoCodecEnum(JIRMAUnknown enumerator)
	{
		enumerator.impl = new JIRMAUnknownEnumerator.Cursor(Engine.VIDEO_CODECS);
		return 0;
	}
}
