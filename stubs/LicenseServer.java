// A stand-in for the licence server, which is outside this project: it refuses every request.
// Run: java stubs/LicenseServer.java [port]   (default 8765, on this machine only)

import com.sun.net.httpserver.HttpServer;
import java.io.OutputStream;
import java.net.InetSocketAddress;

public class LicenseServer {
	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		server.createContext("/", exchange -> {
			byte[] answer = "refused".getBytes("UTF-8");
			exchange.sendResponseHeaders(403, answer.length);
			try (OutputStream body = exchange.getResponseBody()) {
				body.write(answer);
			}
		});
		server.start();
		System.out.println("Licence server stand-in on port " + port + ": refuses every request");
	}
}
