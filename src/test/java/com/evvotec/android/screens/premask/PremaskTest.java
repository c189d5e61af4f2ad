/*
 * Robolectric tests of the premask screen, which pages through rooms fetched from the stub server
 * and recolours their walls in the active colour. setUp prepares the colour database and the
 * server before each test. The first test saves an active colour before starting the activity, and
 * the second saves none. page() waits for the current page's bitmap, picking the child that lines
 * up with the pager's scroll, and assertHue checks one pixel's hue and saturation.
 */
package com.evvotec.android.screens.premask;

import static com.evvotec.android.Utils.Touch.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvotec.android.R;
import com.evvotec.android.Ui;
import com.evvotec.android.Utils.CommonUtils;
import com.evvotec.android.database.client.ColorDBHelper;
import com.evvotec.android.screens.activities.PremaskActivity;
import com.evvotec.android.screens.activities.SearchByColorActivity;
import com.evvotec.android.screens.activities.ShareDialogActivity;
import com.evvotec.android.screens.home.bean.ColorPicker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PremaskTest {

	Context app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() throws Exception {
		// Runs before each test, so every activity is built with the database deployed and the
		// server started.
		ColorDBHelper.deployDatabase(app);
		StubServer.start();
	}

	/** The server's premasked rooms get their walls in the active colour, page by page; a new header colour
	 * renders them again, and share opens the chooser. */
	@Test
	public void roomsShowWallsInActiveColour() throws Exception {
		CommonUtils.saveActiveColor(app, Ui.color("Meadow", "CC-201", 0x6EAA50));
		PremaskActivity activity = start();
		ShadowActivity shadow = shadowOf(activity);
		ViewPager pager = (ViewPager) activity.findViewById(R.id.inspiration_view_pager);
		assertEquals("Meadow", ((TextView) activity.findViewById(R.id.search_by_colour_color_name_tv)).getText().toString());
		Bitmap room = page(activity, pager);
		assertEquals("1 of 2", ((TextView) activity.findViewById(R.id.inspiration_view_pager_numbers)).getText().toString());
		// Meadow is 0x6EAA50: red 110, green 170, blue 80. Green is the maximum, so hue = 60 × (80
		// − 110) / 90 + 120 = 100 degrees, the value checked at half width and 30% height.
		assertHue(room, 100, 0.5f, 0.3f);
		// Two other spots, at bottom centre and upper right, are compared with fixed colours
		// within 12, so the recolouring must not reach them.
		assertNear(0xFF785032, room.getPixel(room.getWidth() / 2, room.getHeight() * 9 / 10), 12);
		assertNear(0xFF283C6E, room.getPixel(room.getWidth() * 3 / 4, room.getHeight() / 3), 12);
		shot(activity, "premask-room1-meadow");

		// The drag runs right to left across the pager at mid-height, and the wait ends only when
		// the pager reports index 1, the second room.
		int[] from = at(pager, 0.9f, 0.5f), mid = at(pager, 0.5f, 0.5f), to = at(pager, 0.1f, 0.5f);
		touch(activity, from[0], from[1], mid[0], mid[1], to[0], to[1]);
		Ui.idleUntil(() -> pager.getCurrentItem() == 1, 5000);
		assertEquals("2 of 2", ((TextView) activity.findViewById(R.id.inspiration_view_pager_numbers)).getText().toString());
		assertHue(page(activity, pager), 100, 0.7f, 0.3f);
		shot(activity, "premask-room2-meadow");

		// The adapter is kept by identity, so the new colour only counts as rendered once the
		// pager holds a different adapter object.
		Object greenPages = pager.getAdapter();
		activity.findViewById(R.id.base_layout_left_button3).performClick();
		ShadowActivity.IntentForResult choose = shadow.getNextStartedActivityForResult();
		assertEquals(SearchByColorActivity.class.getName(), choose.intent.getComponent().getClassName());
		// the colour grid makes a tapped colour the active one and hands it back
		ColorPicker poppyRed = Ui.color("Poppy Red", "CC-101", 0xDC3C32);
		// The colour is both saved as active and returned as the selected_color extra, so the
		// activity finds Poppy Red whichever one it reads.
		CommonUtils.saveActiveColor(app, poppyRed);
		shadow.receiveResult(choose.intent, Activity.RESULT_OK, new Intent().putExtra("selected_color", poppyRed));
		assertEquals("Poppy Red", ((TextView) activity.findViewById(R.id.search_by_colour_color_name_tv)).getText().toString());
		Ui.idleUntil(() -> pager.getAdapter() != greenPages, 10000);
		Bitmap red = page(activity, pager);
		// Poppy Red is 0xDC3C32: red 220 is the maximum and blue 50 the minimum, so hue = 60 × (60
		// − 50) / 170 ≈ 3.5, within 8 of 4.
		assertHue(red, 4, 0.5f, 0.3f);
		shot(activity, "premask-room1-poppy-red");

		activity.findViewById(R.id.base_layout_right_button2).performClick();
		assertEquals(ShareDialogActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
	}

	/** With no colour given and no active colour, its message shows and nothing is fetched. */
	@Test
	public void noColourShowsMessage() throws Exception {
		PremaskActivity activity = start();
		idle(activity);
		View box = activity.findViewById(R.id.base_layout_messagebox);
		assertEquals(View.VISIBLE, box.getVisibility());
		assertTrue(shows(box, activity.getString(R.string.alert_messages_no_colour_found)));
		// A pager with no adapter is how this test tells that no rooms were fetched.
		assertNull(((ViewPager) activity.findViewById(R.id.inspiration_view_pager)).getAdapter());
		shot(activity, "premask-no-colour");
	}

	private PremaskActivity start() {
		Intent start = new Intent(app, PremaskActivity.class).putExtra("screen_mode", 2);
		return Robolectric.buildActivity(PremaskActivity.class, start).setup().get();
	}

	/** Waits for the current page's recoloured picture and returns it. */
	static Bitmap page(Activity activity, ViewPager pager) {
		// Polls until some child holds a visible image with a drawable and also sits at the
		// current scroll. ViewPager keeps neighbouring pages as children too, so a visible image
		// alone is not enough.
		Ui.idleUntil(() -> {
			for (int i = 0; i < pager.getChildCount(); i++) {
				ImageView image = (ImageView) pager.getChildAt(i).findViewById(R.id.inspiration_image_view);
				if (image.getVisibility() == View.VISIBLE && image.getDrawable() != null && isCurrent(pager, pager.getChildAt(i))) {
					return true;
				}
			}
			return false;
		}, 15000);
		idle(activity);
		for (int i = 0; i < pager.getChildCount(); i++) {
			if (isCurrent(pager, pager.getChildAt(i))) {
				return ((BitmapDrawable) ((ImageView) pager.getChildAt(i).findViewById(R.id.inspiration_image_view)).getDrawable()).getBitmap();
			}
		}
		// Reached when no child lines up with the scroll, for example while a page change is still
		// moving.
		throw new AssertionError("no current page");
	}

	static boolean isCurrent(ViewPager pager, View page) {
		// A page is current when its left edge equals the scroll offset. With pages 1080 wide, the
		// second page has left 1080 and is current once scrollX is 1080.
		return page.getLeft() - pager.getScrollX() == 0;
	}

	/** Asserts the hue (degrees) at fractions fx, fy of a picture, within 8 degrees. */
	static void assertHue(Bitmap b, float hue, float fx, float fy) {
		float[] hsv = new float[3];
		// Fractions are truncated to whole pixels: on a 400 × 300 picture, fx 0.5 and fy 0.3 read
		// pixel (200, 90).
		android.graphics.Color.colorToHSV(b.getPixel((int) (b.getWidth() * fx), (int) (b.getHeight() * fy)), hsv);
		// Saturation above 0.3 is also required, because a grey pixel yields hue 0 and would
		// otherwise pass a check against 0 degrees.
		assertTrue("hue " + hsv[0], Math.abs(hsv[0] - hue) < 8 && hsv[1] > 0.3f);
	}

}
