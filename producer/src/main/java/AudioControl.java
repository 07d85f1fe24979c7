/*
 * Configures a swallowed external control with its process name and the audiocontrol executable
 * path.
 */
import java.awt.Frame;

public class AudioControl extends SwallowedControl {
    AudioControl(Frame frame, ProcessListener listener) {
        super(frame, listener);

        procName = "AudioControl";
        exeName = "/usr/bin/mme/audiocontrol";
    }
}
