/*
 * Opens the colour details screen for Poppy Red under Robolectric and checks what it shows and
 * where each title button leads. poppyRed builds the ColorPicker passed as color_details, and open
 * starts the screen with it. started clicks a button and reduces the next started intent to its
 * class and sorted extra keys. The single test runs in order: the details, the four buttons that
 * lead on, the active-colour pencil, then a screen opened without title buttons.
 */
package com.evvotec.android.screens.colorinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvotec.android.R;
import com.evvotec.android.Ui;
import com.evvotec.android.Utils.CommonUtils;
import com.evvotec.android.database.Model.PaletteColor;
import com.evvotec.android.database.client.ColorDBHelper;
import com.evvotec.android.screens.activities.ColorInfoActivity;
import com.evvotec.android.screens.activities.ColorReplaceActivity;
import com.evvotec.android.screens.activities.FavouritesPalettesActivity;
import com.evvotec.android.screens.activities.HarmonyActivity;
import com.evvotec.android.screens.activities.PremaskActivity;
import com.evvotec.android.screens.common.BaseActivity;
import com.evvotec.android.screens.common.BaseFragment;
import com.evvotec.android.screens.home.bean.ColorPicker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ColorInfoTest {

	/** Poppy Red as the bundled database holds it. */
	static ColorPicker poppyRed() {
		ColorPicker c = new ColorPicker();
		c.color_id = 1;
		c.color_name = "Poppy Red";
		c.color_code = "CC-101";
		// Held without alpha; the screen background is later expected as 0xFFDC3C32, the same
		// value with full alpha.
		c.color_value = 0xDC3C32;
		c.fandeck_id = 1;
		c.fandeck_name = "Classic Colours";
		c.strip_name = "Reds";
		return c;
	}

	/** Opens colour details as a fandeck swatch does. */
	static Activity open(boolean removeTitleButton) {
		Intent in = new Intent(RuntimeEnvironment.getApplication(), ColorInfoActivity.class).putExtra("color_details", poppyRed());
		if (removeTitleButton) {
			// Set only when asked; the test then expects all five right buttons to be gone.
			in.putExtra("remove_title_button", Boolean.TRUE);
		}
		// setup runs the activity through create, start, resume and visible, so its views exist on
		// return.
		return Robolectric.buildActivity(ColorInfoActivity.class, in).setup().get();
	}

	static String started(Activity a, int button) {
		a.findViewById(button).performClick();
		Intent next = shadowOf(a).getNextStartedActivity();
		// Extra keys pass through a TreeSet so they are listed sorted, e.g.
		// .screens.activities.PremaskActivity:[color_details].
		return next.getComponent().getShortClassName() + ":" + new java.util.TreeSet<String>(next.getExtras().keySet());
	}

	@Test
	public void detailsShowTheColourAndItsButtonsLeadOn() {
		ColorDBHelper.deployDatabase(RuntimeEnvironment.getApplication());
		Activity a = open(false);
		Ui.shot(a, "colour-details");
		assertNotNull(((ImageView) a.findViewById(R.id.color_info_fandeck_cover_iv)).getDrawable());
		// The strip, name and code views, joined with spaces, must read as the fields poppyRed
		// set.
		assertEquals("Reds Poppy Red CC-101", ((TextView) a.findViewById(R.id.color_info_strip_number_tv)).getText() + " "
				+ ((TextView) a.findViewById(R.id.color_info_color_name_tv)).getText() + " " + ((TextView) a.findViewById(R.id.color_info_color_code_tv)).getText());
		BaseFragment screen = (BaseFragment) ((BaseActivity) a).myMainFragment;
		assertEquals(0xFFDC3C32, ((ColorDrawable) screen.mRoot.getBackground()).getColor());

		a.findViewById(R.id.base_layout_right_button1).performClick();
		Intent favourites = shadowOf(a).getNextStartedActivity();
		assertEquals(FavouritesPalettesActivity.class.getName(), favourites.getComponent().getClassName());
		// Favourites receives a PaletteColor under color_info_object rather than the ColorPicker
		// itself.
		assertEquals("Poppy Red", ((PaletteColor) favourites.getSerializableExtra("color_info_object")).name);
		assertEquals(".screens.activities.ColorReplaceActivity:[color_details]", started(a, R.id.base_layout_right_button4));
		assertEquals(".screens.activities.PremaskActivity:[color_details]", started(a, R.id.base_layout_right_button3));
		assertEquals(".screens.activities.HarmonyActivity:[color_info_object]", started(a, R.id.base_layout_right_button2));
		// Checked only after all four buttons, so this does not show which one ended the screen.
		assertTrue(a.isFinishing());

		assertEquals(View.VISIBLE, a.findViewById(R.id.base_layout_right_button5).getVisibility());
		a.findViewById(R.id.base_layout_right_button5).performClick();
		// The pencil makes Poppy Red the active colour saved through CommonUtils.
		assertEquals("Poppy Red", CommonUtils.getActiveColor(a).color_name);
		// Once it is the active colour, the pencil no longer shows.
		assertEquals(View.GONE, open(false).findViewById(R.id.base_layout_right_button5).getVisibility());

		// Opened with remove_title_button, the screen hides every one of the five right buttons.
		Activity bare = open(true);
		for (int id : new int[] { R.id.base_layout_right_button1, R.id.base_layout_right_button2, R.id.base_layout_right_button3, R.id.base_layout_right_button4,
				R.id.base_layout_right_button5 }) {
			assertEquals(View.GONE, bare.findViewById(id).getVisibility());
		}
	}
}
