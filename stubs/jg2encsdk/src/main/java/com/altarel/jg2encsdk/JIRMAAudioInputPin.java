package com.altarel.jg2encsdk;

// Stand-in for the vendor encoder SDK (com.altarel.jg2encsdk): not the real SDK, only what the project calls.
public class JIRMAAudioInputPin extends JIRMAInputPin
{
	/** Rate, bits and channels for voice, voice with music, music and stereo music. */
	private static final int[][] PREFERRED = {{8000, 16, 1}, {11025, 16, 1}, {22050, 16, 1}, {44100, 16, 2}};

	boolean accepts(Object o)
	{
		return o instanceof Engine.Pin && ((Engine.Pin)o).audio;
	}

	public int GetPreferredAudioSourceProperties(MInteger sampleRate, MInteger bitsPerSample, MInteger channels)
	{
		int[] p = PREFERRED[Math.min(Math.max(pin().engine.audioContent, 0), 3)];
		sampleRate.setValue(p[0]);
		bitsPerSample.setValue(p[1]);
		channels.setValue(p[2]);
		return 0;
	}

	/** About 100 ms of whole sample frames. */
	public int GetSuggestedInputSize(MInteger bytes)
	{
		Engine.Pin p = pin();
		bytes.setValue(Math.max(1, p.sampleRate / 10) * p.channels * (p.bits / 8));
		return 0;
	}
}
