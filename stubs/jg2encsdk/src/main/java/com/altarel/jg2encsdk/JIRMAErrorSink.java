package com.altarel.jg2encsdk;

// Stand-in for the vendor encoder SDK (com.altarel.jg2encsdk): not the real SDK, only what the project calls.
public interface JIRMAErrorSink
{
	public int ErrorOccurred(int severity, int rmacode, int usercode, String userstring, String url);
}
