/*
 * Tests the store parser on the stub server's stores.php answer. storesIn posts a bounding box as
 * form fields, parses the reply with a plain SAX parser, requires the parser to report success and
 * returns the stores. One test checks the names and order of the stores in one box and the fields
 * of one of them; the other checks that each box yields only its own stores.
 */
package com.evvotec.android.Webservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.evvotec.android.Webservice.ResponseBean.Store;

import org.junit.Test;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParserFactory;

import stubserver.StubServer;

/** The store parser on the store server's answer, as StoreLocatorController reads it. */
public class StoreLocationsParserTest {

	/** Posts the bounds as the locator does and parses the answer with a non-namespace-aware SAX parser. */
	private static List<Store> storesIn(String minLat, String minLon, String maxLat, String maxLon) throws Exception {
		StubServer.start();
		HttpURLConnection post = (HttpURLConnection) new URL(StubServer.BASE + "stores.php").openConnection();
		// setDoOutput turns the request into a POST, whose body is the form written below.
		post.setDoOutput(true);
		try (OutputStream out = post.getOutputStream()) {
			out.write(("appID=1&min_lat=" + minLat + "&min_lon=" + minLon + "&max_lat=" + maxLat + "&max_lon=" + maxLon).getBytes(StandardCharsets.UTF_8));
		}
		StoreLocationsParser parser = new StoreLocationsParser();
		XMLReader reader = SAXParserFactory.newInstance().newSAXParser().getXMLReader();
		reader.setContentHandler(parser);
		try (InputStream in = post.getInputStream()) {
			reader.parse(new InputSource(in));
		}
		// Asserting getResult first makes a parse the parser marks as failed fail here, not as a
		// wrong store list.
		assertTrue(parser.getResult());
		return parser.getStores();
	}

	private static List<String> names(List<Store> stores) {
		List<String> names = new ArrayList<String>();
		for (Store s : stores) {
			names.add(s.getCompanyName());
		}
		return names;
	}

	@Test
	public void storesOfTheRegionWithTheirFields() throws Exception {
		List<Store> amsterdam = storesIn("52.3", "4.8", "52.45", "5.0");
		assertEquals(List.of("Canal Paints", "Museum Colours", "Harbour Decor"), names(amsterdam));
		Store museum = amsterdam.get(1);
		// A delta of 0 requires the parsed floats to equal the float literals exactly.
		assertEquals(52.36f, museum.getLatitude(), 0f);
		assertEquals(4.88f, museum.getLongitude(), 0f);
		assertEquals("Museumplein 5", museum.getAddress1());
		// Address2, email and internet are expected as empty strings rather than null, while
		// markerIcon is expected to stay null.
		assertEquals("", museum.getAddress2());
		assertEquals("1071 DJ", museum.getPostalCode());
		assertEquals("Amsterdam", museum.getCity());
		assertEquals("Netherlands", museum.getCountry());
		assertEquals("+31 20 555 0102", museum.getPhone());
		assertEquals("", museum.getEmail());
		assertEquals("", museum.getInternet());
		assertNull(museum.markerIcon);
	}

	@Test
	public void storesOutsideTheRegionAreLeftOut() throws Exception {
		assertEquals(List.of("Camden Paint House", "Greenwich Colour Shop"), names(storesIn("51.3", "-0.5", "51.7", "0.3")));
		// The wide box holds both earlier boxes, so its count is their three stores plus two,
		// which is five.
		assertEquals(5, storesIn("50", "-1", "53", "6").size());
	}
}
