package com.evvotec.android.application;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;
import android.net.Uri;

import com.evvotec.android.database.client.ClientProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WhiteLabelApplicationTest {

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
}
