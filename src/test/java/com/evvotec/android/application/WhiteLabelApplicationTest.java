/*
 * Tests the application's start-up data and its content providers under Robolectric. One test runs
 * onCreate a second time and expects the palettes and photos tables to still hold one row each,
 * with _id 0. The other deploys the colour database, reads fandeck 1's stripes through the stripe
 * cache, then watches the client list while a client and a client's palette are inserted. It
 * expects the observer to be told and a fresh query to find both client ids, highest first.
 */
package com.evvotec.android.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;

import com.evvotec.android.database.Model.BasicStripe;
import com.evvotec.android.database.client.ClientProvider;
import com.evvotec.android.database.client.ColorDBHelper;
import com.evvotec.android.database.client.FandeckProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WhiteLabelApplicationTest {

	/**
	 * Counts the rows at uri and also requires the first row's _id to be 0; with no rows, getLong
	 * on the empty cursor throws.
	 */
	private static int rows(WhiteLabelApplication app, Uri uri) {
		Cursor cursor = app.getContentResolver().query(uri, new String[] { "_id" }, null, null, null);
		int count = cursor.getCount();
		cursor.moveToFirst();
		assertEquals(0, cursor.getLong(0));
		cursor.close();
		return count;
	}

	@Test
	public void workingPaletteAndPhotoAreCreatedOnce() {
		WhiteLabelApplication app = (WhiteLabelApplication) RuntimeEnvironment.getApplication();
		app.onCreate(); // a second start over the same databases
		assertEquals(1, rows(app, ClientProvider.PALETTES_URI));
		assertEquals(1, rows(app, ClientProvider.PHOTOS_URI));
	}

	/** The stripe cache serves a fandeck's stripes; the client list takes the asked columns, rows and order, and hears of new clients. */
	@Test
	public void stripeCacheAndClientListServeTheirCallers() {
		WhiteLabelApplication app = (WhiteLabelApplication) RuntimeEnvironment.getApplication();
		ColorDBHelper.deployDatabase(app);
		List<BasicStripe> stripes = app.getStripeCache().getStripes(FandeckProvider.fandeckUri(1));
		// One joined string checks three values in a single assertion: 3 stripes, a first stripe
		// with id 1, and 5 colours in it.
		assertEquals("3 1 5", stripes.size() + " " + stripes.get(0).getId() + " " + stripes.get(0).getColors().size());

		String[] id = { "_id" };
		Cursor clients = app.getContentResolver().query(ClientProvider.CLIENTS_URI, id, "_id is not null", null, "_id desc");
		assertEquals(0, clients.getCount());
		boolean[] changed = { false };
		clients.registerContentObserver(new ContentObserver(null) {
			public void onChange(boolean selfChange) {
				changed[0] = true;
			}
		});
		// Client 5 is inserted directly, while client 7 is only named by the palette insert; the
		// final count of 2 expects that insert to add client 7 to the list as well.
		app.getContentResolver().insert(ClientProvider.clientUri(5), new ContentValues());
		ContentValues palette = new ContentValues();
		palette.put("name", "Kitchen");
		app.getContentResolver().insert(ClientProvider.clientPalettesUri(7), palette);
		// The main looper is idled before changed is read, so any change notification posted to it
		// has been delivered.
		ShadowLooper.idleMainLooper();
		assertTrue(changed[0]);
		clients = app.getContentResolver().query(ClientProvider.CLIENTS_URI, id, "_id is not null", null, "_id desc");
		clients.moveToFirst();
		// Under "_id desc" the first row is the highest id, 7.
		assertEquals("2 7", clients.getCount() + " " + clients.getLong(0));
		clients.close();
	}
}
