package com.altarel.jg2encsdk;

// Stand-in for the vendor encoder SDK (com.altarel.jg2encsdk): not the real SDK, only what the project calls.
public class MFloat
{
	private float value;

	public MFloat(float value)
	{
		this.value = value;
	}

	public float asFloat()
	{
		return value;
	}

	public void setValue(float value)
	{
		this.value = value;
	}
}
