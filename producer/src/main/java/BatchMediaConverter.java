/*
 * Converts either one input media file or live audio and video capture sources into an encoded
 * stream, written to an output file, sent to a server, or both, through the native build engine of
 * the jg2encsdk library. The constructor loads the native libraries, creates the engine and finds
 * its audio and video input pins by output MIME type. The many setters only record options in
 * fields. SendConfiguration checks them with TestOptionInvariants and pushes them into the engine,
 * PrepareToEncode opens the sources and primes the engine, and Encode pulls packets from the
 * sources into the pins until it stops, then finishes or cancels the engine. The object also
 * registers itself as the engine's error, progress and video preview sink and relays these events
 * to an EngineEventListener, while a separate overlay device supplies preview frames through
 * synchronized methods.
 */
import com.altarel.jg2encsdk.AudioCodec;
import com.altarel.jg2encsdk.CodecFlavor;
import com.altarel.jg2encsdk.JIRMAAudioCodecInfo;
import com.altarel.jg2encsdk.JIRMAAudioInputPin;
import com.altarel.jg2encsdk.JIRMAAudioInputPinProperties;
import com.altarel.jg2encsdk.JIRMABasicTargetSettings;
import com.altarel.jg2encsdk.JIRMABuildClassFactory;
import com.altarel.jg2encsdk.JIRMABuildEngine;
import com.altarel.jg2encsdk.JIRMAClipProperties;
import com.altarel.jg2encsdk.JIRMACodecInfo;
import com.altarel.jg2encsdk.JIRMACodecInfoManager;
import com.altarel.jg2encsdk.JIRMAErrorSink;
import com.altarel.jg2encsdk.JIRMAInputPin;
import com.altarel.jg2encsdk.JIRMAInputPinProperties;
import com.altarel.jg2encsdk.JIRMAMediaSample;
import com.altarel.jg2encsdk.JIRMAProgressSink;
import com.altarel.jg2encsdk.JIRMAProgressSinkControl;
import com.altarel.jg2encsdk.JIRMAUnknown;
import com.altarel.jg2encsdk.JIRMAUnknownEnumerator;
import com.altarel.jg2encsdk.JIRMAVideoCodecInfo;
import com.altarel.jg2encsdk.JIRMAVideoInputPin;
import com.altarel.jg2encsdk.JIRMAVideoInputPinProperties;
import com.altarel.jg2encsdk.JIRMAVideoPreviewSink;
import com.altarel.jg2encsdk.JIRMAVideoPreviewSinkControl;
import com.altarel.jg2encsdk.JRMASDK;
import com.altarel.jg2encsdk.MFloat;
import com.altarel.jg2encsdk.MInteger;
import com.altarel.jg2encsdk.MString;
import com.altarel.jg2encsdk.Stats;
import com.altarel.jg2encsdk.VideoCodec;
import com.altarel.medsrc.MediaPacket;
import com.altarel.medsrc.MediaSource;
import com.altarel.medsrc.PeakInfo;

import java.io.FileNotFoundException;
import java.net.URL;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.GregorianCalendar;
import java.util.Vector;

class BatchMediaConverter implements JIRMAVideoPreviewSink, JIRMAErrorSink, JIRMAProgressSink
{
   private static int STATE_CONFIGURING = 1, STATE_ENCODING = 2;

   private Date startDate;
   private int state;

   public long progressSink;
   
   /**
    * Engine statistics; EnableStats initializes them once, then UpdateStats and the encode loop
    * refresh them from the engine before handing them to the listener.
    */
   public Stats stats;
   /**
    * Last error recorded by ErrorOccurred, from the engine's callback or from Encode itself. They
    * are volatile so that the encode loop, which polls encodingErrorRMACode, sees writes made by
    * the callback; a nonzero RMA code is what makes Encode stop, cancel and throw.
    */
   private volatile int encodingErrorSeverity, encodingErrorRMACode, encodingErrorUserCode;
   private volatile String encodingErrorUserString = "", encodingErrorURL = "";


   /**
    * Timestamps of the most recently encoded audio and video packets, zeroed by PrepareToEncode.
    */
   private long lastAudioTimestamp, lastVideoTimestamp;
   /**
    * okToSendPre and okToSendPost each deliver one preview image and then clear themselves, so a
    * caller must set them again for every frame. shouldStopNow ends the encode loop and is cleared
    * at the end of Encode. statsEnabled gates the periodic statistics reports.
    */
   private boolean okToSendPre = false, okToSendPost = false, okToSendVU = false, shouldStopNow = false,
                   statsEnabled = false;

   private MediaSource audioCaptureDevice, videoCaptureDevice;
   /**
    * Audio read size; PrepareToEncode replaces the 2000 default with the audio pin's suggested
    * input size and passes it to the audio source.
    */
   private MInteger audioBufferSize = new MInteger(2000);

   private Vector engineEventListeners;
   private JIRMABuildEngine engine;
   private Vector JIRMAInputPinVector;
   /**
    * One reusable sample object created in the constructor; every packet is loaded into it with
    * SetBuffer before it is given to a pin's Encode.
    */
   private JIRMAMediaSample currentSample;

   //Interfaces
   private JIRMABuildClassFactory factory;
   /**
    * Clip properties and target settings are both fetched from the engine in the constructor, and
    * SendConfiguration writes every clip and audience option through them.
    */
   private JIRMAClipProperties properties;
   private JIRMABasicTargetSettings targetSettings;
   private JIRMAAudioInputPinProperties audioInputPinProperties;
   private JIRMAVideoInputPinProperties videoInputPinProperties;

   //Pins
   private JIRMAAudioInputPin audioPin;
   /**
    * Set in the constructor when a pin with the video MIME type is enumerated; sinkControl is that
    * same pin's preview-sink interface, used by Encode to attach this object as preview sink.
    */
   private JIRMAVideoInputPin videoPin;
   private JIRMAVideoPreviewSinkControl sinkControl;

   //Capture devices
   private MediaSource inputFileMediaSource;
   /**
    * Slot 0 holds the live audio source and slot 1 the live video source. Encode relies on this
    * order when it time-syncs slot 0 against slot 1 and when it tests whether either source is
    * ready.
    */
   private MediaSource []liveMediaSources = new MediaSource[2];

   /**
    * SetFileType treats 0 as single-rate and any other value as multirate.
    */
   public static int FILE_TYPE_SINGLESTREAM = 1, FILE_TYPE_SMARTSTREAM = 2;

   /**
    * Restores option defaults and clears recorded errors. An opened input file is stopped and
    * closed. The engine, overlay device, stats and listener are untouched. The audience list is
    * left empty, so an audience must be set before the next encode.
    */
   public void Reset()
   {
      // Stopped before it is closed, the same teardown SetInputFileName uses for a replaced file
      // source.
      if(inputFileMediaSource != null)
      {
	 inputFileMediaSource.Stop();
	 inputFileMediaSource.Close();
      }
      inputFileMediaSource = null;
      // Both live slots are dropped, so a live encode needs SetAudioDevice or SetVideoDevice
      // again.
      liveMediaSources = new MediaSource[2];

      manualEncodeSelection = false;
      realTimeEncoding = false;
      inputFileName = null;
      outputFileName = null;
      serverName = null;
      serverFile = null;
      doOutputFile = false;
      port = 7070;
      userName = "letmein";
      password = "letmein";
      tempDir = "/tmp";
      audioDevice = -1;
      videoDevice = -1;
      videoPort = -1;
      audioPort = -1;
      targetAudienceList = new Vector();
      audioFormat = 0;
      videoQuality = 0;
      audioEncodingEnabled = false;
      videoEncodingEnabled = false;
      multiRateEncoding = true;
      title = "";
      copyright = "";
      author = "";
      comment = "";
      mobilePlay = false;
      selectiveRecord = false;
      playerVersion = 6;
      audioVideoEmphasis = 0;
      targetAudienceSettings = null;
      // -1 in all four crop fields is the value SetCropping treats as no crop; cropEnabled is
      // cleared here because SetCropping can set it but never clears it.
      cropLeft = -1;
      cropTop = -1;
      cropWidth = -1;
      cropHeight = -1;
      cropEnabled = false;
      duration = 0;

      // Clearing the RMA code matters: a leftover nonzero code would make the next Encode stop on
      // its first pass and throw the old error.
      encodingErrorSeverity = 0;
      encodingErrorRMACode = 0;
      encodingErrorUserCode = 0;
      encodingErrorUserString = "";
      encodingErrorURL = "";
   }
   
   /**
    * Records the requested preview size, which takes effect only when SetOverlayDevice next opens
    * the device. frameSizeChanged is raised when the size differs from the one the device was last
    * opened with, and that forces the reopen.
    */
   public synchronized void SetOverlayParams(int desiredWidth, int desiredHeight, int fps)
   {
      if(currentVideoWidth != desiredWidth || currentVideoHeight != desiredHeight)
	 frameSizeChanged = true;
	 
      overlayWidth = desiredWidth;
      overlayHeight = desiredHeight;
   }
   
   /**
    * Asks Encode to hand the next raw video frame to the listener; the flag is cleared after one
    * frame.
    */
   public void setOkToSendPre(boolean newval)
   {
      okToSendPre = newval;
   }
   
   /**
    * Asks Receive to hand the next encoded preview sample to the listener; the flag is cleared
    * after one sample.
    */
   public void setOkToSendPost(boolean newval)
   {
      okToSendPost = newval;
   }
   
   /**
    * Turns VU level reports on or off; unlike the preview flags, this one is not cleared after
    * use.
    */
   public void setOkToSendVU(boolean newval)
   {
      okToSendVU = newval;
   }

   /**
    * Clearing videoCaptureOpen makes the next SetOverlayDevice open a fresh source. The flag is
    * shared with the live video path, so PrepareToEncode also sees the source as closed.
    */
   public synchronized void StopOverlay()
   {
      if(overlayDevice != null)
      {
	 overlayDevice.Stop();
	 overlayDevice.Close();
      }
      overlayDevice = null;
      videoCaptureOpen = false;
   }

   /**
    * Opens the overlay preview source, or keeps the one already open when device, port and size
    * are unchanged. A change of device number or port, or a size change raised by SetOverlayParams
    * or SetVideoFrameSize, closes the open source first. Returns false only when Open fails;
    * videoCaptureOpen then stays false and the next call tries again. For example, a second call
    * with the same device and port and no size change does nothing and returns true.
    */
   public synchronized boolean SetOverlayDevice(int device, int port)
   {
      if(overlayPort != port)
	 frameSizeChanged = true;
      if(overlayDeviceNumber != device)
	 frameSizeChanged = true;
	 
      if(videoCaptureOpen && frameSizeChanged)
      {
	 overlayDevice.Stop();
	 overlayDevice.Close();
	 videoCaptureOpen = false;

	 // The 100 ms pause happens only when the same device number is reopened; a different device
	 // is opened at once.
	 if(overlayDeviceNumber == device)
	    try{Thread.sleep(100);}catch(Exception e){}
      }

      if(!videoCaptureOpen)
      {
	 // Height is passed before width, the same argument order PrepareToEncode uses for the live
	 // video source.
	 overlayDevice = TestMediaSource.GetMediaType(device);
	 overlayDevice.SetVideoCaptureParams(overlayHeight, overlayWidth, 24, port);
	 if(overlayDevice.Open() != 0)
	 {
	    return false;
	 }

	 // These are recorded only after a successful open, so after a failed open the change checks
	 // above still see a difference and force another attempt.
	 overlayDeviceNumber = device;
	 overlayPort = port;
	 currentVideoWidth = overlayWidth;
	 currentVideoHeight = overlayHeight;
	 overlayDevice.Start();
	 videoCaptureOpen = true;
	 frameSizeChanged = false;

      }
      return true;
   }
   
   public synchronized int GetOverlayWidth()
   {
      return overlayWidth;
   }
    
   public synchronized int GetOverlayHeight()
   {
      return overlayHeight;
   }

   /**
    * Returns the next overlay frame as an int array sized overlayWidth by overlayHeight, or null
    * when no device is set or no packet is ready.
    */
   public synchronized int []GetOverlayImage()
   {
      if(overlayDevice == null) return null;
      MediaPacket packet = overlayDevice.ReadPacket();
      if(packet != null)
	 return packet.GetDataAsIntArray(overlayWidth, overlayHeight);
      else
	 return null;
   }


   public JIRMABuildEngine getEngine()
   {
      return engine;
   }


   private int overlayTimeout;
   private int overlayWidth;
   private int overlayHeight;
   private MediaSource overlayDevice;
   private int overlayDeviceNumber = -1;
   private int framesEncoded;

   /**
    * oldPreviewAudience is the audience the preview sink is attached for, reported with each
    * post-encode preview; newPreviewAudience is the one requested. previewAudienceChanged starts
    * true, so the first pass of Encode attaches the sink.
    */
   private int oldPreviewAudience, newPreviewAudience;
   private boolean previewAudienceChanged = true;

   /**
    * When false, Encode also polls JRMASDK.GetStopRequested on every pass; otherwise a stop comes
    * only through RequestStop.
    */
   private boolean isGUI;
   private EngineEventListener listener;
   private String inputFileName;
   private String outputFileName;
   private String serverName;
   private String serverFile;
   private String tempDir = "/tmp";
   private boolean doOutputFile = false;
   private int port = 7070;
   private String userName = "letmein";
   private String password = "letmein";
   private boolean manualEncodeSelection = false;
   private boolean realTimeEncoding = false;
   /**
    * -1 means no device chosen. TestOptionInvariants rejects a live encode with both devices at
    * -1, and GetVideoWidth and GetVideoHeight fall back to defaults when videoDevice is -1.
    */
   private int audioDevice = -1, videoDevice = -1, videoPort = -1, audioPort = -1;

   /**
    * Integer audience indices; the constructor seeds it with audience 0, and TestOptionInvariants
    * requires 1 to 6 entries, each in 0 to 5.
    */
   private Vector targetAudienceList = new Vector();
   /**
    * Custom audience definitions, installed into the engine by SendConfiguration only when
    * non-null.
    */
   private TargetAudienceInfo []targetAudienceInfo;
   
   private int audioFormat;

   /**
    * videoCaptureOpen is shared by the overlay and live video paths. frameSizeChanged starts true
    * so that the first SetOverlayDevice or PrepareToEncode call opens its source.
    */
   private boolean    videoCaptureOpen = false;
   private boolean    frameSizeChanged = true;
   private static int []testimage;
   
   /**
    * -1 differs from any real port, so the first SetOverlayDevice call always sees a change.
    */
   private int overlayPort = -1;

   private int videoQuality, numChannels;

   /**
    * multiRateEncoding starts true; TestOptionInvariants rejects single-rate output unless
    * playerVersion is 6.
    */
   private boolean audioEncodingEnabled = false, videoEncodingEnabled = false, multiRateEncoding = true;

   private String title = "", copyright = "", author = "", comment = "";
   private boolean mobilePlay = false, selectiveRecord = false;
   /**
    * TestOptionInvariants accepts only playerVersion 5 or 6, and audioVideoEmphasis 0 (audio) or 1
    * (video).
    */
   private int playerVersion = 6, audioVideoEmphasis;
   private String targetAudienceSettings;

   /**
    * Size the live or overlay video source was last opened with; requested sizes are compared with
    * it to decide whether a reopen is needed.
    */
   private int currentVideoWidth, currentVideoHeight;
   /**
    * Input image size sent to the video pin, 176 by 144 unless set or taken from an input file;
    * TestOptionInvariants requires 32 to 640 wide and 32 to 480 high.
    */
   private int frameWidth = 176, frameHeight = 144, cropLeft = -1, cropTop = -1, cropWidth = -1, cropHeight = -1;
   private boolean cropEnabled = false;
   private long duration;
   private boolean initialized = false;

   /**
    * Set by SetAudioOnlyMode and passed to the target settings.
    */
   private boolean doAudioOnlyMultimedia;
   /**
    * Mutable holders for the audio format. They default to 8000 Hz, 16 bits and 2 channels, are
    * overwritten from the input file or, for live input, by the audio pin's preferred format, and
    * are then sent to the pin and the capture source.
    */
   private MInteger samplesPerSecond = new MInteger(8000), bitsPerSample = new MInteger(16),
	   numberOfChannels = new MInteger(2);


   public void SetIsGUI(boolean value)
   {
      isGUI = value;
   }

   /**
    * Receives stats, percent-done, preview, VU and done events; the listener may be null.
    */
   public void SetListener(EngineEventListener listener)
   {
      this.listener = listener;
   }



   /**
    * Checks the recorded options against each other before anything is sent to the engine and
    * throws on the first rule broken. Features gated by JRMASDK.getIsLkeyValid raise
    * AuthenticationError; all other rules raise EncodingError. SendConfiguration calls it after
    * any automatic track choice, so the file-track rules at the end see the final flags.
    */
   public void TestOptionInvariants()
      throws EncodingError, AuthenticationError
   {
      // More than two audiences are allowed only when getIsLkeyValid is true.
      if(targetAudienceList.size() > 2 && JRMASDK.getIsLkeyValid() == false)
      {
	 throw new AuthenticationError("You must upgrade to the RealProducer Plus for more than two Target Audiences to be selected at a time.  Press the \"More Info\" button below to learn more.");
      }
      if(frameWidth < 32 || frameHeight < 32 || frameWidth > 640 || frameHeight > 480)
      {
	 throw new EncodingError("Invalid image dimensions specified", 0);
      }
      // Crop rules apply only when video is encoded and cropping is on. For example, with
      // frameWidth 176, cropLeft 100 and cropWidth 80, the region ends at 180 and is rejected.
      if(videoEncodingEnabled && cropEnabled && (cropLeft < 0 || cropTop < 0 || (cropLeft + cropWidth > frameWidth) ||  (cropTop + cropHeight > frameHeight)))
      {
	 throw new EncodingError("Selected crop region does not fall within frame bounds", 0);
      }
      if(videoEncodingEnabled && cropEnabled && (cropWidth < 32 || cropHeight < 32))
      {
	 throw new EncodingError("Minimum crop region dimension: 32 pixels", 0);
      }
      // Crop sizes must be multiples of 4: a width of 162 fails here, 160 passes.
      if(videoEncodingEnabled && cropEnabled && (cropWidth % 4) != 0)
      {
	 throw new EncodingError("Crop width must be multiple of 4 pixels", 0);
      }
      if(videoEncodingEnabled && cropEnabled && (cropHeight % 4) != 0)
      {
	 throw new EncodingError("Crop height must be multiple of 4 pixels", 0);
      }
      if(outputFileName != null && outputFileName.length() > 255)
      {
	 throw new EncodingError("Output file name exceeds maximum of 255 characters", 0);
      }
      // duration is in seconds and 0 means no limit, so 1 to 9 and any negative value are
      // rejected.
      if(duration < 10 && duration != 0)
      {
	 throw new EncodingError("Encoding length too short (minimum is 10 seconds)", 0);
      }
      if(inputFileMediaSource != null && realTimeEncoding)
      {
	 throw new EncodingError("Both live capture and static file encoding selected", 0);
      }
      // Only versions 5 and 6 pass; version 5 also needs a valid key.
      if(playerVersion > 6 || playerVersion < 5)
      {
	 throw new EncodingError("Invalid backwards compatibility version level.", 0);
      }
      if(playerVersion == 5 && JRMASDK.getIsLkeyValid() == false)
      {
	 throw new AuthenticationError("Backward compatibility is not available in the free RealProducer Plus.  ");
      }
      if(audioVideoEmphasis < 0 || audioVideoEmphasis > 1)
      {
	 throw new EncodingError("Select emphasis 0 for audio, 1 for video.", 0);
      }
      if(realTimeEncoding && audioDevice == -1 && videoDevice == -1)
      {
	 throw new EncodingError("Can't live encode without a capture device specified", 0);
      }
      // Server output needs a file name on the server and cannot take a file as input.
      if(serverName != null && serverFile == null)
      {
	 throw new EncodingError("No server filename specified", 0);
      }
      if(serverName != null && inputFileMediaSource != null)
      {
	 throw new EncodingError("Can't encode from file to server", 0);
      }
      // Every element must be an Integer; any other element type ends the scan with a
      // ClassCastException.
      if(targetAudienceList.size() < 1 || targetAudienceList.size() > 6)
      {
	 throw new EncodingError("Must specify between 1 and 6 target audiences", 0);
      }
      Enumeration e = targetAudienceList.elements();
      for(int audience = 0; e.hasMoreElements();)
      {
	 audience = ((Integer)e.nextElement()).intValue();
	 if(audience > 5 || audience < 0)
	    throw new EncodingError("Target audience must be in range [0-5]", 0);
      }
      if(playerVersion < 4 && videoEncodingEnabled)
      {
	 throw new EncodingError("Please specify compatibility level 4 or greater for video encoding", 0);
      }
      // A single-rate stream is accepted only at version 6.
      if(playerVersion < 6 && multiRateEncoding == false)
      {
	 throw new EncodingError("Can not set backward compatibility level on single rate stream", 0);
      }
      if(duration < 10 && duration != 0)
      {
	 throw new EncodingError("Minimum encoding length is 10 seconds", 0);
      }
      if(!audioEncodingEnabled && !videoEncodingEnabled)
      {
	 throw new EncodingError("Must choose video or audio encoding or both", 0);
      }
      // For live input each enabled track needs its source in liveMediaSources, filled only by a
      // successful SetAudioDevice or SetVideoDevice.
      if(audioEncodingEnabled && realTimeEncoding && liveMediaSources[0] == null)
      {
	 throw new EncodingError("Audio Encoding selected, but no audio input device specified", 0);
      }
      if(videoEncodingEnabled && realTimeEncoding && liveMediaSources[1] == null)
      {
	 throw new EncodingError("Video Encoding selected, but no video input device specified", 0);
      }
      // With no input file open, GetIsFileAudio and GetIsFileVideo are false, so a non-live encode
      // with audio or video enabled fails at the checks that follow. For example, an audio-only
      // file with audio disabled is rejected here as having nothing to encode.
      if(!audioEncodingEnabled && GetIsFileAudio() && !GetIsFileVideo())
      {
	 throw new EncodingError("Nothing to encode:  Audio Encoding is disabled, and no video track is present.", 0);
      }
      if(audioEncodingEnabled && !realTimeEncoding && !GetIsFileAudio())
      {
	 throw new EncodingError("Input file has no audio track, but audio encoding enabled", 0);
      }
      if(videoEncodingEnabled && !realTimeEncoding && !GetIsFileVideo())
      {
	 throw new EncodingError("Input file has no video track, but video encoding enabled", 0);
      }
   }


   /**
    * Builds the engine session: refuses to run after the configured expiration month, loads the
    * two native libraries from the SDK directory, creates the build engine and fetches clip
    * properties, target settings and the audio and video input pins. If the engine cannot be
    * created it prints advice about file permissions and exits the process with status 10 rather
    * than throwing.
    */
   BatchMediaConverter()
   throws EncodingError, ProductExpiredError
{
   Calendar calendar = new GregorianCalendar();
   Date now = new Date();
   calendar.setTime(now);
   // Calendar.MONTH is zero-based, so expirationMonth is compared as a zero-based month. The check
   // fails in any later year, or in the expiration year from that month on.
   if(Version.expirationEnabled && (calendar.get(Calendar.YEAR) > Version.expirationYear || 
      (calendar.get(Calendar.YEAR) == Version.expirationYear) && calendar.get(Calendar.MONTH) >= Version.expirationMonth))
   {
      throw new ProductExpiredError();
   }
   // Both native libraries must be loaded before MediaSource.Initialize and any engine call, since
   // those run native code.
   System.load(JRMASDK.GetRealDir() + "/jg2encsdk.so.6.0");
   System.load(JRMASDK.GetRealDir() + "/medsrc.so.6.0");
   MediaSource.Initialize();
   // Audience 0 is the default, so a fresh object already passes the rule of at least one
   // audience.
   targetAudienceList.addElement(new Integer(0));
   engine = JRMASDK.CreateRMBuildEngine();
   if(engine == null)
   {
      System.out.println("Failed to initialize encoder SDK.  This probably means that the files\n$HOME/.Real*, $HOME/.prognet, or $HOME/.Progressive* do not have read and write permission.  \nThis sometimes happens when installation has happened su root.  Please modify \nthe permissions and try again.");
      System.exit(10);
   }

   // The factory also creates the codec manager in GetCodecInfo and is handed to
   // TargetAudienceInfo for audience operations.
   factory = (JIRMABuildClassFactory)(engine.QueryInterface("JIRMABuildClassFactory"));
   currentSample = (JIRMAMediaSample)(factory.CreateInstance("CLSID_IRMAMediaSample", "JIRMAMediaSample"));
   properties = JRMASDK.CreateJIRMAClipPropertiesPtr();
   int theResult;
   if(!JRMASDK.SUCCEEDED(theResult = engine.GetClipProperties(properties)))
   {
      throw new EncodingError("Failed to retrieve clip properties", theResult);
   }
   targetSettings = JRMASDK.CreateJIRMABasicTargetSettingsPtr();
   if(!JRMASDK.SUCCEEDED(theResult = engine.GetTargetSettings(targetSettings)))
   {
      throw new EncodingError("Failed to retrieve target settings", theResult);
   }

   // Each enumerated pin is classified by its output MIME type; pins with other types are ignored,
   // and if two pins share a type the later one is kept.
   JIRMAUnknownEnumerator enumerator = JRMASDK.CreateJIRMAUnknownEnumeratorPtr();
   if(!JRMASDK.SUCCEEDED(theResult = engine.GetPinEnumerator(enumerator)))
   {
      throw new EncodingError("Failed to get pin enumerator", theResult);
   }
   int i;
   MInteger count = new MInteger(0);
   theResult = enumerator.Count(count);
   for(i = 0; i < count.asInt(); i++)
   {
      MString m = new MString("");
      JIRMAUnknown unk = JRMASDK.CreateJIRMAUnknownPtr();
      enumerator.Next(unk);
      JIRMAInputPin pin = (JIRMAInputPin)unk.QueryInterface("JIRMAInputPin");
      if(!JRMASDK.SUCCEEDED(theResult = pin.GetOutputMimeType(m)))
      {
	 throw new EncodingError("Failed to retrieve output mimetype", theResult);
      }
      if( m.asString().equals( "audio/x-pn-realaudio") )
      {
	 audioPin = (JIRMAAudioInputPin)pin.QueryInterface("JIRMAAudioInputPin");

      }
      if( m.asString().equals( "video/x-pn-realvideo") )
      {
         videoPin = (JIRMAVideoInputPin)pin.QueryInterface("JIRMAVideoInputPin");
	 sinkControl = (JIRMAVideoPreviewSinkControl)(pin.QueryInterface("JIRMAVideoPreviewSinkControl"));
      }
   }

   stats = new Stats();

}

   public void SetServerParams(String serverName, int port, String fileName)
   {
      this.serverName = serverName;
      this.serverFile = fileName;
      this.port = port;
   }
   public void SetUserName(String userName)
   {
      this.userName = userName;
   }
   
   public void SetAudioOnlyMode(int mode)
   {
      doAudioOnlyMultimedia = (mode == 2);
   }

   /**
    * Picks the last file-format source, the ones with GetMediaSource() 1, whose IsValidInput
    * accepts the name, opens it and takes its audio and video parameters. Any previous file source
    * is closed first, so after a FileNotFoundException no file source is open. The audio and video
    * flags can only be cleared here: a flag already true stays true only when the file has that
    * track.
    */
   public void SetInputFileName(String inputFile) throws FileNotFoundException
   {
      this.inputFileName = inputFile;
      MediaSource source;
      if(inputFileMediaSource != null)
      {
	 inputFileMediaSource.Stop();
	 inputFileMediaSource.Close();
      }
      inputFileMediaSource = null;
      for(int i = 0; i < TestMediaSource.GetNumMediaTypes(); i++)
      {
	 source = TestMediaSource.GetMediaType(i);
	 if(source.GetMediaSource() == 1 && source.IsValidInput(inputFile))
	 {
	    inputFileMediaSource = source;
	 }
      }
      if(inputFileMediaSource == null) throw new FileNotFoundException();
      if(inputFileMediaSource.SetInput(inputFileName, 0) != 0) throw new FileNotFoundException();
      // Capture parameters are zeroed before Open only when video encoding is already on, and
      // again after Open for any file with video.
      if(videoEncodingEnabled) inputFileMediaSource.SetVideoCaptureParams(0,0,0,0);
      if(inputFileMediaSource.Open() != 0) throw new FileNotFoundException();
      audioEncodingEnabled &= GetIsFileAudio();
      videoEncodingEnabled &= GetIsFileVideo();
      if(GetIsFileAudio())
      {
	 // Sample rate and channel count come from the file; bits per sample keeps its current value.
	 samplesPerSecond.setValue(inputFileMediaSource.GetSampleRate());
	 numberOfChannels.setValue(inputFileMediaSource.GetNumChannels());
      }
      if(GetIsFileVideo())
      {
	 // The file's own frame size replaces any size set earlier, so crop rules are then checked
	 // against the file's dimensions.
	 frameHeight = inputFileMediaSource.GetVideoHeight();
	 frameWidth = inputFileMediaSource.GetVideoWidth();
	 inputFileMediaSource.SetVideoCaptureParams(0,0,0,0);
      }
   }

   /**
    * Width of the file's video when a file is open, else frameWidth when a video device is chosen,
    * else 160; GetVideoHeight follows the same order with 120 as its fallback.
    */
   public int GetVideoWidth()
   {
      if(inputFileMediaSource != null)
	 return inputFileMediaSource.GetVideoWidth();
      else
	 if(videoDevice != -1) return frameWidth;
      else
	 return 160;
   }

   public int GetVideoHeight()
   {
      if(inputFileMediaSource != null)
	 return inputFileMediaSource.GetVideoHeight();
      else
	 if(videoDevice != -1) return frameHeight;
      else
	 return 120;
   }

   /**
    * Media type 1 counts as audio, 2 as video, and 3 as both, in these two tests.
    */
   public boolean GetIsFileAudio()
   {
      if(inputFileMediaSource == null) return false;
      return inputFileMediaSource.GetMediaType() == 1 || inputFileMediaSource.GetMediaType() == 3;
   }

   public boolean GetIsFileVideo()
   {
      if(inputFileMediaSource == null) return false;
      return inputFileMediaSource.GetMediaType() == 2  || inputFileMediaSource.GetMediaType() == 3;
   }

   /**
    * Same format test as SetInputFileName, but nothing is opened and the first match returns true.
    */
   public boolean CanReadFile(String fileName)
   {
      MediaSource source;
      for(int i = 0; i < TestMediaSource.GetNumMediaTypes(); i++)
      {
	 source = TestMediaSource.GetMediaType(i);
	 if(source.IsValidInput(fileName) && source.GetMediaSource() == 1)
	 {
	    return true;
	 }
      }
      return false;
   }

  
  


   /**
    * Sets doOutputFile too, so that a server encode also writes this file.
    */
   public void SetOutputFileName(String outputFile)
   {
      this.outputFileName = outputFile;
      this.doOutputFile = true;
   }
   public void SetPassword(String password)
   {
      this.password = password;
   }

   /**
    * The fields and realTimeEncoding are set before the index is validated, so a rejected index
    * still leaves the object in live mode with that index stored; only liveMediaSources[0] stays
    * as it was.
    */
   public void SetAudioDevice(int index, int port)
      throws EncodingError
   {
      this.audioDevice = index;
      this.audioPort = port;
      realTimeEncoding = true;
      // Unless SetAudioEncoding or SetVideoEncoding was called, choosing a device also enables its
      // track.
      if(!manualEncodeSelection) audioEncodingEnabled = true;
      if(index >= TestMediaSource.GetNumMediaTypes() && index != 5454)
      {
	 throw new EncodingError("Specified audio capture device out of range", 0);
      }
      else if(TestMediaSource.GetMediaType(index).GetMediaType() != 1)
      {
	 throw new EncodingError("Specified device index not an audio capture device", 0);
      }
       liveMediaSources[0] = TestMediaSource.GetMediaType(index);
   }
   /**
    * Same pattern as SetAudioDevice, but the device must report media type 2 and fills
    * liveMediaSources[1].
    */
   public void SetVideoDevice(int index, int port)
      throws EncodingError
   {
      this.videoDevice = index;
      this.videoPort = port;
      realTimeEncoding = true;
      if(!manualEncodeSelection) videoEncodingEnabled = true;
      if(index >= TestMediaSource.GetNumMediaTypes())
      {
	 throw new EncodingError("Specified video capture device out of range", 0);
      }
      else if(TestMediaSource.GetMediaType(index).GetMediaType() != 2)
      {
	 throw new EncodingError("Specified device index not a video capture device", 0);
      }
       liveMediaSources[1] = TestMediaSource.GetMediaType(index);
   }
   /**
    * The list is stored by reference, so later changes by the caller show up in the next
    * configuration.
    */
   public void SetTargetAudienceList(Vector list)
   {
      this.targetAudienceList = list;
   }
   public void SetAudioFormat(int audioFormat)
   {
      this.audioFormat = audioFormat;
   }
   public void SetVideoQuality(int videoQuality)
   {
      this.videoQuality = videoQuality;
   }
   public void SetFileType(int fileType)
   {
      this.multiRateEncoding = fileType != 0;
   }
   /**
    * Also marks the selection as manual, which stops SetAudioDevice, SetVideoDevice and
    * SendConfiguration from enabling tracks on their own.
    */
   public void SetAudioEncoding(boolean encoding)
   {
      this.audioEncodingEnabled = encoding;
      manualEncodeSelection = true;
   }
   public void SetVideoEncoding(boolean encoding)
   {
      this.videoEncodingEnabled = encoding;
      manualEncodeSelection = true;
   }
   /**
    * A size different from the last opened one raises frameSizeChanged, which makes
    * PrepareToEncode reopen the live video source and SetOverlayDevice reopen the overlay.
    */
   public void SetVideoFrameSize(int width, int height)
   {
      if(width != currentVideoWidth || height != currentVideoHeight)
	 frameSizeChanged = true;
      this.frameHeight = height;
      this.frameWidth = width;
   }

   public void SetTitle(String title)
   {
      this.title = title;
   }

   public void SetTempDir(String newTempDir)
   {
      tempDir = newTempDir;
   }
   public void SetAuthor(String author)
   {
      this.author = author;
   }

   /**
    * Strips any directory part and the last extension and appends ".rm". For example,
    * "/home/a/clip.avi" gives "clip.rm", "movie" gives "movie.rm" and "a.b.c" gives "a.b.rm". The
    * extension is looked for only after the directory is removed, so "dir.v2/file" gives
    * "file.rm". A null input returns null.
    */
   public static String ToRealMediaName(String input)
   {
      String ret = null, root;
      if(input == null) return input;
      if(input.lastIndexOf('/') != -1)
	 root = input.substring(input.lastIndexOf('/') + 1);
      else
	 root= input;
      if(root.lastIndexOf('.') != -1)
	 root = root.substring(0, root.lastIndexOf('.'));
      ret = root + ".rm";
      return ret;
   }

   public void SetCopyright(String copyright)
   {
      this.copyright = copyright;
   }
   public void SetMobilePlay(boolean mobilePlay)
   {
      this.mobilePlay = mobilePlay;
   }

   public void SetSelectiveRecord(boolean selectiveRecord)
   {
      this.selectiveRecord = selectiveRecord;
   }

   public void SetPlayerCompatibility(int playerCompatibility)
   {
      this.playerVersion = playerCompatibility;
   }
   public void SetEmphasis(int emphasis)
   {
      this.audioVideoEmphasis = emphasis;
   }
   
   public void SetTargetAudienceSettings(String settingsFile)
   {
      this.targetAudienceSettings = settingsFile;
   }
   /**
    * Any value other than -1 turns cropping on; all four at -1 leave cropEnabled as it was.
    */
   public void SetCropping(int left, int top, int width, int height)
   {
      this.cropLeft = left;
      this.cropTop = top;
      this.cropWidth = width;
      this.cropHeight = height;
      if(left != -1 || top != -1 || width != -1 || height != -1)
	this.cropEnabled = true;
   }

   /**
    * Seconds; 0 means the encode runs until the input ends or a stop is requested.
    */
   public void SetDuration(long duration)
   {
      this.duration = duration;
   }

   public void ShowHelp()
   {
   }

   /**
    * Fills in outputFileName only when none is set: "output.rm" for live input, otherwise the name
    * derived from the input file. The result is kept, so later calls return the same name; without
    * a live source or input file it stays null.
    */
   public String constructOutputFileName()
   {
      if(outputFileName == null)
      {
	 if(realTimeEncoding)
	    outputFileName = "output.rm";
	 else
	 {
	    outputFileName = ToRealMediaName(inputFileName);
	 }
      }
      return outputFileName;
   }


   /**
    * Pushes every recorded option into the engine, the clip properties, the target settings and
    * the pin properties, throwing EncodingError with the engine's result code at the first failed
    * call. The invariant check runs before any engine call, so rejected options leave the engine
    * untouched.
    */
   public synchronized void SendConfiguration()
      throws EncodingError, AuthenticationError
   {
      // Needed because SetInputFileName can only clear the track flags. When nothing was enabled,
      // nothing is live and no manual choice was made, the tracks come from the input file; an
      // audio and video file enables both.
      if(audioEncodingEnabled == false && videoEncodingEnabled == false &&
	 realTimeEncoding == false && manualEncodeSelection == false)
      {
	 audioEncodingEnabled = GetIsFileAudio();
	 videoEncodingEnabled = GetIsFileVideo();
      }
      TestOptionInvariants();

      int theResult = 0;
      theResult = engine.SetRealTimeEncoding(realTimeEncoding);
      if(!JRMASDK.SUCCEEDED(theResult))
      {
	 throw new EncodingError("Could not set real time encoding", theResult);
      }
      theResult = engine.SetDoMultiRateEncoding(multiRateEncoding);
      if(!JRMASDK.SUCCEEDED(theResult))
      {
	 throw new EncodingError("Could not initialize multirate encoding", theResult);
      }

      theResult = engine.SetTempDirectory(tempDir);
      if(!JRMASDK.SUCCEEDED(theResult))
      {
	 throw new EncodingError("Failed to set temp directory", theResult);
      }

      if( !JRMASDK.SUCCEEDED(theResult = engine.SetDoOutputMimeType("audio/x-pn-realaudio", audioEncodingEnabled)))
      {
	 throw new EncodingError("Could not configure audio encoding", theResult);
      }
      if( !JRMASDK.SUCCEEDED(theResult = engine.SetDoOutputMimeType("video/x-pn-realvideo", videoEncodingEnabled)))
      {
	 throw new EncodingError("Could not configure video encoding ", theResult);
      }
      // Without a server the output always goes to a file.
      if(serverName == null)
	 doOutputFile = true;
      if( !JRMASDK.SUCCEEDED(theResult = properties.SetDoOutputFile(doOutputFile))   )
      {
	 throw new EncodingError("Could not enable output file", theResult);
      }
      if( !JRMASDK.SUCCEEDED(theResult = properties.SetDoOutputServer((serverName != null))))
      {
	 throw new EncodingError("Could not enable output to server", theResult);
      }

      if(serverName != null &&  !JRMASDK.SUCCEEDED(theResult = properties.SetServerInfo(serverName, serverFile, port, userName, password) ))
      {
	 throw new EncodingError("Failed to set output server properties", theResult);
      }
      
      if(doOutputFile && outputFileName == null) constructOutputFileName();
      if(doOutputFile && !JRMASDK.SUCCEEDED(theResult = properties.SetOutputFilename(outputFileName) ))
      {
	 throw new EncodingError("Could not set output file name", theResult);
      }
      if( !JRMASDK.SUCCEEDED(theResult = properties.SetTitle(title) ))
      {
	 throw new EncodingError("Could not set clip title", theResult);
      }
      if( !JRMASDK.SUCCEEDED(theResult = properties.SetAuthor(author) ))
      {
	 throw new EncodingError("Could not set clip author", theResult);
      }
      if( !JRMASDK.SUCCEEDED(theResult = properties.SetCopyright(copyright) ))
      {
	 throw new EncodingError("Could not set clip copyright", theResult);
      }
      if( !JRMASDK.SUCCEEDED(theResult = properties.SetComment(comment) ))
      {
	 throw new EncodingError("Could not set clip comment", theResult);
      }
      if( !JRMASDK.SUCCEEDED(theResult = properties.SetMobilePlay(mobilePlay) ))
      {
	 throw new EncodingError("Could not enable mobile play", theResult);
      }
      if( !JRMASDK.SUCCEEDED(theResult = properties.SetSelectiveRecord(selectiveRecord) ))
      {
	 throw new EncodingError("Could not enable recording", theResult);
      }
      // Custom audience definitions are installed before the audience list is rebuilt below.
      if( targetAudienceInfo != null)
	 TargetAudienceInfo.install(factory, targetAudienceInfo);

      if( !JRMASDK.SUCCEEDED(theResult = targetSettings.SetAudioContent(audioFormat)))
      {
	 throw new EncodingError("Could not set audio content", theResult);
      }
      if( !JRMASDK.SUCCEEDED(theResult = targetSettings.SetVideoQuality(videoQuality)))
      {
	 throw new EncodingError("Failed to set video quality", theResult);
      }
      if( !JRMASDK.SUCCEEDED(theResult = targetSettings.SetPlayerCompatibility(playerVersion)))
      {
	 throw new EncodingError("Could not set player compatibility", theResult);
      }

      if( !JRMASDK.SUCCEEDED(theResult = targetSettings.SetDoAudioOnlyMultimedia(doAudioOnlyMultimedia)))
      {
	    throw new EncodingError("Failed to set audio-only encode mode", theResult);
      }
      // The audiences are cleared and re-added in list order, so repeated configuration does not
      // accumulate entries.
      if( !JRMASDK.SUCCEEDED(theResult = targetSettings.RemoveAllTargetAudiences()))
      {
	 throw new EncodingError("Could not remove target audiences", theResult);
      }

      for(Enumeration e = targetAudienceList.elements(); e.hasMoreElements();)
      {
	 if(!JRMASDK.SUCCEEDED(theResult = targetSettings.AddTargetAudience(((Integer)(e.nextElement())).intValue())))
	 {
	    throw new EncodingError("Could not add target audience", theResult);
	 }
      }

      // Emphasis 0 emphasizes audio; 1 emphasizes video.
      if( !JRMASDK.SUCCEEDED(theResult = targetSettings.SetEmphasizeAudio(audioVideoEmphasis == 0)))
      {
	 throw new EncodingError("Could not set a/v emphasis", theResult);
      }
      // The video pin's settings are reached through its generic pin properties; the frame rate is
      // always set to 30.
      if(videoEncodingEnabled)
      {
	 JIRMAInputPin pin = (JIRMAInputPin)(videoPin.QueryInterface("JIRMAInputPin"));
	 JIRMAInputPinProperties genProps = JRMASDK.CreateJIRMAInputPinPropertiesPtr();
	 if(!JRMASDK.SUCCEEDED(theResult = pin.GetPinProperties(genProps)))
	 {
	    throw new EncodingError("Failed to get pin properties", theResult);
	 }
	 JIRMAVideoInputPinProperties videoPinProps = (JIRMAVideoInputPinProperties)( genProps.QueryInterface("JIRMAVideoInputPinProperties"));
	       
	       if(videoPinProps == null)
	    throw new EncodingError("failed to get video input pin properties", 0);
	 if(!JRMASDK.SUCCEEDED(theResult = videoPinProps.SetVideoSize(frameWidth, frameHeight)))
	 {
	    throw new EncodingError("Failed to set input image size", theResult);
	 }
	 if(!JRMASDK.SUCCEEDED(theResult = videoPinProps.SetCroppingEnabled(cropEnabled)))
	 {
	    throw new EncodingError("Failed to enable/disable crop", theResult);
	 }

	 if( !JRMASDK.SUCCEEDED(theResult = videoPinProps.SetFrameRate(30.0f)))
	 {
	    throw new EncodingError("Could not set frame rate", theResult);
	 }
	 
	 if(cropEnabled && !JRMASDK.SUCCEEDED(theResult = videoPinProps.SetCroppingSize(cropLeft, cropTop, cropWidth, cropHeight)))
	 {
	    throw new EncodingError("Failed to set crop size.  Try using a multiple of 4 and making sure the crop\nregion falls within the image.", 0);
	 }
	 
	 videoPinProps.SetVideoFormat(0);
      }
      
      if(audioEncodingEnabled)
      {
	 JIRMAAudioInputPinProperties audioPinProps = JRMASDK.CreateJIRMAAudioInputPinPropertiesPtr();
	 double rates[] = {44100.0, 32000.0, 22050.0, 22025.0, 16000.0, 11025.0, 8000.0};
	 // Live input takes the pin's preferred format; for a file the values taken in
	 // SetInputFileName are used instead.
	 if(realTimeEncoding)
	    if(!JRMASDK.SUCCEEDED(theResult = audioPin.GetPreferredAudioSourceProperties(samplesPerSecond, bitsPerSample, numberOfChannels)))
	    {
	       throw new EncodingError("Failed to retrieve preferred audio source properties", theResult);
	    }
	 JIRMAInputPin pin = (JIRMAInputPin)(audioPin.QueryInterface("JIRMAInputPin"));
	 JIRMAInputPinProperties genProps = JRMASDK.CreateJIRMAInputPinPropertiesPtr();
			     
	 if(!JRMASDK.SUCCEEDED(theResult = pin.GetPinProperties(genProps)))
	 {
	    throw new EncodingError("Failed to get pin properties", theResult);
	 }

	 audioPinProps = (JIRMAAudioInputPinProperties)( genProps.QueryInterface("JIRMAAudioInputPinProperties"));

	 if(!JRMASDK.SUCCEEDED(theResult = audioPinProps.SetSampleRate(samplesPerSecond.asInt())))
	 {
	    throw new EncodingError("Failed to set audio sample rate", theResult);
	 }

	 if(!JRMASDK.SUCCEEDED(theResult = audioPinProps.SetSampleSize(bitsPerSample.asInt())))
	 {
	    throw new EncodingError("Failed to set sample size", theResult);
	 }    
	 if( !JRMASDK.SUCCEEDED( theResult = audioPinProps.SetNumChannels(numberOfChannels.asInt())))
	 {
	    throw new EncodingError("Failed to set number of channels", theResult);
	 }
      }
   }

   /**
    * Enables statistics on first use, so EnableStats need not be called first.
    */
   public synchronized void UpdateStats()
   {
      EnableStats();
      stats.UpdateFrom(engine);
   }
   
   /**
    * Initializes only once per enabled period; after DisableStats the next call initializes again.
    */
   public synchronized void EnableStats()
   {
      if(statsEnabled) return;
      stats.Init(engine);
      stats.UpdateFrom(engine);
      statsEnabled = true;
   }

   public void setStartDate(Date startDate)
   {
      this.startDate = startDate;
   }

   public synchronized void DisableStats()
   {
      statsEnabled = false;
   }
  


   /**
    * Takes effect at the next SendConfiguration.
    */
   public synchronized void SetTargetAudienceInfo(TargetAudienceInfo []info)
   {
      targetAudienceInfo = info;
   }
   /*
    Methods involved in encoding
    */
   public synchronized void PrepareToEncode()
      throws EncodingError, AuthenticationError
   {
      // Must run before each Encode: it configures the engine, opens the live sources and primes
      // the engine. Slots for disabled tracks are nulled so that Encode neither starts nor reads
      // them.
      SendConfiguration();
      int theResult = 0;
      lastAudioTimestamp = 0;
      lastVideoTimestamp = 0;
      if(audioEncodingEnabled == false) liveMediaSources[0] = null;
      if(videoEncodingEnabled == false) liveMediaSources[1] = null;
      if(realTimeEncoding)
      {
	 if(audioEncodingEnabled && liveMediaSources[0] != null)
	 {
            // The audio source is set up and opened on every call, with the chosen port.
            if((theResult = liveMediaSources[0].SetInput("/dev/audio", audioPort)) != 0)
	       throw new EncodingError("Failed to set audio input", theResult);
            if(( theResult = liveMediaSources[0].Open() ) != 0)
	       throw new EncodingError("Failed to open audio capture source", 0);
	 }
	 // The live video source is reopened only when the frame size changed since it was last
	 // opened; otherwise an already open source is reused.
	 if(videoEncodingEnabled && frameSizeChanged)
	 {
	    if(videoCaptureOpen)
	    {
	       liveMediaSources[1].Stop();
	       liveMediaSources[1].Close();
	       videoCaptureOpen = false;
	    }

	    liveMediaSources[1].SetVideoCaptureParams(frameHeight, frameWidth, 24, videoPort );
	    currentVideoWidth = frameWidth;
	    currentVideoHeight = frameHeight;
	    // If video fails to open, the audio source opened above is closed before throwing.
	    if(liveMediaSources[1].Open() != 0)
	    {
	       if(liveMediaSources[0] != null) liveMediaSources[0].Close();
	       throw new EncodingError("Failed to open video capture source", 0);
	    }
	    frameSizeChanged = false;
	    videoCaptureOpen = true;
	 }
      }

      //Final engine preparations
      if( !JRMASDK.SUCCEEDED(theResult = engine.PrepareToEncode()))
      {
	 if(liveMediaSources[0] != null) liveMediaSources[0].Close();
	  throw new EncodingError("failed to prepare to encode", theResult);
      }



      // The suggested size is asked for only after the engine is prepared and is given to the
      // sources before any packet is read.
      if(audioEncodingEnabled)
	 if( !JRMASDK.SUCCEEDED(theResult = audioPin.GetSuggestedInputSize(audioBufferSize)))
	 {
	    if(liveMediaSources[0] != null) liveMediaSources[0].Close();
	    throw new EncodingError("Failed to retrieve suggested input size", theResult);
	 }
      if(audioEncodingEnabled && realTimeEncoding)
	 liveMediaSources[0].SetAudioCaptureParams(samplesPerSecond.asInt(), bitsPerSample.asInt(), numberOfChannels.asInt(),
				      audioBufferSize.asInt());
      // For a file source only the read size is supplied.
      if(GetIsFileAudio() && !realTimeEncoding)
	 inputFileMediaSource.SetAudioCaptureParams(0,0,0, audioBufferSize.asInt());

      // The file source is started here; live sources are started in Encode.
      if(!realTimeEncoding && inputFileMediaSource.Start() != 0)
	 throw new EncodingError("failed to start input file", 0);
   }

   /**
    * Applied at the start of the next pass of the encode loop, which re-attaches the preview sink
    * for this audience.
    */
   public void SetPreviewAudience(int n)
   {
      this.newPreviewAudience = n;
      previewAudienceChanged = true;
   }

   /**
    * Error sink callback, also called by Encode when a pin fails. Each call overwrites the
    * previous error, and it always returns 0.
    */
   public int ErrorOccurred(int severity, int rmacode, int usercode, String userstring, String url)
   {
      this.encodingErrorSeverity = severity;
      this.encodingErrorRMACode = rmacode;
      this.encodingErrorUserCode = usercode;
      this.encodingErrorUserString = userstring;
      this.encodingErrorURL = url;
      return 0;
   }

   /**
    * Runs the encode loop on the calling thread until the duration passes, a file ends, a stop is
    * requested or an error is recorded, then finishes or cancels the engine, closes sources,
    * detaches the sinks and reports. It must follow PrepareToEncode. It holds the object's
    * monitor, but each wait releases it, so RequestStop and the synchronized overlay and stats
    * calls run between passes.
    */
   public synchronized void Encode()
   throws EncodingError
   {
      int counter = 0, theResult, lastPctDone = 0;
      long time0 = System.currentTimeMillis();
      boolean waitingForAudio = true, doneTimeSync = true;
      JRMASDK.GetStopRequested();
      // Video packets are dropped until the first audio packet is encoded, but only when a live
      // audio source exists.
      if(liveMediaSources[0] == null)
	 waitingForAudio = false;

      engine.AddErrorSink(this);

       MInteger top, left, width, height;
       top = new MInteger(0);
       left = new MInteger(0);
       width = new MInteger(0);
       height = new MInteger(0);
       // The crop fields are replaced by the pin's actual clipping rectangle, and Receive sizes
       // post-encode previews with them.
       videoPin.GetClippingSize(left, top, width, height);
       cropLeft = left.asInt();
       cropWidth = width.asInt();
       cropHeight = height.asInt();
       cropTop = top.asInt();

      // The preview keeps the chosen audience when it is encoded, else starts on the first target
      // audience, so the list must not be empty here.
      if(this.sinkControl != null)
	 SetPreviewAudience(targetAudienceList.contains(new Integer(newPreviewAudience)) ? newPreviewAudience : ((Integer)targetAudienceList.elementAt(0)).intValue());

      if(realTimeEncoding)
      {
	 if(audioEncodingEnabled && liveMediaSources[0] != null)
	 {
	    liveMediaSources[0].Start();
	 }
	 if(videoEncodingEnabled && liveMediaSources[1] != null)
	 {
	    liveMediaSources[1].Start();
	 }
      }
	 // Packets are encoded through the generic pin interface of each pin.
	 JIRMAInputPin audioPinAsPin = (JIRMAInputPin)(audioPin.QueryInterface("JIRMAInputPin"));
	 JIRMAInputPin videoPinAsPin = (JIRMAInputPin)(videoPin.QueryInterface("JIRMAInputPin"));

         // Elapsed time is compared in whole seconds: with duration 30 the loop runs until about
         // 30000 ms have passed, and with 0 it runs until a stop.
         while( (((System.currentTimeMillis() - time0) / 1000 < duration) || duration == 0) && !shouldStopNow)
         {
	    // The 1 ms wait releases the monitor on every pass so other synchronized calls can get in.
	    try{ wait(1,0); }catch ( Exception e ){}
	    if(previewAudienceChanged)
	    {
	       oldPreviewAudience = newPreviewAudience;
	       previewAudienceChanged = false;
	       sinkControl.AddPreviewSink(this, 0, 1000, this.newPreviewAudience);
	    }
	    counter++;

            // Statistics go out every 20 passes and a garbage collection is requested every 200.
            if(counter % 20 == 0 && statsEnabled && listener != null)
	    {
	       stats.UpdateFrom(engine);
	       listener.EngineStatsReady(stats,  startDate, lastPctDone);
	    }
            if(counter % 200 == 0)
	    { 
	       Runtime.getRuntime().gc();
	    }
	    MediaSource readySources[] = null;
	    if(realTimeEncoding)
	    {
	       // Sources with nothing to read come back as null entries, which the scan below skips.
	       readySources = MediaSource.GetReadyMediaSources(liveMediaSources);
	    }
	    else
	    {
	       readySources = new MediaSource[1];
	       readySources[0] = inputFileMediaSource;
	       // A percent-done event is sent only when the value changes.
	       if(inputFileMediaSource.GetPercentDone() != lastPctDone)
	       {
		  lastPctDone = inputFileMediaSource.GetPercentDone();	 
		  if(listener != null)
		     listener.EnginePercentDone(lastPctDone, "Encoding");
	       }
	    }
	    // In console mode an external stop request ends the loop at once, before this pass reads
	    // any packet.
	    if(!isGUI && JRMASDK.GetStopRequested() != 0)
	    {
	       this.RequestStop();
	       break;
	    }
		
	    // When neither live source is ready the loop waits 10 ms; an interrupted wait ends the
	    // encode.
	    if(realTimeEncoding && readySources[0] == null && readySources[1] == null)
	    {
	       try{ wait(10, 0); }catch ( Exception e ){ shouldStopNow = true;  }
	    }
	    else
	       for(int sourceIndex = 0;sourceIndex < readySources.length; sourceIndex++)
	       {
		  // An error recorded by the engine callback or by a failed pin Encode stops the loop at
		  // the next source visited.
		  if(encodingErrorRMACode != 0)
		  {
		     shouldStopNow = true;
		     break;
		  }
		  if(readySources[sourceIndex] == null) continue;
		  MediaPacket packet = readySources[sourceIndex].ReadPacket();
		  // VU levels come only from audio packets and are computed for 16-bit samples
		  // whatever bitsPerSample holds. okToSendVU stays set, so every such packet produces a
		  // reading.
		  if(okToSendVU && packet != null && packet.GetPacketType() == MediaPacket.MEDIAPACKET_AUDIO_TYPE && listener != null
                     && packet != null && audioEncodingEnabled)
		  {
		     PeakInfo info = readySources[sourceIndex].GetPeakInfo(packet,  numberOfChannels.asInt(), 16);
		     if(info != null)
			listener.EngineHasPreparedVU(info.peakL, info.isClippedL, info.peakR, info.isClippedR);
		  }
		  if(sourceIndex == 0 && packet == null && doneTimeSync == false)
		  {
		     if(liveMediaSources[1] != null)
			liveMediaSources[0].DoTimeSync(liveMediaSources[1]);
		     doneTimeSync = true;
		  }
                  // In file mode an empty read means the input ended; in live mode it is ignored.
                  if(packet == null)
		  {
		     if(!realTimeEncoding)
			shouldStopNow = true;
		  }
		  else
		  {
		     currentSample.SetBuffer(packet);

		     // The raw frame is sized frameWidth by frameHeight and is sent before encoding,
		     // whether or not video is encoded.
		     if(packet.GetPacketType() == MediaPacket.MEDIAPACKET_VIDEO_TYPE && okToSendPre)
		     {
			okToSendPre = false;
			listener.EngineHasPreparedPrePreview(frameWidth, frameHeight, packet.GetDataAsIntArray(frameWidth, frameHeight));
		     }
		     if(packet.GetPacketType() == MediaPacket.MEDIAPACKET_AUDIO_TYPE)
		     {
			if(audioEncodingEnabled)
			{
			   lastAudioTimestamp = packet.GetTimestamp();
			   waitingForAudio = false;
                           if( !JRMASDK.SUCCEEDED( theResult = audioPinAsPin.Encode(currentSample)))
			   {
			      // The source scan ends here; the error check at the start of the next scan sees
			      // the recorded code and stops the loop.
			      ErrorOccurred(1, theResult, 0, "Error encountered while encoding audio data", null);
			      break;
			   }
			   doneTimeSync = false;
			   // After one audio packet is encoded, the pass over the sources ends, so audio is
			   // fed one packet per iteration ahead of any video from the same pass. Clearing
			   // doneTimeSync lets the next empty read of source 0 sync the two live sources once.
			   break;
			}
		     }
		     else
		     {
			if(packet.GetPacketType() == MediaPacket.MEDIAPACKET_VIDEO_TYPE && waitingForAudio == false && videoEncodingEnabled)
			{
			   lastVideoTimestamp = packet.GetTimestamp();
			   if( !JRMASDK.SUCCEEDED( theResult = videoPinAsPin.Encode(currentSample)))
			   {
			      ErrorOccurred(1, theResult, 0, "Error encountered while encoding video data", null);
			      break;
			   }
			}
			// Only packets in the non-audio branch are marked free here, including video dropped
			// while waiting for audio or with video encoding off.
			packet.SetStatus(MediaPacket.STATE_FREE);
		     }
		  }
	       }
	    if(shouldStopNow) break;
	 }

      // After an error the engine is cancelled. Otherwise this object is attached as progress sink
      // only while DoneEncoding finishes, so SetProgress reports "Processing" percentages for that
      // phase.
      if(encodingErrorRMACode != 0)
      {
	 engine.CancelEncoding();
      }
      else
      {

	 JIRMAProgressSinkControl sinkControl = (JIRMAProgressSinkControl)(engine.QueryInterface("JIRMAProgressSinkControl"));
	 sinkControl.AddSink(this);

	 if( !JRMASDK.SUCCEEDED( theResult = engine.DoneEncoding()))
	 {
	    ErrorOccurred(1, theResult, 0, "Error Occurred while terminating encode", null);
	 }
	 sinkControl.RemoveSink(this);
      }
      // Only the live audio source is closed. The video source stays open with videoCaptureOpen
      // still true, so PrepareToEncode can reuse it when the frame size is unchanged.
      if(realTimeEncoding)
      {
	 if(liveMediaSources[0] != null)
	 {
	    liveMediaSources[0].Stop();
	    liveMediaSources[0].Close();
	 }
      }
      else
      {
	 inputFileMediaSource.Stop();
	 inputFileMediaSource.Close();
      }
      shouldStopNow = false;
      // Both sinks are detached before any error is thrown, so the engine keeps no link to this
      // object on either path.
      sinkControl.RemoveVideoPreviewSink(this);
      engine.RemoveErrorSink(this);
      // An error recorded during DoneEncoding is thrown here too, and then the listener gets no
      // final stats and no done event.
      if(encodingErrorRMACode != 0)
      {
	 throw new EncodingError(encodingErrorUserString, encodingErrorRMACode);
      }
      // The final statistics, since the loop refreshes them only every 20 passes.
      if(statsEnabled && listener != null)
      {
	 stats.UpdateFrom(engine);
	 listener.EngineStatsReady(stats,  startDate, lastPctDone);
      }
      engineHasStopped();
   }

   /**
    * Lists only capture devices, the sources with GetMediaSource() 2, each with its numbered input
    * ports.
    */
   public CaptureDeviceList GetCaptureDevices()
   {
      CaptureDeviceList list = new CaptureDeviceList();
      for(int i = 0; i < TestMediaSource.GetNumMediaTypes(); i++)
      {
	 MediaSource source = TestMediaSource.GetMediaType(i);
	 if(source.GetMediaSource() == 2)
	 {
	    CapturePortList portList = new CapturePortList();
	    for(int j = 0; j < source.GetNumberOfInputs(); j++)
	    {
	       portList.addPort(new CapturePort(j, source.InputDescription(j)));
	    }
	    CaptureDevice device = new CaptureDevice(i, source.GetDescription(),
		portList, (int)(source.GetMediaType()), (int)(source.GetMediaSource()), portList.count(),
		source.GetDriverName(), source.GetDeviceName());
	    list.addDevice(device);

	 }
      }
      return list;
   }

   /**
    * Builds a text listing of every source index: file formats with their extensions, and capture
    * devices with their ports. A capture device is probed with IsValidInput on a placeholder name
    * and closed in either case; if the probe fails it is listed as in use or not installed.
    */
   public  String  DeviceInfo()
   {
      String result = "Available devices / formats: ";
      result += "(" + String.valueOf(TestMediaSource.GetNumMediaTypes()) + " total)\n";
      for(int i = 0; i < TestMediaSource.GetNumMediaTypes(); i++)
      {
	 MediaSource source = TestMediaSource.GetMediaType(i);
	 if(source.GetMediaSource() == 1) //file
	 {
	    result += ( "    " + String.valueOf(i) + ".  File format " + source.GetDescription() + " \t(extensions " + source.GetFileExtensions() + ")\n");
	 }
	 else if(source.GetMediaSource() == 2)
	 {
	    result += ( "    " + String.valueOf(i) + ".  ");
	    result += (source.GetDescription());
	    result += (" " + source.GetVendor() + "\n");
	    if(source.IsValidInput("foo"))
	    {
	       source.Close();
	       for(int j = 0; j < source.GetNumberOfInputs(); j++)
	       {
		  result += ( "        Port " + String.valueOf(j) + ": " + source.InputDescription(j) + "\t\t (" + i + ":" + j + ")\n");
	       }
	    }
	    else
	    {
	       source.Close();
	       result += ( "        ***  Device in use or not installed.\n");
	    }
	 }
      }
      return result;
   }
   public void engineHasStopped()
   {
      if(listener != null) listener.EngineDone();
   }
   /**
    * Synchronized, so during Encode it waits until the loop releases the monitor; the loop then
    * ends after its current pass.
    */
   private synchronized void requestStop()
   {
      shouldStopNow = true;
   }
   public void RequestStop()
   {
      requestStop();
   }

   /**
    * Fills the two sets with every codec the engine lists, audio first, throwing EncodingError at
    * the first failed query. Audio bitrates are divided by 1000.0, so 20000 becomes 20.0; video
    * entries get an empty description.
    */
   public void GetCodecInfo(CodecSet audioCodecs, CodecSet videoCodecs)
      throws EncodingError
   {
      int theResult;
      JIRMACodecInfoManager manager = (JIRMACodecInfoManager)factory.CreateInstance("CLSID_IRMACodecInfoManager", "JIRMACodecInfoManager");
      JIRMAUnknownEnumerator audioCodecEnumerator, videoCodecEnumerator;
      JIRMAUnknown audioEnumPtr = JRMASDK.CreateJIRMAUnknownPtr(), videoEnumPtr = JRMASDK.CreateJIRMAUnknownPtr();
     
      if( !JRMASDK.SUCCEEDED( theResult = manager.GetAudioCodecEnum(audioEnumPtr)))
      {
	 throw new EncodingError("Failed to retrieve audio codec enumerator", theResult);
      }

	 audioCodecEnumerator = (JIRMAUnknownEnumerator)audioEnumPtr.QueryInterface("JIRMAUnknownEnumerator");
      if( !JRMASDK.SUCCEEDED( theResult = manager.GetVideoCodecEnum(videoEnumPtr)))
      {
	 throw new EncodingError("Failed to retrieve video codec enumerator", theResult);
      }

	 videoCodecEnumerator = (JIRMAUnknownEnumerator)videoEnumPtr.QueryInterface("JIRMAUnknownEnumerator");
      JIRMAUnknown pUnk = JRMASDK.CreateJIRMAUnknownPtr();
      MInteger count = new MInteger(0);
      if( !JRMASDK.SUCCEEDED( theResult = audioCodecEnumerator.Count(count)))
      {
	 throw new EncodingError("Failed to retrieve count of audio codecs!", theResult);
      }

      for(int i = 0; i < count.asInt(); i++)
      {
	 // A fresh pointer is created for each Next call.
	 pUnk = JRMASDK.CreateJIRMAUnknownPtr();
	 if( !JRMASDK.SUCCEEDED( theResult = audioCodecEnumerator.Next(pUnk)))
	 {
	    throw new EncodingError("Failed to enumerate audio codecs", theResult);
	 }
	 JIRMAAudioCodecInfo audioCodecInfo = (JIRMAAudioCodecInfo)pUnk.QueryInterface("JIRMAAudioCodecInfo");
	 JIRMACodecInfo codecInfo = (JIRMACodecInfo)pUnk.QueryInterface("JIRMACodecInfo");
	 CodecFlavor cf = new CodecFlavor("", 0);
	 MString desc = new MString(""), name = new MString("");
	 MInteger kbps = new MInteger(0);
	 MFloat freq = new MFloat(0.0f);
	 if( !JRMASDK.SUCCEEDED( theResult = audioCodecInfo.GetDescription(desc)))
	 {
	    throw new EncodingError("Failed to retrieve audio codec description", theResult);
	 }
	 if( !JRMASDK.SUCCEEDED( theResult = codecInfo.GetCodecCookie(cf)))
	 {
	    throw new EncodingError("Failed to retrieve audio codec cookie", theResult);
	 }
	 if( !JRMASDK.SUCCEEDED( theResult = codecInfo.GetCodecName(name)))
	 {
	    throw new EncodingError("Failed to retrieve audio codec name", theResult);
	 }
	 if( !JRMASDK.SUCCEEDED( theResult = audioCodecInfo.GetBitrate(kbps)))
	 {
	    throw new EncodingError("Failed to retrieve audio codec bitrate", theResult);
	 }
	 if( !JRMASDK.SUCCEEDED( theResult = audioCodecInfo.GetFrequencyResponse(freq)))
	 {
	    throw new EncodingError("Failed to retrieve frequency response", theResult);
	 }
	 audioCodecs.addElement(new AudioCodec(cf.codec, cf.flavor, kbps.asInt() / 1000.0, name.asString(), desc.asString(), freq.asFloat()));
      }

      if( !JRMASDK.SUCCEEDED( theResult = videoCodecEnumerator.Count(count)))
      {
	 throw new EncodingError("Failed to retrieve count of video codecs!", theResult);
      }
      for(int i = 0; i < count.asInt(); i++)
      {
	 pUnk = JRMASDK.CreateJIRMAUnknownPtr();
	 if( !JRMASDK.SUCCEEDED( theResult = videoCodecEnumerator.Next(pUnk)))
	 {
	    throw new EncodingError("Failed to enumerate video codecs", theResult);
	 }

	 JIRMAVideoCodecInfo videoCodecInfo = (JIRMAVideoCodecInfo)pUnk.QueryInterface("JIRMAVideoCodecInfo");
	 JIRMACodecInfo codecInfo = (JIRMACodecInfo)pUnk.QueryInterface("JIRMACodecInfo");
	 CodecFlavor cf = new CodecFlavor("", 0);
	 MString name = new MString("");
	 if( !JRMASDK.SUCCEEDED( theResult = codecInfo.GetCodecCookie(cf)))
	 {
	    throw new EncodingError("Failed to retrieve video codec cookie", theResult);
	 }
	 if( !JRMASDK.SUCCEEDED( theResult = codecInfo.GetCodecName(name)))
	 {
	    throw new EncodingError("Failed to retrieve video codec name", theResult);
	 }
	 videoCodecs.addElement(new VideoCodec(cf.codec, cf.flavor, name.asString(), ""));
      }
   }

   /**
    * Preview sink callback. It sends one sample sized by the crop fields from Encode and tagged
    * with oldPreviewAudience; the flag is cleared only when a listener exists.
    */
   public void Receive(JIRMAMediaSample sample)
   {
      if(!okToSendPost) return;
      if(listener != null)
      {
	 okToSendPost = false;
	 listener.EngineHasPreparedPostPreview(cropWidth, cropHeight,sample.GetBufferAsIntArray(cropWidth, cropHeight), oldPreviewAudience);
      }
   }

   /**
    * Reads every audience definition from the engine through the factory.
    */
   TargetAudienceInfo[] getTargetAudienceList()
	     throws EncodingError
   {
      return TargetAudienceInfo.getAllAudiences(factory);
   }

   /**
    * Resets the audience at this index to its defaults through the factory.
    */
   void restoreTargetAudienceList(int index)
      throws EncodingError
   {
      TargetAudienceInfo.RestoreDefaults(factory, index);
   }

   /**
    * Both overloads pass the key and value straight to the engine.
    */
   public void SetMetaInfo(String key, int value)
      throws EncodingError
   {
      engine.SetMetaValue(key, value);
   }

   public void SetMetaInfo(String key, String value)
      throws EncodingError
   {
      engine.SetMetaValue(key, value);
   }

   /**
    * Sends registration data by fetching a URL built from a fixed base and the query string that
    * JRMASDK.CreateEregURL makes. Returns true when the fetch succeeds and false on any exception,
    * whose stack trace is printed.
    */
   public boolean DoEreg(String email, String country, String area,  boolean doUpdate)
   {
      String urlArg = JRMASDK.CreateEregURL(email, country, area, doUpdate);
      String urlmain = "http://registration.example/60ereg/publisher.html?";
      URL url;
      String wholeUrl = urlmain + urlArg;
      try
      {
	 url = new URL(wholeUrl);
	 url.getContent();
	 return true;
      }
      catch(Exception e)
      { 
	 e.printStackTrace();
	 return false;
      }
   }

   /**
    * Progress sink callback, attached only while DoneEncoding runs; it relays the percentage and
    * returns 0.
    */
   public int SetProgress(int pctDone)
   {
      if(listener != null)
	 listener.EnginePercentDone(pctDone, "Processing");
      return 0;
   }

   /**
    * Both progress notifications are accepted and ignored, returning 0.
    */
   public int NotifyStart()
   {
      return 0;
   }
   public int NotifyFinish()
   {
      return 0;
   }




}
