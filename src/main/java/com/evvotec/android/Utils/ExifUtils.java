/*
 * Maps an image file's EXIF orientation tag to a clockwise rotation of 0, 90, 180 or 270 degrees,
 * which CommonUtils.decodeFile uses when straightening photos.
 */
package com.evvotec.android.Utils;

import android.media.ExifInterface;

import java.io.IOException;

public class ExifUtils {
	
	public static int getImageRotation(String path) {
		int rotate = 0;
		ExifInterface exif;
		try {
			exif = new ExifInterface(path);
			int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

			// Flipped orientations, a missing tag and read errors all leave 0.
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_270:
				rotate = 270;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				rotate = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_90:
				rotate = 90;
				break;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return rotate;
	}

}
