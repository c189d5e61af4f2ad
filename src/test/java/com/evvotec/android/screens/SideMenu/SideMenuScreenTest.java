/*
 * Drives the side menu from the all-colours screen: opening it with the left header button,
 * closing it by back key or the same button, and following every entry to its screen. TARGETS,
 * ENTRIES and HELP run in parallel by index, and BRANDED lists which targets show the logo. setUp
 * deploys the database and starts the stub server before each test, because the screens load data
 * from them. open rebuilds an activity from a started intent, so the second test can walk from
 * screen to screen.
 */
package com.evvotec.android.screens.SideMenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.evvotec.android.R;
import com.evvotec.android.Ui;
import com.evvotec.android.database.client.ColorDBHelper;
import com.evvotec.android.screens.activities.CapsureDeviceColorSelectionActivity;
import com.evvotec.android.screens.activities.ColorReplaceActivity;
import com.evvotec.android.screens.activities.FavouritesPalettesActivity;
import com.evvotec.android.screens.activities.HarmonyActivity;
import com.evvotec.android.screens.activities.InfoDialogActivity;
import com.evvotec.android.screens.activities.InspirationPicturesActivity;
import com.evvotec.android.screens.activities.Pinpoint_Dominant_Activity;
import com.evvotec.android.screens.activities.PremaskActivity;
import com.evvotec.android.screens.activities.SearchByColorActivity;
import com.evvotec.android.screens.activities.SearchByFandeckActivity;
import com.evvotec.android.screens.activities.StoreLocatorActivity;
import com.evvotec.android.screens.common.BaseActivity;
import com.evvotec.android.screens.common.BaseFragment;
import com.evvotec.android.services.FetchCapsureColorsService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;
import java.util.List;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SideMenuScreenTest {

	@Before
	public void setUp() throws Exception {
		ColorDBHelper.deployDatabase(RuntimeEnvironment.getApplication());
		StubServer.start();
	}

	/**
	 * TARGETS[i] is the screen that ENTRIES[i] must start, and HELP[i] the help page it passes;
	 * all three must keep the same order and length.
	 */
	private static final Class<?>[] TARGETS = { InspirationPicturesActivity.class, FavouritesPalettesActivity.class,
			StoreLocatorActivity.class, SearchByColorActivity.class, SearchByFandeckActivity.class, Pinpoint_Dominant_Activity.class,
			HarmonyActivity.class, CapsureDeviceColorSelectionActivity.class, ColorReplaceActivity.class, PremaskActivity.class };
	private static final int[] ENTRIES = { R.id.screen_menu_ll_trends_container, R.id.screen_menu_ll_my_favourites_container,
			R.id.screen_menu_ll_find_a_store_container, R.id.screen_menu_ll_all_colours_container,
			R.id.screen_menu_ll_colour_collection_container, R.id.screen_menu_ll_pick_from_photo_container,
			R.id.screen_menu_ll_harmony_container, R.id.screen_menu_ll_color_reader_container,
			R.id.screen_menu_ll_color_replace_container, R.id.screen_menu_ll_impressions_container };
	private static final String[] HELP = { "inspiration", "favorite_pallete", "find_store", "search_by_color", "search_by_fandeck",
			"pinpoint_dominant", "harmony", "color_reader", "color_replace", "premasked" };
	/** The screens that show the branding logo (show_branding_logo is on). */
	private static final List<Class<?>> BRANDED = Arrays.asList(InspirationPicturesActivity.class, StoreLocatorActivity.class,
			SearchByColorActivity.class, SearchByFandeckActivity.class, HarmonyActivity.class,
			CapsureDeviceColorSelectionActivity.class, PremaskActivity.class);

	/**
	 * The cast is unchecked because the class is loaded from a name held in the intent.
	 */
	@SuppressWarnings("unchecked")
	private static Activity open(Intent intent) throws Exception {
		// The activity named by the intent's component is built with that same intent, so its
		// extras arrive; setup and visible leave it drawn and clickable.
		return Robolectric.buildActivity((Class<Activity>) Class.forName(intent.getComponent().getClassName()), intent).setup().visible().get();
	}

	private static Activity openAllColours() throws Exception {
		// screen_mode 2 is the same extra every menu entry is checked to pass on.
		return open(new Intent(RuntimeEnvironment.getApplication(), SearchByColorActivity.class).putExtra("screen_mode", 2));
	}

	private static void menuButton(Activity a) {
		a.findViewById(R.id.base_layout_left_button1).performClick();
		// The same 700 is used after the back key, so both ways of closing are checked after the
		// same delay.
		Ui.frames(a, 700);
	}

	@Test
	public void menuSlidesAsideDisablesContentAndCloses() throws Exception {
		Activity a = openAllColours();
		BaseFragment screen = (BaseFragment) ((BaseActivity) a).myMainFragment;
		// The first child of the container is the screen's content; its enabled state shows
		// whether the open menu blocks input beneath it.
		View control = ((ViewGroup) a.findViewById(R.id.base_layout_container)).getChildAt(0);
		Ui.frames(a, 100);
		// Both ways of closing run in turn on one activity, back key first; each round must leave
		// the screen as it started so the next round begins clean.
		for (boolean byBackKey : new boolean[] { true, false }) {
			menuButton(a);
			assertTrue(screen.isSideMenuOn());
			assertTrue(a.findViewById(R.id.screen_menu_ll_find_a_store_container).isShown());
			// The content slides right by 80% of its own width, truncated by the int cast; for
			// example, a 1080 px root sits at left 864.
			assertEquals((int) (screen.mRoot.getWidth() * .8), screen.mRoot.getLeft());
			assertFalse(control.isEnabled());
			if (byBackKey) {
				Ui.shot(a, "menu-open");
				// A full back press is a down then an up; the activity must not finish, so the
				// back key closes the menu instead of leaving the screen.
				a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
				a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
				Ui.frames(a, 700);
			} else {
				menuButton(a);
			}
			assertFalse(screen.isSideMenuOn());
			assertEquals(0, screen.mRoot.getLeft());
			assertTrue(control.isEnabled());
			assertFalse(a.isFinishing());
		}
	}

	@Test
	public void everyEntryOpensItsScreenWithHelpAndBranding() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// the colour reader screen binds its service: hand Robolectric the service's binder
		FetchCapsureColorsService service = Robolectric.setupService(FetchCapsureColorsService.class);
		// Binding then hands out the real service's binder, so the colour reader screen can
		// connect.
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, FetchCapsureColorsService.class), service.onBind(null));
		Activity current = openAllColours();
		// Each entry is clicked on the screen opened by the previous entry, so every target's own
		// menu is exercised too.
		for (int i = 0; i < ENTRIES.length; i++) {
			menuButton(current);
			current.findViewById(ENTRIES[i]).performClick();
			// Leaving finishes the current screen; the next intent must carry screen_mode 2 and
			// exactly FLAG_ACTIVITY_CLEAR_TOP, with no other flag.
			assertTrue(current.isFinishing());
			Intent next = shadowOf(current).getNextStartedActivity();
			assertEquals(TARGETS[i].getName(), next.getComponent().getClassName());
			assertEquals(2, next.getIntExtra("screen_mode", 0));
			assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, next.getFlags());
			current = open(next);
			// let the screen load what it shows (a progress dialog shows meanwhile)
			for (long end = System.currentTimeMillis() + 8000; Ui.showingDialog() != null && System.currentTimeMillis() < end; ) {
				Ui.frames(current, 100);
			}
			Ui.frames(current, 1500);
			Ui.shot(current, "menu-" + TARGETS[i].getSimpleName());
			assertEquals(View.VISIBLE, current.findViewById(R.id.base_layout_left_button1).getVisibility());
			assertEquals(View.GONE, current.findViewById(R.id.base_layout_left_button2).getVisibility());
			// BRANDED alone decides whether the logo must be visible or gone.
			assertEquals(BRANDED.contains(TARGETS[i]) ? View.VISIBLE : View.GONE, current.findViewById(R.id.branding_logo_layout).getVisibility());

			View help = current.findViewById(R.id.base_layout_right_button1);
			assertTrue(help.isShown());
			help.performClick();
			Intent page = shadowOf(current).getNextStartedActivity();
			assertEquals(InfoDialogActivity.class.getName(), page.getComponent().getClassName());
			assertTrue(page.getBooleanExtra("help_info_flag", false));
			assertEquals(HELP[i], page.getStringExtra("dialog_body_text"));
			// open throws IOException if help/<name>.html is missing from the assets, so a help
			// name without a page fails the test.
			app.getAssets().open("help/" + HELP[i] + ".html").close();
		}
		// After the loop, current is the last target, PremaskActivity, and its menu's branding
		// entry must be visible.
		assertEquals(View.VISIBLE, current.findViewById(R.id.screen_menu_ll_branding_container).getVisibility());
	}
}
