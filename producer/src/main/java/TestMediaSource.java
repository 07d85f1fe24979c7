/*
 * Base for the test sources. It passes a native pointer to MediaSource, adds a bounds check to the
 * static media type lookup, ignores audio peak enabling and video capture parameters, and reports
 * fixed peak levels whatever the packet holds.
 */
import com.altarel.medsrc.MediaPacket;
import com.altarel.medsrc.MediaSource;
import com.altarel.medsrc.PeakInfo;

public class TestMediaSource extends MediaSource {
    TestMediaSource(long ptr) {
        super(ptr);
    }

    public static int GetNumMediaTypes() {
        return MediaSource.GetNumMediaTypes();
    }

    public void EnableAudioPeak(boolean val) {}

    public static MediaSource GetMediaType(int index) {
        // An index equal to or above the reported count gives null without calling
        // MediaSource.GetMediaType.
        if (index >= GetNumMediaTypes())
            return null;
        return MediaSource.GetMediaType(index);
    }

    public PeakInfo GetPeakInfo(MediaPacket pkt, int channels, int bps) {
        PeakInfo ret = new PeakInfo();
        ret.peakL = 2000;
        ret.peakR = 3000;
        ret.isClippedL = false;
        ret.isClippedR = false;
        return ret;
    }

    public void SetVideoCaptureParams (int width, int height,
                                       int frameRate, int inputNumber) {
    }
}
