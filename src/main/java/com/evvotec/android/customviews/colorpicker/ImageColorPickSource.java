package com.evvotec.android.customviews.colorpicker;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.Point;
import android.view.View;
import android.widget.ImageView;

/**
 * IColorPickSource的简单实现来提取给定图片特定点的颜色。
 */
public class ImageColorPickSource implements IColorPickSource {
	private final ImageView imageView;
	private final Bitmap image;
	private final ColorMatrix colorAdjustment;

	/**
	 * 基于显示图片的ImageView、图片本身和颜色调整矩阵创建取色源。
	 */
	public ImageColorPickSource(ImageView imageView, Bitmap image, ColorMatrix colorAdjustment) {
		this.imageView = imageView;
		this.image = image;
		this.colorAdjustment = colorAdjustment;
		// Keeping the view's aspect equal to the bitmap's lets one scale factor serve both axes.
		imageView.setAdjustViewBounds(true);
	}

	@Override
	public View getView() {
		return imageView;
	}

	/**
	 * 总是返回true，因为在图片维度(所有点都有效)中有效坐标。
	 */
	@Override
	public boolean isValidPosition(int sourceX, int sourceY) {
		return true;
	}

	@Override
	public int getColorAt(int sourceX, int sourceY) {
		int res;
		try {
			// Maps view pixels to bitmap pixels. For a 1000 px bitmap in a 500 px view, wf is 2
			// and view point (10,20) reads pixel (20,40).
			float wf = (float)image.getWidth() / imageView.getWidth();
			// Map a position in image to a position in bitmap
			int c = image.getPixel((int)(sourceX * wf), (int)(sourceY * wf));
			// normalize channels to 0..1
			float red = (Color.red(c) / 255f);
			float green = (Color.green(c) / 255f);
			float blue = (Color.blue(c) / 255f);
			float alpha = (Color.alpha(c) / 255f);

			// Then apply the color adjustment to get the actual resultant color
			float[] v = colorAdjustment.getArray();
			// The matrix is 4×5 row-major, one row each for R, G, B and A, with a constant in the
			// fifth column, given in 0..255 units.
			float re = v[0] * red + v[1] * green + v[2] * blue + v[3] * alpha + v[4] / 255f;
			float gr = v[5] * red + v[6] * green + v[7] * blue + v[8] * alpha + v[9] / 255f;
			float bl = v[10] * red + v[11] * green + v[12] * blue + v[13] * alpha + v[14] / 255f;
			float al = v[15] * red + v[16] * green + v[17] * blue + v[18] * alpha + v[19] / 255f;
			res = Color.argb(channel(al), channel(re), channel(gr), channel(bl));

		} catch (Exception e) {
			e.printStackTrace();
			res = 0;
		}
		return res;
	}

	/** A 0..1 channel as 0..255, clamped as a ColorMatrix filter clamps it. */
	private static int channel(float c) {
		return Math.max(0, Math.min(255, (int) (c * 255)));
	}


	@Override
	public Point getInitialPosition() {
		return new Point(imageView.getWidth()/2, imageView.getHeight()/2);
	}

}
