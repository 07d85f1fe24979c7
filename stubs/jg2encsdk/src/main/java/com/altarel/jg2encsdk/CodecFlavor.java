package com.altarel.jg2encsdk;

import java.io.Serializable;

// Stand-in for the vendor encoder SDK (com.altarel.jg2encsdk): not the real SDK, only what the project calls.
public class CodecFlavor implements Serializable
{
	public String codec;
	public int flavor;

	public CodecFlavor(String codec, int flavor)
	{
		this.codec = codec;
		this.flavor = flavor;
	}

	public boolean equals(Object o)
	{
		return o instanceof CodecFlavor && ((CodecFlavor)o).codec.equals(codec) && ((CodecFlavor)o).flavor == flavor;
	}

	public int hashCode()
	{
		return codec.hashCode() * 31 + flavor;
	}

	public String toString()
	{
		return codec + flavor;
	}
}
