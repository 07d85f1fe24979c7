package com.altarel.medsrc;

/**
 * Result holder from MediaSource.GetPeakInfo; fields start at 0 and false.
 */
public class PeakInfo 
{
	public int peakL;                               // left channel level
	public int peakR;                               // right channel level
	public boolean isClippedL;                      // left channel clipping status
	public boolean isClippedR;                      // right channel clipping status
}
