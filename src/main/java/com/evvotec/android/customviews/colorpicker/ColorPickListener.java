package com.evvotec.android.customviews.colorpicker;

/**
 * Told by ColorPickController where the picker is and which colour it shows.
 */
public interface ColorPickListener {

	/** The finger left the picker; color is the colour shown under it. */
	void onPickerColorStopped(int color);

	void onColorDoubleTap(int color);

	/** x and y are relative to the source view. */
	void onColorPickerPositionChanged(int x, int y, int color);
}
