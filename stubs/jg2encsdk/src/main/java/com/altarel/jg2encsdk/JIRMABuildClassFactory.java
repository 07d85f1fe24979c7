package com.altarel.jg2encsdk;

// Stand-in for the vendor encoder SDK (com.altarel.jg2encsdk): not the real SDK, only what the project calls.
public class JIRMABuildClassFactory extends JIRMAUnknown
{
	boolean accepts(Object o)
	{
		return o instanceof Engine;
	}

	/** A media sample is a new object; the managers and settings are views of this engine. */
	public JIRMAUnknown CreateInstance(String clsid, String iid)
	{
		JIRMAUnknown unk = new JIRMAUnknown();
		if(clsid.equals("CLSID_IRMAMediaSample"))
			unk.impl = new JIRMAMediaSample.Sample(new byte[0], 0, 0);
		else if(clsid.equals("CLSID_IRMACodecInfoManager") || clsid.equals("CLSID_IRMATargetAudienceManager")
			|| clsid.equals("CLSID_IRMABasicTargetSettings"))
			unk.impl = impl;
		return unk.QueryInterface(iid);
	}
}
