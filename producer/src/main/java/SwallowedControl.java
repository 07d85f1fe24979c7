/*
 * Thread that launches the external program named by exeName and first reports the start to an
 * optional ProcessListener under procName. The caller sets both fields before start(). If
 * launching throws IOException, the exception text is shown in an error dialog over the given
 * frame.
 */
import com.altarel.jg2encsdk.JRMASDK;

import java.awt.Frame;
import java.io.IOException;

public abstract class SwallowedControl extends Thread {
	Frame frame;
	public static boolean launched;
	ProcessListener listener;
	public String procName;
	public String exeName;

	SwallowedControl(Frame frame, ProcessListener listener) {
		this.frame = frame;
		this.listener = listener;
	}

	public void run() {
		String msg = null;
		Process proc = null;

		try {
			if (listener != null)
				listener.ProcessStarted(procName);
			JRMASDK.clearErrno();
			proc = Runtime.getRuntime().exec(exeName);
		} catch (IOException e) {
			msg = e.toString();
		}

		if (msg == null)
			return;

		if (msg != null && ! msg.equals(""))
			new ErrorDialog(
				frame,
				"Control Panel Error",
				msg);
	}
}
