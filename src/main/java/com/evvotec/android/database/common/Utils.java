/*
 * Static helpers for color data: lightness tests on packed RGB ints, display text for codes and
 * names, nearest-color search by squared RGB distance, copying colors between provider URIs,
 * loading FandeckProvider colors into ColorPicker lists, and downloading bytes from a URL. Both
 * nearest-color searches use the private RGB class, which reads the red, green and blue bytes and
 * ignores the top byte. The loaders query through the fragment's activity content resolver and
 * close their cursor afterwards.
 */
package com.evvotec.android.database.common;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.util.Pair;

import com.evvotec.android.Utils.LoggingFunctions;
import com.evvotec.android.database.Model.BasicRGBColor;
import com.evvotec.android.database.Model.BasicStripe;
import com.evvotec.android.database.client.FandeckProvider;
import com.evvotec.android.screens.home.bean.ColorPicker;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.List;

import org.apache.commons.io.IOUtils;

public class Utils {

	/**
	 * Converts HSV to HSL lightness as V * (2 - S) / 2: white (S 0, V 1) gives 1, pure red (S 1, V
	 * 1) gives 0.5, which isColorLight does not count as light because it needs more than .5.
	 */
	public static float getColorLightness(int rgb) {
		float[] hsv = new float[3];
		// ORing in 255 << 24 forces full alpha whatever the top byte of rgb held.
		Color.colorToHSV(255 << 24 | rgb, hsv);
		return (2 - hsv[1]) * hsv[2] / 2;
	}

	public static boolean isColorLight(int rgb) {
		return getColorLightness(rgb) > .5;
	}

	/**
	 * Keeps the text before the first '|', so "A1|B2" gives "A1"; a code without '|' comes back
	 * whole.
	 */
	public static String formatColorCode(String code) {
		return code.split("\\|")[0];
	}

	public static String formatColorName(String name, String code) {
		return ((name == null) ? formatColorCode(code) : name);
	}

	/**
	 * Returns the nearest color's id and the index of its stripe in the list. An exact match
	 * returns at once; on equal distances the first one found wins, since the test is strict. The
	 * result is null when no stripe holds a color, or when the nearest color's id is negative.
	 */
	public static Pair<Long, Integer> findNearestColor(int rgb,
			List<BasicStripe> stripes) {

		// Any real distance is at most 3 * 255 * 255 = 195075, so the first color always replaces
		// this start value.
		int nearestSquareDistance = Integer.MAX_VALUE;
		long nearestId = -1;
		int nearestStripeIndex = -1;
		int stripeIndex = 0;

		RGB rgb0 = new RGB(rgb);

		for (BasicStripe stripe : stripes) {
			for (BasicRGBColor color : stripe.getColors()) {
				int d = rgb0.squareDistanceTo(color.getRGB());
				if (d == 0) {
					return new Pair<Long, Integer>(color.getId(), stripeIndex);
				}
				if (d < nearestSquareDistance) {
					nearestStripeIndex = stripeIndex;
					nearestSquareDistance = d;
					nearestId = color.getId();
				}
			}

			++stripeIndex;
		}

		return nearestId < 0 ? null : new Pair<Long, Integer>(nearestId,
				nearestStripeIndex);
	}

	/**
	 * Boxed so a SQL NULL comes back as null rather than 0.
	 */
	public static Float getFloatColumn(Cursor cursor, int col) {
		return cursor.isNull(col) ? null : cursor.getFloat(col);
	}

	public static void copyPalette(Context context, Uri sourceUri,
			Uri destinationDirUri, String name) {
		ContentValues values = new ContentValues();
		if (name != null) {
			values.put("name", name);
		}

		// The destination row is inserted first because its returned URI is the parent of the
		// colors path the copy writes to.
		Uri destinationUri = context.getContentResolver()
				.insert(destinationDirUri, values);
		destinationUri = Uri.withAppendedPath(destinationUri, "colors");

		Uri sourceColorUri = Uri.withAppendedPath(sourceUri, "colors");

		copyColors(context, sourceColorUri, destinationUri);
	}

	public static void copyColors(Context context, Uri srcUri,
			Uri destinationUri) {
		// copyColors reads columns by position 0 to 14, so this order and the indexes below must
		// stay in step.
		String[] projection = { "color_name",
				"color_code", "rgb",
				"lrv", "lab_l",
				"lab_a", "lab_b",
				"cmyk_c", "cmyk_m",
				"cmyk_y", "cmyk_k",
				"fandeckId",
				"fandeckName",
				"stripeName", "custom" };

		ContentResolver cr = context.getContentResolver();
		Cursor from = cr.query(srcUri, projection, null, null, null);

		if (from.moveToFirst()) {
			do {
				ContentValues values = new ContentValues();

				values.put("color_name", from.getString(0));
				values.put("color_code", from.getString(1));
				values.put("rgb", from.getInt(2));
				values.put("lrv", from.getString(3));
				// The Lab and CMYK values are put only when non-null, so a missing source value
				// leaves the column out of the insert.
				if (!from.isNull(4)) {
					values.put("lab_l", from.getFloat(4));
				}
				if (!from.isNull(5)) {
					values.put("lab_a", from.getFloat(5));
				}
				if (!from.isNull(6)) {
					values.put("lab_b", from.getFloat(6));
				}
				if (!from.isNull(7)) {
					values.put("cmyk_c", from.getFloat(7));
				}
				if (!from.isNull(8)) {
					values.put("cmyk_m", from.getFloat(8));
				}
				if (!from.isNull(9)) {
					values.put("cmyk_y", from.getFloat(9));
				}
				if (!from.isNull(10)) {
					values.put("cmyk_k", from.getFloat(10));
				}
				values.put("fandeckId",
						from.getInt(11));
				values.put("fandeckName",
						from.getString(12));
				values.put("stripeName",
						from.getString(13));
				values.put("custom", from.getString(14));

				// FandeckProvider itself throws on insert, so the destination must be served by a
				// provider that accepts inserts.
				cr.insert(destinationUri, values);
			} while (from.moveToNext());
		}
		from.close();
	}

	public static byte[] downloadImage(String sUrl) throws IOException {
		URL url = new URL(sUrl.replaceAll(" ", "%20"));
		URLConnection conn = url.openConnection();
		try {
			Thread.sleep(1000);
		} catch (InterruptedException e) {
			e.printStackTrace();
			// The interrupt stays set and the download stops, so the caller sees it.
			Thread.currentThread().interrupt();
			throw new InterruptedIOException();
		}
		conn.connect();
		// The header only sizes the first buffer; the stream grows as needed, and a non-numeric
		// header makes Integer.valueOf throw NumberFormatException.
		int contentLength = 10240;
		String contentLengthStr = conn.getHeaderField("Content-Length");
		if (contentLengthStr != null) {
			contentLength = Integer.valueOf(contentLengthStr);
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream(contentLength);
		InputStream in = conn.getInputStream();
		if (in == null || out == null) {
			throw new IOException();
		}
		try {
			IOUtils.copy(in, out);
		} finally {
			IOUtils.closeQuietly(in);
			IOUtils.closeQuietly(out);
		}
		// Closing a ByteArrayOutputStream has no effect, so its bytes can still be read here.
		return out.toByteArray();
	}

	/**
	 * Replaces the contents of colors. The list stays empty when the query returns no rows.
	 * Rows come ordered by fandeck, then by stripe name.
	 */
	public static void loadFandeckColors(int fandeckId,
			Fragment fragment, ArrayList<ColorPicker> colors) {
		String projection[] = { "_id",
				"color_name", "color_code",
				"rgb",
				"fandeckId",
				"fandeckName",
				"stripeName" };
		Cursor c = fragment.getActivity()
				.getContentResolver()
				.query(FandeckProvider.fandeckColorsUri(fandeckId), projection,
						null, null, "fandeckId ASC , stripeName ASC");

		colors.clear();

		// getCount is checked first, so moveToFirst lands on a row before the do-while body reads
		// it.
		if (c != null && c.getCount() > 0) {
			c.moveToFirst();
			do {
				ColorPicker pickerColor = new ColorPicker();
				// Columns are looked up by name, so their order in the cursor does not matter.
				int index = c.getColumnIndex(projection[0]);
				pickerColor.color_id = c.getInt(index);
				index = c.getColumnIndex(projection[1]);
				pickerColor.color_name = c.getString(index);
				index = c.getColumnIndex(projection[2]);
				pickerColor.color_code = c.getString(index);
				index = c.getColumnIndex(projection[3]);
				pickerColor.color_value = c.getInt(index);
				index = c
						.getColumnIndex(projection[4]);
				pickerColor.fandeck_id = c.getInt(index);
				index = c
						.getColumnIndex(projection[5]);
				pickerColor.fandeck_name = c.getString(index);
				colors.add(pickerColor);
				c.moveToNext();
			} while (!c.isAfterLast());
		}
		if (c != null) {
			if (!c.isClosed()) {
				c.close();
			}
		}
	}

	/**
	 * 0xFF102030 unpacks to r 0x10, g 0x20, b 0x30; the top byte is masked away.
	 */
	private static class RGB {
		private int r, g, b;

		public RGB(int rgb) {
			this.r = (rgb & 0x00FF0000) >> 16;
			this.g = (rgb & 0x0000FF00) >> 8;
			this.b = (rgb & 0x000000FF);
		}

		/**
		 * Squared Euclidean distance with no square root; black to white gives 3 * 255 * 255 =
		 * 195075, which fits in an int.
		 */
		public int squareDistanceTo(int that) {
			int r = this.r - ((that & 0x00FF0000) >> 16);
			int g = this.g - ((that & 0x0000FF00) >> 8);
			int b = this.b - (that & 0x000000FF);
			return r * r + g * g + b * b;
		}
	}

	/**
	 * Appends one nearest picker per input value to matchedColors, in input order. If sourceColor is
	 * empty, the value appended is null. The search runs over a copy of sourceColor.
	 */
	public static void findMatchedColors(Integer[] hexCodes,
			ArrayList<ColorPicker> sourceColor, ArrayList<ColorPicker> matchedColors) {
		ArrayList<ColorPicker> arrayListCopy = new ArrayList<ColorPicker>(
				sourceColor);
		int nearestSquareDistance = Integer.MAX_VALUE;
		ColorPicker nearestColorPicker = null;
		RGB rgb0;
		try {
			for (Integer hexCode : hexCodes) {
				// The best distance and match are reset per input value, so each value is searched
				// independently.
				nearestSquareDistance = Integer.MAX_VALUE;
				rgb0 = new RGB(hexCode);
				nearestColorPicker = null;
				for (ColorPicker pickerColor : arrayListCopy) {
					int d = rgb0.squareDistanceTo(pickerColor.color_value);
					// An exact match cannot be beaten, so the inner search stops there.
					if (d == 0) {
						nearestColorPicker = pickerColor;
						break;
					}
					if (d < nearestSquareDistance) {
						nearestSquareDistance = d;
						nearestColorPicker = pickerColor;
					}
				}
				matchedColors.add(nearestColorPicker);
			}
		} catch (ConcurrentModificationException e) {
			LoggingFunctions.syso("Try again");
			e.printStackTrace();

			try {
				Thread.sleep(1000);
			} catch (InterruptedException ie) {
				ie.printStackTrace();
			}
			findMatchedColors(hexCodes, sourceColor, matchedColors);
		} finally {
			LoggingFunctions.printLogE("WL", "MemoryReleased");
			for (ColorPicker pickerColor : arrayListCopy) {

			}
			arrayListCopy.clear();
		}
	}

	/**
	 * Does nothing when the fragment is null. Otherwise replaces colors with every color, in
	 * seq order.
	 */
	public static void getAllColors(Fragment fragment, ArrayList<ColorPicker> colors) {
        final String[] projection = { "_id",
                "color_name", "color_code",
                "rgb",
                "fandeckId",
                "fandeckName",
                "stripeName",
                "hsv_h",
                "hsv_s",
                "hsv_v",
                "seq"};
        if (fragment != null) {
        	colors.clear();
	        Cursor c = fragment
	                .getActivity()
	                .getContentResolver()
	                .query(FandeckProvider.allColorsUri(), projection, null, null,
	                        "seq ASC");

			if (c != null && c.getCount() > 0) {
				c.moveToFirst();
				while (!c.isAfterLast()) {
					ColorPicker pickerColor = new ColorPicker();
                    pickerColor.color_id = c.getInt(c
                            .getColumnIndex(projection[0]));
                    pickerColor.color_name = c.getString(c
                            .getColumnIndex(projection[1]));
                    pickerColor.color_code = c.getString(c
                            .getColumnIndex(projection[2]));
                    pickerColor.color_value = c.getInt(c
                            .getColumnIndex(projection[3]));
                    pickerColor.fandeck_id = c.getInt(c
                            .getColumnIndex(projection[4]));
                    pickerColor.fandeck_name = c.getString(c
                            .getColumnIndex(projection[5]));
                    pickerColor.strip_name = c.getString(c
                            .getColumnIndex(projection[6]));
                    colors.add(pickerColor); // arraylist with all the colors from database
					c.moveToNext();
				}

			}
	        // The cursor is closed here whether or not it held any rows.
	        if (c != null) {
	            if (!c.isClosed()) {
	                c.close();
	            }
	        }
        }

    }

}
