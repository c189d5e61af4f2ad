/*
 * Stand-in for the app's web server (which can't be had): a small HTTP server on loopback
 * that computes each answer from the files under stubs/server/data and the request.
 * The app's URL strings (base_url, serial_code_url, inspiration_picture_url, store_detail_url) point here.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

public class StubServer {

	public static final int PORT = 18080;
	public static final String BASE = "http://127.0.0.1:" + PORT + "/";

	private static HttpServer server;

	/** The data folder: stubs/server/data, or the folder named by -Dstubserver.data. */
	public static File dataDir() {
		return new File(System.getProperty("stubserver.data", "stubs/server/data"));
	}

	/**
	 * Starts the server once; later calls return at once. Robolectric loads this class once per sandbox, so a port
	 * already bound means another sandbox of this JVM serves it.
	 */
	public static synchronized void start() throws IOException {
		if (server != null) {
			return;
		}
		HttpServer s;
		try {
			s = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 0);
		} catch (BindException e) {
			return;
		}
		// endpoints are registered here, one line each
		s.createContext("/serial.php", new SerialHandler());
		s.createContext("/clock.php", new ClockHandler());
		s.createContext("/fandecksforapp.php", new FandecksForAppHandler());
		s.createContext("/fandeck.php", new FandeckHandler());
		s.createContext("/cover.php", new CoverHandler());
		s.createContext(InspirationHandler.PATH, new InspirationHandler());
		s.createContext("/stores.php", new StoresHandler());
		s.start();
		server = s;
	}

	public static synchronized void stop() {
		if (server != null) {
			server.stop(0);
			server = null;
		}
	}

	/** The query string (GET) or form body (POST) as a map of decoded fields. */
	static Map<String, String> params(HttpExchange ex) throws IOException {
		String raw = ex.getRequestURI().getRawQuery();
		if ("POST".equalsIgnoreCase(ex.getRequestMethod())) {
			raw = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		}
		Map<String, String> map = new LinkedHashMap<>();
		if (raw != null && !raw.isEmpty()) {
			for (String pair : raw.split("&")) {
				int eq = pair.indexOf('=');
				String key = eq < 0 ? pair : pair.substring(0, eq);
				String value = eq < 0 ? "" : pair.substring(eq + 1);
				map.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
			}
		}
		return map;
	}

	static void send(HttpExchange ex, int status, String contentType, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", contentType);
		ex.sendResponseHeaders(status, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	public static void main(String[] args) throws IOException {
		start();
		System.out.println("stub server on " + BASE);
	}
}
