package com.altarel.jg2encsdk;

// Stand-in for the vendor encoder SDK (com.altarel.jg2encsdk): not the real SDK, only what the project calls.
public class JIRMAVideoInputPinProperties extends JIRMAInputPinProperties
{
	boolean accepts(Object o)
	{
		return o instanceof Engine.Pin && !((Engine.Pin)o).audio;
	}

	public int SetVideoSize(int width, int height)
	{
		if(width <= 0 || height <= 0)
			return Engine.E_INVALIDARG;
		pin().width = width;
		pin().height = height;
		return 0;
	}

	public int SetCroppingEnabled(boolean value)
	{
		pin().cropEnabled = value;
		return 0;
	}

	public int SetFrameRate(float value)
	{
		pin().frameRate = value;
		return 0;
	}

	/** The rectangle must lie inside the frame. */
	public int SetCroppingSize(int left, int top, int width, int height)
	{
		Engine.Pin p = pin();
		if(left < 0 || top < 0 || width <= 0 || height <= 0 || left + width > p.width || top + height > p.height)
			return Engine.E_INVALIDARG;
		p.crop = new int[] {left, top, width, height};
		return 0;
	}

	public int SetVideoFormat(int value)
	{
		pin().format = value;
		return 0;
	}
}
