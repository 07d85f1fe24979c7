// Stand-in for the vendor's registration page: not the vendor's service. It answers
// /60ereg/publisher.html with 200 and prints each submission's fields; any other path is 404.
// Usage: java Registration.java [port (80)]

import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;

public class Registration
{
	public static void main(String[] args) throws IOException
	{
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", args.length > 0 ? Integer.parseInt(args[0]) : 80), 0);
		server.createContext("/", exchange -> {
			boolean known = exchange.getRequestURI().getPath().equals("/60ereg/publisher.html");
			if(known)
			{
				String query = exchange.getRequestURI().getRawQuery();
				System.out.println("registration:");
				for(String field : (query == null ? "" : query).split("&"))
				{
					String[] pair = field.split("=", 2);
					System.out.println("  " + pair[0] + " = " + (pair.length > 1 ? URLDecoder.decode(pair[1], "UTF-8") : ""));
				}
			}
			byte[] body = (known ? "<html><body>Thank you for registering.</body></html>" : "not found").getBytes("UTF-8");
			exchange.getResponseHeaders().set("Content-Type", "text/html");
			exchange.sendResponseHeaders(known ? 200 : 404, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		System.out.println("listening on " + server.getAddress().getPort());
	}
}
