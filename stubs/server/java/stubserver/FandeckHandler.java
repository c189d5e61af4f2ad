/*
 * Stand-in for the app's web server, fandeck.php?fandeckID=N: one fandeck with its stripes and colours, from
 * data/startup/<set>/fandeck-N.json, its lastupdate in this machine's local time and its cover URL on this server.
 */
package stubserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Instant;
import java.util.Date;

public class FandeckHandler implements HttpHandler {

	/**
	 * Test hook: the system property stubserver.fandecks names the data set under data/startup (default "bundled",
	 * which matches the bundled fandecks.db); a file the set lacks is taken from "bundled".
	 */
	public static final String DATA_SET = "stubserver.fandecks";

	static File file(String name) {
		File dir = new File(StubServer.dataDir(), "startup");
		File file = new File(new File(dir, System.getProperty(DATA_SET, "bundled")), name);
		return file.exists() ? file : new File(new File(dir, "bundled"), name);
	}

	static JsonObject read(String name) throws IOException {
		return JsonParser.parseString(new String(Files.readAllBytes(file(name).toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
	}

	/** The data's instants (e.g. "2024-01-15T10:00:00Z") as the local time the app parses back to the same ms. */
	static String localTime(JsonObject data) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Date.from(Instant.parse(data.get("lastupdate").getAsString())));
	}

	@Override
	public void handle(HttpExchange ex) throws IOException {
		String id = StubServer.params(ex).get("fandeckID");
		if (!file("fandeck-" + id + ".json").exists()) {
			StubServer.send(ex, 404, "text/plain", new byte[0]);
			return;
		}
		JsonObject fandeck = read("fandeck-" + id + ".json");
		fandeck.addProperty("lastupdate", localTime(fandeck));
		fandeck.addProperty("cover", StubServer.BASE + "cover.php?fandeckID=" + id);
		StubServer.send(ex, 200, "application/json", fandeck.toString().getBytes(StandardCharsets.UTF_8));
	}
}
