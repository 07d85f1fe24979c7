package com.altarel.jg2encsdk;

// Stand-in for the vendor encoder SDK (com.altarel.jg2encsdk): not the real SDK, only what the project calls.
public class JIRMAVideoCodecInfo extends JIRMACodecInfo
{
	boolean accepts(Object o)
	{
		return o instanceof Engine.CodecData && ((Engine.CodecData)o).bps == 0;
	}
}
