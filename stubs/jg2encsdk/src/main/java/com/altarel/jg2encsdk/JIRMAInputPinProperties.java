package com.altarel.jg2encsdk;

// Stand-in for the vendor encoder SDK (com.altarel.jg2encsdk): not the real SDK, only what the project calls.
public class JIRMAInputPinProperties extends JIRMAUnknown
{
	boolean accepts(Object o)
	{
		return o instanceof Engine.Pin;
	}

	Engine.Pin pin()
	{
		return (Engine.Pin)impl;
	}
}
