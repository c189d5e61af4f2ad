package com.evvotec.android.customviews.colorreplace;

import android.graphics.Bitmap;

import java.util.ArrayList;

/**
 * State of the colour replace screen: the colours and touch point of the next replacement, the
 * image files (current, original and the earlier ones for undo) and their decoded bitmaps.
 */
public class ColorReplacementDetails {

	/** ARGB of the touched pixel. */
	public int sourceColor;
	/** -1 while no colour has been chosen. */
	public int destinationColor = -1;
	/** Touched point in bitmap pixels. */
	public int touchX, touchY;
	public String currentImagePath;
	public String originalImagePath;
	/** Earlier image paths, newest last. */
	public ArrayList<String> history = new ArrayList<String>();
	public Bitmap currentBitmap;
	public Bitmap originalBitmap;
}
