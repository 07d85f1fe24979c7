package com.altarel.jg2encsdk;

// Stand-in for the vendor encoder SDK (com.altarel.jg2encsdk): not the real SDK, only what the project calls.
public class Codec
{
	public CodecFlavor codecFlavor;
	public String description;
	public String longDescription;

	public Codec(String codec, int flavor, String description, String longDescription)
	{
		codecFlavor = new CodecFlavor(codec, flavor);
		this.description = description;
		this.longDescription = longDescription;
	}
}
