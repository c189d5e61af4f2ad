/*
 * Drives favourite palettes through the activities a user moves between. Each intent a screen
 * fires is started as a new activity, and the palettes database is read with raw SQL. Palettes are
 * made in the add dialog and handed back as activity results. Colours come in from the colour
 * details and harmony favourite buttons through the palette picker. Palettes and their colours are
 * removed in edit mode after a confirming dialog. The static helpers find list rows through their
 * adapters and report the message box's first line.
 */
package com.evvotec.android.screens.favourites;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.evvotec.android.R;
import com.evvotec.android.Ui;
import com.evvotec.android.capsure.CapsureCommonMethods;
import com.evvotec.android.database.client.ClientDBHelper;
import com.evvotec.android.database.client.ColorDBHelper;
import com.evvotec.android.screens.activities.ColorInfoActivity;
import com.evvotec.android.screens.activities.HarmonyActivity;
import com.evvotec.android.screens.common.beans.Message;
import com.evvotec.android.screens.home.bean.ColorPicker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Favourite palettes, driven through the screens that open them. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FavouritesPalettesTest {

	private Application app;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		// Each test deploys the colour database first, and the colours named below are looked up
		// in it.
		ColorDBHelper.deployDatabase(app);
	}

	@Test
	public void palettesAreCreatedFilledFromColourDetailsAndHarmonyAndListed() {
		// The favourites screen is reached the user's way, from the side menu of a colour details
		// screen.
		Activity fav = start(fromSideMenu(colourInfo("Poppy Red"), R.id.screen_menu_ll_my_favourites_container));
		assertEquals(app.getString(R.string.alert_no_palette_available), message(fav));
		Ui.shot(fav, "palettes-empty");
		assertEquals(Arrays.asList("0"), column(app, "SELECT _id FROM palette")); // the working palette is not listed
		addPalette(fav, "Living room");
		addPalette(fav, "Kitchen");
		// Palettes are listed in the order they were made.
		assertEquals(Arrays.asList("Living room", "Kitchen"), texts(fav, R.id.favourites_palettes_list_view, R.id.favourite_pallate_name_view));
		// The message box is closed before the list screenshot.
		closeMessage(fav);
		Ui.shot(fav, "palettes-list");

		Activity pick = start(addFromColourInfo("Poppy Red"));
		Ui.shot(pick, "palettes-pick-for-colour");
		// Picking the first palette adds the colour, shows a toast and finishes the picker.
		tap(pick, R.id.favourites_palettes_list_view, 0);
		assertEquals(app.getString(R.string.alert_added_color_sucessfully), ShadowToast.getTextOfLatestToast());
		assertTrue(pick.isFinishing());
		Intent harmony = addFromHarmony("Sky");
		tap(start(harmony), R.id.favourites_palettes_list_view, 0);

		// Tapping a palette starts its colour screen, whose intent is then run.
		tap(fav, R.id.favourites_palettes_list_view, 0);
		Activity colours = start(shadowOf(fav).getNextStartedActivity());
		Ui.shot(colours, "palette-colours");
		assertEquals("Living room", ((TextView) colours.findViewById(R.id.my_pallate_name_view)).getText().toString());
		List<String> newestFirst = new ArrayList<String>();
		// The harmony adds three colours, so the expected list runs from its last-added, the
		// bottom middle, back to Poppy Red, the first colour added.
		for (String key : new String[] { "harmony_bottom_middle_color_view", "harmony_bottom_left_color_view", "harmony_top_color_view" })
			newestFirst.add(((ColorPicker) harmony.getSerializableExtra(key)).color_name);
		newestFirst.add("Poppy Red");
		assertEquals(newestFirst, texts(colours, R.id.palettes_color_list_view, R.id.pallete_color_name_view));
		// Row 3 is Poppy Red, and its details intent carries that colour with code CC-101.
		tap(colours, R.id.palettes_color_list_view, 3);
		assertEquals("CC-101", ((ColorPicker) shadowOf(colours).getNextStartedActivity().getSerializableExtra("color_details")).color_code);
	}

	@Test
	public void addDialogWantsANameAndCancelAddsNothing() {
		Activity fav = start(fromSideMenu(colourInfo("Sky"), R.id.screen_menu_ll_my_favourites_container));
		fav.findViewById(R.id.base_layout_right_button3).performClick();
		Intent add = shadowOf(fav).getNextStartedActivityForResult().intent;
		Activity dialog = start(add);
		// Add with an empty name keeps the dialog open and shows a prompt.
		dialog.findViewById(R.id.add_pallete_button_add).performClick();
		assertFalse(dialog.isFinishing());
		assertEquals(app.getString(R.string.alert_add_pallete), message(dialog));
		Ui.shot(dialog, "add-palette-no-name");
		dialog.findViewById(R.id.add_pallete_button_cancel).performClick();
		assertTrue(dialog.isFinishing());
		// The cancel result goes back to the favourites screen, which still lists nothing.
		shadowOf(fav).receiveResult(add, shadowOf(dialog).getResultCode(), shadowOf(dialog).getResultIntent());
		assertEquals(0, texts(fav, R.id.favourites_palettes_list_view, R.id.favourite_pallate_name_view).size());
	}

	@Test
	public void aColourGoesIntoAPaletteOnceAndNeverByHandIntoTheReaderPalette() {
		Activity fav = start(fromSideMenu(colourInfo("Ruby"), R.id.screen_menu_ll_my_favourites_container));
		addPalette(fav, "Hall");
		// A palette named with the favourite_capsure string is the reader palette, which refuses
		// colours added by hand.
		addPalette(fav, app.getString(R.string.favourite_capsure));
		Intent ruby = addFromColourInfo("Ruby");
		tap(start(ruby), R.id.favourites_palettes_list_view, 0);
		Activity again = start(ruby);
		// The same colour going into the same palette is refused; the picker stays open and says
		// so.
		tap(again, R.id.favourites_palettes_list_view, 0);
		assertFalse(again.isFinishing());
		assertEquals(app.getString(R.string.alert_color_added_already), message(again));
		Ui.shot(again, "palettes-colour-already");
		Activity reader = start(ruby);
		// Position 1 is the reader palette.
		tap(reader, R.id.favourites_palettes_list_view, 1);
		assertFalse(reader.isFinishing());
		assertEquals(app.getString(R.string.alert_adding_color_to_capsure), message(reader));

		// Ruby's harmony going into Hall reports a colour already there. The checks below show
		// that no code is stored twice and that there are three rows in all.
		tap(start(addFromHarmony("Ruby")), R.id.favourites_palettes_list_view, 0);
		assertTrue(ShadowToast.showedToast(app.getString(R.string.alert_color_added_already)));
		List<String> codes = column(app, "SELECT color_code FROM color");
		assertEquals(1, codes.stream().filter("CC-105"::equals).count());
		assertEquals(codes.size(), codes.stream().distinct().count());
		assertEquals(3, codes.size());
	}

	@Test
	public void editModesDeleteAfterConfirmingAndAPaletteTakesItsColours() {
		Activity fav = start(fromSideMenu(colourInfo("Mint"), R.id.screen_menu_ll_my_favourites_container));
		addPalette(fav, "Hall");
		addPalette(fav, "Study");
		// Ruby and then Mint go into Hall, and Mint also goes into Study.
		tap(start(addFromColourInfo("Ruby")), R.id.favourites_palettes_list_view, 0);
		Intent mint = addFromColourInfo("Mint");
		tap(start(mint), R.id.favourites_palettes_list_view, 0);
		tap(start(mint), R.id.favourites_palettes_list_view, 1);

		tap(fav, R.id.favourites_palettes_list_view, 0);
		Activity colours = start(shadowOf(fav).getNextStartedActivity());
		// This button turns on edit mode, where tapping a row asks before deleting it.
		colours.findViewById(R.id.base_layout_right_button2).performClick();
		tap(colours, R.id.palettes_color_list_view, 0);
		Ui.shot(colours, "palette-colour-delete-confirm");
		answer(AlertDialog.BUTTON_NEGATIVE);
		// The negative answer keeps Mint, which is listed first as the newest.
		assertEquals(Arrays.asList("Mint", "Ruby"), texts(colours, R.id.palettes_color_list_view, R.id.pallete_color_name_view));
		tap(colours, R.id.palettes_color_list_view, 0);
		answer(AlertDialog.BUTTON_POSITIVE);
		assertEquals(Arrays.asList("Ruby"), texts(colours, R.id.palettes_color_list_view, R.id.pallete_color_name_view));
		Ui.shot(colours, "palette-colour-deleted");

		// In the favourites screen's edit mode, the Hall palette is deleted the same way.
		fav.findViewById(R.id.base_layout_right_button2).performClick();
		tap(fav, R.id.favourites_palettes_list_view, 0);
		Ui.shot(fav, "palette-delete-confirm");
		answer(AlertDialog.BUTTON_POSITIVE);
		assertEquals(Arrays.asList("Study"), texts(fav, R.id.favourites_palettes_list_view, R.id.favourite_pallate_name_view));
		Ui.shot(fav, "palette-deleted");
		// Deleting Hall also took its colour rows, so only Study's Mint row is left.
		assertEquals(Arrays.asList("CC-204"), column(app, "SELECT color_code FROM color"));
	}

	/** The intent the colour details screen of the named colour starts with its favourite button. */
	private Intent addFromColourInfo(String name) {
		Activity info = colourInfo(name);
		info.findViewById(R.id.base_layout_right_button1).performClick();
		return shadowOf(info).getNextStartedActivity();
	}

	/** The intent the harmony screen of the named colour starts with its favourite button. */
	private Intent addFromHarmony(String name) {
		// The harmony screen is built for the named colour directly, without going through colour
		// details.
		Activity harmony = start(new Intent(app, HarmonyActivity.class).putExtra("color_info_object", colour(name)));
		harmony.findViewById(R.id.harmony_add_favorite_color_btn).performClick();
		return shadowOf(harmony).getNextStartedActivity();
	}

	private Activity colourInfo(String name) {
		return start(new Intent(app, ColorInfoActivity.class).putExtra("color_details", colour(name)));
	}

	private static ColorPicker colour(String name) {
		// The colour is looked up by name, with a throwaway activity as context.
		return CapsureCommonMethods.findMatchingColor(Robolectric.buildActivity(Activity.class).get(), name);
	}

	/** Types the name into the add dialog the add button opens and hands its result back. */
	private static void addPalette(Activity fav, String name) {
		// This button starts the add dialog for a result.
		fav.findViewById(R.id.base_layout_right_button3).performClick();
		Intent add = shadowOf(fav).getNextStartedActivityForResult().intent;
		Activity dialog = start(add);
		((EditText) dialog.findViewById(R.id.type_pallete_edit_txt)).setText(name);
		Ui.shot(dialog, "add-palette");
		dialog.findViewById(R.id.add_pallete_button_add).performClick();
		// The dialog's result is delivered by hand, since Robolectric does not route it between
		// the two activities.
		shadowOf(fav).receiveResult(add, shadowOf(dialog).getResultCode(), shadowOf(dialog).getResultIntent());
	}

	private static void answer(int button) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		Ui.idleUntil(() -> true, 0);
	}

	/** The first column of the query's rows in the palettes database. */
	public static List<String> column(Application app, String sql, String... args) {
		// Each call opens and closes its own connection, and args fill the query's ? placeholders.
		SQLiteDatabase db = new ClientDBHelper(app).getReadableDatabase();
		Cursor cursor = db.rawQuery(sql, args);
		List<String> values = new ArrayList<String>();
		// getString turns an integer column into text, so id 0 comes back as "0".
		while (cursor.moveToNext())
			values.add(cursor.getString(0));
		cursor.close();
		db.close();
		return values;
	}

	/** The intent the side menu entry starts from the given screen. */
	public static Intent fromSideMenu(Activity screen, int entry) {
		screen.findViewById(entry).performClick();
		return shadowOf(screen).getNextStartedActivity();
	}

	@SuppressWarnings("unchecked")
	public static Activity start(Intent intent) {
		try {
			// The activity class is taken from the intent's component, so any started intent can
			// be run. An unknown class fails the test with an AssertionError.
			return Robolectric.buildActivity((Class<? extends Activity>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	public static void tap(Activity activity, int listId, int position) {
		ListView list = (ListView) activity.findViewById(listId);
		ListAdapter adapter = list.getAdapter();
		// The row is built fresh from the adapter with no recycled view, so rows that are off
		// screen or not yet laid out can still be tapped with the adapter's own item id.
		list.performItemClick(adapter.getView(position, null, list), position, adapter.getItemId(position));
		Ui.idleUntil(() -> true, 0);
	}

	/** The texts of one view in each row of the list. */
	public static List<String> texts(Activity activity, int listId, int textId) {
		ListView list = (ListView) activity.findViewById(listId);
		List<String> texts = new ArrayList<String>();
		// Rows come from the adapter, not from the list's children, so every row is read whether
		// or not it is shown.
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			texts.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(textId)).getText().toString());
		return texts;
	}

	/** The first message of the screen's message box, or null while it is closed. */
	public static String message(Activity activity) {
		if (activity.findViewById(R.id.base_layout_messagebox).getVisibility() != View.VISIBLE)
			return null;
		ListView messages = (ListView) activity.findViewById(R.id.base_layout_messages_lv);
		// The text comes from the adapter's item, not from the drawn row.
		return ((Message) messages.getAdapter().getItem(0)).message1;
	}

	/** Taps the close icon of the first message, as the user does. */
	public static void closeMessage(Activity activity) {
		ListView messages = (ListView) activity.findViewById(R.id.base_layout_messages_lv);
		// The click reaches the listener on a row freshly built by the adapter.
		messages.getAdapter().getView(0, null, messages).findViewById(R.id.message_box_item_delete_iv).performClick();
	}
}
