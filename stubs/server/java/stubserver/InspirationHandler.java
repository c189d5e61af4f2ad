/*
 * Stand-in for the inspiration web service: /inspiration.php?appID=N answers the inspiration categories and the
 * premasked pictures listed in data/inspiration/app<N>.txt, with URLs of this server; /inspiration.php/pictures/<file>
 * serves those pictures and masks from data/inspiration/pictures.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

class InspirationHandler implements HttpHandler {

	static final String PATH = "/inspiration.php";

	@Override
	public void handle(HttpExchange ex) throws IOException {
		File dir = new File(StubServer.dataDir(), "inspiration");
		String path = ex.getRequestURI().getPath();
		if (path.startsWith(PATH + "/pictures/")) {
			File file = new File(dir, "pictures/" + new File(path).getName());
			if (!file.isFile()) {
				StubServer.send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
			} else {
				StubServer.send(ex, 200, path.endsWith(".png") ? "image/png" : "image/jpeg", Files.readAllBytes(file.toPath()));
			}
			return;
		}
		File list = new File(dir, "app" + StubServer.params(ex).get("appID") + ".txt");
		String json;
		if (!list.isFile()) {
			json = "{\"status_code\":\"0\",\"message\":\"No pictures for this app\"}";
		} else {
			String url = StubServer.BASE.substring(0, StubServer.BASE.length() - 1) + PATH + "/pictures/";
			Map<String, StringBuilder> categories = new LinkedHashMap<>();
			StringBuilder premasked = new StringBuilder();
			int n = 0, pages = 0;
			for (String line : Files.readAllLines(list.toPath(), StandardCharsets.UTF_8)) {
				String[] f = line.split("\\|");
				if (f[0].equals("inspiration")) {
					StringBuilder images = categories.computeIfAbsent(f[1], k -> new StringBuilder());
					StringBuilder colors = new StringBuilder();
					String[] named = f[3].split(",");
					for (int i = 0; i < named.length; i++) {
						String[] c = named[i].split("=");
						colors.append(i == 0 ? "" : ",").append(q(String.valueOf(i + 1))).append(":{\"colorRGB\":").append(q(c[0]))
								.append(",\"colorName\":").append(q(c[1])).append('}');
					}
					images.append(images.length() == 0 ? "" : ",").append(q(String.valueOf(++n))).append(":{\"url\":").append(q(url + f[2]))
							.append(",\"category\":").append(q(f[1])).append(",\"colors\":{").append(colors).append("}}");
				} else if (f[0].equals("premasked")) {
					premasked.append(premasked.length() == 0 ? "" : ",").append("{\"filename\":").append(q(url + f[1]))
							.append(",\"sortorder\":").append(++pages).append(",\"masks\":{\"1\":").append(q(url + f[2])).append("}}");
				}
			}
			StringBuilder inspiration = new StringBuilder();
			int index = 0;
			for (Map.Entry<String, StringBuilder> e : categories.entrySet()) {
				inspiration.append(index == 0 ? "" : ",").append(q(e.getKey())).append(":{\"description\":").append(q(e.getKey()))
						.append(",\"index\":").append(index++).append(",\"images\":{").append(e.getValue()).append("}}");
			}
			json = "{\"status_code\":\"1\",\"message\":\"OK\",\"inspiration\":{" + inspiration + "},\"premasked\":{\"general\":{\"images\":["
					+ premasked + "]}}}";
		}
		StubServer.send(ex, 200, "application/json", json.getBytes(StandardCharsets.UTF_8));
	}

	private static String q(String s) {
		return '"' + s.replace("\\", "\\\\").replace("\"", "\\\"") + '"';
	}
}
