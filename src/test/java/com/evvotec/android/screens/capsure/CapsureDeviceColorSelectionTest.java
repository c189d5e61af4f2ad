/*
 * Drives the colour reader screen end to end under Robolectric. Each test loads records through
 * CapsureBluetoothDevice and opens the reader, either from a palettes screen button, from its side
 * menu, or directly. It then checks the listed rows, the message shown and the palette rows
 * written to the client database. setUp clears the device records and any open failure before
 * every test, so the tests do not depend on their order. The last test reaches into the fragment's
 * controller to queue executor work that outlives the screen.
 */
package com.evvotec.android.screens.capsure;

import static com.evvotec.android.screens.favourites.FavouritesPalettesTest.column;
import static com.evvotec.android.screens.favourites.FavouritesPalettesTest.fromSideMenu;
import static com.evvotec.android.screens.favourites.FavouritesPalettesTest.message;
import static com.evvotec.android.screens.favourites.FavouritesPalettesTest.start;
import static com.evvotec.android.screens.favourites.FavouritesPalettesTest.tap;
import static com.evvotec.android.screens.favourites.FavouritesPalettesTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.widget.ListView;

import com.evvotec.android.R;
import com.evvotec.android.Ui;
import com.evvotec.android.database.client.ClientDBHelper;
import com.evvotec.android.database.client.ColorDBHelper;
import com.evvotec.android.screens.activities.CapsureDeviceColorSelectionActivity;
import com.evvotec.android.screens.activities.ColorInfoActivity;
import com.evvotec.android.screens.activities.FavouritesPalettesActivity;
import com.evvotec.android.screens.common.BaseActivity;
import com.evvotec.android.screens.home.bean.ColorPicker;
import com.evvotec.android.services.FetchCapsureColorsService;
import com.evvotec.android.services.bean.CapsureDetails;
import com.xrite.bluetooth.capsuredevice.CapsureBluetoothDevice;
import com.xrite.bluetooth.capsuredevice.CapsureBluetoothDeviceConnectionError;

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

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;

/**
 * The colour reader screen, bound to the real FetchCapsureColorsService (Robolectric hands
 * bindService the binder only of a service the test registers) over the device stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CapsureDeviceColorSelectionTest {

	/**
	 * Robolectric's application, shared by the database helpers, intents and string lookups in
	 * every test.
	 */
	private Application app;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		// The rows checked later, such as Lavender ML-304, carry names and codes from this bundled
		// colour database rather than the raw record names.
		ColorDBHelper.deployDatabase(app);
		// Clears records and any open failure left by an earlier test, so each test starts with no
		// records and an open that succeeds; the no-records check relies on this.
		CapsureBluetoothDevice.clearRecords();
		CapsureBluetoothDevice.failOpenWith(null);
		new CapsureBluetoothDevice().setMeasurementListener(null);
		// setupService runs the service's create step before its binder is taken for registration.
		FetchCapsureColorsService service = Robolectric.setupService(FetchCapsureColorsService.class);
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, FetchCapsureColorsService.class), service.onBind(null));
	}

	@Test
	public void readerListsTheRecordsMatchesAndAddsTheSelectedOnesToAPalette() {
		// A palette named Hall is inserted straight into the client database; its row id is later
		// expected both as the picked palette and as palette_id of the added colours.
		ContentValues hall = new ContentValues();
		hall.put("name", "Hall");
		SQLiteDatabase db = new ClientDBHelper(app).getWritableDatabase();
		long hallId = db.insert("palette", null, hall);
		db.close();
		// The shortened Lav record still lists as Lavender ML-304, so rows show the matched
		// database entries, not the record names.
		CapsureBluetoothDevice.addRecord("Poppy Red", "Classic Colours");
		CapsureBluetoothDevice.addRecord("Sky", "Classic Colours");
		CapsureBluetoothDevice.addRecord("Lav", "Modern Living");
		// screen_mode 2 opens the palettes screen in the mode where right button 4 starts the
		// reader.
		Activity fav = start(new Intent(app, FavouritesPalettesActivity.class).putExtra("screen_mode", 2));
		fav.findViewById(R.id.base_layout_right_button4).performClick();
		Activity reader = start(shadowOf(fav).getNextStartedActivity());
		// Before any row is listed, the reader starts a dialog whose body text is
		// color_reader_startup.
		assertEquals("color_reader_startup", shadowOf(reader).getNextStartedActivity().getStringExtra("dialog_body_text"));
		ListView list = (ListView) reader.findViewById(R.id.capsure_color_selection_lv);
		Ui.idleUntil(() -> list.getAdapter().getCount() == 3, 5000);
		assertEquals(Arrays.asList("Poppy Red CC-101", "Sky CC-301", "Lavender ML-304"), rows(list));
		Ui.shot(reader, "reader-list");

		// Added while the reader is open, Ruby becomes a fourth row without a reload, so the
		// reader keeps following the records after its first read.
		CapsureBluetoothDevice.addRecord("Ruby", "Classic Colours");
		Ui.idleUntil(() -> list.getAdapter().getCount() == 4, 5000);
		Ui.shot(reader, "reader-new-record");
		// A click on row 0's swatch opens colour details for that row's ColorPicker, here CC-101.
		list.getAdapter().getView(0, null, list).findViewById(R.id.search_by_colour_selected_color_view).performClick();
		Intent details = shadowOf(reader).getNextStartedActivity();
		assertEquals(ColorInfoActivity.class.getName(), details.getComponent().getClassName());
		assertEquals("CC-101", ((ColorPicker) details.getSerializableExtra("color_details")).color_code);

		// The palette expected below lacks only CC-301, Sky's code, so this tap at index 1 takes
		// Sky out of the colours that are added.
		tap(reader, R.id.capsure_color_selection_lv, 1);
		// Right button 2 asks for a palette through a start for result; the palettes intent is
		// then run as its own activity.
		reader.findViewById(R.id.base_layout_right_button2).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(reader).getNextStartedActivityForResult();
		Activity palettes = start(pick.intent);
		Ui.shot(palettes, "reader-pick-palette");
		tap(palettes, R.id.favourites_palettes_list_view, 0);
		// Tapping the first palette, Hall, returns its id under key_selected_pallete, the same
		// value the insert returned.
		assertEquals(hallId, shadowOf(palettes).getResultIntent().getExtras().getInt("key_selected_pallete"));
		// Robolectric does not deliver the result by itself, so it is handed back by hand; only
		// then does the reader write the colours and show the toast.
		shadowOf(reader).receiveResult(pick.intent, shadowOf(palettes).getResultCode(), shadowOf(palettes).getResultIntent());
		String added = app.getString(R.string.capsure_screen_alert_colors_are_added_to_pallete);
		Ui.idleUntil(() -> added.equals(ShadowToast.getTextOfLatestToast()), 5000);
		assertEquals(Arrays.asList("CC-101", "ML-304", "CC-105"), column(app, "SELECT color_code FROM color WHERE palette_id=?", String.valueOf(hallId)));
	}

	@Test
	public void aDeletedRecordLeavesTheList() {
		// Three records, so that deleting index 1 (Sky) leaves Ruby behind with a shifted device
		// index.
		CapsureBluetoothDevice.addRecord("Poppy Red", "Classic Colours");
		CapsureBluetoothDevice.addRecord("Sky", "Classic Colours");
		CapsureBluetoothDevice.addRecord("Ruby", "Classic Colours");
		Activity reader = startReader();
		ListView list = (ListView) reader.findViewById(R.id.capsure_color_selection_lv);
		Ui.idleUntil(() -> list.getAdapter().getCount() == 3, 5000);
		// The delete icon of row 1 asks first; the negative button cancels, and the next click
		// finds Sky still at row 1.
		list.getAdapter().getView(1, null, list).findViewById(R.id.search_by_colour_delete_iv).performClick();
		Ui.shot(reader, "reader-delete-confirm");
		Ui.showingDialog().findViewById(R.id.alert_button_negative).performClick();
		list.getAdapter().getView(1, null, list).findViewById(R.id.search_by_colour_delete_iv).performClick();
		Ui.showingDialog().findViewById(R.id.alert_button_positive).performClick();
		// the row goes at once; the device's own delete event then re-reads records 0 and 1
		Ui.idleUntil(() -> rows(list).equals(Arrays.asList("Poppy Red CC-101", "Ruby CC-105"))
				&& ((ColorPicker) list.getAdapter().getItem(1)).capsureDeviceIndexId == 1, 5000);
		Ui.shot(reader, "reader-deleted");
		// Row 1 is now Ruby, so this second delete leaves only Poppy Red.
		list.getAdapter().getView(1, null, list).findViewById(R.id.search_by_colour_delete_iv).performClick();
		Ui.showingDialog().findViewById(R.id.alert_button_positive).performClick();
		Ui.idleUntil(() -> rows(list).equals(Arrays.asList("Poppy Red CC-101")), 5000);
		// Right button 3 reloads from the device; getting back only Poppy Red shows both deletions
		// reached the device records and not just the adapter.
		reader.findViewById(R.id.base_layout_right_button3).performClick();
		Ui.idleUntil(() -> list.getAdapter().getCount() == 1, 5000);
		assertEquals(Arrays.asList("Poppy Red CC-101"), rows(list));
		Ui.shot(reader, "reader-reloaded");
	}

	@Test
	public void readerTellsOfNoRecordsUnmatchedRecordsAndDeviceErrors() {
		// Built directly with no records added, this reader shows the no-colour message; destroy
		// ends it before the next reader opens.
		ActivityController<CapsureDeviceColorSelectionActivity> empty = Robolectric.buildActivity(CapsureDeviceColorSelectionActivity.class).setup();
		Ui.idleUntil(() -> message(empty.get()) != null, 5000);
		assertEquals(app.getString(R.string.alert_capsure_no_color_found), message(empty.get()));
		Ui.shot(empty.get(), "reader-no-records");
		empty.destroy();

		// An NCS record with no entry in the colour database sits next to a matched one: the
		// unmatched record is left out of the list and the some-do-not-match message shows.
		CapsureBluetoothDevice.addRecord("S 0570-G80Y", "NCS");
		CapsureBluetoothDevice.addRecord("Sky", "Classic Colours");
		Activity some = startReader();
		Ui.idleUntil(() -> message(some) != null, 5000);
		assertEquals(app.getString(R.string.alert_capsure_some_color_does_not_match), message(some));
		assertEquals(Arrays.asList("Sky CC-301"), rows((ListView) some.findViewById(R.id.capsure_color_selection_lv)));
		Ui.shot(some, "reader-some-unmatched");

		// Records are still present when the open fails, yet the list stays empty and the
		// Bluetooth-off message shows.
		CapsureBluetoothDevice.failOpenWith(CapsureBluetoothDeviceConnectionError.BLUETOOTH_NOT_ENABLED);
		Activity off = startReader();
		Ui.idleUntil(() -> message(off) != null, 5000);
		assertEquals(app.getString(R.string.alert_capsure_bluetooth_off), message(off));
		Ui.shot(off, "reader-bluetooth-off");
		assertTrue(((ListView) off.findViewById(R.id.capsure_color_selection_lv)).getAdapter().isEmpty());
	}

	/** Lookups and the finish step still queued when the reader is left end without a crash on the worker thread. */
	@Test
	public void workQueuedWhenTheReaderIsLeftEndsQuietly() throws Exception {
		CapsureBluetoothDevice.addRecord("Sky", "Classic Colours");
		ActivityController<CapsureDeviceColorSelectionActivity> reader = Robolectric.buildActivity(CapsureDeviceColorSelectionActivity.class).setup();
		ListView list = (ListView) reader.get().findViewById(R.id.capsure_color_selection_lv);
		Ui.idleUntil(() -> list.getAdapter().getCount() == 1, 5000);
		// The controller is reached through the activity's main fragment so work and messages can
		// be posted straight to it.
		CapsureDeviceColorSelectionFragmentController controller = ((CapsureDeviceColorSelectionFragment) ((BaseActivity) reader.get()).myMainFragment).mCapsureDeviceColorSelectionFragmentController;
		CountDownLatch busy = new CountDownLatch(1);
		// Until busy is counted down, this task keeps running on the controller's executor, ahead
		// of the work the two messages below queue.
		controller.executor.execute(() -> {
			try {
				busy.await();
			} catch (InterruptedException e) {
			}
		});
		CapsureDetails ruby = new CapsureDetails();
		ruby.colorName = "Ruby";
		// First a runtime find for Ruby, then a finish of a history read with arg1
		// MSG_COLOR_FOUND_FROM_HISTORY and arg2 0.
		controller.mCapsureMessenger.send(android.os.Message.obtain(null, FetchCapsureColorsService.MSG_COLOR_FOUND_RUNTIME, ruby));
		controller.mCapsureMessenger.send(android.os.Message.obtain(null, FetchCapsureColorsService.MSG_FINISH_MEASURING, FetchCapsureColorsService.MSG_COLOR_FOUND_FROM_HISTORY, 0));
		// Idling the main looper lets the messenger's handler take both messages while busy still
		// holds the executor.
		shadowOf(Looper.getMainLooper()).idle();
		// The screen is destroyed before any of the queued work can run.
		reader.pause().stop().destroy();
		List<Throwable> crashes = new ArrayList<Throwable>();
		Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
		// Uncaught exceptions on any thread are collected instead of ending the run; the earlier
		// handler is restored in finally.
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> crashes.add(e));
		try {
			busy.countDown();
			// Releasing busy lets the queued work run after the screen is gone; get() returns once
			// the empty task, submitted last, has run.
			controller.executor.submit(() -> { }).get();
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(before);
		}
		// Comparing with an empty list makes a failure print the collected exceptions.
		assertEquals(new ArrayList<Throwable>(), crashes);
	}

	/** Opens the reader from the side menu of the palettes screen. */
	private Activity startReader() {
		// Unlike the first test, the palettes screen opens with no screen_mode extra, and the
		// reader comes from the side menu's colour reader entry.
		return start(fromSideMenu(start(new Intent(app, FavouritesPalettesActivity.class)), R.id.screen_menu_ll_color_reader_container));
	}

	/**
	 * Gives each row as colour name, a space and code, in adapter order; Sky with CC-301 gives Sky
	 * CC-301.
	 */
	private static List<String> rows(ListView list) {
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			ColorPicker color = (ColorPicker) list.getAdapter().getItem(i);
			rows.add(color.color_name + " " + color.color_code);
		}
		return rows;
	}
}
