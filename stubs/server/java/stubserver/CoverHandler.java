/*
 * Stand-in for the app's web server: the cover image of fandeck N (cover.php?fandeckID=N, the URL fandeck.php gives),
 * from data/startup/<set>/cover-N.png.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

public class CoverHandler implements HttpHandler {

	@Override
	public void handle(HttpExchange ex) throws IOException {
		File cover = FandeckHandler.file("cover-" + StubServer.params(ex).get("fandeckID") + ".png");
		if (!cover.exists()) {
			StubServer.send(ex, 404, "text/plain", new byte[0]);
			return;
		}
		StubServer.send(ex, 200, "image/png", Files.readAllBytes(cover.toPath()));
	}
}
