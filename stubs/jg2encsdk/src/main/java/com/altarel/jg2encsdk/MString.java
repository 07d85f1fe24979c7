package com.altarel.jg2encsdk;

// Stand-in for the vendor encoder SDK (com.altarel.jg2encsdk): not the real SDK, only what the project calls.
public class MString
{
	private String value;

	public MString(String value)
	{
		this.value = value;
	}

	public String asString()
	{
		return value;
	}

	public void setValue(String value)
	{
		this.value = value;
	}
}
