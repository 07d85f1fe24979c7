/*
 * Plain Java copy of one engine target audience: id, name, bitrate, maximum frame rate, a 3-by-4
 * grid of audio codec flavors and one video codec. getAllAudiences reads six audiences from a
 * target audience manager created by the factory, and fromEngine copies each one into these
 * fields. install pushes edited copies back through toEngine, which finds the engine entry by the
 * stored id. Any failed SDK call ends the operation with an EncodingError.
 */
import com.altarel.jg2encsdk.CodecFlavor;
import com.altarel.jg2encsdk.JIRMABasicTargetSettings;
import com.altarel.jg2encsdk.JIRMABuildClassFactory;
import com.altarel.jg2encsdk.JIRMATargetAudienceInfo;
import com.altarel.jg2encsdk.JIRMATargetAudienceManager;
import com.altarel.jg2encsdk.JRMASDK;
import com.altarel.jg2encsdk.MFloat;
import com.altarel.jg2encsdk.MInteger;
import com.altarel.jg2encsdk.MString;

import java.io.Serializable;

/**
 * TargetAudienceInfo contains target audience information as managed by the
 * engine.  It is a dumbed-down version of JIRMATargetAudienceInfo.  It's a
 * dumb Java object that's easy to manage in a user interface.  Method
 * fromEngine() syncs one of these with the engine, and method toEngine()
 * sets the engine to reflect any changes made by the user.
 */

class TargetAudienceInfo implements Cloneable, Serializable {
    int id;
    String name;
    float kbps;
    CodecFlavor[][] audioCodec;
    CodecFlavor videoCodec;
    double maxFrameRate;

    /**
     * Object.clone is shallow, so a clone shares the audioCodec array and the videoCodec object
     * with the original. A codec changed in one shows in the other.
     */
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    TargetAudienceInfo() {
        // Allocates the 3-by-4 audio codec grid with every entry null; all other fields keep their
        // Java defaults.
        audioCodec = new CodecFlavor[3][4];
    }

    TargetAudienceInfo(JIRMATargetAudienceInfo info) throws EncodingError {
        fromEngine(info);
    }

    static TargetAudienceInfo[] getAllAudiences(JIRMABuildClassFactory factory) throws EncodingError {
        JIRMATargetAudienceManager mgr = (JIRMATargetAudienceManager) factory
            .CreateInstance("CLSID_IRMATargetAudienceManager",
                "JIRMATargetAudienceManager");

        JIRMABasicTargetSettings settings = (JIRMABasicTargetSettings) factory
            .CreateInstance("CLSID_IRMABasicTargetSettings",
                "JIRMABasicTargetSettings");
        // One info object is reused for all six reads. fromEngine copies the scalar values out and
        // builds fresh codec objects for each audience, so the reuse does not mix audiences.
        JIRMATargetAudienceInfo info = JRMASDK.CreateJIRMATargetAudienceInfoPtr();

        TargetAudienceInfo[] ret = new TargetAudienceInfo[6];
        // Indexes 0 to 5 are read in order. The first failure throws and discards every audience
        // already read.
        for (int i = 0; i < 6; i++) {
            if (! JRMASDK.SUCCEEDED(mgr.GetTargetAudienceInfo(i, info)))
                throw new EncodingError("Failed to retrieve target audience info", 0);
            ret[i] = new TargetAudienceInfo(info);
        }
        return ret;
    }

    static void RestoreDefaults(JIRMABuildClassFactory factory, int index)
		throws EncodingError {

        JIRMATargetAudienceManager mgr = (JIRMATargetAudienceManager) factory
            .CreateInstance("CLSID_IRMATargetAudienceManager",
                "JIRMATargetAudienceManager");
		mgr.RestoreDefaults(index);
	}

    /**
     * Null entries are skipped. Each entry is written to the engine audience that matches its own
     * id, not its position in the array.
     */
    static void install(JIRMABuildClassFactory factory, TargetAudienceInfo[] info) throws EncodingError {
        JIRMATargetAudienceManager mgr = (JIRMATargetAudienceManager) factory
            .CreateInstance("CLSID_IRMATargetAudienceManager",
                "JIRMATargetAudienceManager");

        for (int i = 0; i < info.length; i++) {
            if (info[i] != null)
                info[i].toEngine(mgr);
        }
    }

    void fromEngine(JIRMATargetAudienceInfo info) throws EncodingError {
        MInteger newId = new MInteger(0);
        MString newName = new MString("");
        MFloat newKBps = new MFloat(0.0f);
        videoCodec = new CodecFlavor("", 0);
        MFloat newMaxFrameRate = new MFloat(0.0f);

        // The getters run left to right and stop at the first failure. id, name, kbps and
        // maxFrameRate are assigned only after every getter, including the bitrate one, has
        // succeeded. videoCodec, however, was already replaced above.
        if ((! JRMASDK.SUCCEEDED(info.GetID(newId)) ||
             ! JRMASDK.SUCCEEDED(info.GetName(newName)) ||
             (! JRMASDK.SUCCEEDED(info.GetMaxFrameRate(newMaxFrameRate))) ||
             (! JRMASDK.SUCCEEDED(info.GetVideoCodec(videoCodec))))) {

            throw new EncodingError("Failed to retrieve target audience info", 0);
        }

        if (! JRMASDK.SUCCEEDED(info.GetTargetBitrate(newKBps)))
            throw new EncodingError("Failed to retrieve target audience info", 0);

        id = newId.asInt();
        name = newName.asString();
        kbps = newKBps.asFloat();
        maxFrameRate = newMaxFrameRate.asFloat();
        audioCodec = new CodecFlavor[3][4];

        // A failure here throws midway and leaves the grid partly filled, because the new array is
        // already stored in the field.
        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 4; j++) {
                audioCodec[i][j] = new CodecFlavor("", 0);
                if (! JRMASDK.SUCCEEDED(info.GetAudioCodec(i, j, audioCodec[i][j])))
                    throw new EncodingError("Failed to retrieve audio codec", 0);
            }
        }
    }

    void toEngine(JIRMATargetAudienceManager mgr) throws EncodingError {
        JIRMATargetAudienceInfo info = JRMASDK.CreateJIRMATargetAudienceInfoPtr();

        // name and id are never written back. Only the bitrate, frame rate, audio codec grid and
        // video codec change, in that order, so a failure leaves the earlier settings already
        // applied in the engine.
        if (! JRMASDK.SUCCEEDED(mgr.GetTargetAudienceInfo(id, info)))
            throw new EncodingError("Failed to retrieve specified target audience", 0);

        if ((! JRMASDK.SUCCEEDED(info.SetTargetBitrate(kbps))) ||
            (! JRMASDK.SUCCEEDED(info.SetMaxFrameRate((float) maxFrameRate))))
            throw new EncodingError("Failed to install target audience settings", 0);
        
        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 4; j++) {
                int theResult;
                if (! JRMASDK.SUCCEEDED(theResult =
                                        info.SetAudioCodec(i,j,audioCodec[i][j])))
                    throw new EncodingError(
                        "Failed to set audio codec"+audioCodec[i][j], theResult);
            }
        }
        if (! JRMASDK.SUCCEEDED(info.SetVideoCodec(videoCodec)))
            throw new EncodingError("Failed to set video codec "+videoCodec, 0);
    }
}
