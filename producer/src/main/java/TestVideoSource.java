/*
 * Test media source that yields one generated video frame per ReadPacket call. SetInput sets the
 * frame size and rebuilds a 3-bytes-per-pixel pattern buffer, and Start records the time used for
 * packet timestamps. Each packet wraps that same buffer. The other methods return fixed values or
 * do nothing.
 */
import com.altarel.medsrc.MediaPacket;

class TestVideoSource extends TestMediaSource {
    long desiredBufferSize;
    int x;
    int y;
    int cpos;
    long sr;
    int frame;
    long time0 = -1;
    byte[] data;

    TestVideoSource() {
        super(0);
        prepareData();
    }

    public void SetAudioCaptureParams(long sampleRate, long bitsPerSample, long numChannels, long bufferSize) {
    }

    public void SetVideoCaptureParams(int width, int height, int frameRate, int inputNumber) {
    }

    // Fills the frame buffer with a generated 3-byte-per-pixel test pattern.
    private void prepareData() {
        // desiredBufferSize is zero until SetInput runs, so the constructor builds an empty
        // buffer. x and y must match the size set alongside them.
        data = new byte[(int) desiredBufferSize];
        int dest = 0;
        for (int i = 0; i < y; i++) {
            for (int j = 0; j < x; j++) {
                data[dest] = (byte) ((i + j + frame) % 256);
                // Each pixel's three bytes mix its row, column, frame count and buffer offset,
                // each reduced modulo 256 before the byte cast.
                data[dest + 1] = (byte) ((Math.sin((i + j) / 50.0) + 4096 + dest) % 256);
                data[dest + 2] = (byte) ((i * j + frame * 5 + dest * 2) % 256);
                dest += 3;
            }
        }
    }

    public MediaPacket ReadPacket() {
        // frame changes the pattern only the next time prepareData runs. A new packet object is
        // made on each call, but it carries the buffer built by the last SetInput.
        frame++;

        MediaPacket packet = new MediaPacket();
        packet.SetData(data);
        packet.SetTimestamp((int) (System.currentTimeMillis() - time0));
        packet.SetPacketType(MediaPacket.MEDIAPACKET_VIDEO_TYPE);
        packet.SetStatus(MediaPacket.STATE_READY);
        return packet;
    }

    public int Open() {
        return 0;
    }

    public int Close() {
        return 0;
    }

    public int Start() {
        time0 = System.currentTimeMillis();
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

    public int SetInput(String inputName, long selector, int height, int width) {
        x = width;
        y = height;
        // Three bytes per pixel: the default 176 by 144 input gives 176 * 144 * 3 = 76032 bytes.
        desiredBufferSize = height * width * 3;
        prepareData();

        return 0;
    }

    public int SetInput(String inputName, long selector) {
        // Passes 176 as height and 144 as width, following the parameter order of the
        // four-argument SetInput.
        return SetInput(inputName, selector, 176, 144);
    }

    public long GetMediaType() {
        return 2L;
    }

    public long GetMediaSource() {
        return 2L;
    }

    public long GetVersion() {
        return 1;
    }

    public String GetDescription() {
        return "Video test plugin";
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
        return ".test";
    }

    public boolean GetDefaultHandler() {
        return true;
    }

    public long GetNumberOfInputs() {
        return 0;
    }

    public String InputDescription(int index) {
        return null;
    }

    public void SetPluginName(String name) {
    }

    public String GetPluginName() {
        return "testplugin";
    }
}
