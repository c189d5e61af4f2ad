/*
 * Stand-in for the app's web server, clock.php: the server time that the demo check compares with its end date.
 */
package stubserver;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ClockHandler implements HttpHandler {

	/**
	 * Test hook: the system property stubserver.clock ("yyyy-MM-dd HH:mm:ss") is answered instead of this machine's
	 * clock, and "none" closes the connection with no answer. A property, not a field, because each Robolectric
	 * sandbox loads its own copy of this class.
	 */
	public static final String FIXED_TIME = "stubserver.clock";

	@Override
	public void handle(HttpExchange ex) throws IOException {
		String time = System.getProperty(FIXED_TIME);
		if ("none".equals(time)) {
			ex.close();
			return;
		}
		JsonObject answer = new JsonObject();
		answer.addProperty("status_code", "1");
		answer.addProperty("timestamp", time != null ? time : new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		StubServer.send(ex, 200, "application/json", answer.toString().getBytes(StandardCharsets.UTF_8));
	}
}
