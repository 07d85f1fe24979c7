// Stand-in for the media player: not the vendor's player. It reads the encoder SDK stand-in's clip
// format (see stubs/jg2encsdk/.../Engine.java) and shows the clip information and each stream,
// with the bitrate measured from its packets.

import java.awt.Frame;
import java.awt.TextArea;
import java.awt.GraphicsEnvironment;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class ClipPlayer
{
	public static void main(String[] args)
	{
		if(args.length != 1)
		{
			System.out.println("usage: rvplayer clip");
			System.exit(1);
		}
		String text;
		try
		{
			text = describe(args[0]);
		}
		catch(IOException e)
		{
			System.out.println(args[0] + ": cannot play: " + e.getMessage());
			System.exit(1);
			return;
		}
		System.out.print(text);
		if(GraphicsEnvironment.isHeadless())
			return;
		Frame frame = new Frame("Player - " + args[0]);
		frame.add(new TextArea(text, 12, 70, TextArea.SCROLLBARS_VERTICAL_ONLY));
		frame.addWindowListener(new WindowAdapter()
		{
			public void windowClosing(WindowEvent e)
			{
				System.exit(0);
			}
		});
		frame.pack();
		frame.setVisible(true);
	}

	static String describe(String name) throws IOException
	{
		Map<Integer, long[]> bytes = new HashMap<>();
		StringBuilder out = new StringBuilder();
		boolean header = false;
		try(DataInputStream in = new DataInputStream(new FileInputStream(name)))
		{
			byte[] magic = new byte[4];
			in.readFully(magic);
			if(!new String(magic, "ISO-8859-1").equals("SCLP") || in.readInt() != 1)
				throw new IOException("not a clip");
			while(true)
			{
				int type;
				try
				{
					type = in.readByte();
				}
				catch(EOFException e)
				{
					break;
				}
				if(type == 'P')
				{
					int stream = in.readInt();
					in.readInt();
					int length = in.readInt();
					in.readFully(new byte[length]);
					bytes.computeIfAbsent(stream, k -> new long[1])[0] += length;
				}
				else if(type == 'H')
				{
					header = true;
					out.append("Title: ").append(in.readUTF()).append('\n');
					out.append("Author: ").append(in.readUTF()).append('\n');
					out.append("Copyright: ").append(in.readUTF()).append('\n');
					in.readUTF();
					in.readBoolean();
					in.readBoolean();
					int duration = in.readInt();
					out.append("Duration: ").append(duration / 1000.0).append(" s\n");
					int streams = in.readInt();
					for(int i = 0; i < streams; i++)
					{
						in.readInt();
						String audience = in.readUTF();
						String kind = in.readByte() == 'A' ? "audio" : "video";
						in.readUTF();
						in.readInt();
						in.readInt();
						in.readInt();
						in.readInt();
						long n = bytes.containsKey(i) ? bytes.get(i)[0] : 0;
						out.append("Stream ").append(i).append(": ").append(audience).append(", ").append(kind).append(", ")
							.append(duration == 0 ? 0 : Math.round(n * 8.0 / duration * 10) / 10.0).append(" Kbps\n");
					}
				}
				else
					throw new IOException("damaged clip");
			}
		}
		catch(EOFException e)
		{
			throw new IOException("damaged clip");
		}
		if(!header)
			throw new IOException("clip has no header");
		return out.toString();
	}
}
