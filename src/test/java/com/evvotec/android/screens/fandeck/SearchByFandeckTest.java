/*
 * Drives the fandeck search screen, where each fandeck is a pager page holding a fanned deck of
 * stripes, and checks the pieces behind it. The helpers send hand-built touch streams, describe a
 * deck by its stripes' numbers and angles so that any turn changes the text, and open the screen
 * in mode 2 once both pages exist and their opening frames have run. The deck is tapped, dragged,
 * flung, swiped to the next fandeck and turned from its colour bar. A fandeck is then chosen in
 * the selection screen and its result handed back. Other tests call the bar lookup, the pager
 * adapter and the cursor grouping directly.
 */
package com.evvotec.android.screens.fandeck;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.MatrixCursor;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evvotec.android.LocalStorage.UserSharedPreferences;
import com.evvotec.android.R;
import com.evvotec.android.Ui;
import com.evvotec.android.customviews.fandeck.FandeckStripeView;
import com.evvotec.android.customviews.fandeck.FandeckView;
import com.evvotec.android.database.Model.FandeckDescription;
import com.evvotec.android.database.client.ColorDBHelper;
import com.evvotec.android.screens.activities.ColorInfoActivity;
import com.evvotec.android.screens.activities.SearchByFandeckActivity;
import com.evvotec.android.screens.activities.SelectAnotherFandeckActivity;
import com.evvotec.android.screens.common.BaseActivity;
import com.evvotec.android.screens.fandeck.adapter.MyPagerAdapter;
import com.evvotec.android.screens.fandeck.bean.FandeckDetail;
import com.evvotec.android.screens.fandeck.bean.StripeDetails;
import com.evvotec.android.screens.home.bean.ColorPicker;
import com.google.gson.Gson;
import com.viewpagerindicator.IconPageIndicator;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowView;
import org.robolectric.util.ReflectionHelpers;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SearchByFandeckTest {

	@Before
	public void deploy() {
		ColorDBHelper.deployDatabase(RuntimeEnvironment.getApplication());
		// As on a device, view animations advance only when drawn, after layout, so the deck's
		// hit areas are measured on laid-out stripes.
		ShadowView.setUseRealViewAnimations(true);
	}

	@After
	public void restore() {
		// The flag is static, so it is turned off again to leave other test classes with the
		// default.
		ShadowView.setUseRealViewAnimations(false);
	}

	/** A touch from (x0, y0) to (x1, y1) in the given number of moves, stepMs apart; with no moves it is a tap. */
	static void touch(View v, int x0, int y0, int x1, int y1, int steps, int stepMs) {
		// Every event of one gesture shares this down time, as the framework expects.
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
		for (int i = 1; i <= steps; i++) {
			// Multiplying before the integer division puts the last move exactly on the end point.
			// For 100 to 196 in 8 steps, the first move is at 100 + 96 * 1 / 8 = 112 and the
			// eighth at 196. With zero steps the loop does not run.
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * stepMs, MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / steps, y0 + (y1 - y0) * i / steps, 0));
		}
		// The up comes one step after the last move, so a tap with no moves lasts stepMs, which is
		// 50 ms in the test.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + (steps + 1) * stepMs, MotionEvent.ACTION_UP, x1, y1, 0));
	}

	/** The drawn stripes of a deck as number@angle. */
	static String stripes(View frame) {
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < ((ViewGroup) frame).getChildCount(); i++) {
			// Each child of the frame carries its stripe object in its tag.
			FandeckStripeView s = (FandeckStripeView) ((ViewGroup) frame).getChildAt(i).getTag();
			b.append(s.stripeNumber).append('@').append(s.currentAngle).append(' ');
		}
		return b.toString();
	}

	static Activity openDeck() {
		Intent in = new Intent(RuntimeEnvironment.getApplication(), SearchByFandeckActivity.class).putExtra("screen_mode", 2);
		Activity a = Robolectric.buildActivity(SearchByFandeckActivity.class, in).setup().get();
		ViewPager pager = a.findViewById(R.id.search_by_fandeck_view_pager);
		// The wait of up to 10 s lasts until the adapter holds both fandecks.
		Ui.idleUntil(() -> pager.getAdapter().getCount() == 2, 10000);
		// The 1500 ms of frames let the deck's opening animation finish before touches land on
		// fixed coordinates.
		Ui.frames(a, 1500);
		return a;
	}

	@Test
	public void deckTurnsShowsAStripeAndFollowsTheBarAndTheChosenFandeck() {
		Activity a = openDeck();
		ViewPager pager = a.findViewById(R.id.search_by_fandeck_view_pager);
		IconPageIndicator indicator = a.findViewById(R.id.search_by_fandeck_view_pager_indicator);
		// The indicator holds one icon per page, and the first is selected at the start.
		assertEquals(2, indicator.getChildCount());
		assertTrue(indicator.getChildAt(0).isSelected());
		MyPagerAdapter adapter = (MyPagerAdapter) pager.getAdapter();
		View page = adapter.fandeckViews.get(0).getView(), frame = page.findViewById(R.id.frame);
		Ui.shot(a, "fandeck-deck");

		// A tap on the front stripe (Reds, fanned out to the lower left of the cover) lays out its swatches.
		touch(frame, 147, 225, 147, 225, 0, 50);
		Ui.frames(a, 300);
		LinearLayout swatches = page.findViewById(R.id.fandeck_implementation_stripe_view);
		// Six children: the stripe's five swatches and, last, its name.
		assertEquals(6, swatches.getChildCount());
		assertEquals("Reds", ((TextView) swatches.getChildAt(5)).getText().toString());
		assertEquals(View.VISIBLE, page.findViewById(R.id.fandeck_implementation_separator_view).getVisibility());
		Ui.shot(a, "fandeck-stripe-swatches");
		swatches.getChildAt(0).performClick();
		Intent details = shadowOf(a).getNextStartedActivity();
		assertEquals(ColorInfoActivity.class.getName(), details.getComponent().getClassName());
		assertEquals("Poppy Red", ((ColorPicker) details.getSerializableExtra("color_details")).color_name);

		// A finger drawn down turns the deck, and so does a fast upward fling.
		String still = stripes(frame);
		// A drag of 96 px over 8 moves, 30 ms apart. The upward one below covers 200 px in 40 ms,
		// which is 5 px per ms.
		touch(frame, 100, 100, 100, 196, 8, 30);
		Ui.frames(a, 1500);
		String scrolled = stripes(frame);
		assertNotEquals(still, scrolled);
		Ui.shot(a, "fandeck-turned");
		touch(frame, 100, 300, 100, 100, 4, 10);
		Ui.frames(a, 2000);
		assertNotEquals(scrolled, stripes(frame));

		// Swiping to the next fandeck brings its colour bar.
		touch(pager, 300, 100, 50, 100, 10, 10);
		Ui.frames(a, 1000);
		assertEquals(1, pager.getCurrentItem());
		assertTrue(indicator.getChildAt(1).isSelected());
		FandeckView living = adapter.fandeckViews.get(1);
		LinearLayout barBox = a.findViewById(R.id.search_by_fandeck_color_bar_container);
		assertSame(living.getColorBar(), barBox.getChildAt(0));
		// The extra frames let the bar be laid out, so the width and height used below are not
		// zero.
		Ui.frames(a, 100);
		// Pressing the middle of the bar (Mustard) turns the deck to the stripe holding it: Yellows, second of the turned-over stripes.
		View bar = barBox.findViewById(R.id.search_by_colour_color_bar);
		// One move at the same point puts down, move and up all at the bar's centre.
		touch(bar, bar.getWidth() / 2, bar.getHeight() / 2, bar.getWidth() / 2, bar.getHeight() / 2, 1, 20);
		Ui.frames(a, 1500);
		// The field is private and read by reflection, so renaming it breaks this check.
		assertEquals(1, (int) ReflectionHelpers.getField(living, "previouslySelectedStripNumber"));
		Ui.shot(a, "fandeck-bar-pressed");

		a.findViewById(R.id.base_layout_right_button2).performClick();
		ShadowActivity.IntentForResult choose = shadowOf(a).getNextStartedActivityForResult();
		// The chooser is told which fandeck is on show: id 2, on page 1.
		assertEquals(2, choose.intent.getIntExtra("selected_fandeck_id", 0));
		Activity chooser = Robolectric.buildActivity(SelectAnotherFandeckActivity.class, choose.intent).setup().get();
		ListView list = chooser.findViewById(R.id.select_another_fandeck_lv);
		// Without the all-fandecks row, position 0 is fandeck id 1, and its result brings the
		// pager back to page 0.
		list.performItemClick(list.getChildAt(0), 0, 1);
		assertTrue(chooser.isFinishing());
		shadowOf(a).receiveResult(choose.intent, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
		Ui.frames(a, 500);
		assertEquals(0, pager.getCurrentItem());
	}

	@Test
	public void barPositionFindsItsStripeWhenTheColourLookupFails() {
		FandeckDetail detail = new FandeckDetail();
		// Three stripes of 5, 1 and 1 colours give bar positions 0 to 4, then 5, then 6.
		int[] sizes = { 5, 1, 1 };
		for (int s = 0; s < sizes.length; s++) {
			StripeDetails stripe = new StripeDetails();
			for (int c = 0; c < sizes[s]; c++) {
				// The values come to 0x102030 to 0x102034, then 0x204060 and 0x306090. None of
				// them is 0x123456, so the colour lookup below finds nothing and only the position
				// can pick the stripe.
				stripe.colors.add(Ui.color("C" + s + c, "X-" + s + c, 0x102030 * (s + 1) + c));
			}
			detail.stripes.add(stripe);
		}
		FandeckView deck = new FandeckView(Robolectric.setupActivity(Activity.class), detail);
		deck.getView();
		// Bar position 5 is the second stripe's only colour; the deck keeps its stripes reversed, so that stripe is number 1.
		deck.onColorChange(0x123456, 5);
		assertEquals(1, (int) ReflectionHelpers.getField(deck, "previouslySelectedStripNumber"));
	}

	@Test
	public void fandeckListMarksTheCurrentOneAndShowsEachDescription() {
		Context app = RuntimeEnvironment.getApplication();
		// Fandeck 1's description is stored as JSON in the description preferences under its id,
		// and row 1's dialog is expected to show this object's second text.
		FandeckDescription stored = new FandeckDescription(1, 0, 1, "Timeless shades", "Des teintes intemporelles", "description_" + Locale.getDefault().getLanguage());
		UserSharedPreferences.getInstanceForFandeckDescription(app).putString("fandeck_1", new Gson().toJson(stored));
		// The show-all extra adds an all-fandecks row at the top. Row i below is therefore fandeck
		// i, and row 2, fandeck 2, carries the selected background.
		Intent in = new Intent(app, SelectAnotherFandeckActivity.class).putExtra("selected_fandeck_id", 2).putExtra("show_all_fandeck_selection", true);
		Activity a = Robolectric.buildActivity(SelectAnotherFandeckActivity.class, in).setup().get();
		ListView list = a.findViewById(R.id.select_another_fandeck_lv);
		Ui.shot(a, "select-fandeck");
		String[] names = { "All fandecks", "Classic Colours", "Modern Living" };
		String[] descriptions = { "Colours from every fandeck", "Des teintes intemporelles", "Calm tones for contemporary homes" };
		for (int i = 0; i < 3; i++) {
			View row = list.getChildAt(i);
			assertEquals(names[i], ((TextView) row.findViewById(R.id.select_another_fandeck_list_item_fandeck_name_tv)).getText().toString());
			assertEquals(i == 2 ? R.drawable.bg_select_another_fandeck_list_item_selected : R.drawable.bg_select_another_fandeck_list_item,
					shadowOf(row.getBackground()).getCreatedFromResId());
			// Only the all-fandecks row has no image.
			assertEquals(i > 0, ((ImageView) row.findViewById(R.id.select_another_fandeck_list_item_iv)).getDrawable() != null);
			row.findViewById(R.id.select_another_fandeck_list_item_iv_arrow).performClick();
			assertEquals(descriptions[i], ((TextView) Ui.showingDialog().findViewById(R.id.alert_message)).getText().toString());
			if (i == 0) {
				Ui.shot(a, "select-fandeck-description");
			}
			Ui.showingDialog().dismiss();
		}
		// The all-fandecks row returns -1 as its fandeck id.
		list.performItemClick(list.getChildAt(0), 0, -1);
		assertEquals(-1, shadowOf(a).getResultIntent().getIntExtra("selected_fandeck_id", 0));
		assertTrue(a.isFinishing());
	}

	/** A pager that asks first for the second fandeck's page gets it, and the first page's view keeps its index. */
	@Test
	public void pagerStartingOnALaterFandeckGetsItsPage() {
		Activity a = openDeck();
		SearchByFandeckFragmentController controller = ReflectionHelpers.getField(((BaseActivity) a).myMainFragment, "mSearchByFandeckFragmentController");
		MyPagerAdapter adapter = new MyPagerAdapter(a, controller.fandecks, controller);
		// Asking for position 1 first still fills the list to two views, with the one at 0 built
		// for the first fandeck.
		View page = (View) adapter.instantiateItem(new ViewPager(a), 1);
		assertEquals(2, adapter.fandeckViews.size());
		assertSame(adapter.fandeckViews.get(1).getView(), page);
		assertSame(controller.fandecks.get(0), ReflectionHelpers.getField(adapter.fandeckViews.get(0), "mFandeckDetail"));
	}

	@Test
	public void rowsGroupIntoFandecksAndStripesUpToTheLastRow() {
		Activity a = openDeck();
		SearchByFandeckFragmentController controller = ReflectionHelpers.getField(((BaseActivity) a).myMainFragment, "mSearchByFandeckFragmentController");
		int colours = 0;
		for (FandeckDetail fandeck : controller.fandecks) {
			// Two fandecks of 3 stripes with 5 colours each give 30 colours, the grid count the
			// swatch test waits for.
			assertEquals(3, fandeck.stripes.size());
			for (StripeDetails stripe : fandeck.stripes) {
				assertEquals(5, stripe.colors.size());
				colours += stripe.colors.size();
			}
		}
		assertEquals(2, controller.fandecks.size());
		assertEquals(30, colours);

		// A row without fandeck is passed over; a one-row stripe at the end still counts.
		MatrixCursor rows = new MatrixCursor(controller.projection);
		rows.addRow(new Object[] { 1, "Loose", "X-1", 0x111111, 0, null, null, 0 });
		rows.addRow(new Object[] { 2, "Ash", "A-1", 0x222222, 5, "Deck", "Greys", 1 });
		rows.addRow(new Object[] { 3, "Smoke", "A-2", 0x333333, 5, "Deck", "Greys", 1 });
		rows.addRow(new Object[] { 4, "Snow", "B-1", 0xEEEEEE, 5, "Deck", "Whites", 1 });
		rows.moveToFirst();
		// The first call reads the row with fandeck 0 and no names and returns null. The second
		// call groups the three remaining rows into fandeck 5, with Greys holding two colours and
		// Whites one, and leaves the cursor after the last row.
		assertNull(controller.getFandeckFromCursor(rows));
		FandeckDetail deck = controller.getFandeckFromCursor(rows);
		assertEquals(5, deck.id);
		assertEquals(2, deck.stripes.size());
		assertEquals("Whites", deck.stripes.get(1).stripeName);
		assertEquals("Snow", deck.stripes.get(1).colors.get(0).color_name);
		assertTrue(rows.isAfterLast());
	}
}
