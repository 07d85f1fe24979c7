/*
 * Integer spinner widget: a text field with up and down arrow buttons. The arrows, the up, down
 * and enter keys, and focus changes all end in setValue, which writes the number back to the field
 * and calls every registered DoubleValueListener. The field text is the source of truth: getValue
 * and the key and focus handlers re-parse it into value, and keep the old number when parsing
 * fails. Steps of tick are clamped to [minvalue, maxvalue] by checkBounds, while typed numbers are
 * stored as entered.
 */
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.Enumeration;
import java.util.Vector;

public class Spinner extends Panel
	implements ActionListener, KeyListener, FocusListener
	{
	TextField field;
	PolyButton up;
	PolyButton down;

	/**
	 * Last number written or parsed; most readers refresh it from the field first.
	 */
	private int value;
	/**
	 * Step used by the arrow buttons and arrow keys; 5 unless setTick changes it.
	 */
	private int tick;
	private int maxvalue;
	private int minvalue;

	private Vector listeners;

	Spinner()
		{
		tick = 5;
		maxvalue = 100;
		minvalue = 0;
		listeners = new Vector();


		GridBagLayout layout;
		setLayout(layout = new GridBagLayout());

		add(field = new TextField());
		add(up = new PolyButton(PolyButton.UPARROW));
		add(down = new PolyButton(PolyButton.DOWNARROW));

		field.addKeyListener(this);
		field.addFocusListener(this);
		up.addActionListener(this);
		down.addActionListener(this);

        // Column 1 takes 90% of spare width and column 3 the rest; rows 1 and 3 share spare height
        // equally, and the even-indexed entries get no weight.
        double weightsx[] = {0.0, 0.9, 0.0, 0.1, 0.0};
        double weightsy[] = {0.0, 1.0, 0.0, 1.0, 0.0};
        layout.columnWeights = weightsx;
        layout.rowWeights = weightsy;

		layout.setConstraints(field, new EZC(1, 1, 1, 3, GridBagConstraints.BOTH));

		layout.setConstraints(up, new EZC(3, 1, 1, 1, GridBagConstraints.BOTH));
		layout.setConstraints(down, new EZC(3, 3, 1, 1, GridBagConstraints.BOTH));
		}

	public void addDoubleValueListener(DoubleValueListener l) {

		listeners.addElement(l);
		}

	/**
	 * Passes the int value to each listener in registration order, with this spinner as the
	 * source.
	 */
	public void notifyListeners()
		{
		Enumeration e = listeners.elements();
		while (e.hasMoreElements())
			((DoubleValueListener)e.nextElement()).doubleValueChanged(this, value);
		}

	public int getValue()
		{
		assignValueFromField();
		return value;
		}

	public void setMinimum(int min)
		{
		minvalue = min;
		checkBounds();
		}

	public void setMaximum(int max)
		{
		maxvalue = max;
		checkBounds();
		}


	public void setTick(int tick)
		{
		this.tick = tick;
		setValue();
		}

	/**
	 * Re-reads the field, adds inc and clamps. With min 0, max 100, field 98 and inc 5, the sum is
	 * 103, checkBounds sets 100 and notifies, and setValue(100) notifies again, so a clamped step
	 * reaches listeners twice.
	 */
	public void incr(int inc)
		{
		value = getValue() + inc;
		checkBounds();
		setValue(value);
		}

	/**
	 * Clamping goes through setValue, so an out-of-range value also rewrites the field and
	 * notifies; an in-range value triggers nothing.
	 */
	public void checkBounds()
		{
		if (value > maxvalue)
			setValue(maxvalue);
		if (value < minvalue)
			setValue(minvalue);
		}

	/**
	 * Republishes whatever the field holds, without clamping; an unparsable field republishes the
	 * previous value.
	 */
	public void setValue()
		{
		assignValueFromField();
		setValue(value);
		}

	public void setValue(int newval)
		{
		value = newval;
		field.setText(String.valueOf(value));
		notifyListeners();
		}	


	public void actionPerformed(ActionEvent evt)
		{
		if (evt.getSource() == up)
			incr(tick);
		if (evt.getSource() == down)
			incr(-tick);
		}
	
	public void keyPressed(KeyEvent evt) {
		
		handleKeyPress(evt);
		}
	
	public void keyReleased(KeyEvent evt) { }
	
	/**
	 * keyTyped events report VK_UNDEFINED as their key code, so only the trailing re-parse in
	 * handleKeyPress has an effect here.
	 */
	public void keyTyped(KeyEvent evt) {
		
		handleKeyPress(evt);
		}
	
	public void assignValueFromField()
		{
		try
			{
			// Integer.valueOf throws NumberFormatException for empty text, letters or surrounding
			// spaces.
			value = Integer.valueOf(field.getText()).intValue();
			}
		catch (Exception e)
			{
			// keep the previous value when the field does not hold a number
			}
		}



	/**
	 * A null event makes handleKeyPress only re-parse; setValue then notifies, so every focus
	 * change fires a notification.
	 */
	public void focusLost(FocusEvent evt)
		{
		handleKeyPress(null);
		setValue();
		}

	public void focusGained(FocusEvent evt)
		{
		handleKeyPress(null);
		setValue();
		}



	public void handleKeyPress(KeyEvent evt)
		{
		if (evt != null)
			{
			// After the step, setValue re-parses the text just written and notifies a second time.
			if (evt.getKeyCode() == KeyEvent.VK_UP)
				{
				incr(tick);
				setValue();
				}
			else if (evt.getKeyCode() == KeyEvent.VK_DOWN)
				{
				incr(-tick);
				setValue();
				}
			else if (evt.getKeyCode() == KeyEvent.VK_ENTER)
				{
				setValue();
				}
			}
		assignValueFromField();
		}	
	}
