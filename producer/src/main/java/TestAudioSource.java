/*
 * Test media source that generates audio instead of capturing it. SetAudioCaptureParams fixes the
 * buffer size and how many milliseconds each buffer covers, and Start records the wall-clock
 * start. ReadPacket then produces one buffer of 16-bit sine samples per call, returning null while
 * the generated timeline is ahead of real time. The other methods return fixed values.
 */
import com.altarel.medsrc.MediaPacket;

class TestAudioSource extends TestMediaSource {
    long desiredBufferSize;
    int cpos;
    long sr;
    long nc;
    long timePerRequest;
    int currentTime;
    int otherCounter;
    long time0;
    /**
     * Every ReadPacket call fills and returns this same packet object, so a caller that keeps it
     * sees it overwritten by the next call.
     */
    MediaPacket packet = new MediaPacket();

    TestAudioSource() {
        super(0);
    }

    public void SetAudioCaptureParams(
        long sampleRate,
        long bitsPerSample,
        long numChannels,
        long bufferSize) {

        desiredBufferSize = bufferSize;
        sr = sampleRate;
        nc = numChannels;
        // Milliseconds of audio in one buffer, using integer division. For example, 4000 bytes of
        // 16-bit mono at 8000 Hz gives 4000 * 1000 / 1 / 2 / 8000 = 250.
        timePerRequest =
            desiredBufferSize * 1000 / numChannels
                / (bitsPerSample / 8) / sampleRate;
    }

    public MediaPacket ReadPacket() {
        // Paces output to real time. With 250 ms per buffer, calls made 600 ms after Start return
        // packets stamped 250, 500 and 750; the next call returns null because 750 exceeds 600.
        if (currentTime > System.currentTimeMillis() - time0)
            return null;

        currentTime += timePerRequest;

        byte[] data = new byte[(int) desiredBufferSize];
        otherCounter++;

        // Mono writes 16-bit samples low byte first, two bytes per step whatever bitsPerSample is.
        // The inner sine makes the pitch drift as cpos grows.
        if (nc == 1) {
            for (int i = 0; i < desiredBufferSize; i += 2) {
                int sample =
                    (int) (10000 * Math.sin(cpos++ / 100.0 * Math.sin(cpos / 1000.0)));
                data[i + 1] = (byte) (sample >> 8 & 0xff);
                data[i] = (byte) (sample & 0xff);
            }
        } else {
            // stereo: alternate a tone between the left and right channel
            for (int i = 0; i < desiredBufferSize; i += 4) {
                // The tone's channel flips every 5 seconds of generated time. When currentTime %
                // 10000 is above 5000, the tone goes on the first byte pair; otherwise it goes on
                // the second pair at half the pitch.
                if (currentTime % 10000 > 5000) {
                    int sample =
                        (short) (10000 * Math.sin(cpos++ / 10.0));

                    data[i + 0] = (byte) (sample & 0xff);
                    data[i + 1] = (byte) (sample >> 8 & 0xff);
                    data[i + 2] = 0;
                    data[i + 3] = 0;
                } else {
                    int sample =
                        (short) (10000 * Math.sin(cpos++ / 20.0));

                    data[i + 0] = 0;
                    data[i + 1] = 0;
                    data[i + 2] = (byte) (sample & 0xff);
                    data[i + 3] = (byte) (sample >> 8 & 0xff);
                }
            }
        }
        packet.SetData(data);
        packet.SetTimestamp(currentTime);
        packet.SetPacketType(MediaPacket.MEDIAPACKET_AUDIO_TYPE);
        packet.SetStatus(MediaPacket.STATE_READY);
        return packet;
    }

    public void SetVideoCaptureParams(
        int width,
        int height,
        int frameRate,
        int inputNumber) {
    }

    public int Open() {
        return 0;
    }

    public int Close() {
        return 0;
    }

    public int Start() {
        time0 = System.currentTimeMillis();
        currentTime = 0;
        return 0;
    }

    public int Pause() {
        return 0;
    }

    public int Resume() {
        return 0;
    }

    public int Stop() {
        return 0;
    }

    public int GetLastError() {
        return 0;
    }

    public int GetLastWarning() {
        return 0;
    }

    public int IsValidSource() {
        return 0;
    }

    public boolean IsValidInput(String filename) {
        return false;
    }

    public int SetInput(
        String inputName,
        long selector,
        int height,
        int width) {

        return 0;
    }

    public int SetInput(String inputName, long selector) {
        return 0;
    }

    public long GetMediaType() {
        return 1L;
    }

    public long GetMediaSource() {
        return 2L;
    }

    public long GetVersion() {
        return 1;
    }

    public String GetDescription() {
        return "Audio test plugin";
    }

    public String GetDriverName() {
        return "mydriver";
    }

    public String GetDeviceName() {
        return "foo";
    }

    public String GetVendor() {
        return "RealNetworks";
    }

    public String GetFileExtensions() {
        return "";
    }

    public boolean GetDefaultHandler() {
        return true;
    }

    public long GetNumberOfInputs() {
        return 1;
    }

    public String InputDescription(int index) {
        return "Ultrafunk!";
    }

    public void SetPluginName(String name) {
    }

    public String GetPluginName() {
        return "testplugin";
    }
}
