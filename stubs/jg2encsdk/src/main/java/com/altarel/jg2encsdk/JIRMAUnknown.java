package com.altarel.jg2encsdk;

// Stand-in for the vendor encoder SDK (com.altarel.jg2encsdk): not the real SDK, only what the project calls.
/**
 * Every SDK object type extends this class. An instance is a view of one underlying object
 * (impl); QueryInterface returns another view of the same object, or null when the object is not
 * of that type.
 */
public class JIRMAUnknown
{
	Object impl;

	public JIRMAUnknown QueryInterface(String iid)
	{
		try
		{
			JIRMAUnknown view = (JIRMAUnknown)Class.forName("com.altarel.jg2encsdk." + iid).getDeclaredConstructor().newInstance();
			view.impl = impl;
			return impl != null && view.accepts(impl) ? view : null;
		}
		catch(Exception e)
		{
			return null;
		}
	}

	boolean accepts(Object o)
	{
		return true;
	}
}
