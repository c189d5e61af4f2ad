package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

/**
 * store_detail_url: the stores of data/stores/stores.txt (a "|" separated table whose header names
 * each column's XML element) lying inside the posted min_lat, min_lon, max_lat, max_lon, as
 * locations/location elements. Bounds across the antimeridian have min_lon above max_lon.
 */
class StoresHandler implements HttpHandler {

	@Override
	public void handle(HttpExchange ex) throws IOException {
		Map<String, String> p = StubServer.params(ex);
		double minLat, minLon, maxLat, maxLon;
		try {
			minLat = Double.parseDouble(p.get("min_lat"));
			minLon = Double.parseDouble(p.get("min_lon"));
			maxLat = Double.parseDouble(p.get("max_lat"));
			maxLon = Double.parseDouble(p.get("max_lon"));
		} catch (RuntimeException e) {
			StubServer.send(ex, 400, "text/plain", "bounds missing".getBytes(StandardCharsets.UTF_8));
			return;
		}
		List<String> lines = Files.readAllLines(new File(StubServer.dataDir(), "stores/stores.txt").toPath(), StandardCharsets.UTF_8);
		String[] names = lines.get(0).split("\\|");
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<locations>\n");
		for (String line : lines.subList(1, lines.size())) {
			String[] values = line.split("\\|", -1);
			double lat = Double.parseDouble(values[1]), lon = Double.parseDouble(values[2]);
			boolean inLon = minLon <= maxLon ? lon >= minLon && lon <= maxLon : lon >= minLon || lon <= maxLon;
			if (lat >= minLat && lat <= maxLat && inLon) {
				xml.append("  <location>");
				for (int i = 0; i < names.length; i++) {
					xml.append('<').append(names[i]).append('>').append(escape(values[i])).append("</").append(names[i]).append('>');
				}
				xml.append("</location>\n");
			}
		}
		StubServer.send(ex, 200, "text/xml; charset=UTF-8", xml.append("</locations>\n").toString().getBytes(StandardCharsets.UTF_8));
	}

	private static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
