/*
 * Follows a colour choice from the premask screen's header swatch through the colour picker and
 * back. The swatch first shows the saved active colour, and a click starts the picker for a result
 * in screen mode 1. Picking a grid item repaints the swatch by broadcast and finishes the picker
 * with that colour, and the returned result repaints the swatch again.
 */
package com.evvotec.android.screens.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.GridView;

import com.evvotec.android.R;
import com.evvotec.android.Ui;
import com.evvotec.android.Utils.CommonUtils;
import com.evvotec.android.customviews.color.SingleColorView;
import com.evvotec.android.database.client.ColorDBHelper;
import com.evvotec.android.screens.activities.PremaskActivity;
import com.evvotec.android.screens.activities.SearchByColorActivity;
import com.evvotec.android.screens.home.bean.ColorPicker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

/** The header's active-colour swatch, on the premask screen (which shows it), offline so that it fetches nothing. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ActiveColourSwatchTest {

	@Test
	public void swatchShowsTheActiveColourAndPaintsTheOnePickedInAllColours() {
		Context app = RuntimeEnvironment.getApplication();
		ColorDBHelper.deployDatabase(app);
		// Set before the premask activity is built, so the screen starts with no active network.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		ColorPicker red = new ColorPicker();
		red.color_name = "Poppy Red";
		red.color_value = 0xDC3C32;
		// Saved before setup, so the header reads Poppy Red when the premask screen builds its
		// swatch.
		CommonUtils.saveActiveColor(app, red);
		Activity premask = Robolectric.buildActivity(PremaskActivity.class).setup().get();
		SingleColorView swatch = premask.findViewById(R.id.base_layout_left_button3);
		// The mask drops the alpha byte, so a swatch value of 0xFFDC3C32 becomes 0xDC3C32 and only
		// the red, green and blue parts are compared.
		assertEquals(0xDC3C32, swatch.getColorOfView() & 0xFFFFFF);

		swatch.performClick();
		ShadowActivity.IntentForResult pick = shadowOf(premask).getNextStartedActivityForResult();
		assertEquals(SearchByColorActivity.class.getName(), pick.intent.getComponent().getClassName());
		assertEquals(1, pick.intent.getIntExtra("screen_mode", 0));
		Activity colours = Robolectric.buildActivity(SearchByColorActivity.class, pick.intent).setup().get();
		GridView grid = colours.findViewById(R.id.color_grid);
		Ui.idleUntil(() -> grid.getCount() == 30, 10000);
		// Item 11 of the 30 is the colour the later checks expect, named Ocean and painted
		// 0xFF1E5AA0.
		grid.performItemClick(grid.getChildAt(11), 11, 11);
		// The broadcast already repaints the swatch of the open premask screen.
		Ui.idleUntil(() -> swatch.getColorOfView() == 0xFF1E5AA0, 2000);
		Ui.shot(colours, "header-swatch-picker");
		colours.findViewById(R.id.search_by_colour_selected_color_view).performClick();
		assertTrue(colours.isFinishing());
		assertEquals("Ocean", ((ColorPicker) shadowOf(colours).getResultIntent().getSerializableExtra("selected_color")).color_name);

		// Clearing the swatch first makes the next check prove that the returned result paints it,
		// not the earlier broadcast.
		swatch.setColorForView(0);
		shadowOf(premask).receiveResult(pick.intent, shadowOf(colours).getResultCode(), shadowOf(colours).getResultIntent());
		assertEquals(0xFF1E5AA0, swatch.getColorOfView());
		Ui.shot(premask, "header-swatch-after-pick");
	}
}
