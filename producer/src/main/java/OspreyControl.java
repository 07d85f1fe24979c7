/*
 * Configures the inherited process control to run one fixed control-panel executable under the
 * name Osprey.
 */
import java.awt.Frame;

public class OspreyControl extends SwallowedControl {

	OspreyControl(Frame parent, ProcessListener listener) {
		super(parent, listener);

		procName = "Osprey";
		exeName = "/usr/opt/OSPO1C204/bin/o1c_cpanel";
	}
}
