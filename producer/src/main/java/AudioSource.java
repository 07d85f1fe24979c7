import java.io.Serializable;

/*
	Value object representing an audio source choice
*/
public class AudioSource implements Serializable
{
	int device;
	int port;
	AudioSource(int device, int port) {
		this.device = device; this.port = port;
	}

	AudioSource() {
	}
}
