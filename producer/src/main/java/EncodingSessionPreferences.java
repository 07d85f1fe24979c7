/*
 * Holds the settings for one encoding session as public fields, fills their defaults in the
 * constructor and stores them in the user's home directory with Java object serialization. Save
 * and Load build the file name from JRMASDK.getIsLkeyValid(), adding a "_free" suffix when it
 * returns false, so settings written in one state are not read in the other. Load returns a result
 * only when the stored version equals Version.version and otherwise throws
 * StreamCorruptedException. clone is shallow, so arrays and objects such as targetAudience,
 * audioSource and videoDimensions are shared with the copy.
 */
import com.altarel.jg2encsdk.JRMASDK;

import java.awt.Dimension;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OptionalDataException;
import java.io.Serializable;
import java.io.StreamCorruptedException;

public class EncodingSessionPreferences implements Cloneable, Serializable {
	private String version;
	/**
	 * Values for the source field; EngineController reads from inputFile when source equals
	 * SOURCE_FILE and treats any other value as live capture from audioSource and videoSource.
	 */
	static int SOURCE_CAP = 1;
	static int SOURCE_FILE = 2;

	/**
	 * EngineController passes this value to the engine only when fileType is 1.
	 */
	public int playerCompatibility=6;
	public boolean emphasizeAudio=true;
	public boolean useWizards=true;
	public String tmpDir="/tmp";
	/**
	 * Six flags indexed 0 to 5; EngineController reads all six and sends the index of each true
	 * flag, so the array must hold at least six entries.
	 */
	public boolean targetAudience[];
	public TargetAudienceInfo targetAudienceInfo[];
	public int audioFormat;
	public int videoQuality;
	public int fileType;
	public int source;
	public String sourceName;
	public String inputFile;
	public boolean destinationFileEnabled;
	public String destinationFile;
	public boolean destinationServerEnabled;
	public String destinationServerHost;
	public String destinationServerPassword;
	public String destinationServerUsername;
	public String destinationServerFilename;
	public int destinationServerPort;
	public String encodingSessionTemplate;
	public AudioSource audioSource;
	public VideoSource videoSource;
	public boolean videoCaptureEnabled;
	public boolean audioCaptureEnabled;
	public Dimension videoDimensions;
	public boolean prePreviewEnabled;
	public boolean postPreviewEnabled;
	public boolean volumeLevelEnabled;
	public boolean cropEnabled;
	public int audioOnlyMultimediaType;
	public boolean archiveFileEnabled;
	public String archiveFile;
	/**
	 * With the defaults, crop starts at 0,0 and is 96x96, which fits inside the default 160x120
	 * frame.
	 */
	public int cropx, cropy, cropwidth=96, cropheight=96;
	public String playerCommandString="rvplayer %s";
	public String browserCommandString="netscape %s";
	public String destinationName;
	public boolean smartFilenameSelection=true;
	public boolean eregSubmitted=false;
	public boolean eregDone=false;
	public String eregEmail="";
	public String eregCountry="";
	public String eregZip="";
	public boolean eregInform=false;
	public int eregChancesRemaining=5;
	public boolean resetClipInfo=false;
	public boolean dumpCommandLine=false;
	public boolean blankInfoWarningEnabled=true;

	EncodingSessionPreferences() {
		version=Version.version;
		audioSource=new AudioSource();
		audioSource.device=0;
		audioSource.port=0;
		videoSource=new VideoSource();
		videoSource.device=0;
		videoSource.port=0;
		targetAudience= new boolean[6];
		targetAudience[0]=true;
		targetAudience[1]=false;
		targetAudience[2]=false;
		targetAudience[3]=false;
		targetAudience[4]=false;
		targetAudience[5]=false;
		targetAudienceInfo=null;
		audioFormat=0;
		videoQuality=0;
		fileType=1;
		source=SOURCE_CAP;
		inputFile=null;
		destinationFileEnabled=true;
		destinationFile="output.rm";
		destinationServerEnabled=false;
		destinationServerHost="localhost";
		destinationServerPassword="letmein";
		destinationServerFilename="output.rm";
		destinationServerPort=4040;
		videoCaptureEnabled=true;
		audioCaptureEnabled=true;
		videoDimensions=new Dimension(160,120);
		prePreviewEnabled=true;
		postPreviewEnabled=true;
		volumeLevelEnabled=true;
		cropEnabled=false;
		audioOnlyMultimediaType=0;
		archiveFileEnabled=false;
		archiveFile="archive.rm";
		smartFilenameSelection=true;
	}

	/**
	 * Object.clone copies only field values, so the copy and this object point at the same arrays,
	 * sources and Dimension.
	 */
	public Object clone() {
		try {
			return super.clone();
		}
		catch (CloneNotSupportedException e) {
			throw new InternalError();
		}
	}

	/**
	 * Synchronized so that two concurrent saves from this object cannot write the same file at the
	 * same time.
	 */
	public synchronized void Save() throws IOException {
		String home=System.getProperty("user.home");
		String freePrefString=JRMASDK.getIsLkeyValid() ? "" : "_free";
		FileOutputStream f=new FileOutputStream(home+"/.rmenc_prefs"+freePrefString);
		try {
			ObjectOutputStream s=new ObjectOutputStream(f);
			s.writeObject(this);
			// Flushed before the finally block closes the file, so buffered object data reaches
			// it.
			s.flush();
		} finally {
			// Closed in finally so the file handle is released even when writeObject throws.
			f.close();
		}
	}

	public static EncodingSessionPreferences Load() throws FileNotFoundException, StreamCorruptedException, IOException, ClassNotFoundException, OptionalDataException {
		String home=System.getProperty("user.home");
		String freePrefString=JRMASDK.getIsLkeyValid() ? "": "_free";
		// A missing file surfaces here as FileNotFoundException before any stream is read.
		FileInputStream in=new FileInputStream(home+"/.rmenc_prefs"+freePrefString);
		EncodingSessionPreferences e;
		try {
			ObjectInputStream s=new ObjectInputStream(in);
			e= (EncodingSessionPreferences) (s.readObject());
		} finally {
			in.close();
		}
		// Checked after the stream is closed; a file written by a build with another version
		// string is rejected rather than returned.
		if (!e.version.equals(Version.version)) {
			System.out.println("Bad version number in prefs file ("+e.version+"/"+Version.version+")");
			throw new StreamCorruptedException();
		}
		return e;
	}

	public String ToCommandLine() {
		return "To be implemented";
	}
}
