package com.altarel.jg2encsdk;

// Stand-in for the vendor encoder SDK (com.altarel.jg2encsdk): not the real SDK, only what the project calls.
public class JIRMAUnknownEnumerator extends JIRMAUnknown
{
	/** The list walked and the position of the next item. */
	static class Cursor
	{
		Object[] items;
		int next;

		Cursor(Object[] items)
		{
			this.items = items;
		}
	}

	boolean accepts(Object o)
	{
		return o instanceof Cursor;
	}

	public int Count(MInteger count)
	{
		count.setValue(((Cursor)impl).items.length);
		return 0;
	}

	public int Next(JIRMAUnknown item)
	{
		Cursor c = (Cursor)impl;
		if(c.next >= c.items.length)
			return Engine.E_FAIL;
		item.impl = c.items[c.next++];
		return 0;
	}
}
