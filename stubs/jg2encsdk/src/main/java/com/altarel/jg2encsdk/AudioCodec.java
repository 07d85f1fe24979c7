package com.altarel.jg2encsdk;

// Stand-in for the vendor encoder SDK (com.altarel.jg2encsdk): not the real SDK, only what the project calls.
public class AudioCodec extends Codec
{
	/** Kbps; frequency response in kHz. */
	public double kbps;
	public float frequencyResponse;

	public AudioCodec(String codec, int flavor, double kbps, String description, String longDescription, float frequencyResponse)
	{
		super(codec, flavor, description, longDescription);
		this.kbps = kbps;
		this.frequencyResponse = frequencyResponse;
	}
}
