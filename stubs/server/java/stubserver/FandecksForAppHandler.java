/*
 * Stand-in for the app's web server, fandecksforapp.php?appID=N: the fandecks of app N (data/startup/<set>/app-N.json:
 * id and sortorder), each with the lastupdate and descriptions of its fandeck file.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

public class FandecksForAppHandler implements HttpHandler {

	@Override
	public void handle(HttpExchange ex) throws IOException {
		String app = "app-" + StubServer.params(ex).get("appID") + ".json";
		if (!FandeckHandler.file(app).exists()) {
			StubServer.send(ex, 404, "text/plain", new byte[0]);
			return;
		}
		JsonArray fandecks = FandeckHandler.read(app).getAsJsonArray("fandecks");
		for (JsonElement element : fandecks) {
			JsonObject entry = element.getAsJsonObject();
			JsonObject fandeck = FandeckHandler.read("fandeck-" + entry.get("id").getAsLong() + ".json");
			entry.addProperty("lastupdate", FandeckHandler.localTime(fandeck));
			for (String key : fandeck.keySet()) {
				if (key.startsWith("description")) {
					entry.add(key, fandeck.get(key));
				}
			}
		}
		JsonObject answer = new JsonObject();
		answer.add("fandecks", fandecks);
		StubServer.send(ex, 200, "application/json", answer.toString().getBytes(StandardCharsets.UTF_8));
	}
}
