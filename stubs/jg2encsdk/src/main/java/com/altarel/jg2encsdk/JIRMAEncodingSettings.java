package com.altarel.jg2encsdk;

// Stand-in for the vendor encoder SDK (com.altarel.jg2encsdk): not the real SDK, only what the project calls.
public class JIRMAEncodingSettings
{
	public static String[] audioFormatStrings = {"Voice Only", "Voice with Background Music", "Music", "Stereo Music", "No Audio"};
	public static String[] videoQualityStrings = {"Normal Video", "Smoothest Motion Video", "Sharpest Image Video", "Slide Show", "No Video"};
}
