package com.evvotec.android.customviews.color;

/**
 * Told the color under the finger on a color bar and its position in the bar's color list.
 */
public interface OnColorChangeListener {
	void onColorChange(int color, int colorPosition);
}
