package com.altarel.jg2encsdk;

// Stand-in for the vendor encoder SDK (com.altarel.jg2encsdk): not the real SDK, only what the project calls.
public class JIRMAVideoInputPin extends JIRMAInputPin
{
	boolean accepts(Object o)
	{
		return o instanceof Engine.Pin && !((Engine.Pin)o).audio;
	}

	/** The crop rectangle when cropping is on, else the whole frame. */
	public int GetClippingSize(MInteger left, MInteger top, MInteger width, MInteger height)
	{
		int[] r = pin().clip();
		left.setValue(r[0]);
		top.setValue(r[1]);
		width.setValue(r[2]);
		height.setValue(r[3]);
		return 0;
	}
}
