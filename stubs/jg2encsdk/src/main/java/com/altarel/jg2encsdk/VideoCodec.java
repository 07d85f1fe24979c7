package com.altarel.jg2encsdk;

// Stand-in for the vendor encoder SDK (com.altarel.jg2encsdk): not the real SDK, only what the project calls.
public class VideoCodec extends Codec
{
	public VideoCodec(String codec, int flavor, String description, String longDescription)
	{
		super(codec, flavor, description, longDescription);
	}
}
