/*
 * Opens a packed frame holding a single default Spinner; main only constructs it.
 */
import java.awt.Frame;

class SpinnerTest extends Frame
	{
	SpinnerTest()
		{
		add("Center", new Spinner());
		pack();
		show();
		}
	
	public static void main(String[] args)
		{
		new SpinnerTest();
		}
	}
