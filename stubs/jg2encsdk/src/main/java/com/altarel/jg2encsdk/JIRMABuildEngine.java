/*
 * Shares its engine with clip-property and target-setting views, enumerates audio then video pin,
 * forwards prepare, done and cancel; only SetTempDirectory and SetDoOutputMimeType check
 * arguments.
 */
package com.altarel.jg2encsdk;

// Stand-in for the vendor encoder SDK (com.altarel.jg2encsdk): not the real SDK, only what the project calls.
public class JIRMABuildEngine extends JIRMAUnknown
{
	boolean accepts(Object o)
	{
		return o instanceof Engine;
	}

	Engine e()
	{
		return (Engine)impl;
	}

	public int GetClipProperties(JIRMAClipProperties properties)
	{
		properties.impl = impl;
		return 0;
	}

	public int GetTargetSettings(JIRMABasicTargetSettings settings)
	{
		settings.impl = impl;
		return 0;
	}

	public int GetPinEnumerator(JIRMAUnknownEnumerator enumerator)
	{
		enumerator.impl = new JIRMAUnknownEnumerator.Cursor(new Object[] {e().audioPin, e().videoPin});
		return 0;
	}

	public int SetRealTimeEncoding(boolean value)
	{
		e().realTime = value;
		return 0;
	}

	public int SetDoMultiRateEncoding(boolean value)
	{
		e().multiRate = value;
		return 0;
	}

	/** Refuses a directory that is missing or not writable. */
	public int SetTempDirectory(String dir)
	{
		java.io.File f = new java.io.File(dir);
		if(!f.isDirectory() || !f.canWrite())
			return Engine.E_INVALIDARG;
		e().tempDir = dir;
		return 0;
	}

	public int SetDoOutputMimeType(String mimeType, boolean value)
	{
		if(mimeType.equals(Engine.AUDIO_MIME))
			e().doAudio = value;
		else if(mimeType.equals(Engine.VIDEO_MIME))
			e().doVideo = value;
		else
			return Engine.E_INVALIDARG;
		return 0;
	}

	public int SetMetaValue(String key, int value)
	{
		e().meta.put(key, Integer.valueOf(value));
		return 0;
	}

	public int SetMetaValue(String key, String value)
	{
		e().meta.put(key, value);
		return 0;
	}

	public int AddErrorSink(JIRMAErrorSink sink)
	{
		e().errorSinks.addElement(sink);
		return 0;
	}

	public int RemoveErrorSink(JIRMAErrorSink sink)
	{
		e().errorSinks.removeElement(sink);
		return 0;
	}

	public int PrepareToEncode()
	{
		return e().prepare();
	}

	public int DoneEncoding()
	{
		return e().done();
	}

	public int CancelEncoding()
	{
		e().cancel();
		return 0;
	}
}
