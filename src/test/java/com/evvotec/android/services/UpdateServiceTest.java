package com.evvotec.android.services;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.evvotec.android.LocalStorage.UserSharedPreferences;
import com.evvotec.android.Ui;
import com.evvotec.android.database.client.ColorDBHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import stubserver.FandeckHandler;
import stubserver.StubServer;

/** The update outcome the start-up test does not reach: a fandeck the server no longer lists is deleted. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UpdateServiceTest {

	@Test
	public void fandeckNoLongerListedIsDeleted() throws Exception {
		StubServer.start();
		System.setProperty(FandeckHandler.DATA_SET, "reduced");
		try {
			Application app = RuntimeEnvironment.getApplication();
			ColorDBHelper.deployDatabase(app);
			UpdateService.LocalBinder update = (UpdateService.LocalBinder) Robolectric.setupService(UpdateService.class).onBind(null);
			boolean[] finished = { false };
			update.addListener(new UpdateService.Listener() {
				public void onUpdateFinished() {
					finished[0] = true;
				}

				public void onInternetConnectionFailed() {
				}

				public void onUpdateStarted() {
				}
			});
			update.startUpdate();
			Ui.idleUntil(() -> finished[0], 10000);

			SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("fandecks.db").getPath(), null, SQLiteDatabase.OPEN_READONLY);
			assertEquals("0 0 0 15", DatabaseUtils.stringForQuery(db, "select (select count(*) from fandeck where _id = 1) || ' ' || (select count(*) from stripe where fandeckid = 1)"
					+ " || ' ' || (select count(*) from color where fandeckid = 1) || ' ' || (select count(*) from color where fandeckid = 2)", null));
			db.close();
			assertEquals("", UserSharedPreferences.getInstanceForFandeckDescription(app).getString("fandeck_1"));
		} finally {
			System.clearProperty(FandeckHandler.DATA_SET);
		}
	}
}
