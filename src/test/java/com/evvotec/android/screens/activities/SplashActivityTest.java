/*
 * Covers the splash screen against the stub server: the serial gate, the demo expiry check against
 * server time, the start-up data load into fandecks.db, an offline first start and leaving during
 * an update. The system properties ClockHandler.FIXED_TIME and FandeckHandler.DATA_SET select the
 * stub server's answers, and tearDown clears them so no test leaks into the next. startApplication
 * calls the screen's private startApplication by reflection, going past the serial gate that
 * splash leaves closed.
 */
package com.evvotec.android.screens.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.widget.TextView;

import com.evvotec.android.LocalStorage.UserSharedPreferences;
import com.evvotec.android.R;
import com.evvotec.android.Ui;
import com.evvotec.android.Utils.CommonUtils;
import com.evvotec.android.customviews.CustomAlertDialog;
import com.evvotec.android.services.FetchCapsureColorsService;
import com.evvotec.android.services.UpdateService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.time.Instant;
import java.util.Arrays;
import java.util.Date;

import stubserver.ClockHandler;
import stubserver.FandeckHandler;
import stubserver.StubServer;

/** Jobs 1, 3 and 4: the serial gate, the demo check and the start-up loading, against the stub server. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SplashActivityTest {

	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() throws IOException {
		StubServer.start();
	}

	@After
	public void tearDown() {
		System.clearProperty(ClockHandler.FIXED_TIME);
		System.clearProperty(FandeckHandler.DATA_SET);
	}

	/** The launcher screen as started: no key is stored, so the serial gate is closed. */
	private static SplashActivity splash() {
		// setup runs create, start and resume, so by the time this returns the gate has already
		// asked for a key.
		return Robolectric.buildActivity(SplashActivity.class).setup().get();
	}

	private static String message(Dialog dialog) {
		return ((TextView) dialog.findViewById(R.id.alert_message)).getText().toString();
	}

	/** The server time of the demo end (demo_version_starting_date plus the period), shifted by ms. */
	private String demoEnd(long ms) {
		// The end is the start date in milliseconds plus the period in days times 86,400,000; a
		// period of 30, for example, adds 2,592,000,000 ms before ms shifts it.
		long end = CommonUtils.getDateMillies(app.getString(R.string.demo_version_starting_date)) + Long.parseLong(app.getString(R.string.demo_version_period_in_days)) * 86400000L;
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(end + ms));
	}

	@Test
	public void serialGateAsksForAKeyAgainUntilCancelled() {
		SplashActivity splash = splash();
		ShadowActivity shadow = shadowOf(splash);
		// A cancelled key request brings up the enter-key alert; the positive button asks again,
		// which the second round picks up, and the negative button ends the loop.
		for (int button : new int[] { R.id.alert_button_positive, R.id.alert_button_negative }) {
			ShadowActivity.IntentForResult ask = shadow.getNextStartedActivityForResult();
			assertEquals(SerialKeyActivity.class.getName(), ask.intent.getComponent().getClassName());
			// The result must come back under request code 1111 for the gate to react to it.
			assertEquals(1111, ask.requestCode);
			// Feeding RESULT_CANCELED makes it look as if the key screen was closed without a key.
			shadow.receiveResult(ask.intent, Activity.RESULT_CANCELED, null);
			assertEquals(app.getString(R.string.alert_enter_serial_key), message(Ui.showingDialog()));
			Ui.showingDialog().findViewById(button).performClick();
		}
		assertNull(shadow.getNextStartedActivityForResult());
		assertTrue(splash.isFinishing());
	}

	@Test
	public void demoHasExpiredWhenServerTimeEqualsItsEnd() {
		// This checks the boundary: a server time exactly at the end already counts as expired.
		System.setProperty(ClockHandler.FIXED_TIME, demoEnd(0));
		SplashActivity splash = splash();
		splash.initApplicationLogic();
		Ui.idleUntil(splash::isFinishing, 10000);
		assertEquals(app.getString(R.string.demo_version_expire_message), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void demoBeforeItsEndGoesOnToStartTheApplication() {
		// One second before the end the demo is still valid; UpdateService is declared unbindable
		// so no update service binds during this test.
		System.setProperty(ClockHandler.FIXED_TIME, demoEnd(-1000));
		shadowOf(app).declareComponentUnbindable(new ComponentName(app, UpdateService.class));
		SplashActivity splash = splash();
		splash.initApplicationLogic();
		Ui.idleUntil(() -> Ui.showingDialog() instanceof CustomAlertDialog, 10000);
		assertEquals(app.getString(R.string.alert_brightness_full), message(Ui.showingDialog()));
		// Past the check, FetchCapsureColorsService is started.
		assertEquals(FetchCapsureColorsService.class.getName(), shadowOf(splash).getNextStartedService().getComponent().getClassName());
		assertFalse(splash.isFinishing());
	}

	@Test
	public void demoCheckWithoutAnswerClosesTheApp() {
		// With FIXED_TIME set to none, the check ends by closing the app with no toast, unlike the
		// expired case.
		System.setProperty(ClockHandler.FIXED_TIME, "none");
		SplashActivity splash = splash();
		splash.initApplicationLogic();
		// The wait is doubled to 20 seconds for this case.
		Ui.idleUntil(splash::isFinishing, 20000);
		assertNull(ShadowToast.getLatestToast());
	}

	/** The start-up loading with the "updated" server data: fandeck 1 is newer, fandeck 2 unchanged with a new order. */
	@Test
	public void startUpLoadsTheDataThenOpensTheColourGrid() throws Exception {
		System.setProperty(FandeckHandler.DATA_SET, "updated");
		// UpdateService binds to a real service instance, so the update runs against the updated
		// stub data.
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, UpdateService.class), Robolectric.setupService(UpdateService.class).onBind(null));
		SplashActivity splash = splash();
		ShadowActivity shadow = shadowOf(splash);
		// Draining this intent makes the next started activity read later the colour grid.
		shadow.getNextStartedActivity(); // the serial-key screen the closed gate opened
		long start = System.currentTimeMillis();
		startApplication(splash);
		Dialog prompt = Ui.showingDialog();
		assertEquals(app.getString(R.string.alert_brightness_full), message(prompt));
		Ui.shot(splash, "splash-brightness");
		// Accepting the prompt sets full window brightness and stores both brightness flags.
		prompt.findViewById(R.id.alert_button_positive).performClick();
		assertEquals(1f, splash.getWindow().getAttributes().screenBrightness, 0f);
		assertTrue(UserSharedPreferences.getInstance(app).getBoolean(UserSharedPreferences.KEY_FULL_BRIGHTNESS));
		assertTrue(UserSharedPreferences.getInstance(app).getBoolean(UserSharedPreferences.KEY_BRIGHTNESS_ALERT_SHOWN_ALREADY));

		Ui.idleUntil(() -> shadow.peekNextStartedActivity() != null, 15000);
		// The splash must stay at least DisplaySplashForSecond seconds and under 1.5 s more; a
		// value of 3 allows 3000 to 4499 ms.
		long shown = System.currentTimeMillis() - start, minimum = Integer.parseInt(app.getString(R.string.DisplaySplashForSecond)) * 1000L;
		assertTrue("splash shown " + shown + " ms", shown >= minimum && shown < minimum + 1500);
		Intent next = shadow.getNextStartedActivity();
		assertEquals(SearchByColorActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(2, next.getIntExtra("screen_mode", 0));
		// The default is true, so this passes only if the extra is set to false explicitly.
		assertFalse(next.getBooleanExtra("show_internet_alert_for_color_update", true));
		assertTrue(splash.isFinishing());

		// The database file the app wrote is opened read-only.
		SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("fandecks.db").getPath(), null, SQLiteDatabase.OPEN_READONLY);
		// newer: reloaded with its stripes, colours and cover
		Cursor fandeck = db.rawQuery("select name, timestamp, sort_order, thumbnail from fandeck where _id = 1", null);
		assertTrue(fandeck.moveToFirst());
		assertEquals("Classic Colours 2024", fandeck.getString(0));
		assertEquals(Instant.parse("2024-03-01T09:30:00Z").toEpochMilli(), fandeck.getLong(1));
		assertEquals(2, fandeck.getInt(2));
		// The cover blob must equal the stub's cover file byte for byte; the path is relative to
		// the working directory.
		assertTrue(Arrays.equals(Files.readAllBytes(Paths.get("stubs/server/data/startup/updated/cover-1.png")), fandeck.getBlob(3)));
		// Rows are ordered by _id, so position 2 below is the third colour.
		Cursor colors = db.rawQuery("select s.name, c.color_name, c.rgb, c.seq, c.pos, c.lab_l, c.cmyk_k from color c join stripe s on s._id = c.stripeid where c.fandeckid = 1 order by c._id", null);
		assertEquals(4, colors.getCount());
		colors.moveToPosition(2);
		// The expected line reads stripe Oranges, colour Tangerine, rgb as int, seq 32, pos 1,
		// lab_l 68.2 and cmyk_k 5.9.
		assertEquals("Oranges Tangerine " + 0xF08C28 + " 32 1 68.2 5.9", colors.getString(0) + " " + colors.getString(1) + " " + colors.getInt(2) + " " + colors.getString(3) + " " + colors.getInt(4) + " " + colors.getFloat(5) + " " + colors.getFloat(6));
		// unchanged: only its sort order is taken, its stripes stay those of the bundled database
		Cursor stripes = db.rawQuery("select f.sort_order, group_concat(s._id) from fandeck f join stripe s on s.fandeckid = f._id where f._id = 2", null);
		assertTrue(stripes.moveToFirst());
		// Fandeck 2 takes sort order 1 and keeps its stripes 4, 5 and 6.
		assertEquals("1 4,5,6", stripes.getInt(0) + " " + stripes.getString(1));
		db.close();
		// The description is stored as JSON text under fandeck_1 in its own preferences.
		assertTrue(UserSharedPreferences.getInstanceForFandeckDescription(app).getString("fandeck_1").contains("\"description\":\"Warm shades, renewed\""));
	}

	@Test
	public void offlineFirstStartShowsTheAlertThenCloses() throws Exception {
		SplashActivity.chkFlag = false;
		// A null active network makes the device look offline.
		shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		SplashActivity splash = splash();
		startApplication(splash);
		assertEquals(app.getString(R.string.alert_on_network_not_available_to_update), message(Ui.showingDialog()));
		Ui.showingDialog().findViewById(R.id.alert_button_positive).performClick();
		Ui.idleUntil(splash::isFinishing, 5000);
		assertTrue(UserSharedPreferences.getInstance(app).getBoolean("is_launch_first_time"));
	}

	/** Left while the update runs (its end no longer reaches the splash): the init task waiting for it ends too. */
	@Test
	public void leavingDuringTheUpdateEndsTheInitTask() throws Exception {
		// The service is built here so its task field can be set before the splash binds to it.
		UpdateService service = Robolectric.setupService(UpdateService.class);
		// an update already runs (started by an earlier splash), so this splash's start of one is ignored
		ReflectionHelpers.setField(service, "task", ReflectionHelpers.callConstructor(Class.forName(UpdateService.class.getName() + "$UpdateTask"),
				ReflectionHelpers.ClassParameter.from(UpdateService.class, service)));
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, UpdateService.class), service.onBind(null));
		shadowOf(app).setUnbindServiceCallsOnServiceDisconnected(false); // as on a device
		ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
		startApplication(splash.get());
		// The task is captured now so its status can still be polled after the activity is
		// destroyed.
		AsyncTask<?, ?, ?> init = ReflectionHelpers.getField(splash.get(), "initTask");
		// This waits until some thread's stack shows Object.wait inside SplashActivity, so the
		// destroy below happens while the init task is blocked waiting for the update.
		Ui.idleUntil(() -> Thread.getAllStackTraces().values().stream().map(Arrays::toString)
				.anyMatch(t -> t.contains("Object.wait") && t.contains(SplashActivity.class.getName())), 5000);
		// Pause, stop and destroy run in lifecycle order, as when the user leaves.
		splash.pause().stop().destroy();
		// The init task must reach FINISHED within 5 seconds of the destroy.
		Ui.idleUntil(() -> init.getStatus() == AsyncTask.Status.FINISHED, 5000);
	}

	/**
	 * getDeclaredMethod finds the private method on SplashActivity itself; invoke wraps anything
	 * it throws in InvocationTargetException.
	 */
	private static void startApplication(SplashActivity splash) throws Exception {
		Method start = SplashActivity.class.getDeclaredMethod("startApplication");
		start.setAccessible(true);
		start.invoke(splash);
	}
}
