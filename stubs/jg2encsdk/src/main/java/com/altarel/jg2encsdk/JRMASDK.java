package com.altarel.jg2encsdk;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

// Stand-in for the vendor encoder SDK (com.altarel.jg2encsdk): not the real SDK, only what the project calls.
public class JRMASDK
{
	/** The licence-key check. No key exists for the stand-in, so it always refuses. */
	public static boolean getIsLkeyValid()
	{
		return false;
	}

	public static String getSerialNumber()
	{
		return "none installed";
	}

	/** The install directory, as the launchers set it. */
	public static String GetRealDir()
	{
		return System.getProperty("real.installpath");
	}

	public static String CreateEregURL(String email, String country, String area, boolean doUpdate)
	{
		try
		{
			return "email=" + URLEncoder.encode(email, "UTF-8") + "&country=" + URLEncoder.encode(country, "UTF-8")
				+ "&area=" + URLEncoder.encode(area, "UTF-8") + "&update=" + (doUpdate ? 1 : 0);
		}
		catch(UnsupportedEncodingException e)
		{
			throw new IllegalStateException(e);
		}
	}

	/** Nonzero once SIGINT arrived since the last call (jg2encsdk.so.6.0). */
	public static native int GetStopRequested();

	public static native void clearErrno();

	public static boolean SUCCEEDED(int code)
	{
		return code >= 0;
	}

	public static JIRMABuildEngine CreateRMBuildEngine()
	{
		JIRMABuildEngine engine = new JIRMABuildEngine();
		engine.impl = new Engine();
		return engine;
	}

	public static JIRMAUnknown CreateJIRMAUnknownPtr()
	{
		return new JIRMAUnknown();
	}

	public static JIRMAUnknownEnumerator CreateJIRMAUnknownEnumeratorPtr()
	{
		return new JIRMAUnknownEnumerator();
	}

	public static JIRMAClipProperties CreateJIRMAClipPropertiesPtr()
	{
		return new JIRMAClipProperties();
	}

	public static JIRMABasicTargetSettings CreateJIRMABasicTargetSettingsPtr()
	{
		return new JIRMABasicTargetSettings();
	}

	public static JIRMAInputPinProperties CreateJIRMAInputPinPropertiesPtr()
	{
		return new JIRMAInputPinProperties();
	}

	public static JIRMAAudioInputPinProperties CreateJIRMAAudioInputPinPropertiesPtr()
	{
		return new JIRMAAudioInputPinProperties();
	}

	public static JIRMATargetAudienceInfo CreateJIRMATargetAudienceInfoPtr()
	{
		return new JIRMATargetAudienceInfo();
	}
}
