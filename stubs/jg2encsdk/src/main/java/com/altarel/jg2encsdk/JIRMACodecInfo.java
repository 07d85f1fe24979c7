package com.altarel.jg2encsdk;

// Stand-in for the vendor encoder SDK (com.altarel.jg2encsdk): not the real SDK, only what the project calls.
public class JIRMACodecInfo extends JIRMAUnknown
{
	boolean accepts(Object o)
	{
		return o instanceof Engine.CodecData;
	}

	Engine.CodecData c()
	{
		return (Engine.CodecData)impl;
	}

	public int GetCodecCookie(CodecFlavor cookie)
	{
		cookie.codec = c().flavor.codec;
		cookie.flavor = c().flavor.flavor;
		return 0;
	}

	public int GetCodecName(MString name)
	{
		name.setValue(c().name);
		return 0;
	}
}
