/*
 * Edits one engine audience in place, so later prepares use the changes; setters reject
 * non-positive rates and codecs missing from the engine's lists.
 */
package com.altarel.jg2encsdk;

// Stand-in for the vendor encoder SDK (com.altarel.jg2encsdk): not the real SDK, only what the project calls.
public class JIRMATargetAudienceInfo extends JIRMAUnknown
{
	boolean accepts(Object o)
	{
		return o instanceof Engine.Audience;
	}

	Engine.Audience a()
	{
		return (Engine.Audience)impl;
	}

	public int GetID(MInteger id)
	{
		id.setValue(a().id);
		return 0;
	}

	public int GetName(MString name)
	{
		name.setValue(a().name);
		return 0;
	}

	public int GetTargetBitrate(MFloat kbps)
	{
		kbps.setValue(a().kbps);
		return 0;
	}

	public int SetTargetBitrate(float kbps)
	{
		if(kbps <= 0)
			return Engine.E_INVALIDARG;
		a().kbps = kbps;
		return 0;
	}

	public int GetMaxFrameRate(MFloat fps)
	{
		fps.setValue(a().maxFrameRate);
		return 0;
	}

	public int SetMaxFrameRate(float fps)
	{
		if(fps <= 0)
			return Engine.E_INVALIDARG;
		a().maxFrameRate = fps;
		return 0;
	}

	public int GetAudioCodec(int row, int column, CodecFlavor codec)
	{
		CodecFlavor c = a().audioCodec[row][column];
		codec.codec = c.codec;
		codec.flavor = c.flavor;
		return 0;
	}

	/** Only a codec of the audio codec list is taken. */
	public int SetAudioCodec(int row, int column, CodecFlavor codec)
	{
		if(codec == null || Engine.find(Engine.AUDIO_CODECS, codec) == null)
			return Engine.E_INVALIDARG;
		a().audioCodec[row][column] = new CodecFlavor(codec.codec, codec.flavor);
		return 0;
	}

	public int GetVideoCodec(CodecFlavor codec)
	{
		codec.codec = a().videoCodec.codec;
		codec.flavor = a().videoCodec.flavor;
		return 0;
	}

	public int SetVideoCodec(CodecFlavor codec)
	{
		if(codec == null || Engine.find(Engine.VIDEO_CODECS, codec) == null)
			return Engine.E_INVALIDARG;
		a().videoCodec = new CodecFlavor(codec.codec, codec.flavor);
		return 0;
	}
}
