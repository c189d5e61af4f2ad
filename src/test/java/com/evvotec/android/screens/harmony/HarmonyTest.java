/*
 * Robolectric tests of the harmony screen, run on a freshly deployed colour database. Each test
 * opens the screen either the way the colour details screen's harmony button does (fromDetails) or
 * directly with a "screen_mode" extra. It then clicks views and checks the names and colours shown
 * and the intents recorded by Robolectric's shadow activity. The helpers let the tests treat the
 * one or two matched names as a single string. fromDetails builds the source colour, replays the
 * navigation and reads the visible matches.
 */
package com.evvotec.android.screens.harmony;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.evvotec.android.R;
import com.evvotec.android.Ui;
import com.evvotec.android.Utils.CommonUtils;
import com.evvotec.android.customviews.color.SingleColorView;
import com.evvotec.android.database.client.ColorDBHelper;
import com.evvotec.android.screens.activities.ColorInfoActivity;
import com.evvotec.android.screens.activities.FavouritesPalettesActivity;
import com.evvotec.android.screens.activities.HarmonyActivity;
import com.evvotec.android.screens.home.bean.ColorPicker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HarmonyTest {

	/**
	 * The four method buttons from left to right. The Poppy Red test pairs each index with a
	 * method name and an expected result, so changing this order changes what every test clicks.
	 */
	static final int[] METHODS = { R.id.harmony_method_first_from_left_view, R.id.harmony_method_second_from_left_view,
			R.id.harmony_method_third_from_left_view, R.id.harmony_method_forth_from_left_view };

	@Before
	public void deploy() {
		// Runs before each test so every screen matches against the same deployed colours. The
		// exact names asserted below depend on that data.
		ColorDBHelper.deployDatabase(RuntimeEnvironment.getApplication());
	}

	/**
	 * Builds a source colour with only a name and a value set; every other field keeps its
	 * default.
	 */
	static ColorPicker colour(String name, int value) {
		ColorPicker c = new ColorPicker();
		c.color_name = name;
		c.color_value = value;
		return c;
	}

	/** Opens harmony as colour details' harmony button does, for the given source colour. */
	static Activity fromDetails(ColorPicker source) {
		// The source colour goes in as the serializable extra "color_details". The harmony screen
		// uses the same key when it opens details for a match.
		Intent in = new Intent(RuntimeEnvironment.getApplication(), ColorInfoActivity.class).putExtra("color_details", source);
		Activity details = Robolectric.buildActivity(ColorInfoActivity.class, in).setup().get();
		// Under Robolectric the click only records the intent for harmony. The next line takes
		// that intent and builds a real activity from it, so harmony receives exactly the extras
		// details put on it.
		details.findViewById(R.id.base_layout_right_button2).performClick();
		return Robolectric.buildActivity(HarmonyActivity.class, shadowOf(details).getNextStartedActivity()).setup().get();
	}

	/**
	 * Returns the left name alone when the second layout is hidden, else "left middle" joined by
	 * one space. The first test splits this on a space, so it relies on each matched name being a
	 * single word.
	 */
	static String shown(Activity a) {
		String left = ((TextView) a.findViewById(R.id.harmony_name_left_view)).getText().toString();
		return a.findViewById(R.id.harmony_second_layout).getVisibility() == View.VISIBLE
				? left + " " + ((TextView) a.findViewById(R.id.harmony_name_middle_view)).getText() : left;
	}

	@Test
	public void harmonyOfAColourOpensItsMatchesAndFavourites() {
		Activity a = fromDetails(colour("Sky", 0x87BEEB));
		assertEquals("Sky", ((TextView) a.findViewById(R.id.harmony_colour_name_view)).getText().toString());
		// getColorOfView includes the alpha byte; masking with 0xFFFFFF keeps only the RGB part so
		// it can be compared with the source value.
		assertEquals(0x87BEEB, ((SingleColorView) a.findViewById(R.id.harmony_top_selected_color_view)).getColorOfView() & 0xFFFFFF);
		// The default method shows two matches; the matches[1] assertions below need the middle
		// slot visible.
		assertEquals(View.VISIBLE, a.findViewById(R.id.harmony_second_layout).getVisibility());
		String[] matches = shown(a).split(" ");

		// The left slot opens details for the first matched colour, and its name must equal the
		// first word shown.
		a.findViewById(R.id.harmony_left_color_view).performClick();
		Intent details = shadowOf(a).getNextStartedActivity();
		assertEquals(ColorInfoActivity.class.getName(), details.getComponent().getClassName());
		assertEquals(matches[0], ((ColorPicker) details.getSerializableExtra("color_details")).color_name);

		// The favourites button sends the source and each visible match, each under its own extra
		// key.
		a.findViewById(R.id.harmony_add_favorite_color_btn).performClick();
		Intent favourites = shadowOf(a).getNextStartedActivity();
		assertEquals(FavouritesPalettesActivity.class.getName(), favourites.getComponent().getClassName());
		assertEquals("Sky", ((ColorPicker) favourites.getSerializableExtra("harmony_top_color_view")).color_name);
		assertEquals(matches[0], ((ColorPicker) favourites.getSerializableExtra("harmony_bottom_left_color_view")).color_name);
		assertEquals(matches[1], ((ColorPicker) favourites.getSerializableExtra("harmony_bottom_middle_color_view")).color_name);
		// The complement has one colour, so the hidden middle one is not sent.
		a.findViewById(METHODS[1]).performClick();
		a.findViewById(R.id.harmony_add_favorite_color_btn).performClick();
		// getNextStartedActivity consumed the earlier favourites intent, so this returns the one
		// started by the click just above.
		assertNull(shadowOf(a).getNextStartedActivity().getSerializableExtra("harmony_bottom_middle_color_view"));

		// From the menu, with no colour given, the source is the active colour.
		CommonUtils.saveActiveColor(a, colour("Lemon", 0xFAEB5A));
		// No source colour is given here, so the name shown must come from the active colour saved
		// just before.
		Intent menu = new Intent(a, HarmonyActivity.class).putExtra("screen_mode", 2);
		Activity fromMenu = Robolectric.buildActivity(HarmonyActivity.class, menu).setup().get();
		assertEquals("Lemon", ((TextView) fromMenu.findViewById(R.id.harmony_colour_name_view)).getText().toString());
		assertEquals(View.VISIBLE, fromMenu.findViewById(R.id.base_layout_left_button1).getVisibility());
	}

	/** Each method's colours for Poppy Red, matched to the database's nearest: worked out apart from the app from the CIE LCH formulas. */
	@Test
	public void harmonyMethodsOfPoppyRedMatchTheirNearestColours() {
		Activity a = fromDetails(colour("Poppy Red", 0xDC3C32));
		// These names become the assertion messages, so a failure reports which method gave the
		// wrong match.
		String[] names = { "triadic", "complement", "near", "far" };
		String[] expected = { "Forest Ocean", "Sky", "Butter Coral", "Sky Meadow" };
		for (int i = 0; i < 4; i++) {
			a.findViewById(METHODS[i]).performClick();
			assertEquals(names[i], expected[i], shown(a));
			Ui.shot(a, "harmony-" + names[i]);
		}
	}

	/** The slots of a later harmony screen without a colour open nothing an earlier screen matched. */
	@Test
	public void slotsWithoutAColourOpenNothingFromAnEarlierScreen() {
		// Opens and matches a colour first, so the colourless screen built next starts after
		// matches exist from an earlier screen.
		fromDetails(colour("Sky", 0x87BEEB));
		Activity a = Robolectric.buildActivity(HarmonyActivity.class, new Intent().putExtra("screen_mode", 2)).setup().get();
		for (int id : new int[] { R.id.harmony_left_color_view, R.id.harmony_middle_color_view }) {
			a.findViewById(id).performClick();
			// A null means the click started no activity at all.
			assertNull(shadowOf(a).getNextStartedActivity());
		}
	}

	@Test
	public void harmonyWithoutAColourAsksForOneAndStartsNothing() {
		Activity a = Robolectric.buildActivity(HarmonyActivity.class, new Intent().putExtra("screen_mode", 2)).setup().get();
		for (int id : new int[] { METHODS[0], R.id.harmony_add_favorite_color_btn }) {
			// Clears the latest toast so each assertion sees only the toast raised by this
			// iteration's click, not the one left by the previous iteration.
			ShadowToast.reset();
			a.findViewById(id).performClick();
			assertEquals("Please select a colour first.", ShadowToast.getTextOfLatestToast());
			assertNull(shadowOf(a).getNextStartedActivity());
		}
	}
}
