/*
 * Stores output targets, server login and the header's text and flags on the engine, accepting
 * every value unchecked.
 */
package com.altarel.jg2encsdk;

// Stand-in for the vendor encoder SDK (com.altarel.jg2encsdk): not the real SDK, only what the project calls.
public class JIRMAClipProperties extends JIRMAUnknown
{
	boolean accepts(Object o)
	{
		return o instanceof Engine;
	}

	Engine e()
	{
		return (Engine)impl;
	}

	public int SetDoOutputFile(boolean value)
	{
		e().doFile = value;
		return 0;
	}

	public int SetDoOutputServer(boolean value)
	{
		e().doServer = value;
		return 0;
	}

	public int SetServerInfo(String host, String file, int port, String user, String password)
	{
		Engine e = e();
		e.serverHost = host;
		e.serverFile = file;
		e.serverPort = port;
		e.user = user;
		e.password = password;
		return 0;
	}

	public int SetOutputFilename(String name)
	{
		e().outputName = name;
		return 0;
	}

	public int SetTitle(String value)
	{
		e().title = value;
		return 0;
	}

	public int SetAuthor(String value)
	{
		e().author = value;
		return 0;
	}

	public int SetCopyright(String value)
	{
		e().copyright = value;
		return 0;
	}

	public int SetComment(String value)
	{
		e().comment = value;
		return 0;
	}

	public int SetMobilePlay(boolean value)
	{
		e().mobilePlay = value;
		return 0;
	}

	public int SetSelectiveRecord(boolean value)
	{
		e().selectiveRecord = value;
		return 0;
	}
}
