package com.evvotec.android.screens.colorreplace;

import static com.evvotec.android.Utils.Touch.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvotec.android.LocalStorage.UserSharedPreferences;
import com.evvotec.android.R;
import com.evvotec.android.Ui;
import com.evvotec.android.Utils.CommonUtils;
import com.evvotec.android.Utils.Gallery;
import com.evvotec.android.Utils.PhotoPickerHelper;
import com.evvotec.android.database.client.ColorDBHelper;
import com.evvotec.android.screens.activities.ColorReplaceActivity;
import com.evvotec.android.screens.activities.SearchByColorActivity;
import com.evvotec.android.screens.activities.ShareDialogActivity;
import com.evvotec.android.screens.home.bean.ColorPicker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ColorReplaceTest {

	static final int WALL = 0xFFC8C8C8, FLOOR = 0xFF785032, MINT = 0xFFAAE6BE, OLIVE = 0xFF787828, LAVENDER = 0xFFDCD2F0;

	Context app = RuntimeEnvironment.getApplication();
	Uri room;

	@Before
	public void setUp() throws Exception {
		ColorDBHelper.deployDatabase(app);
		Gallery.install();
		room = Gallery.add(Gallery.save(Gallery.blocks(640, 480, new int[] { WALL, FLOOR }, new int[] { 3, 2 }), "room.png"));
	}

	/** Opens colour replace as colour details does, for Meadow. */
	private ColorReplaceActivity start() {
		Intent start = new Intent(app, ColorReplaceActivity.class).putExtra("color_details", Ui.color("Meadow", "CC-201", 0x6EAA50));
		return Robolectric.buildActivity(ColorReplaceActivity.class, start).setup().get();
	}

	/** From colour details, a tap recolours the touched wall, a newly chosen colour the floor; erase brings the
	 * original back under the finger, undo steps back, share writes the picture, and leaving asks first. */
	@Test
	public void tapRecoloursTouchedRegion() throws Exception {
		ColorReplaceActivity activity = start();
		ShadowActivity shadow = shadowOf(activity);
		assertEquals("Meadow", ((TextView) activity.findViewById(R.id.search_by_colour_color_name_tv)).getText().toString());

		click(activity.findViewById(R.id.color_replace_bottom_no_content_ll), activity.getString(R.string.pinpoint_dominant_select_picture_title));
		click(Ui.showingDialog().getWindow().getDecorView(), "Gallery");
		shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(room));
		ImageView photo = photo(activity);
		Ui.idleUntil(() -> pixel(photo, 0.3f, 0.5f) != 0, 5000);
		idle(activity);
		shot(activity, "replace-loaded");

		int[] wall = at(photo, 0.3f, 0.5f);
		touch(activity, wall[0], wall[1]);
		settle(activity);
		// the wall takes Meadow's hue and saturation, its brightness moved halfway towards Meadow's
		assertNear(0xFF78B957, pixel(photo, 0.3f, 0.5f), 8);
		assertNear(FLOOR, pixel(photo, 0.8f, 0.5f), 4);
		shot(activity, "replace-wall-meadow");

		activity.findViewById(R.id.frag_color_replace_top).performClick();
		ShadowActivity.IntentForResult choose = shadow.getNextStartedActivityForResult();
		assertEquals(SearchByColorActivity.class.getName(), choose.intent.getComponent().getClassName());
		assertEquals(1, choose.intent.getIntExtra("screen_mode", 0));
		// the colour grid makes a tapped colour the active one and hands it back
		ColorPicker ocean = Ui.color("Ocean", "CC-302", 0x1E5AA0);
		CommonUtils.saveActiveColor(app, ocean);
		shadow.receiveResult(choose.intent, Activity.RESULT_OK, new Intent().putExtra("selected_color", ocean));
		assertEquals("Ocean", ((TextView) activity.findViewById(R.id.search_by_colour_color_name_tv)).getText().toString());
		int[] floor = at(photo, 0.8f, 0.5f);
		touch(activity, floor[0], floor[1]);
		settle(activity);
		int oceanFloor = pixel(photo, 0.8f, 0.5f);
		assertTrue(Integer.toHexString(oceanFloor), (oceanFloor & 0xFF) > (oceanFloor >> 16 & 0xFF) + 20);
		assertNear(0xFF78B957, pixel(photo, 0.3f, 0.5f), 8);
		shot(activity, "replace-floor-ocean");

		activity.findViewById(R.id.base_layout_right_button3).performClick();
		int[] stroke = new int[18];
		for (int i = 0; i < 9; i++) {
			System.arraycopy(at(photo, 0.1f + i * 0.05f, 0.5f - i * 0.02f), 0, stroke, 2 * i, 2);
		}
		touch(activity, stroke);
		settle(activity);
		assertNear(WALL, pixel(photo, 0.3f, 0.5f), 6);
		assertNear(0xFF78B957, pixel(photo, 0.3f, 0.1f), 8);
		shot(activity, "replace-erased");

		activity.findViewById(R.id.frag_color_replace_undo_btn).performClick();
		settle(activity);
		assertNear(0xFF78B957, pixel(photo, 0.3f, 0.5f), 8);
		activity.findViewById(R.id.frag_color_replace_undo_btn).performClick();
		settle(activity);
		assertNear(FLOOR, pixel(photo, 0.8f, 0.5f), 4);
		shot(activity, "replace-undone");

		activity.findViewById(R.id.base_layout_right_button2).performClick();
		assertEquals(ShareDialogActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
		assertTrue(CommonUtils.getSelectedSharePhoto().length() > 0);

		activity.findViewById(R.id.base_layout_left_button2).performClick();
		Dialog confirm = Ui.showingDialog();
		shot(activity, "replace-leave");
		click(confirm.getWindow().getDecorView(), activity.getString(R.string.button_ok));
		assertTrue(activity.isFinishing());
	}

	/** On a second, portrait picture a tap recolours the band tapped; undo steps back to the picture and no
	 * further, and back then leaves without asking. */
	@Test
	public void secondPortraitPictureIsEditedWhereTappedAndIsItsOwnStart() throws Exception {
		Uri bands = bands(480, 640, "bands.png");
		ColorReplaceActivity activity = start();
		ImageView photo = photo(activity);
		load(activity, room);
		Ui.idleUntil(() -> pixel(photo, 0.3f, 0.5f) != 0, 5000);
		load(activity, bands);
		Ui.idleUntil(() -> pixel(photo, 0.5f, 0.1f) != pixel(photo, 0.5f, 0.9f), 5000);
		idle(activity);

		recolourLowerBand(activity, photo, 0.75f, 0.75f, 0);
		shot(activity, "replace-portrait-lower-band");

		for (int i = 0; i < 2; i++) {
			activity.findViewById(R.id.frag_color_replace_undo_btn).performClick();
			settle(activity);
			assertNear(LAVENDER, pixel(photo, 0.5f, 0.75f), 4);
		}
		activity.findViewById(R.id.base_layout_left_button2).performClick();
		assertNull(Ui.showingDialog());
		assertTrue(activity.isFinishing());
	}

	/** A camera answer that comes before the screen has built its controller is handed over once it has. */
	@Test
	public void cameraAnswerWaitsForTheController() {
		UserSharedPreferences.getInstance(app).putString(UserSharedPreferences.KEY_COLOR_REPLACE_CAMERA_IMAGE_URI, room.toString());
		Intent start = new Intent(app, ColorReplaceActivity.class).putExtra("color_details", Ui.color("Meadow", "CC-201", 0x6EAA50));
		ActivityController<ColorReplaceActivity> screen = Robolectric.buildActivity(ColorReplaceActivity.class, start).create();
		ReflectionHelpers.callInstanceMethod(screen.get(), "onActivityResult", ClassParameter.from(int.class, PhotoPickerHelper.REQUEST_CODE_TAKE_PHOTO),
				ClassParameter.from(int.class, Activity.RESULT_OK), ClassParameter.from(Intent.class, null));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
		screen.start().postCreate(null).resume().visible();
		ImageView photo = photo(screen.get());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		Ui.idleUntil(() -> pixel(photo, 0.3f, 0.5f) != 0, 5000);
	}

	/** A tap on the last row of a tall picture, fitted to the height, recolours the band there. */
	@Test
	public void tapOnTheLastRowOfATallPictureRecoloursItsBand() throws Exception {
		Uri tall = bands(500, 1900, "tall.png");
		ColorReplaceActivity activity = start();
		ImageView photo = photo(activity);
		load(activity, tall);
		Ui.idleUntil(() -> pixel(photo, 0.5f, 0.9f) != 0, 5000);
		idle(activity);
		recolourLowerBand(activity, photo, 1f, 0.9f, 1);
	}

	/** A gallery picture of three bands, Mint, Olive and Lavender, from the top. */
	private static Uri bands(int width, int height, String name) throws Exception {
		return Gallery.add(Gallery.save(Gallery.bands(width, height, MINT, OLIVE, LAVENDER), name));
	}

	/** Taps the photo (of bands()) at fraction tapY of its height, less lift pixels; the Lavender band
	 * changes where checkY shows it, the Olive band stays. */
	private static void recolourLowerBand(Activity activity, ImageView photo, float tapY, float checkY, int lift) {
		int[] tap = at(photo, 0.5f, tapY);
		touch(activity, tap[0], tap[1] - lift);
		settle(activity);
		assertTrue(Integer.toHexString(pixel(photo, 0.5f, checkY)), Math.abs((pixel(photo, 0.5f, checkY) & 0xFF) - (LAVENDER & 0xFF)) > 40);
		assertNear(OLIVE, pixel(photo, 0.5f, 0.5f), 4);
	}

	/** The screen's picture view. */
	private static ImageView photo(Activity activity) {
		return (ImageView) activity.findViewById(R.id.color_replace_bottom_iv_selected_photo);
	}

	/** Loads a gallery picture through the screen's gallery button. */
	private static void load(Activity activity, Uri picture) {
		Gallery.pick(activity, R.id.base_layout_right_button4, picture);
	}

	/** Waits for the progress dialog of a background step to go. */
	static void settle(Activity activity) {
		Ui.idleUntil(() -> Ui.showingDialog() == null, 10000);
		idle(activity);
	}

	/** The shown picture's pixel at fractions fx, fy of the image view. */
	static int pixel(ImageView photo, float fx, float fy) {
		if (!(photo.getDrawable() instanceof BitmapDrawable)) {
			return 0;
		}
		Bitmap b = ((BitmapDrawable) photo.getDrawable()).getBitmap();
		return b.getPixel((int) (b.getWidth() * fx), (int) (b.getHeight() * fy));
	}
}
