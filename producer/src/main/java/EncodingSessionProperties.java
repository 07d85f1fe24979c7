/*
 * Keeps clip metadata and saves it by Java serialization to one fixed file in the user's home
 * directory. Save writes the whole object; Load reads it back and rejects it when its stored
 * version differs from the running one.
 */
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OptionalDataException;
import java.io.Serializable;
import java.io.StreamCorruptedException;

/**
 * Clip metadata kept in its own file in the user's home. Unlike the preferences file, its name
 * does not depend on the key state.
 */
public class EncodingSessionProperties implements Serializable {
	/**
	 * Set at construction and serialized with the object, so Load can detect a file from another
	 * version.
	 */
	private String version;

	public String title;
	public String author;
	public String copyright;
	public boolean selectiveRecord;
	public boolean mobilePlayback;
	public String description;
	public String keywords;
	public boolean indexable;

	/**
	 * Text fields start empty rather than null, and indexable is the only flag on by default.
	 */
	EncodingSessionProperties() {
		version=Version.version;
		title="";
		author="";
		copyright="";
		selectiveRecord=false;
		mobilePlayback=false;
		description="";
		keywords="";
		indexable=true;
	}

	public void Save() throws IOException {
		String home=System.getProperty("user.home");
		// Replaces any existing file; finally closes the stream even if writing fails.
		FileOutputStream f=new FileOutputStream(home+"/.rmenc_props");
		try {
			ObjectOutputStream s=new ObjectOutputStream(f);
			s.writeObject(this);
			s.flush();
		} finally {
			f.close();
		}
	}

	public static EncodingSessionProperties Load() throws FileNotFoundException, StreamCorruptedException, IOException, ClassNotFoundException, OptionalDataException {
		String home=System.getProperty("user.home");
		// A missing file raises FileNotFoundException before anything is read.
		FileInputStream in=new FileInputStream(home+"/.rmenc_props");
		EncodingSessionProperties e;
		try {
			ObjectInputStream s=new ObjectInputStream(in);
			e= (EncodingSessionProperties) (s.readObject());
		} finally {
			in.close();
		}
		// A version mismatch raises StreamCorruptedException and prints nothing.
		if (!e.version.equals(Version.version))
			throw new StreamCorruptedException();
		return e;
	}
}
