/*
 * Robolectric tests of the all-colours grid, its search bar and the results list grouped by
 * fandeck, on a freshly deployed database. start builds the grid screen and waits until it holds
 * 30 colours. results opens the results screen for a text, and idle and drag advance the main
 * looper's clock. Robolectric records started activities but does not run them or return their
 * results. The tests therefore build result screens from the recorded intents and pass results
 * back with receiveResult. Some list and bar state is read from private fields by reflection.
 */
package com.evvotec.android.screens.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.evvotec.android.R;
import com.evvotec.android.Ui;
import com.evvotec.android.Utils.CommonUtils;
import com.evvotec.android.customviews.color.SingleColorView;
import com.evvotec.android.customviews.sectionalheader.AmazingAdapter;
import com.evvotec.android.database.client.ColorDBHelper;
import com.evvotec.android.screens.activities.ColorInfoActivity;
import com.evvotec.android.screens.activities.InfoDialogActivity;
import com.evvotec.android.screens.activities.SearchByColorActivity;
import com.evvotec.android.screens.activities.SearchByColorResultActivity;
import com.evvotec.android.screens.home.adapter.SectionComposerAdapter;
import com.evvotec.android.screens.home.bean.ColorPicker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SearchByColorTest {

	@Before
	public void deploy() {
		ColorDBHelper.deployDatabase(RuntimeEnvironment.getApplication());
	}

	/** Starts all colours as the side menu does and waits for the grid. */
	static SearchByColorActivity start(Intent extras) {
		// putExtras copies the caller's extras, so each test chooses the screen mode and the
		// update alert flag.
		Intent in = new Intent(RuntimeEnvironment.getApplication(), SearchByColorActivity.class).putExtras(extras);
		SearchByColorActivity a = Robolectric.buildActivity(SearchByColorActivity.class, in).setup().get();
		GridView grid = a.findViewById(R.id.color_grid);
		// The grid fills only after setup. This polls until its count reaches 30 or the given
		// limit runs out.
		Ui.idleUntil(() -> grid.getCount() == 30, 10000);
		// Also runs what the main looper has due in the next 200 ms before the test starts
		// clicking.
		idle(200);
		return a;
	}

	/** The results list's adapter, after checking that it has a section for each fandeck. */
	private static SectionComposerAdapter bothFandecks(ListView list) {
		// The cast fails with ClassCastException if the list holds any other adapter type.
		SectionComposerAdapter adapter = (SectionComposerAdapter) list.getAdapter();
		// This section order is what later tests rely on when they treat section 1 as Modern
		// Living.
		assertEquals(Arrays.asList("Classic Colours", "Modern Living"), Arrays.asList(adapter.getSections()));
		return adapter;
	}

	/** The text of the header pinned above the results list. */
	private static String pinnedHeader(ListView list) {
		// mHeaderView is a private field of the list, read by reflection, so its name must match
		// the list class.
		View header = ReflectionHelpers.getField(list, "mHeaderView");
		return ((TextView) header.findViewById(android.R.id.text1)).getText().toString();
	}

	/** Opens the results of a search for text, as the search bar does. */
	static SearchByColorResultActivity results(String text) {
		// "searched_text" is the key the grid's search bar sends, as
		// searchBarFindsAColourThatTheGridThenSelects checks.
		Intent in = new Intent(RuntimeEnvironment.getApplication(), SearchByColorResultActivity.class).putExtra("searched_text", text);
		return Robolectric.buildActivity(SearchByColorResultActivity.class, in).setup().get();
	}

	static void idle(int ms) {
		// Advances the paused main looper's clock by ms and runs every task due by then, so
		// delayed posts fire.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/**
	 * All events share down time t. Ten moves at 20 ms steps go in a straight line using integer
	 * division. For example, x0=30 and x1=330 give 180 at i=5. The up comes at t+220, 20 ms after
	 * the last move.
	 */
	static void drag(View v, int x0, int y0, int x1, int y1) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
		for (int i = 1; i <= 10; i++) {
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 10, y0 + (y1 - y0) * i / 10, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 220, MotionEvent.ACTION_UP, x1, y1, 0));
		// Gives scrolling and the thumb half a second of looper time to settle.
		idle(500);
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	@Config(qualifiers = "land")
	public void gridTapSelectsTheActiveColourAndGridAndBarFollowEachOther() {
		// The alert flag makes the screen start the help page and show the message box; the second
		// start below omits it.
		SearchByColorActivity a = start(new Intent().putExtra("screen_mode", 2).putExtra("show_internet_alert_for_color_update", true));
		Intent help = shadowOf(a).getNextStartedActivity();
		assertEquals(InfoDialogActivity.class.getName(), help.getComponent().getClassName());
		assertEquals("app_startup", help.getStringExtra("dialog_body_text"));
		View messages = a.findViewById(R.id.base_layout_messagebox);
		assertEquals(View.VISIBLE, messages.getVisibility());
		Ui.shot(a, "grid-no-network-message");
		messages.findViewById(R.id.message_box_item_delete_iv).performClick();
		assertEquals(View.GONE, messages.getVisibility());
		GridView grid = a.findViewById(R.id.color_grid);
		assertEquals("Poppy Red", ((ColorPicker) grid.getItemAtPosition(0)).color_name);
		assertEquals("Aubergine", ((ColorPicker) grid.getItemAtPosition(29)).color_name);

		// Child 3 matches position 3 only because the grid has not scrolled yet and its first
		// visible position is 0.
		grid.performItemClick(grid.getChildAt(3), 3, 3);
		idle(100);
		Ui.shot(a, "grid-selected");
		assertEquals(View.VISIBLE, grid.getChildAt(3).findViewById(R.id.search_by_color_grid_item_layer_iv).getVisibility());
		assertEquals("Coral CC-104", text(a, R.id.search_by_colour_color_name_tv) + " " + text(a, R.id.search_by_colour_color_code_tv));
		assertEquals(View.VISIBLE, a.findViewById(R.id.search_by_colour_arrow_iv).getVisibility());
		// The left button shows the selected colour; the value compared includes full alpha.
		assertEquals(0xFFFA8064, ((SingleColorView) a.findViewById(R.id.base_layout_left_button3)).getColorOfView());
		assertEquals("Coral", CommonUtils.getActiveColor(a).color_name);

		a.findViewById(R.id.search_by_colour_selected_color_view).performClick();
		Intent details = shadowOf(a).getNextStartedActivity();
		assertEquals(ColorInfoActivity.class.getName(), details.getComponent().getClassName());
		assertEquals("Coral", ((ColorPicker) details.getSerializableExtra("color_details")).color_name);

		// The bar was drawn by the screenshot; dragging it to its end scrolls the grid to the last row.
		View bar = a.findViewById(R.id.search_by_colour_color_bar);
		// Drags along the bar's middle from 30 px inside its left edge to 30 px inside its right
		// edge.
		drag(bar, 30, bar.getHeight() / 2, bar.getWidth() - 30, bar.getHeight() / 2);
		assertEquals(29, grid.getLastVisiblePosition());
		int first = grid.getFirstVisiblePosition();
		// A first visible position above 0 shows the grid really scrolled rather than fitting
		// every colour on screen.
		assertTrue(first > 0);
		// thumbPosX is a private field of the bar, read by reflection; this waits until the thumb
		// has moved away from 0.
		Ui.idleUntil(() -> (int) ReflectionHelpers.getField(bar, "thumbPosX") > 0, 2000);
		Ui.shot(a, "grid-bar-dragged");
		// A finger pulling the grid down scrolls back to the top, and the thumb follows to the first colour.
		drag(grid, grid.getWidth() / 2, 10, grid.getWidth() / 2, grid.getHeight() - 10);
		assertEquals(0, grid.getFirstVisiblePosition());
		// Once the grid is back at the top, the thumb must return to 0.
		Ui.idleUntil(() -> (int) ReflectionHelpers.getField(bar, "thumbPosX") == 0, 2000);

		// A second start opens no help page and selects the stored active colour again.
		SearchByColorActivity again = start(new Intent().putExtra("screen_mode", 2));
		// Null shows this start opened no help page.
		assertNull(shadowOf(again).getNextStartedActivity());
		assertEquals("Coral", text(again, R.id.search_by_colour_color_name_tv));
	}

	@Test
	public void searchBarFindsAColourThatTheGridThenSelects() {
		SearchByColorActivity a = start(new Intent().putExtra("screen_mode", 2));
		// The same right button toggles the search bar: the first click shows it and the click
		// near the end hides it.
		View bar = a.findViewById(R.id.frag_search_by_colour_search_bar), button = a.findViewById(R.id.base_layout_right_button2);
		button.performClick();
		assertEquals(View.VISIBLE, bar.getVisibility());
		EditText et = a.findViewById(R.id.search_by_colour_search_et);
		et.setText("zzz");
		// IME_ACTION_SEARCH acts like the keyboard's search key and starts the results screen for
		// a result.
		et.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		// Builds the results screen from the recorded intent; "zzz" matches nothing, so the list's
		// empty view is visible.
		SearchByColorResultActivity none = Robolectric.buildActivity(SearchByColorResultActivity.class, shadowOf(a).getNextStartedActivityForResult().intent).setup().get();
		assertEquals(View.VISIBLE, none.findViewById(android.R.id.empty).getVisibility());
		Ui.shot(none, "search-no-match");

		et.setText("ruby");
		Ui.shot(a, "search-bar");
		et.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		ShadowActivity.IntentForResult search = shadowOf(a).getNextStartedActivityForResult();
		assertEquals("ruby", search.intent.getStringExtra("searched_text"));
		SearchByColorResultActivity r = Robolectric.buildActivity(SearchByColorResultActivity.class, search.intent).setup().get();
		ListView list = r.findViewById(R.id.search_by_color_result_colors_lv);
		assertEquals(1, list.getCount());
		list.performItemClick(list.getChildAt(0), 0, 0);
		// Tapping a row sets a result and finishes the results screen.
		assertTrue(r.isFinishing());
		// Hands the results screen's code and intent back to the grid, since Robolectric does not
		// deliver results itself.
		shadowOf(a).receiveResult(search.intent, shadowOf(r).getResultCode(), shadowOf(r).getResultIntent());
		idle(100);
		assertEquals("Ruby CC-105", text(a, R.id.search_by_colour_color_name_tv) + " " + text(a, R.id.search_by_colour_color_code_tv));
		assertEquals("Ruby", CommonUtils.getActiveColor(a).color_name);

		button.performClick();
		assertEquals(View.GONE, bar.getVisibility());
	}

	@Test
	public void searchResultsGroupUnderTheirFandeckWithAPinnedHeader() {
		// "r" matches 12 colours, six in each fandeck.
		SearchByColorResultActivity r = results("r");
		ListView list = r.findViewById(R.id.search_by_color_result_colors_lv);
		SectionComposerAdapter adapter = bothFandecks(list);
		assertEquals(12, adapter.getCount());
		// Rows 0-5 are Classic Colours (Poppy Red ... Forest), rows 6-11 Modern Living down to the last row, Aubergine.
		assertEquals("Forest", adapter.getItem(5).color_name);
		assertEquals("Aubergine", adapter.getItem(11).color_name);
		// Position 6 is the first row of section 1, so the two lookups invert each other there.
		assertEquals(1, adapter.getSectionForPosition(6));
		assertEquals(6, adapter.getPositionForSection(1));
		// At row 5, the last of the first section, the next section pushes the pinned header up.
		// At row 11, the last row, nothing follows and the header is simply visible.
		assertEquals(AmazingAdapter.PINNED_HEADER_PUSHED_UP, adapter.getPinnedHeaderState(5));
		assertEquals(AmazingAdapter.PINNED_HEADER_VISIBLE, adapter.getPinnedHeaderState(11));
		// The header strip shows on a section's first row only.
		View first = adapter.getView(6, null, list), next = adapter.getView(7, null, list);
		assertEquals(View.VISIBLE, ((ViewGroup) first).getChildAt(0).getVisibility());
		assertEquals(View.GONE, ((ViewGroup) next).getChildAt(0).getVisibility());

		// Scrolls 200 px, still within the first section, so the pinned header reads its name.
		list.scrollListBy(200);
		idle(100);
		Ui.shot(r, "search-results-pinned-header");
		assertEquals("Classic Colours", pinnedHeader(list));
	}

	@Test
	public void searchWhoseFirstFandeckHasOneMatchListsBothSectionsAndPicksFromThem() {
		// "in": Mint alone in Classic Colours, then Linen and Aubergine; the list's first scroll comes before its layout.
		SearchByColorResultActivity r = results("in");
		ListView list = r.findViewById(R.id.search_by_color_result_colors_lv);
		SectionComposerAdapter adapter = bothFandecks(list);
		assertEquals(3, adapter.getCount());
		idle(100);
		Ui.shot(r, "search-one-match-first");
		// mHeaderViewVisible is read by reflection to check the pinned header is shown after the
		// first layout.
		assertTrue((boolean) ReflectionHelpers.getField(list, "mHeaderViewVisible"));
		assertEquals("Classic Colours", pinnedHeader(list));
		assertEquals("Linen", adapter.getItem(1).color_name);
		// Row 1 is Linen, the first Modern Living row; its result carries the colour under
		// "selected_color".
		list.performItemClick(list.getChildAt(1), 1, 1);
		assertEquals("Linen", ((ColorPicker) shadowOf(r).getResultIntent().getSerializableExtra("selected_color")).color_name);
	}
}
