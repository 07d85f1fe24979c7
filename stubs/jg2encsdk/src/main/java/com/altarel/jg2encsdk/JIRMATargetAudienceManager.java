package com.altarel.jg2encsdk;

// Stand-in for the vendor encoder SDK (com.altarel.jg2encsdk): not the real SDK, only what the project calls.
public class JIRMATargetAudienceManager extends JIRMAUnknown
{
	boolean accepts(Object o)
	{
		return o instanceof Engine;
	}

	public int GetTargetAudienceInfo(int id, JIRMATargetAudienceInfo info)
	{
		Engine e = (Engine)impl;
		if(id < 0 || id >= e.audiences.length)
			return Engine.E_INVALIDARG;
		info.impl = e.audiences[id];
		return 0;
	}

	public int RestoreDefaults(int id)
	{
		Engine e = (Engine)impl;
		if(id < 0 || id >= e.audiences.length)
			return Engine.E_INVALIDARG;
		e.audiences[id].restore();
		return 0;
	}
}
