package com.altarel.jg2encsdk;

// Stand-in for the vendor encoder SDK (com.altarel.jg2encsdk): not the real SDK, only what the project calls.
/** Figures of the encode in progress, measured from what the engine wrote. */
public class Stats
{
	public static class Target
	{
		public String targetAudience;
		/** Kbps, frames per second, seconds. */
		public float totalBitrate, audioBitrate, videoBitrate, frameRate, bufferTime;
	}

	public static class Audio
	{
		public String codec;
		/** Hz; media time over wall time, x100. */
		public int frequencyResponse, realTimePerformance;
	}

	public static class Video
	{
		public float videoKbps, frameRate;
		public int quality, realTimePerformance;
	}

	public Target[] genStats;
	public Audio[] audStats;
	public Video[] vidStats;
	public boolean doAudio, doVideo;
	/** Milliseconds; x100. */
	public int duration, remaining, overallPerformance;

	public void Init(JIRMABuildEngine engine)
	{
		genStats = null;
		audStats = null;
		vidStats = null;
		duration = remaining = overallPerformance = 0;
	}

	public void UpdateFrom(JIRMABuildEngine engine)
	{
		((Engine)engine.impl).fill(this);
	}
}
