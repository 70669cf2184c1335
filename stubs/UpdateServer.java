// A stand-in for the app's update server, which these machines lack. It serves, on the loopback
// address, the version file that UpdateManager reads: "version" (a versionCode) and "url" (where
// that version would be downloaded).
// Run: java stubs/UpdateServer.java PORT VERSION
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;

public class UpdateServer {

	public static void main(String[] args) throws Exception {
		int port = Integer.parseInt(args[0]);
		String version = args[1];
		String base = "http://127.0.0.1:" + port;
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/version", exchange -> {
			byte[] body = ("version=" + version + "\nurl=" + base + "/scale-" + version + ".apk\n").getBytes("UTF-8");
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
		System.out.println("serving version " + version + " at " + base + "/version");
	}
}
