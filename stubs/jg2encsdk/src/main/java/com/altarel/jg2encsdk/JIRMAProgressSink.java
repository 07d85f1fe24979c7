package com.altarel.jg2encsdk;

// Stand-in for the vendor encoder SDK (com.altarel.jg2encsdk): not the real SDK, only what the project calls.
public interface JIRMAProgressSink
{
	public int SetProgress(int pctDone);
	public int NotifyStart();
	public int NotifyFinish();
}
