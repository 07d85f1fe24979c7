package com.altarel.jg2encsdk;

// Stand-in for the vendor encoder SDK (com.altarel.jg2encsdk): not the real SDK, only what the project calls.
public interface JIRMAVideoPreviewSink
{
	public void Receive(JIRMAMediaSample sample);
}
