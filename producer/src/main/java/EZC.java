import java.awt.GridBagConstraints;

/*
  This is an easier way of instantiating gridbagconstraints.  For layout managers 
  other than gridbaglayout, it is irrelevant.
*/
public class EZC extends GridBagConstraints
{
    /**
     * Arguments map in order to gridx, gridy, gridwidth, gridheight, fill and anchor.
     */
    EZC(int x, int y, int spanx, int spany, int fill, int anchor)
    {
	super();
	setConst(x,y,spanx,spany,fill,anchor);
    }

    // spans of 1
    EZC(int x, int y, int fill, int anchor)
    {
	super();
	setConst(x,y,1,1,fill,anchor);
    }

    // anchor defaults to GridBagConstraints.WEST
    EZC(int x, int y, int spanx, int spany, int fill)
    {
	super();
	setConst(x,y,spanx,spany,fill,
		 GridBagConstraints.WEST);
    }

    // spans of 1, fill defaults as NONE and anchor to WEST
    EZC(int x, int y)
    {
	super();
	setConst(x,y,1,1,GridBagConstraints.NONE,
		 GridBagConstraints.WEST);
    }

    /**
     * The third int here is fill, not a span.
     */
    EZC(int x, int y, int fill)
    {
	super();
	setConst(x,y,1,1,fill,
		 GridBagConstraints.WEST);
    }

    /**
     * Fields not set here keep their GridBagConstraints defaults.
     */
    public void setConst(int x, int y, int spanx, int spany, int f, int a)
    {
	gridx = x;
	gridy = y;
	gridwidth = spanx;
	gridheight = spany;
	fill = f;
	anchor = a;
    }
}
