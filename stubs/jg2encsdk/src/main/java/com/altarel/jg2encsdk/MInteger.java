package com.altarel.jg2encsdk;

// Stand-in for the vendor encoder SDK (com.altarel.jg2encsdk): not the real SDK, only what the project calls.
public class MInteger
{
	private int value;

	public MInteger(int value)
	{
		this.value = value;
	}

	public int asInt()
	{
		return value;
	}

	public void setValue(int value)
	{
		this.value = value;
	}
}
