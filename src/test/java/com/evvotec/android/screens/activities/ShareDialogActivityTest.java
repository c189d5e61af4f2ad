/*
 * Tests the share chooser. openChooser saves a picture through CommonUtils and opens
 * ShareDialogActivity; choose clicks an option by its label. Option 0 sends the picture by email
 * through a chooser, and option 1 copies it into an album folder and asks the media scanner to
 * index it. With the picture deleted, each of the three options shows a toast and starts nothing.
 * shotWithToast paints the latest toast onto a screenshot. The helpers are public static so other
 * tests can reuse them.
 */
package com.evvotec.android.screens.activities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Environment;
import android.view.ViewGroup;
import android.widget.Button;

import com.evvotec.android.R;
import com.evvotec.android.Ui;
import com.evvotec.android.Utils.CommonUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareDialogActivityTest {

	/** Writes a picture where the share buttons put it and opens the chooser as they do. */
	public static ShareDialogActivity openChooser() {
		Application app = RuntimeEnvironment.getApplication();
		Bitmap picture = Bitmap.createBitmap(120, 80, Bitmap.Config.ARGB_8888);
		picture.eraseColor(Color.rgb(220, 60, 50));
		// The saved picture is the file getSelectedSharePhoto later returns, which the email and
		// album checks compare against.
		CommonUtils.saveSelectedPhoto(app, picture);
		return Robolectric.buildActivity(ShareDialogActivity.class, new Intent(app, ShareDialogActivity.class)).setup().get();
	}

	/**
	 * Ui.shot, then the latest toast drawn near the bottom as the system shows it (a toast is not
	 * part of the app's window, so Ui.shot leaves it out).
	 */
	public static void shotWithToast(Activity activity, String name) throws IOException {
		File file = Ui.shot(activity, name);
		Bitmap shot;
		try (FileInputStream in = new FileInputStream(file)) {
			// BitmapFactory returns an immutable bitmap, and Canvas needs a mutable one, so it is
			// copied as mutable ARGB_8888.
			shot = BitmapFactory.decodeStream(in).copy(Bitmap.Config.ARGB_8888, true);
		}
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		// Text is 14 units scaled by screen density, as a density-independent size.
		paint.setTextSize(14 * activity.getResources().getDisplayMetrics().density);
		String text = ShadowToast.getTextOfLatestToast();
		// The box is the text width plus 16 px padding each side, 2.2 times the text size tall,
		// and starts 80% down; a 1000 px shot puts its top at 800.
		float w = paint.measureText(text) + 32, h = paint.getTextSize() * 2.2f, top = shot.getHeight() * 0.8f;
		RectF box = new RectF((shot.getWidth() - w) / 2, top, (shot.getWidth() + w) / 2, top + h);
		Canvas canvas = new Canvas(shot);
		// A translucent dark grey, rounded to a pill by radii of half the height.
		paint.setColor(0xE0404040);
		canvas.drawRoundRect(box, h / 2, h / 2, paint);
		paint.setColor(Color.WHITE);
		// Setting the baseline at the centre plus a third of the text size roughly centres the
		// glyphs vertically.
		canvas.drawText(text, box.left + 16, box.centerY() + paint.getTextSize() / 3, paint);
		// The annotated image overwrites the screenshot file.
		try (FileOutputStream out = new FileOutputStream(file)) {
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	/** Clicks the chooser's button showing the array item at index. */
	public static void choose(ShareDialogActivity activity, int index) {
		// Buttons are matched by label, not position, so index refers to
		// share_to_social_media_array and button order in the dialog does not matter.
		String label = activity.getResources().getStringArray(R.array.share_to_social_media_array)[index];
		ViewGroup buttons = (ViewGroup) Ui.showingDialog().findViewById(R.id.alert_button_layout);
		for (int i = 0; i < buttons.getChildCount(); i++) {
			Button b = (Button) buttons.getChildAt(i).findViewById(R.id.custom_alert_dialog_button_btn);
			if (b.getText().toString().equals(label)) {
				b.performClick();
				return;
			}
		}
		// The AssertionError fails the test and names the missing label.
		throw new AssertionError("no button " + label);
	}

	@Test
	public void emailAndSaveToAlbum() throws Exception {
		ShareDialogActivity share = openChooser();
		Ui.shot(share, "share-chooser");
		choose(share, 0);
		// Choosing email finishes the chooser at once.
		assertTrue(share.isFinishing());
		Intent chooser = shadowOf(share).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, email.getAction());
		assertEquals("image/jpeg", email.getType());
		// The email attaches the shared picture file itself, as a file Uri, with type image/jpeg.
		assertEquals(Uri.fromFile(CommonUtils.getSelectedSharePhoto()), email.getParcelableExtra(Intent.EXTRA_STREAM));

		// A new chooser is needed because the first one finished.
		share = openChooser();
		choose(share, 1);
		Ui.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null, 5000);
		assertEquals(share.getString(R.string.share_saved_photo), ShadowToast.getTextOfLatestToast());
		shotWithToast(share, "share-saved");
		// Exactly one file must land in the sampleco folder under external storage, a
		// byte-for-byte copy of the shared picture.
		File[] album = new File(Environment.getExternalStorageDirectory(), "sampleco").listFiles();
		assertEquals(1, album.length);
		assertArrayEquals(Files.readAllBytes(CommonUtils.getSelectedSharePhoto().toPath()), Files.readAllBytes(album[0].toPath()));
		// The first broadcast must be a media scan of the album copy.
		Intent scan = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
		assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
		assertEquals(Uri.fromFile(album[0]), scan.getData());
	}

	@Test
	public void withoutPictureNothingIsSharedAndTheUserIsTold() {
		String[] told = new String[3];
		for (int option = 0; option < 3; option++) {
			ShareDialogActivity share = openChooser();
			// The picture is deleted after the chooser opens but before an option is chosen.
			CommonUtils.getSelectedSharePhoto().delete();
			// Clearing old toasts lets the wait below see only the one this option raises.
			ShadowToast.reset();
			choose(share, option);
			Ui.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null, 5000);
			told[option] = ShadowToast.getTextOfLatestToast();
			assertNull(shadowOf(share).getNextStartedActivity());
		}
		Application app = RuntimeEnvironment.getApplication();
		// The expected messages follow option order: 0 email, 1 save to album, 2 the remaining
		// option.
		assertArrayEquals(new String[] { app.getString(R.string.share_attachment_text), app.getString(R.string.share_not_saved_photo),
				app.getString(R.string.share_please_select_photo) }, told);
	}
}
