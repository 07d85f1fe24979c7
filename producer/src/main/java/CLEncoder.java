/*
 * Runs the command-line encoder. The constructor creates a BatchMediaConverter and stops unless
 * JRMASDK.getIsLkeyValid() holds, then calls ParseCommandLine, TestOptionSanity and DoEncoding in
 * that order. ParseCommandLine walks the arguments, checks each value and passes it to a setter on
 * the shared converter. It also records in fields which outputs were requested and whether -M or
 * single rate was chosen. TestOptionSanity uses those fields to default to file output and to
 * refuse overwriting without --force-overwrite, and DoEncoding turns chosen error codes into
 * distinct exit statuses.
 */
import com.altarel.jg2encsdk.JRMASDK;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Vector;

// A command line tool for encoding clips.
class CLEncoder {
    /**
     * Splits a long option of the form --name=value into option and value. Both stay null when the
     * text lacks a leading "--" or an "=", so "--help" gives an empty pair. The input must be at
     * least two characters long, which ParseCommandLine checks before building one.
     */
    private class OptionValuePair {
	public String option;
	public String value;
	OptionValuePair(String input) {
	    int index;
	    if (input.substring(0,2).equals("--")) {
		if ((index = input.indexOf("=")) == -1) {
		    return;
		}
		// For "--temp-dir=/tmp/x" the index is 10, giving option "temp-dir" and value "/tmp/x";
		// only the first "=" splits, so any later one stays in the value.
		option = input.substring(2, index);
		value = input.substring(index + 1);
	    }
	}
	/**
	 * Empty pair used for short options, so the temp-dir test in ParseCommandLine sees a null
	 * option and falls through.
	 */
	OptionValuePair() {
	    return;
	}
    }
    /**
     * Set by -M and by -f 0; ParseCommandLine rejects the two together only after every argument
     * is read, so their order on the command line does not matter.
     */
    private boolean configFileEnabled = false;
    private boolean singleRateSelected = false;
    private boolean forceOverwrite = false;
    /**
     * Set by -o and -s; if neither appeared, TestOptionSanity turns file output on.
     */
    private boolean doOutputFile = false;
    private boolean doOutputServer = false;
    /**
     * Starts as the existence of output.rm in the working directory, is refreshed by -o, and is
     * recomputed from the final output name in TestOptionSanity whenever file output is on.
     */
    private boolean outputFileExists = (new File("output.rm")).exists();

    /**
     * Printed by ShowHelp, which follows it with the converter's device listing under the closing
     * "Capture devices:" heading.
     */
    private String usage = 
	"Usage: realproducer [ options ] \n" +
	"Example: realproducer -i foo.wav  -b \"My American Journey\" -o journey.rm \n" +
	"     Options: ( defaults in parentheses )\n" +
	"\n" +
	"     -i    infile name             Input File\n" +
 	"     -y    encode audio            1 - Encode audio\n" +
	"                                   0 - Do not encode audio\n" +
 	"     -z    encode video            1 - Encode video\n" +
	"                                   0 - Do not encode video\n" + 
	"                                       Note - by default RealProducer \n" +
	"                                       encodes all media streams present\n" +
	"     -o    outfile name            Output File              (output.rm)\n" +
	"     -s    server[:port]/resource  Server URL\n" +
	"     -u    username                Username for Live Connection\n" +
	"     -p    password                Server Password for Live Connection\n" +
	"     -l    audio device index      Live Audio Input Device / Port\n" +
	"                                           (e.g: 3:0)\n" +
	"     -n    video device index      Live Video Input Device / Port\n" +
	"                                           (e.g: 4:0)\n" +
	"     -t    target audience         Comma Delimited Target Audience 0-5 (0)\n" +
	"                                       0 - 28 Kbps Modems\n" +
	"                                       1 - 56 Kbps Modems\n" +
	"                                       2 - Single ISDN\n" +
	"                                       3 - Dual ISDN\n" +
	"                                       4 - Corporate LAN\n" +
	"                                       5 - LAN/T1 - High\n" +
	"     -a    audio format            Audio Format 0-3 \n" +
	"                                       0 - Voice Only            (default)\n" +
	"                                       1 - Voice with Background Music\n" +
	"                                       2 - Music\n" +
	"                                       3 - Stereo Music\n" +
	"     -v    video quality           Video Quality 0-3\n" +
	"                                       0 - Normal Motion Video   (default)\n" +
	"                                       1 - Smoothest Motion Video\n" +
	"                                       2 - Sharpest Image Video\n" +
	"                                       3 - Slide Show \n" + 
	"     -f    file type               Single Rate or SureStream 0-1 (1)\n" +
	"                                       0 - Single Rate\n" +
	"                                       1 - SureStream\n" +
	"     -b    title                   Clip Title\n" +
	"     -h    author                  Clip Author\n" + 
	"     -c    copyright               Clip Copyright\n" +
	"     -k    boolean (0 or 1)        Enable Mobile Play       (0)\n" +
	"     -r    boolean (0 or 1)        Enable Selective Record  (0)\n" +
	"     -g    player version          Player Compatibility 5-6 (6)\n" +
	"                                       5 - RealPlayer 5.0 or Greater\n" +
	"                                       6 - RealPlayer G2       \n" +
	"     -w    a/v emphasis            SureStream Emphasize Audio/Video 0-1\n" +
	"                                       0 - Emphasize Audio\n" +
	"                                       1 - Emphasize Video\n" +
	"     -m    config file             Target Audience Configuration File\n" +
	"     -j    left,top,width,height   Set Image Cropping       (0,0,0,0)\n" +
	"     -x    duration                Maximum Encoding Duration (hh:mm:ss)\n" +
	"     -e    <columns>x<rows>        Image Size to be Encoded (160x120)\n" +
	"                                       (columns must be a multiple of 4)\n" +
	"     --help                        Display This Message.\n" +
	"     --version                     Display Version.\n" +
	"     --force-overwrite             Force overwriting of existing output file.\n" +
	"     --temp-dir=dir                Set temporary directory to dir.\n" +
	"Capture devices:\n";

    /**
     * Shared by every method below; created first in the constructor and set to null when the
     * constructor finishes.
     */
    BatchMediaConverter converter;

    //-------------------------------------------------------------
    // initialization, option parsing and encoding
    CLEncoder(String argv[]) throws EncodingError {
	// If the lkey requirement isn't met, we exit with an error.
	try {
	    // A ProductExpiredError from either this construction or the key check leads to the expiry
	    // message and exit status 1.
	    converter = new BatchMediaConverter();
	    if (!JRMASDK.getIsLkeyValid()) { 
		System.out.println(
		       "Command line functionality is available only with RealProducer Plus.  Please\n" +
		       "visit http://www.vendor.example/products/tools/index.html for\n" +
		       "information on purchasing the RealProducer Plus."
				   );
		System.exit(1);
	    }
	} catch (ProductExpiredError e) {
	    System.out.println(
		"This product has expired.  For information on purchasing a new version\n" +
		"of the " + Version.name + " please visit http://www.vendor.example");
	    System.exit(1);
	}
	
	try {
	    // Sanity checks and encoding run only when parsing returns true; --help, --version and
	    // every rejected option return false, so the program ends without encoding.
	    if (ParseCommandLine(argv)) {
		TestOptionSanity();
		DoEncoding();
	    }
	} catch (AuthenticationError e) {
	    // An AuthenticationError from ParseCommandLine or DoEncoding, such as -M failing the key
	    // check, is reported here with exit status 0.
	    System.out.println(
		e.mesg + 
		"The serial number you have provides is not valid or does not allow operation of this feature.  If you have a valid serial number, please reinstall this product and enter it in the installer."
			       );
	    System.exit( 0 );
	}
	converter = null;
    }

//-------------------------------------------------------------
// checks the output options before encoding, defaulting to file output
    void TestOptionSanity() {
	String outputFileName = null;
	// With no -o and no -s the clip goes to a file whose name the converter builds.
	if (!doOutputFile && !doOutputServer) {
	    doOutputFile = true;
	}
	if (doOutputFile) {
	    outputFileName = converter.constructOutputFileName();
	}
	// A null name while file output is on is reported as missing input and ends the program with
	// status 1.
	if (outputFileName == null && doOutputFile) {
	    System.out.println("No input specified.  Try --help for options.");
	    System.exit(1);
	}
	if (doOutputFile) {
	    outputFileExists = (new File(outputFileName)).exists();
	}
	// Rejection needs all three conditions: file output on, the file present and no
	// --force-overwrite, so server-only runs never reach this message.
	if (!forceOverwrite && outputFileExists && doOutputFile) {
	    System.out.println("Can not overwrite existing destination media file \"" +
				outputFileName + "\" without --force-overwrite\noption");
	    System.exit(1);
	}
    }


    //-------------------------------------------------------------
    // get options
	boolean ParseCommandLine(String argv[]) throws EncodingError, AuthenticationError {
	String arg = null;
	String val = null;
	try {	    
	    for (int i=0; i<argv.length; i++) {
		arg = argv[i];
		OptionValuePair optionValuePair = new OptionValuePair();

		// An argument shorter than two characters, or one not starting with '-', is refused before
		// any splitting.
		if (arg.length() < 2) {
		    System.out.println("malformed option : " + arg + "\nTry realproducer --help");
		    return false;
		}
		if (arg.toCharArray()[0] != '-') {
		    System.out.println("malformed option : " + arg + "\nTry realproducer --help");
		    return false;
		}
		// A second '-' marks a long option; arg stays the whole string and val is left as it was.
		if (arg.toCharArray()[1] == '-') {		    
		    optionValuePair = new OptionValuePair(arg);		    
		} else {
		    // "-ifoo.wav" gives arg "-i" and val "foo.wav". "-i foo.wav" consumes the next element
		    // instead. A trailing short option has no value and is refused.
		    if (arg.length() > 2) {
			val = arg.substring(2);
			arg = arg.substring(0,2);
		    } else if (i < argv.length - 1) {
			val = argv[i+1];
			i++;
		    } else {
			System.out.println("option \"" + arg + "\" requires a value.\nTry realproducer --help");
			return false;
		    }
		}
		// For example "media:8080/live.rm" gives host "media", port 8080 and file "live.rm"; the
		// ':' must come before the first '/', and the text between them must parse as an integer.
		if ((arg.toUpperCase()).equals("-S")) {
		    doOutputServer = true;
		    int index = val.indexOf(":");
		    if (index == -1) {
			System.out.println("-s expects a string of the form <host>:<port>/<filename>");
			return false;
		    }
		    String host = val.substring(0, index);
		    int slashIndex = val.indexOf("/");
		    if (slashIndex == -1 || index > slashIndex) {
			System.out.println("-s expects a string of the form <host>:<port>/<filename>");
			return false;
		    }
		    int port;
		    try {
			port = (new Integer(val.substring(index + 1, slashIndex))).intValue();
		    } catch (Exception e) {
			System.out.println("Unrecognizable port " + val.substring(index + 1, slashIndex));
			return false;
		    }
		    String file = val.substring(slashIndex + 1);
		    converter.SetServerParams(host, port, file);
		} else if ((arg.toUpperCase()).equals("-I")) {
		    try {
			// A FileNotFoundException from the converter is reported as a missing, unreadable or
			// unrecognised input file.
			converter.SetInputFileName(val);
		    } catch (FileNotFoundException e) {
			System.out.println("file \"" + 
			   val + "\" not found, not readable, or file format not recognized");
			return false;
		    }
		} else if ((arg.toUpperCase()).equals("--FORCE-OVERWRITE")) {
		    forceOverwrite = true;
		} 
		else if (optionValuePair != null && ((optionValuePair.option != null) && ((optionValuePair.option.toUpperCase()).equals("TEMP-DIR")))) {
		    converter.SetTempDir(optionValuePair.value);
		}
		else if ((arg.toUpperCase()).equals("-D")) {
		    System.out.println("Directory encoding not yet supported");
		    return false;
		} else if ((arg.toUpperCase()).equals("-O")) {
		    doOutputFile = true;
		    File testwrite = new File(val);
		    // Resolving against the working directory gives a path with a separator, so a bare
		    // "clip.rm" run in /data checks /data.
		    String absolutePath = testwrite.getAbsolutePath();
		    // The parent directory is the text before the last separator, and it must be writable.
		    // An existing target file must be writable as well.
		    File parent = new File(absolutePath.substring(0, absolutePath.lastIndexOf(File.separatorChar)));
		    if ((!(testwrite.canWrite()) && testwrite.exists()) ||
			!(parent.canWrite())) {
			System.out.println("unable to open destination file for writing");
			return false;
		    }
		    outputFileExists = (new File(val)).exists();
		    converter.SetOutputFileName(val);
		} else if ((arg.toUpperCase()).equals("-U")) {
		    converter.SetUserName(val);
		} else if ((arg.toUpperCase()).equals("-P")) {
		    converter.SetPassword(val);
		} else if ((arg.toUpperCase()).equals("-L")) {
		    // The value has the form "device:port", for example "3:0" gives device 3 and port 0; a
		    // missing ':' is a format error and non-numeric parts are a numeric error.
		    int index = val.indexOf(":");
		    if (index == -1) 
			throw new IllegalArgumentException();
		    int dev = (new Integer(val.substring(0, index)).intValue());
		    int port = (new Integer(val.substring(index + 1)).intValue());
		    converter.SetAudioDevice(dev, port);
		} else if ((arg.toUpperCase()).equals("-N")) {
		    // Same "device:port" form as -L, applied to the video device.
		    int index = val.indexOf(":");
		    if (index == -1) 
			throw new IllegalArgumentException();
		    int dev = (new Integer(val.substring(0, index)).intValue());
		    int port = (new Integer(val.substring(index + 1)).intValue());
		    converter.SetVideoDevice(dev, port);
		} else if ((arg.toUpperCase()).equals("-T")) {
		    // For example "1,3,5" takes 1, then 3 with rest "5", and the final parse adds 5,
		    // giving the list [1, 3, 5]; each entry must lie in 0-5.
		    Vector targetAudienceList = new Vector();
		    String rest = val;
		    // Stays 0 because rest is cut after each comma, so every slice starts at the front of
		    // what is left.
		    int lastIndex = 0;
		    int nextIndex;
		    while ((nextIndex = rest.indexOf(",")) != -1) {
			int audience = (new Integer(rest.substring(lastIndex, nextIndex)).intValue());
			if (audience < 0 || audience > 5) {
			    System.out.println("Target audience \"" + audience + "\" out of range 0-5");
			    return false;
			}
			targetAudienceList.addElement
			    (new Integer(rest.substring(lastIndex, nextIndex)));
			rest = rest.substring(nextIndex + 1);
		    }
		    // The text after the last comma, or the whole value when it has no comma, is the final
		    // audience.
		    int lastAudience = (new Integer(rest)).intValue();
		    if (lastAudience < 0 || lastAudience > 5) {
			System.out.println("Target audience \"" + lastAudience + "\" out of range 0-5");
			return false;
		    }
		    targetAudienceList.addElement(new Integer(rest));
		    converter.SetTargetAudienceList(targetAudienceList);
		} else if ((arg.toUpperCase()).equals("-A")) {
		    int intVal = (new Integer(val)).intValue();
		    if (intVal > 3 || intVal < 0) {
			System.out.println("Audio format must be 0-3");
			return false;
		    }
		    converter.SetAudioFormat(intVal);
		} else if ((arg.toUpperCase()).equals("-V")) {
		    int intVal = (new Integer(val)).intValue();
		    if (intVal > 3 || intVal < 0) {
			System.out.println("Video Quality must be 0-3");
			return false;
		    }
		    converter.SetVideoQuality(intVal);
		} else if ((arg.toUpperCase()).equals("-F")) {
		    int intVal = (new Integer(val)).intValue();
		    if (intVal > 1 || intVal < 0) {
			System.out.println("File type must be 0 or 1");
			return false;
		    }
		    converter.SetFileType(intVal);
		    // Remembered for the -M check after the loop.
		    singleRateSelected = (intVal == 0);
		} else if ((arg.toUpperCase()).equals("-Y")) {
		    // ParseBoolean ends the program on text it cannot parse instead of returning.
		    converter.SetAudioEncoding(ParseBoolean(val));
		} else if ((arg.toUpperCase()).equals("-Z")) {
		    converter.SetVideoEncoding(ParseBoolean(val));
		} else if ((arg.toUpperCase()).equals("-B")) {
		    converter.SetTitle(val);
		} else if ((arg.toUpperCase()).equals("-H")) {
		    converter.SetAuthor(val);
		} else if ((arg.toUpperCase()).equals("-C")) {
		    converter.SetCopyright(val);
		} else if ((arg.toUpperCase()).equals("-K")) {
		    converter.SetMobilePlay(ParseBoolean(val));
		} else if ((arg.toUpperCase()).equals("-R")) {
		    converter.SetSelectiveRecord(ParseBoolean(val));
		} else if ((arg.toUpperCase()).equals("-G")) {
		    // -G and -W are passed on with no range check in this method.
		    converter.SetPlayerCompatibility((new Integer(val)).intValue());
		} else if ((arg.toUpperCase()).equals("-W")) {
		    converter.SetEmphasis((new Integer(val)).intValue());
		} else if ((arg.toUpperCase()).equals("-M")) {
		    // The key is checked again because -M depends on it; this AuthenticationError is not
		    // caught in this method and reaches the constructor.
		    if (!JRMASDK.getIsLkeyValid()) {
			throw new AuthenticationError("-M Configuration File is a feature of the RealProducer Plus.  ");
		    }
		    try {
			Vector targetAudienceList = new Vector();
			TargetAudienceInfo[] info =
			    (new ConfigFile(val)).parse();
			// The index q of each non-null entry becomes a target audience, so a result with only
			// entries 0 and 3 set gives the list [0, 3].
			for (int q = 0; q < info.length; q++) {
			    if (info[q] != null) {
				targetAudienceList.addElement(new Integer(q));
			    }
			}
			converter.SetTargetAudienceList(targetAudienceList);
			converter.SetTargetAudienceInfo(info);
		    } catch (ConfigFileFormatException e) {
			System.out.println(e.mesg);
			return false;
		    } catch (IOException e) {
			System.out.println("IOError reading config file");
			return false;
		    }
		    configFileEnabled = true;
		} else if ((arg.toUpperCase()).equals("-J")) {
		    // The value is split on commas from the left, for example "10,20,160,120" gives left
		    // 10, top 20, width 160 and height 120; fewer than three commas is a format error.
		    int index = -1;
		    index = val.indexOf(",");
		    if (index == -1) 
			throw new IllegalArgumentException();
		    String left = val.substring(0, index);
		    String top = val.substring(index +1);

		    index = top.indexOf(",");
		    if (index == -1) 
			throw new IllegalArgumentException();
		    String width = top.substring(index +1);
		    top = top.substring(0, index);

		    index = width.indexOf(",");
		    if (index == -1) 
			throw new IllegalArgumentException();
		    String height = width.substring(index +1);
		    width = width.substring(0, index);

		    int intLeft = (new Integer(left)).intValue();
		    int intTop = (new Integer(top)).intValue();
		    int intWidth = (new Integer(width)).intValue();
		    int intHeight = (new Integer(height)).intValue();

		    converter.SetCropping(intLeft, intTop, intWidth, intHeight);
		} else if ((arg.toUpperCase()).equals("--HELP")) {
		    ShowHelp();
		    return false;
		} else if ((arg.toUpperCase()).equals("--VERSION")) {
		    System.out.println("RealProducer Plus version " + Version.version + ".   Serial Number: " + JRMASDK.getSerialNumber());
		    return false;
		} else if ((arg.toUpperCase()).equals("-E")) {
		    int index = -1;
		    // The separator is a lower-case 'x' only; "160x120" gives width 160 and height 120.
		    index = val.indexOf("x");
		    if (index == -1) 
			throw new IllegalArgumentException();
		    int width = (new Integer(val.substring(0, index))).intValue();
		    int height = (new Integer(val.substring(index + 1))).intValue();

		    converter.SetVideoFrameSize(width, height);
		} else if ((arg.toUpperCase()).equals("-X")) {
		    try {
			// For example "1:30:15" gives 3600 + 1800 + 15 = 5415 seconds; minutes and seconds
			// must be 0-59 and hours any non-negative number.
			int hoursEnd = val.indexOf(":");
			if (hoursEnd == -1) 
			    throw new IllegalArgumentException();
			String minutesAndSeconds = val.substring(hoursEnd +1);
			int minutesEnd = minutesAndSeconds.indexOf(":");
			if (minutesEnd == -1) 
			    throw new IllegalArgumentException();
			int hours = (new Integer(val.substring(0, hoursEnd))).intValue();
			int minutes = (new Integer(minutesAndSeconds.substring(0, minutesEnd))).intValue();
			int seconds = (new Integer(minutesAndSeconds.substring(minutesEnd+1))).intValue();
			if (minutes > 59 || minutes < 0)
			    throw new IllegalArgumentException();
			if (seconds > 59 || seconds < 0)
			    throw new IllegalArgumentException();
			if (hours < 0)
			    throw new IllegalArgumentException();
			// An all-zero duration is refused with its own message.
			if (hours == 0 && minutes == 0 && seconds == 0) {
			    System.out.println("duration must be at least 10 seconds");
			    return false;
			}
			converter.SetDuration(3600*hours + 60*minutes + seconds);
		    } catch (NumberFormatException e) {
			// Number errors become format errors here, so a bad duration is reported as
			// incorrectly formatted rather than non-numeric.
			throw new IllegalArgumentException();
		    }
		} else {
		    System.out.println("Unknown argument : " + arg +
		    		       "\nTry realproducer --help for options");
		    return false;
		}
	    }
	} catch (NumberFormatException e) {
	    System.out.println("option \"" + arg + "\" requires a numeric value, \"" +
			       val + "\" given.\nTry realproducer --help");
	    return false;
	} catch (EncodingError e) {
	    System.out.println("Error: " + e.mesg + " (" + e.error + ")");
	    return false;
	} catch (IllegalArgumentException e) {
	    System.out.println("value \"" + val + "\" for option \"" + arg +
			       "\" incorrectly formatted.\nTry realproducer --help");
	    return false;
	}
	if (configFileEnabled && singleRateSelected) {
	    System.out.println("-M flag requires \"-f 1\" (SureStream encoding)");
	    return false;
	}
	return true;
    } 

    //-------------------------------------------------------------
    // Does the actual encoding work
    public void DoEncoding() throws EncodingError, AuthenticationError {
	// Prepare and run the encoding, reporting known errors.
	try {
	    converter.PrepareToEncode();
	    converter.Encode();
	} catch(EncodingError e) {
	    if (e.error == -2147221436) {
		System.out.println("Failed to connect to server");
		System.exit(5);
	    }
	    if( e.error == -2147220926 ) {
		System.out.println("Wrong number of channels for stereo encode");
		System.exit(6);
	    }
	    // This is an unrecoverable error... get out.
	    if (e.error == -2147221427) {
		System.out.println("Server disconnected");
		System.exit(7);
	    }
	    if( e.error == -2147220901 ) {
		System.out.println("Final clip merge failed.  Perhaps the temp area or destination partition is full.");
		System.exit(8);
	    } else {
		System.out.println("" + e.mesg + " (" + e.error + ")");
	    }
	}
    }


    //-------------------------------------------------------------
    // Parses -Bool values
    public boolean ParseBoolean(String input) {
	// The words are compared case-insensitively, while "1" and "0" must match exactly.
	if (input.toLowerCase().equals("true") ||
	    input.toLowerCase().equals("yes") ||
	    input.equals("1") ) 
	    return true;
	else if (input.toLowerCase().equals("false") ||
	    input.toLowerCase().equals("no") ||
	    input.equals("0") ) 
	    return false;
	else {
	    System.out.println("Unparseable boolean value \"" + input + "\"");
	    System.exit(1);
	}
	// Reached only after System.exit, which does not return normally; it is there for the
	// compiler.
	return false;
    }


    //-------------------------------------------------------------
    // Shows the help
    public void ShowHelp() throws EncodingError {
	// Called for --help, after which ParseCommandLine returns false, so no encoding follows.
	System.out.println(usage);
	// List out the capture devices
	System.out.println(converter.DeviceInfo());
	new CodecSet();
	new CodecSet();
    }

    /**
     * All work happens in the CLEncoder constructor.
     */
    public static void main(String argv[]) throws EncodingError {
	new CLEncoder(argv);
    }
}
