package com.altarel.jg2encsdk;

// Stand-in for the vendor encoder SDK (com.altarel.jg2encsdk): not the real SDK, only what the project calls.
public class JIRMAAudioInputPinProperties extends JIRMAInputPinProperties
{
	boolean accepts(Object o)
	{
		return o instanceof Engine.Pin && ((Engine.Pin)o).audio;
	}

	public int SetSampleRate(int value)
	{
		if(value <= 0)
			return Engine.E_INVALIDARG;
		pin().sampleRate = value;
		return 0;
	}

	public int SetSampleSize(int value)
	{
		if(value != 8 && value != 16)
			return Engine.E_INVALIDARG;
		pin().bits = value;
		return 0;
	}

	public int SetNumChannels(int value)
	{
		if(value != 1 && value != 2)
			return Engine.E_INVALIDARG;
		pin().channels = value;
		return 0;
	}
}
