/*
 * Runs the flood-fill colour replacement on a grey ramp saved as a PNG under
 * FloodFillColorReplace.pathToImage and checks which pixels change. The reach of the fill is read
 * from the hue and saturation of the result, and the input path must come first in the recorded
 * history.
 */
package com.evvotec.android.customviews.colorreplace;

import static com.evvotec.android.Utils.Touch.assertNear;
import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FloodFillColorReplaceTest {

	/** The fill from the touched pixel spreads over steps of 3 grey levels and stops at a step of 4; the filled area
	 * (grown 2 pixels right and down) takes the target's hue and saturation, the rest stays. */
	@Test
	public void fillStopsAtEdgeBeyondTolerance() throws Exception {
		Bitmap ramp = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
		for (int x = 0; x < 60; x++) {
			// Columns 0 to 29 rise 3 levels each, from 100 to 187; from column 30 on the value is
			// 191, a jump of 4 from 187.
			int v = x < 30 ? 100 + 3 * x : 191;
			for (int y = 0; y < 40; y++) {
				ramp.setPixel(x, y, Color.rgb(v, v, v));
			}
		}
		File in = new File(FloodFillColorReplace.pathToImage, "ramp.png");
		// The directory is created first, because FileOutputStream fails when the parent folder is
		// missing.
		in.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(in)) {
			ramp.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		ColorReplacementDetails details = new ColorReplacementDetails();
		details.currentImagePath = in.getPath();
		details.touchX = 5;
		details.touchY = 20;
		details.sourceColor = ramp.getPixel(5, 20);
		// 0xDC3C32 is 220, 60, 50: hue (60 − 50) / (220 − 50) × 60 ≈ 3.5 degrees, saturation (220
		// − 50) / 220 ≈ 0.77, the values checked below.
		details.destinationColor = 0xDC3C32;
		FloodFillColorReplace.colorReplace(details);

		assertEquals(in.getPath(), details.history.get(0));
		// The result is decoded from whatever currentImagePath holds after the replacement.
		Bitmap result = BitmapFactory.decodeFile(details.currentImagePath);
		float[] hsv = new float[3];
		// Column 31 lies past the edge at 30 yet is recoloured, because the area grows 2 px;
		// column 32 must stay grey.
		for (int x : new int[] { 0, 15, 29, 31 }) {
			Color.colorToHSV(result.getPixel(x, 20), hsv);
			assertEquals(3.6f, hsv[0], 2.5f);
			assertEquals(0.77f, hsv[1], 0.02f);
		}
		assertNear(Color.rgb(191, 191, 191), result.getPixel(32, 20), 0);
		// The far corner stays exactly 191 grey, with zero tolerance.
		assertNear(Color.rgb(191, 191, 191), result.getPixel(59, 39), 0);
	}
}
