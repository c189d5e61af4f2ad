package com.evvotec.android.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;

import com.evvotec.android.LocalStorage.UserSharedPreferences;
import com.evvotec.android.Ui;
import com.evvotec.android.database.client.ColorDBHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import stubserver.FandeckHandler;
import stubserver.StubServer;

/** The update outcomes the start-up test does not reach, each against a data set of the stub server. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UpdateServiceTest {

	private final Application app = RuntimeEnvironment.getApplication();

	/** Starts an update of the service over the deployed database; seen gets {finished, internet failed, started}. */
	private static void start(UpdateService service, boolean[] seen) {
		UpdateService.LocalBinder update = (UpdateService.LocalBinder) service.onBind(null);
		update.addListener(new UpdateService.Listener() {
			public void onUpdateFinished() {
				seen[0] = true;
			}

			public void onInternetConnectionFailed() {
				seen[1] = true;
			}

			public void onUpdateStarted() {
				seen[2] = true;
			}
		});
		update.startUpdate();
	}

	/** One whole update by a new service against the data set. */
	private boolean[] update(String dataSet) throws Exception {
		StubServer.start();
		System.setProperty(FandeckHandler.DATA_SET, dataSet);
		try {
			ColorDBHelper.deployDatabase(app);
			boolean[] seen = new boolean[3];
			start(Robolectric.setupService(UpdateService.class), seen);
			Ui.idleUntil(() -> seen[0], 15000);
			return seen;
		} finally {
			System.clearProperty(FandeckHandler.DATA_SET);
		}
	}

	private String query(String sql) {
		SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("fandecks.db").getPath(), null, SQLiteDatabase.OPEN_READONLY);
		try {
			return DatabaseUtils.stringForQuery(db, sql, null);
		} finally {
			db.close();
		}
	}

	/** Fandeck 1's name, stripe and colour counts, then whether fandeck 3 exists. */
	private String fandecks() {
		return query("select name || ' ' || (select count(*) from stripe where fandeckid = 1) || ' ' || (select count(*) from color where fandeckid = 1)"
				+ " || ' ' || (select count(*) from fandeck where _id = 3) from fandeck where _id = 1");
	}

	@Test
	public void fandeckNoLongerListedIsDeleted() throws Exception {
		update("reduced");
		assertEquals("0 0 0 15", query("select (select count(*) from fandeck where _id = 1) || ' ' || (select count(*) from stripe where fandeckid = 1)"
				+ " || ' ' || (select count(*) from color where fandeckid = 1) || ' ' || (select count(*) from color where fandeckid = 2)"));
		assertEquals("", UserSharedPreferences.getInstanceForFandeckDescription(app).getString("fandeck_1"));
	}

	/** A fandeck whose cover or colours fail twice ends the run, which keeps the data as it was. */
	@Test
	public void aFandeckFailingTwiceLeavesTheDataAsItWas() throws Exception {
		assertTrue(update("nocover")[1]);
		assertEquals("Classic Colours 3 15 0", fandecks());
		assertFalse(update("broken")[1]);
		assertEquals("Classic Colours 3 15 0", fandecks());
	}

	/** A service destroyed during its update leaves the database fit for the next service's update. */
	@Test
	public void anUpdateCutShortByDestroyLeavesTheDatabaseToTheNext() throws Exception {
		StubServer.start();
		System.setProperty(FandeckHandler.DATA_SET, "updated");
		ColorDBHelper.deployDatabase(app);
		ServiceController<UpdateService> first = Robolectric.buildService(UpdateService.class).create();
		boolean[] seen = new boolean[3];
		start(first.get(), seen);
		Ui.idleUntil(() -> seen[2], 10000);
		AsyncTask<?, ?, ?> task = ReflectionHelpers.getField(first.get(), "task");
		first.destroy();
		Ui.idleUntil(() -> task.getStatus() == AsyncTask.Status.FINISHED, 10000);
		update("updated");
		assertEquals("Classic Colours 2024 2 4 0", fandecks());
	}
}
