package com.evvotec.android.Utils;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import com.evvotec.android.Ui;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/** Test helper: what a user's finger does on the photo screens, and their screenshots with the popups drawn. */
public final class Touch {

	private Touch() {
	}

	/** Asserts that each of red, green and blue of actual is within tolerance of expected's. */
	public static void assertNear(int expected, int actual, int tolerance) {
		for (int shift = 0; shift < 24; shift += 8) {
			if (Math.abs((expected >> shift & 0xFF) - (actual >> shift & 0xFF)) > tolerance) {
				throw new AssertionError("expected #" + Integer.toHexString(expected) + " but was #" + Integer.toHexString(actual));
			}
		}
	}

	/** The colour a view draws at fraction fx of its width, halfway down. */
	public static int drawn(View v, float fx) {
		Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(b));
		return b.getPixel((int) (v.getWidth() * fx), v.getHeight() / 2);
	}

	/** Lets background tasks finish while frames are drawn and the clock moves on (a second in all). */
	public static void idle(Activity a) {
		View decor = a.getWindow().getDecorView();
		Canvas canvas = new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888));
		for (int i = 0; i < 10; i++) {
			SystemClock.sleep(30);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			decor.draw(canvas);
		}
	}

	/** A finger on the screen (screen coordinates): down at the first point, moving to each other one, up at the last. */
	public static void touch(Activity a, int... xy) {
		View decor = a.getWindow().getDecorView();
		long t = SystemClock.uptimeMillis();
		for (int i = 0; i < xy.length; i += 2) {
			decor.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, xy[i], xy[i + 1], 0));
		}
		decor.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * xy.length, MotionEvent.ACTION_UP, xy[xy.length - 2], xy[xy.length - 1], 0));
		idle(a);
	}

	/** Screen coordinates of the point at fractions fx, fy of a view. */
	public static int[] at(View v, float fx, float fy) {
		int[] loc = new int[2];
		v.getLocationOnScreen(loc);
		return new int[] { loc[0] + (int) (v.getWidth() * fx), loc[1] + (int) (v.getHeight() * fy) };
	}

	/** Whether a text view under root shows text. */
	public static boolean shows(View root, String text) {
		if (root instanceof TextView) {
			return text.equals(((TextView) root).getText().toString());
		}
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			if (shows(((ViewGroup) root).getChildAt(i), text)) {
				return true;
			}
		}
		return false;
	}

	/** Clicks the button showing text under root. */
	public static void click(View root, String text) {
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
			root.performClick();
		} else if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				click(((ViewGroup) root).getChildAt(i), text);
			}
		}
	}

	/** Ui.shot with the showing popup windows (picker bubble, erase cursor) drawn at their places; drawing the window
	 * also lets views that wait for their first draw (the picker) go on, as a frame on a device would. */
	public static void shot(Activity a, String name) throws Exception {
		File file = Ui.shot(a, name);
		Bitmap b = BitmapFactory.decodeFile(file.getPath()).copy(Bitmap.Config.ARGB_8888, true);
		Canvas canvas = new Canvas(b);
		for (String root : WindowManagerGlobal.getInstance().getViewRootNames()) {
			View v = WindowManagerGlobal.getInstance().getRootView(root);
			WindowManager.LayoutParams lp = (WindowManager.LayoutParams) v.getLayoutParams();
			if (v.isShown() && lp.type == WindowManager.LayoutParams.TYPE_APPLICATION_PANEL) {
				canvas.save();
				canvas.translate(lp.x, lp.y);
				v.draw(canvas);
				canvas.restore();
			}
		}
		try (FileOutputStream out = new FileOutputStream(file)) {
			b.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
