package com.evvotec.android.screens.pinpoint_dominant;

import static com.evvotec.android.Utils.Touch.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.evvotec.android.LocalStorage.UserSharedPreferences;
import com.evvotec.android.R;
import com.evvotec.android.Ui;
import com.evvotec.android.Utils.CommonUtils;
import com.evvotec.android.Utils.Gallery;
import com.evvotec.android.customviews.colorpicker.ColorPickController;
import com.evvotec.android.customviews.colorpicker.ColorPickListener;
import com.evvotec.android.database.client.ColorDBHelper;
import com.evvotec.android.screens.activities.ColorInfoActivity;
import com.evvotec.android.screens.activities.Pinpoint_Dominant_Activity;
import com.evvotec.android.screens.activities.SelectAnotherFandeckActivity;
import com.evvotec.android.screens.home.bean.ColorPicker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowViewGroup;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = { PinpointDominantTest.RealTabHost.class, PinpointDominantTest.RealTabSpec.class })
public class PinpointDominantTest {

	/** Robolectric's TabHost shadow puts the tab labels outside the tab bar, never hides a tab's content and calls the
	 * listener on every setCurrentTab; these two let the real TabHost run. */
	@Implements(TabHost.class)
	public static class RealTabHost extends ShadowViewGroup {
	}

	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}

	static final int POPPY_RED = 0xFFDC3C32, OCEAN = 0xFF1E5AA0, LEMON = 0xFFFAEB5A, MINT = 0xFFAAE6BE, OLIVE = 0xFF787828, LAVENDER = 0xFFDCD2F0;

	Context app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		ColorDBHelper.deployDatabase(app);
		Gallery.install();
	}

	/** A gallery picture gives its dominant colours, a tapped stripe's card, and a colour picked by finger. */
	@Test
	public void galleryPictureGivesDominantColoursAndPinpointColour() throws Exception {
		Uri picture = Gallery.add(Gallery.save(Gallery.blocks(640, 480, new int[] { POPPY_RED, OCEAN, LEMON }, new int[] { 5, 3, 2 }), "blocks.png"));
		Pinpoint_Dominant_Activity activity = start();
		ShadowActivity shadow = shadowOf(activity);
		Intent help = shadow.getNextStartedActivity();
		assertEquals("pinpoint_dominant_startup", help.getStringExtra("dialog_body_text"));

		activity.findViewById(R.id.base_layout_right_button3).performClick();
		click(Ui.showingDialog().getWindow().getDecorView(), "Gallery");
		ShadowActivity.IntentForResult pick = shadow.getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		shadow.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picture));
		assertEquals("Poppy Red", stripeCard(activity, 0, 3));
		shot(activity, "photo-dominant-card");
		assertEquals("Ocean", stripeCard(activity, 1, 3));
		assertEquals("Lemon", stripeCard(activity, 2, 3));
		shot(activity, "photo-dominant-card-lemon");
		View card = activity.findViewById(R.id.dominant_top_single_color_view);
		card.findViewById(R.id.search_by_colour_arrow_iv).performClick();
		Intent details = shadow.getNextStartedActivity();
		assertEquals(ColorInfoActivity.class.getName(), details.getComponent().getClassName());
		assertEquals("Lemon", ((ColorPicker) details.getSerializableExtra("color_details")).color_name);
		activity.findViewById(R.id.base_layout_right_button4).performClick();
		assertEquals("Lemon", CommonUtils.getActiveColor(activity).color_name);
		card.findViewById(R.id.search_by_colour_selected_color_view).performClick();
		shot(activity, "photo-dominant");

		((TabHost) activity.findViewById(android.R.id.tabhost)).getTabWidget().getChildTabViewAt(1).performClick();
		Ui.idleUntil(() -> activity.findViewById(R.id.pinpoint_bottom_iv_selected_photo) != null
				&& ((ImageView) activity.findViewById(R.id.pinpoint_bottom_iv_selected_photo)).getDrawable() != null, 5000);
		View photo = activity.findViewById(R.id.pinpoint_bottom_iv_selected_photo);
		idle(activity);
		awaitCard(activity, "Poppy Red");
		shot(activity, "photo-pinpoint-start");
		int[] a = at(photo, 0.1f, 0.2f), b = at(photo, 0.6f, 0.5f), c = at(photo, 0.7f, 0.4f);
		touch(activity, a[0], a[1], b[0], b[1], c[0], c[1]);
		awaitCard(activity, "Ocean");
		shot(activity, "photo-pinpoint-ocean");
		touch(activity, c[0], c[1], at(photo, 0.9f, 0.6f)[0], at(photo, 0.9f, 0.6f)[1]);
		awaitCard(activity, "Lemon");
		shot(activity, "photo-pinpoint-lemon");
		UserSharedPreferences prefs = UserSharedPreferences.getInstance(activity);
		assertEquals(at(photo, 0.9f, 0.6f)[0] - at(photo, 0, 0)[0], prefs.getInt(UserSharedPreferences.KEY_PINPOINT_POINTER_X, 0));
	}

	/** A camera shot is turned upright by its EXIF orientation and is shown again on the next start. */
	@Test
	public void cameraShotIsTurnedByExifAndRemembered() throws Exception {
		Pinpoint_Dominant_Activity activity = start();
		ShadowActivity shadow = shadowOf(activity);
		activity.findViewById(R.id.base_layout_right_button3).performClick();
		click(Ui.showingDialog().getWindow().getDecorView(), "Camera");
		ShadowActivity.IntentForResult shoot = shadow.getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shoot.intent.getAction());
		// the camera writes a portrait-held shot: stored sideways (red left, blue right), EXIF says turn 90 degrees
		String path = Gallery.path((Uri) shoot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
		try (FileOutputStream out = new FileOutputStream(path)) {
			Gallery.blocks(480, 640, new int[] { POPPY_RED, OCEAN }, new int[] { 1, 1 }).compress(Bitmap.CompressFormat.JPEG, 100, out);
		}
		ExifInterface exif = new ExifInterface(path);
		exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
		exif.saveAttributes();
		shadow.receiveResult(shoot.intent, Activity.RESULT_OK, null);
		ImageView shown = (ImageView) activity.findViewById(R.id.dominant_bottom_iv_selected_photo);
		Ui.idleUntil(() -> shown.getDrawable() != null, 5000);
		assertUpright((ImageView) activity.findViewById(R.id.dominant_bottom_iv_selected_photo));

		Pinpoint_Dominant_Activity again = start();
		ImageView photo = (ImageView) again.findViewById(R.id.dominant_bottom_iv_selected_photo);
		Ui.idleUntil(() -> photo.getDrawable() != null, 5000);
		assertUpright(photo);
		shot(again, "photo-camera-restarted");
	}

	/** The fandeck chosen in SelectAnotherFandeckActivity comes back to the fragment with request code 3, reaches the
	 * controller and limits matching to that fandeck; "all fandecks" lifts the limit. */
	@Test
	public void chosenFandeckLimitsMatching() throws Exception {
		Uri picture = Gallery.add(Gallery.save(Gallery.blocks(640, 480, new int[] { POPPY_RED, OCEAN }, new int[] { 2, 1 }), "red.png"));
		Pinpoint_Dominant_Activity activity = start();
		Gallery.pick(activity, R.id.base_layout_right_button3, picture);
		assertEquals("Poppy Red", stripeCard(activity, 0, 2));
		chooseFandeck(activity, 2);
		assertEquals(2, UserSharedPreferences.getInstance(activity).getInt(UserSharedPreferences.KEY_PINPOINT_DOMINANT_FANDECK_ID, 0));
		assertEquals("Mustard", stripeCard(activity, 0, 2));
		assertTrue(((TextView) activity.findViewById(R.id.dominant_top_single_color_view).findViewById(R.id.search_by_colour_color_code_tv)).getText().toString().startsWith("ML-"));
		shot(activity, "photo-fandeck-modern-living");
		chooseFandeck(activity, 0);
		assertEquals("Poppy Red", stripeCard(activity, 0, 2));
	}

	/** The pinpoint tab shown, left and shown again, then a portrait picture picked on it: the picker reads the
	 * band under it. */
	@Test
	public void pinpointShownAgainReadsTheBandUnderItOnAPortraitPicture() throws Exception {
		Uri blocks = Gallery.add(Gallery.save(Gallery.blocks(640, 480, new int[] { POPPY_RED, OCEAN }, new int[] { 2, 1 }), "red.png"));
		Uri bands = Gallery.add(Gallery.save(Gallery.bands(480, 640, MINT, OLIVE, LAVENDER), "bands.png"));
		Pinpoint_Dominant_Activity activity = start();
		Gallery.pick(activity, R.id.base_layout_right_button3, blocks);
		assertEquals("Poppy Red", stripeCard(activity, 0, 2));
		TabHost tabs = (TabHost) activity.findViewById(android.R.id.tabhost);
		for (int tab : new int[] { 1, 0, 1 }) {
			tabs.getTabWidget().getChildTabViewAt(tab).performClick();
			idle(activity);
		}
		awaitCard(activity, "Poppy Red");
		// the loads the tab showings started end before the next pick
		finishQueuedTasks();
		Gallery.pick(activity, R.id.base_layout_right_button3, bands);
		idle(activity);
		// the picker stays where it stood, now over the top band
		awaitCard(activity, "Mint");
		View photo = activity.findViewById(R.id.pinpoint_bottom_iv_selected_photo);
		int[] lower = at(photo, 0.5f, 0.75f);
		touch(activity, lower[0], lower[1]);
		awaitCard(activity, "Lavender");
		shot(activity, "pinpoint-portrait-lower-band");
		// a double tap there hands the listener the colour under the picker
		int[] doubleTapped = new int[1];
		((ColorPickController) activity.findViewById(R.id.pinpoint_bottom_color_picker)).setListener(new ColorPickListener() {
			public void onPickerColorStopped(int color) {
			}

			public void onColorDoubleTap(int color) {
				doubleTapped[0] = color;
			}

			public void onColorPickerPositionChanged(int x, int y, int color) {
			}
		});
		long t = SystemClock.uptimeMillis();
		for (int i = 0; i < 4; i++) {
			activity.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(t + i / 2 * 200, t + i * 100,
					i % 2 == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_UP, lower[0], lower[1], 0));
		}
		assertNear(LAVENDER, doubleTapped[0], 10);
	}

	/** Taps the deck icon and, in the fandeck list it opens, the row at position; hands its result back. */
	private void chooseFandeck(Pinpoint_Dominant_Activity activity, int position) {
		View card = activity.findViewById(R.id.dominant_top_single_color_view), stripes = activity.findViewById(R.id.multicolor_stripe_view);
		card.findViewById(R.id.search_by_colour_selected_color_view).performClick();
		int before = drawn(stripes, 0.25f);
		activity.findViewById(R.id.dominant_top_iv_select_fandeck).performClick();
		ShadowActivity.IntentForResult select = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(SelectAnotherFandeckActivity.class.getName(), select.intent.getComponent().getClassName());
		assertTrue(select.intent.getBooleanExtra("show_all_fandeck_selection", false));
		SelectAnotherFandeckActivity chooser = Robolectric.buildActivity(SelectAnotherFandeckActivity.class, select.intent).setup().get();
		ListView list = (ListView) chooser.findViewById(R.id.select_another_fandeck_lv);
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		assertTrue(chooser.isFinishing());
		shadowOf(activity).receiveResult(select.intent, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
		Ui.idleUntil(() -> drawn(stripes, 0.25f) != before, 10000);
	}

	private Pinpoint_Dominant_Activity start() {
		Intent start = new Intent(app, Pinpoint_Dominant_Activity.class).putExtra("screen_mode", 2);
		return Robolectric.buildActivity(Pinpoint_Dominant_Activity.class, start).setup().get();
	}

	private static void assertUpright(ImageView photo) {
		Bitmap b = ((android.graphics.drawable.BitmapDrawable) photo.getDrawable()).getBitmap();
		assertTrue(b.getWidth() > b.getHeight());
		assertNear(POPPY_RED, b.getPixel(b.getWidth() / 2, b.getHeight() / 5), 10);
		assertNear(OCEAN, b.getPixel(b.getWidth() / 2, b.getHeight() * 4 / 5), 10);
	}

	/** Waits for the stripes to show colours, taps stripe i (of n) and returns the name its colour card shows. */
	private static String stripeCard(Activity activity, int i, int n) {
		View stripes = activity.findViewById(R.id.multicolor_stripe_view), card = activity.findViewById(R.id.dominant_top_single_color_view);
		if (card.getVisibility() == View.VISIBLE) {
			card.findViewById(R.id.search_by_colour_selected_color_view).performClick();
		}
		Ui.idleUntil(() -> drawn(stripes, (i + 0.5f) / n) != 0, 10000);
		int[] p = at(stripes, (i + 0.5f) / n, 0.5f);
		touch(activity, p[0], p[1]);
		return cardName(activity, R.id.dominant_top_single_color_view);
	}

	/** Waits for the pinpoint card to show the colour named. The clock moves on meanwhile, as on a device: the match
	 * runs a second after a picture has loaded, and the load may end after the test's last idle. */
	private static void awaitCard(Activity activity, String name) {
		Ui.idleUntil(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			return name.equals(cardName(activity, R.id.pinpoint_top_single_color_view));
		}, 5000);
	}

	/** Runs what the main looper holds, lets every AsyncTask queued so far end its background work (they run one at a
	 * time), then runs what they posted. */
	private static void finishQueuedTasks() throws InterruptedException {
		shadowOf(Looper.getMainLooper()).idle();
		CountDownLatch reached = new CountDownLatch(1);
		AsyncTask.SERIAL_EXECUTOR.execute(reached::countDown);
		assertTrue(reached.await(5, TimeUnit.SECONDS));
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String cardName(Activity activity, int cardId) {
		return ((TextView) activity.findViewById(cardId).findViewById(R.id.search_by_colour_color_name_tv)).getText().toString();
	}
}
