package com.altarel.jg2encsdk;

// Stand-in for the vendor encoder SDK (com.altarel.jg2encsdk): not the real SDK, only what the project calls.
public class JIRMAProgressSinkControl extends JIRMAUnknown
{
	boolean accepts(Object o)
	{
		return o instanceof Engine;
	}

	public int AddSink(JIRMAProgressSink sink)
	{
		((Engine)impl).progressSinks.addElement(sink);
		return 0;
	}

	public int RemoveSink(JIRMAProgressSink sink)
	{
		((Engine)impl).progressSinks.removeElement(sink);
		return 0;
	}
}
