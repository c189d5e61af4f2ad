package com.evvotec.android.Utils;

import static com.evvotec.android.Utils.Touch.assertNear;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ColorReplaceTest {

	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	/** Only pixels under the mask change: they take the colour's hue and saturation, their brightness moved so that
	 * its mean is the colour's, keeping the shading; a mask of another size fails. */
	@Test
	public void preMaskedChangesOnlyMaskedPixels() throws Exception {
		Bitmap photo = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888), mask = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		for (int x = 0; x < 40; x++) {
			for (int y = 0; y < 30; y++) {
				photo.setPixel(x, y, y < 15 ? Color.rgb(120, 120, 120) : Color.rgb(180, 180, 180));
				mask.setPixel(x, y, x < 20 ? Color.WHITE : Color.BLACK);
			}
		}
		String out = new File(dir.getRoot(), "result.png").getPath();
		ColorReplace.preMasked(save(photo, "photo.png"), save(mask, "mask.png"), out, 0x6EAA50);

		Bitmap result = BitmapFactory.decodeFile(out);
		// Meadow is H 101, S 0.53, V 170: the masked mean 150 moves to 170, so 120 -> 140 and 180 -> 200
		assertNear(Color.HSVToColor(new float[] { 102, 0.53f, 140 / 255f }), result.getPixel(5, 5), 3);
		assertNear(Color.HSVToColor(new float[] { 102, 0.53f, 200 / 255f }), result.getPixel(19, 29), 3);
		assertNear(Color.rgb(120, 120, 120), result.getPixel(20, 5), 0);
		assertNear(Color.rgb(180, 180, 180), result.getPixel(39, 29), 0);
		try {
			ColorReplace.preMasked(save(photo, "photo.png"), save(Bitmap.createBitmap(mask, 0, 0, 20, 30), "small.png"), out, 0x6EAA50);
			throw new AssertionError("a mask of another size was taken");
		} catch (RuntimeException expected) {
		}
	}

	private String save(Bitmap b, String name) throws Exception {
		File f = new File(dir.getRoot(), name);
		try (FileOutputStream out = new FileOutputStream(f)) {
			b.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return f.getPath();
	}
}
