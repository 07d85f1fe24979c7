package com.altarel.jg2encsdk;

// Stand-in for the vendor encoder SDK (com.altarel.jg2encsdk): not the real SDK, only what the project calls.
public class JIRMAAudioCodecInfo extends JIRMACodecInfo
{
	boolean accepts(Object o)
	{
		return o instanceof Engine.CodecData && ((Engine.CodecData)o).bps > 0;
	}

	public int GetDescription(MString description)
	{
		description.setValue(c().description);
		return 0;
	}

	/** Bits per second. */
	public int GetBitrate(MInteger bps)
	{
		bps.setValue(c().bps);
		return 0;
	}

	/** kHz. */
	public int GetFrequencyResponse(MFloat khz)
	{
		khz.setValue(c().khz);
		return 0;
	}
}
