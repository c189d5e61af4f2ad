/*
 * One Robolectric test drives the inspiration screen against a stub server started before the
 * screen, on a freshly deployed database. The test taps points of the colour bar and swipes the
 * pager through static touch helpers. It waits with Ui.idleUntil for each asynchronous change,
 * such as categories arriving, pictures loading or the colour layout appearing. shownPicture finds
 * the image of the page currently in view once it has a drawable, and returns null until then, so
 * it serves as a polling condition.
 */
package com.evvotec.android.screens.inspiration;

import static com.evvotec.android.Utils.Touch.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.evvotec.android.R;
import com.evvotec.android.Ui;
import com.evvotec.android.database.client.ColorDBHelper;
import com.evvotec.android.screens.activities.ColorInfoActivity;
import com.evvotec.android.screens.activities.InspirationPicturesActivity;
import com.evvotec.android.screens.home.bean.ColorPicker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class InspirationPicturesTest {

	/** The server's categories fill the spinner and their pictures the pager; a tapped bar colour shows its
	 * fandeck name and code (or its message when the database has none); a swipe moves the spinner, a category the pager. */
	@Test
	public void picturesCategoriesAndColours() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// The database and the stub server are both ready before the activity is built, because
		// setup starts the screen's loading.
		ColorDBHelper.deployDatabase(app);
		StubServer.start();
		Intent start = new Intent(app, InspirationPicturesActivity.class).putExtra("screen_mode", 2);
		InspirationPicturesActivity activity = Robolectric.buildActivity(InspirationPicturesActivity.class, start).setup().get();
		Spinner categories = (Spinner) activity.findViewById(R.id.category_spinner_view);
		ViewPager pager = (ViewPager) activity.findViewById(R.id.inspiration_view_pager);
		TextView counter = (TextView) activity.findViewById(R.id.inspiration_view_pager_numbers);
		// Waits until the server's categories have reached the spinner and the first picture is
		// drawn.
		Ui.idleUntil(() -> categories.getAdapter() != null && shownPicture(pager) != null, 15000);
		assertEquals(2, categories.getAdapter().getCount());
		assertEquals("Living Rooms", categories.getSelectedItem());
		// The counter shows the picture's position among four pictures across both categories.
		assertEquals("1 of 4", counter.getText().toString());
		View bar = activity.findViewById(R.id.inspiration_color_bar_view);
		// The bar's colour a tenth of the way across must be within a tolerance of 2 of the given
		// colour.
		assertNear(0xFFDC3C32, drawn(bar, 0.1f), 2);
		idle(activity);
		shot(activity, "inspiration-living-1");

		// The point a tenth across and halfway down the bar, tapped to pick that colour.
		int[] red = at(bar, 0.1f, 0.5f);
		touch(activity, red[0], red[1]);
		Ui.idleUntil(() -> activity.findViewById(R.id.inspiration_color_bar_layout).getVisibility() == View.VISIBLE, 5000);
		assertEquals("Poppy Red", ((TextView) activity.findViewById(R.id.inspiration_color_name_view)).getText().toString());
		assertEquals("CC-101", ((TextView) activity.findViewById(R.id.inspiration_color_code_view)).getText().toString());
		shot(activity, "inspiration-poppy-red");
		activity.findViewById(R.id.inspiration_arrow_view).performClick();
		Intent details = shadowOf(activity).getNextStartedActivity();
		assertEquals(ColorInfoActivity.class.getName(), details.getComponent().getClassName());
		// The details intent carries the tapped colour, checked here by its code.
		assertEquals("CC-101", ((ColorPicker) details.getSerializableExtra("color_details")).color_code);

		// Two right-to-left swipes from 90% to 10% of the pager's width move to pages 2 and 3.
		for (int page = 2; page <= 3; page++) {
			int[] from = at(pager, 0.9f, 0.5f), mid = at(pager, 0.5f, 0.5f), to = at(pager, 0.1f, 0.5f);
			touch(activity, from[0], from[1], mid[0], mid[1], to[0], to[1]);
			// A lambda needs an effectively final variable, so the loop counter is copied first.
			int shown = page;
			// Pager items count from 0, so page 3 is item 2.
			Ui.idleUntil(() -> pager.getCurrentItem() == shown - 1, 5000);
		}
		assertEquals("3 of 4", counter.getText().toString());
		// Page 3 belongs to the second category, so the swipe also moved the spinner.
		assertEquals("Kitchens", categories.getSelectedItem());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.inspiration_color_list_layout).getVisibility());
		// A bar colour for which the database has no match, so a message appears instead of a
		// colour card.
		int[] grey = at(bar, 0.9f, 0.5f);
		touch(activity, grey[0], grey[1]);
		Ui.idleUntil(() -> shows(activity.findViewById(R.id.base_layout_messagebox), activity.getString(R.string.alert_messages_no_colour_found)), 5000);
		// Waits for the current page's picture again before the screenshot.
		Ui.idleUntil(() -> shownPicture(pager) != null, 10000);
		idle(activity);
		shot(activity, "inspiration-kitchen-no-colour");

		// Choosing the first category moves the pager back to its first page.
		categories.setSelection(0);
		Ui.idleUntil(() -> pager.getCurrentItem() == 0, 5000);
		assertEquals("1 of 4", counter.getText().toString());
		// The bar again shows the first picture's colours, so the bar follows the page.
		assertNear(0xFFDC3C32, drawn(bar, 0.1f), 2);
	}

	/** The picture of the current page once loaded. */
	static ImageView shownPicture(ViewPager pager) {
		// Only the child whose left edge equals the pager's scroll offset is the page in view; an
		// off-screen neighbour never counts.
		for (int i = 0; i < pager.getChildCount(); i++) {
			View page = pager.getChildAt(i);
			ImageView image = (ImageView) page.findViewById(R.id.inspiration_image_view);
			if (page.getLeft() == pager.getScrollX() && image.getVisibility() == View.VISIBLE && image.getDrawable() != null) {
				return image;
			}
		}
		return null;
	}
}
