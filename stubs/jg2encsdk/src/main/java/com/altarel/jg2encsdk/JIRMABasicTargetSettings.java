/*
 * Writes target settings straight into the engine; only AddTargetAudience checks its argument,
 * against the audience table.
 */
package com.altarel.jg2encsdk;

// Stand-in for the vendor encoder SDK (com.altarel.jg2encsdk): not the real SDK, only what the project calls.
public class JIRMABasicTargetSettings extends JIRMAUnknown
{
	boolean accepts(Object o)
	{
		return o instanceof Engine;
	}

	Engine e()
	{
		return (Engine)impl;
	}

	public int SetAudioContent(int value)
	{
		e().audioContent = value;
		return 0;
	}

	public int SetVideoQuality(int value)
	{
		e().videoQuality = value;
		return 0;
	}

	public int SetPlayerCompatibility(int value)
	{
		e().playerCompatibility = value;
		return 0;
	}

	public int SetDoAudioOnlyMultimedia(boolean value)
	{
		e().audioOnlyMultimedia = value;
		return 0;
	}

	public int SetEmphasizeAudio(boolean value)
	{
		e().emphasizeAudio = value;
		return 0;
	}

	public int RemoveAllTargetAudiences()
	{
		e().audienceList.removeAllElements();
		return 0;
	}

	public int AddTargetAudience(int id)
	{
		if(id < 0 || id >= e().audiences.length)
			return Engine.E_INVALIDARG;
		e().audienceList.addElement(e().audiences[id]);
		return 0;
	}
}
