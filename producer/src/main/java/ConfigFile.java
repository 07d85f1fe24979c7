import com.altarel.jg2encsdk.CodecFlavor;

import java.io.FileReader;
import java.io.IOException;
import java.io.StreamTokenizer;

/**
 * Parses the target audience settings from a text file.
 */
class ConfigFile
{
    String fileName;

    ConfigFile(String fileName)
    {
	this.fileName = fileName;
    }

    /*
      Each line of the configuration file starts with TARGET = n (0-5),
      followed on the same line by attribute = value pairs.
      '#' starts a comment.
    */

    public TargetAudienceInfo[] parse() throws ConfigFileFormatException, IOException
    {
	// Indexed by TARGET number. Targets absent from the file stay null, and a TARGET outside 0-5
	// throws ArrayIndexOutOfBoundsException rather than ConfigFileFormatException.
	TargetAudienceInfo[] ret = new TargetAudienceInfo[6];

	FileReader fileIn;
	StreamTokenizer in;

	try {
	    fileIn = new FileReader(fileName);
	    in = new StreamTokenizer(fileIn);
	} catch (Exception e) {
	    // Any failure to open the file is reported as a format error, not as IOException.
	    throw new ConfigFileFormatException("Config file not found or permission denied");
	}

	// Line ends must come back as tokens, because each line begins a new target.
	in.eolIsSignificant(true);
	// StreamTokenizer treats '/' as a comment start by default; this makes it an ordinary
	// character.
	in.ordinaryChar('/');
	in.commentChar('#');
	// Lets attribute names such as TOTAL_BIT_RATE include underscores.
	in.wordChars('_','_');
	
	int currentAud = -1; // we start with a null audience
	String attr = null;
	int line = 0;

	// The reader is closed however the parse ends.
	try {
	    while (in.nextToken() != StreamTokenizer.TT_EOF)
	    {
		if ((in.ttype == StreamTokenizer.TT_WORD) || (in.ttype == StreamTokenizer.TT_NUMBER))
		{
		    if (attr == null) attr = in.sval;
		    else
		    {
			if (currentAud != -1)
			{
			    // The pair is applied as soon as the value token arrives, so '=' is optional and is
			    // only checked for placement.
			    setValue(ret, currentAud, attr, in, line);
			    attr = null;
			}
			else
			{
			    // The first possible attribute is 
			    // the target
			    if (!attr.toUpperCase().equals("TARGET"))
				throw new
				    ConfigFileFormatException("First attribute on line " +
							      line + " must be TARGET");
			    try {
				// A word value leaves nval as it was, so it is refused here.
				if (in.ttype != StreamTokenizer.TT_NUMBER) throw new NumberFormatException();
				currentAud = (int)in.nval;
				ret[currentAud] = new TargetAudienceInfo();
				ret[currentAud].id = currentAud;
				attr = null;
			    } catch (NumberFormatException e) {
				throw new
				    ConfigFileFormatException("On line " + line + 
							      ", TARGET must take numeric value [0-5]");
			    }
			}
		    }
		}
		else if (in.ttype == '=')
		{
		    if (attr == null)
			throw new
			    ConfigFileFormatException("misplaced = on line " + line);
		}
		else if (in.ttype == StreamTokenizer.TT_EOL)
		{
		    line++;
		    currentAud = -1;  // We don't allow a target to be continued on the next line
		}
	    }
	} finally {
	    fileIn.close();
	}

	return ret; // success!
    }

    /**
     * Applies one attribute value to target aud. Names compare case-insensitively, and an unknown
     * name throws.
     */
    private void setValue(TargetAudienceInfo[] info, int aud, String attr, StreamTokenizer in, int line)
	throws ConfigFileFormatException
    {
	if (attr.toUpperCase().equals("TOTAL_BIT_RATE"))
	{
	    try {
		if (in.ttype != StreamTokenizer.TT_NUMBER) throw new NumberFormatException();
		info[aud].kbps = (float)in.nval;
	    } catch (NumberFormatException e) {
		throw new 
		    ConfigFileFormatException("TOTAL_BIT_RATE must take numeric argument on line "+
					      line);
	    }
	}
	else if (attr.toUpperCase().equals("AUDIO_CODEC"))
	{
	    // our field is the audiocodec
	    // in.sval holds a four letter codec id followed by the flavor number.
	    CodecFlavor cf;
	    try {
		// For example, ABCD12 gives codec ABCD and flavor 12. A short token, a non-numeric tail or
		// a number token all end as a malformed-argument error.
		cf = new CodecFlavor(in.sval.substring(0, 4),
				     new Integer(in.sval.substring(4)));
	    } catch (Exception e) {
		throw new 
		    ConfigFileFormatException("Malformed codec argument for AUDIO_CODEC on line " +
					      line);
	    }
	    // The one flavor fills every slot of the 3 by 4 audioCodec table.
	    for (int ix = 0; ix < 3; ix++)
	    {
		for (int cx = 0; cx < 4; cx++)
		{
		    info[aud].audioCodec[ix][cx] = cf;
		}
	    }
	}
	else if (attr.toUpperCase().equals("VIDEO_CODEC"))
	{
	    // The value token is not read; every VIDEO_CODEC entry sets this same flavor.
	    info[aud].videoCodec = new CodecFlavor("02VR", 0);
	}
	else if (attr.toUpperCase().equals("MAX_FRAME_RATE"))
	{
	    try {
		if (in.ttype != StreamTokenizer.TT_NUMBER) throw new NumberFormatException();
		info[aud].maxFrameRate = in.nval;
	    } catch (NumberFormatException e) {
		throw new 
		    ConfigFileFormatException("MAX_FRAME_RATE must take numeric argument on line "+
					      line);
	    }
	}
	else throw new
	    ConfigFileFormatException("Unknown parameter in config file: " + attr);
    }
}
