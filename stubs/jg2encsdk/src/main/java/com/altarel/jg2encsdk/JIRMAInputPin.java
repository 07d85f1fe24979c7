package com.altarel.jg2encsdk;

// Stand-in for the vendor encoder SDK (com.altarel.jg2encsdk): not the real SDK, only what the project calls.
public class JIRMAInputPin extends JIRMAUnknown
{
	boolean accepts(Object o)
	{
		return o instanceof Engine.Pin;
	}

	Engine.Pin pin()
	{
		return (Engine.Pin)impl;
	}

	public int GetOutputMimeType(MString mimeType)
	{
		mimeType.setValue(pin().audio ? Engine.AUDIO_MIME : Engine.VIDEO_MIME);
		return 0;
	}

	public int GetPinProperties(JIRMAInputPinProperties properties)
	{
		properties.impl = impl;
		return 0;
	}

	public int Encode(JIRMAMediaSample sample)
	{
		return pin().engine.encode(pin(), (JIRMAMediaSample.Sample)sample.impl);
	}
}
