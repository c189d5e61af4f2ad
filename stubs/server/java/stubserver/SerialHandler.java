/*
 * Stand-in for the app's licence server (serial_code_url + key): it refuses every key.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

public class SerialHandler implements HttpHandler {

	@Override
	public void handle(HttpExchange ex) throws IOException {
		StubServer.send(ex, 200, "application/json", "{\"registered\":\"false\"}".getBytes(StandardCharsets.UTF_8));
	}
}
