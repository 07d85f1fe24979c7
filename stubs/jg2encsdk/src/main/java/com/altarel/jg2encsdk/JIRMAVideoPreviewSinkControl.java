package com.altarel.jg2encsdk;

// Stand-in for the vendor encoder SDK (com.altarel.jg2encsdk): not the real SDK, only what the project calls.
public class JIRMAVideoPreviewSinkControl extends JIRMAUnknown
{
	boolean accepts(Object o)
	{
		return o instanceof Engine.Pin && !((Engine.Pin)o).audio;
	}

	/** One sink at a time, shown the kept frames of the given target audience. */
	public int AddPreviewSink(JIRMAVideoPreviewSink sink, int start, int interval, int audience)
	{
		Engine.Pin p = (Engine.Pin)impl;
		p.previewSink = sink;
		p.previewAudience = audience;
		return 0;
	}

	public int RemoveVideoPreviewSink(JIRMAVideoPreviewSink sink)
	{
		Engine.Pin p = (Engine.Pin)impl;
		if(p.previewSink == sink)
			p.previewSink = null;
		return 0;
	}
}
