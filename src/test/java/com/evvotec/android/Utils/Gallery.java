package com.evvotec.android.Utils;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.evvotec.android.Ui;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Test helper standing for the system's media store (the rows a gallery pick or a camera shot hand back, with their
 * _data paths), and a maker of block pictures.
 */
public class Gallery extends ContentProvider {

	static final ArrayList<String> paths = new ArrayList<String>();

	public static void install() {
		paths.clear();
		Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
	}

	/** Adds a picture file to the gallery, as a camera app would have; returns its content URI. */
	public static Uri add(File picture) {
		paths.add(picture.getPath());
		return ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, paths.size());
	}

	/** What a user does to load a gallery picture: the screen's picture button, "Gallery" in its dialog, then the pick. */
	public static void pick(Activity activity, int buttonId, Uri picture) {
		activity.findViewById(buttonId).performClick();
		Touch.click(Ui.showingDialog().getWindow().getDecorView(), "Gallery");
		ShadowActivity shadow = shadowOf(activity);
		shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(picture));
	}

	public static String path(Uri uri) {
		return paths.get((int) ContentUris.parseId(uri) - 1);
	}

	/** A picture of vertical blocks: colors[i] filling weights[i] parts of the width. */
	public static Bitmap blocks(int width, int height, int[] colors, int[] weights) {
		Bitmap b = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(b);
		Paint paint = new Paint();
		int total = 0, done = 0;
		for (int w : weights) {
			total += w;
		}
		for (int i = 0; i < colors.length; i++) {
			paint.setColor(colors[i]);
			canvas.drawRect(width * done / total, 0, width * (done += weights[i]) / total, height, paint);
		}
		return b;
	}

	/** A portrait picture of equal horizontal bands, colors[0] on top: blocks turned a quarter clockwise. */
	public static Bitmap bands(int width, int height, int... colors) {
		int[] weights = new int[colors.length];
		java.util.Arrays.fill(weights, 1);
		Matrix turn = new Matrix();
		turn.postRotate(90);
		return Bitmap.createBitmap(blocks(height, width, colors, weights), 0, 0, height, width, turn, true);
	}

	public static File save(Bitmap bitmap, String name) throws IOException {
		File file = new File(Environment.getExternalStorageDirectory(), "DCIM/" + name);
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(name.endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 100, out);
		}
		return file;
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		MatrixCursor c = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
		c.addRow(new Object[] { path(uri) });
		return c;
	}

	/** A camera shot: a new row whose file the camera will write. */
	@Override
	public Uri insert(Uri uri, ContentValues values) {
		File shot = new File(Environment.getExternalStorageDirectory(), "DCIM/camera" + (paths.size() + 1) + ".jpg");
		shot.getParentFile().mkdirs();
		return add(shot);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return new File(path(uri)).delete() ? 1 : 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public String getType(Uri uri) {
		return "image/*";
	}
}
