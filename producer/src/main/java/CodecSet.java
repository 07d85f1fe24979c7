/*
 * Keeps codecs in the order they are added and also indexes each one by its codec flavor and by
 * its description, so a caller can fetch a codec by position, by flavor or by description.
 */
import com.altarel.jg2encsdk.Codec;
import com.altarel.jg2encsdk.CodecFlavor;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class CodecSet 
{
    Vector v;
    public CodecSet()
    {
        v = new Vector();
    }

    // Lookup tables by codec flavor and by description.
    Hashtable cf2c   = new Hashtable();
    Hashtable desc2c = new Hashtable();

    /**
     * If a flavor or description is already present, the new codec replaces the old one in that
     * lookup table, but the vector keeps both. A null flavor or description makes Hashtable throw
     * NullPointerException.
     */
    public void addElement(Codec c)
    {
        cf2c.put(c.codecFlavor,   c);
        desc2c.put(c.description, c);
        v.addElement(c);
    }

    public Enumeration elements()
    {
        return v.elements();
    }

    public Codec get(int i)
    {
        return (Codec)v.elementAt(i);
    }

    public Codec get(String codec, int flavor)
    {
        return (Codec) cf2c.get(new CodecFlavor(codec, flavor));
    }

    public Codec get(String description)
    {
        return (Codec)desc2c.get(description);
    }

    public Codec get(CodecFlavor cf)
    {
        return (Codec)cf2c.get(cf);
    }
}
