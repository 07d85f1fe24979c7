// Stand-in for the streaming server: not the vendor's server. It takes the encoder SDK stand-in's
// broadcasts (UTF file name, UTF user, UTF password, then the clip's bytes), answers 1 to accept
// or 0 to refuse a wrong password, and writes each accepted broadcast under its file name in the
// folder. Usage: java StreamServer.java [port (4040)] [folder (.)] [password (letmein)]

import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

public class StreamServer
{
	public static void main(String[] args) throws IOException
	{
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 4040;
		File folder = new File(args.length > 1 ? args[1] : ".");
		String password = args.length > 2 ? args[2] : "letmein";
		try(ServerSocket server = new ServerSocket(port, 10, InetAddress.getLoopbackAddress()))
		{
			System.out.println("listening on " + port);
			while(true)
			{
				try(Socket socket = server.accept())
				{
					DataInputStream in = new DataInputStream(socket.getInputStream());
					String name = new File(in.readUTF()).getName();
					String user = in.readUTF();
					OutputStream reply = socket.getOutputStream();
					if(!in.readUTF().equals(password))
					{
						System.out.println("refused " + user + ": wrong password");
						reply.write(0);
						continue;
					}
					reply.write(1);
					reply.flush();
					long total = 0;
					try(OutputStream out = new FileOutputStream(new File(folder, name)))
					{
						byte[] buffer = new byte[8192];
						for(int n; (n = in.read(buffer)) > 0; total += n)
							out.write(buffer, 0, n);
					}
					System.out.println("received " + name + " from " + user + ": " + total + " bytes");
				}
				catch(IOException e)
				{
					System.out.println("broadcast failed: " + e.getMessage());
				}
			}
		}
	}
}
