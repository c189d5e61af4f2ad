/*
 * Exercises the app's custom drawing views under Robolectric's native graphics. The tests cover a
 * bitmap written to an object stream and read back, a colour picked through a ColorMatrix filter,
 * and the colour bars and fandeck stripe, whose hit tests must report the pixels they draw. The
 * draw helper renders a laid-out view into a bitmap so drawn pixels can be compared with
 * getColorAt at the same point.
 */
package com.evvotec.android.customviews;

import static com.evvotec.android.Utils.Touch.assertNear;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.evvotec.android.Ui;
import com.evvotec.android.customviews.color.MyOwnColorView;
import com.evvotec.android.customviews.color._MyOwnColorBarView;
import com.evvotec.android.customviews.colorpicker.ImageColorPickSource;
import com.evvotec.android.screens.home.bean.ColorPicker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * NATIVE graphics mode makes Canvas drawing produce real pixels, which the pixel comparisons below
 * need.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CustomViewsTest {

	/**
	 * Fully opaque colours, so pixel reads and getColorAt results compare exactly.
	 */
	static final int RED = 0xFFDC3C32, GREEN = 0xFF3CB450, BLUE = 0xFF1E5AA0;

	Context app = RuntimeEnvironment.getApplication();

	/**
	 * Renders v at its current laid-out size; the view must be laid out first, because a zero
	 * width or height makes createBitmap throw.
	 */
	private static Bitmap draw(View v) {
		Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(b));
		return b;
	}

	@Test
	public void bitmapGoesThroughAStreamAndBack() throws Exception {
		Bitmap picture = Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888);
		picture.eraseColor(RED);
		// One blue pixel in a red picture, so sameAs fails if pixel positions are lost or shuffled
		// on the way.
		picture.setPixel(1, 1, BLUE);
		CustomBitmap written = new CustomBitmap();
		written.setCurrentImage(picture);
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
			written.writeObject(out);
		}
		// A fresh CustomBitmap does the reading, so the result can only come from the stream
		// bytes.
		Bitmap read = new CustomBitmap().readObject(new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())));
		assertTrue(picture.sameAs(read));
	}

	@Test
	public void pickedColourIsTheAdjustedColourAFilterShows() {
		ImageView view = new ImageView(app);
		// The view and the picture are both 10 by 10.
		view.layout(0, 0, 10, 10);
		Bitmap picture = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
		picture.eraseColor(0xFF808080);
		// red tripled past full, green raised by 51, blue lowered by 200 below nothing
		ColorMatrix adjust = new ColorMatrix(new float[] { 3, 0, 0, 0, 0, 0, 1, 0, 0, 51, 0, 0, 1, 0, -200, 0, 0, 0, 1, 0 });
		// Traced on grey 128: red 3 × 128 = 384 clamps to 255, green 128 + 51 = 179, blue 128 −
		// 200 = −72 clamps to 0, so 255, 179, 0 is expected, with 1 level of tolerance per
		// channel.
		assertNear(Color.rgb(255, 179, 0), new ImageColorPickSource(view, picture, adjust).getColorAt(5, 5), 1);
	}

	@Test
	public void barsDrawAndHitTestEveryListTheyAreGiven() {
		// the simple bar with a 40 px thumb: 1000 colours in 260 px give every 4th colour a stripe
		_MyOwnColorBarView bar = new _MyOwnColorBarView(app, 0) {
		};
		bar.setThumbDrawable(new BitmapDrawable(app.getResources(), Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888)));
		ArrayList<Integer> many = new ArrayList<Integer>();
		for (int i = 0; i < 1000; i++) {
			// Each colour's rgb equals its index, so a returned colour tells its position in the
			// list.
			many.add(0xFF000000 | i);
		}
		bar.setColorsForStripes(many);
		bar.layout(0, 0, 300, 40);
		draw(bar);
		// At x 278, near the right end, the hit is index 992, a multiple of 4, since only every
		// 4th colour has a stripe.
		assertEquals(0xFF000000 | 992, bar.getColorAt(278, 20));
		// a shorter list after layout
		bar.setColorsForStripes(new ArrayList<Integer>(Arrays.asList(RED, GREEN, BLUE)));
		// The list is replaced after layout with no new layout; with three stripes over 300 px, x
		// 150 lies in the middle one, both drawn and reported.
		assertEquals(GREEN, draw(bar).getPixel(150, 20));
		assertEquals(GREEN, bar.getColorAt(150, 20));
		// no thumb: the stripes fill the height
		_MyOwnColorBarView plain = new _MyOwnColorBarView(app, 0) {
		};
		plain.setColorsForStripes(new ArrayList<Integer>(Arrays.asList(RED, GREEN, BLUE)));
		plain.layout(0, 0, 300, 40);
		// y 38 is near the bottom edge, which the stripes reach when there is no thumb; x 250 lies
		// in the last third.
		assertEquals(BLUE, draw(plain).getPixel(250, 38));

		// a fandeck stripe (horizontal stripes with gaps): the colour reported at the right end of each stripe is the one drawn there
		MyOwnColorView stripe = new MyOwnColorView(app);
		stripe.setHorizontalStripeMode();
		ArrayList<ColorPicker> colours = new ArrayList<ColorPicker>();
		for (int c : new int[] { RED, GREEN, BLUE, RED, GREEN }) {
			colours.add(Ui.color("", "", c));
		}
		stripe.setStripeColors(colours);
		stripe.layout(0, 0, 300, 40);
		Bitmap drawn = draw(stripe);
		// 5 px start, 52 px stripes, 5 px gaps
		for (int i = 0; i < 5; i++) {
			// Pitch is 52 + 5 = 57 px, so x lands 2 px before each stripe's end; for stripe 4, x =
			// 5 + 228 + 50 = 283, inside the 300 px view.
			int x = 5 + i * 57 + 50;
			assertEquals("stripe " + i, drawn.getPixel(x, 20), stripe.getColorAt(x, 20));
		}
	}
}
