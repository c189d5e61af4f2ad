/*
 * Ships a prebuilt fandeck color database as an app asset and opens it where it lands.
 * deployDatabase checks whether the file in the app's databases folder can be opened and, if it
 * cannot, copies the asset there. openDataBase then opens that file read-only into the db field,
 * and close releases that connection along with the helper's own. The schema comes entirely from
 * the asset file, so onCreate and onUpgrade do nothing, and the column constants name columns of
 * that file.
 */
package com.evvotec.android.database.client;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;

public class ColorDBHelper extends SQLiteOpenHelper
{
	// DATABASE
	private static final String DB_NAME 		= "fandecks.db";
	public static final String COLOR_NAME 		= "color_name";
	public static final String COLOR_CODE 		= "color_code";
	public static final String RGB 				= "rgb";
	public static final String COLOR_SEQ 		= "seq";
	public static final String TABLE_COLORS 	= "color";
	public static final String TABLE_FANDECKS 	= "fandeck";
	public static final String TABLE_STRIPES 	= "stripe";
	public static final String TABLE_STRIPE_COLOR_REFS 	= "stripe_color";
	public static final String HSV_H 			= "hsv_h";
	public static final String HSV_S 			= "hsv_s";
	public static final String HSV_V 			= "hsv_v";
	public static final String LRV 				= "lrv";
	public static final String LAB_L 			= "lab_l";
	public static final String LAB_A 			= "lab_a";
	public static final String LAB_B 			= "lab_b";
	public static final String CMYK_C 			= "cmyk_c";
	public static final String CMYK_M 			= "cmyk_m";
	public static final String CMYK_Y 			= "cmyk_y";
	public static final String CMYK_K 			= "cmyk_k";
	public static final String POSITION 		= "pos";
	public static final String ID 				= "_id";
	public static final String STRIPEID 		= "stripeid";
	public static final String FANDECKID 		= "fandeckid";
	public static final String CUSTOM			= "custom";
	
	public static final String TABLE_SHOPS 		= "shop";
	public static final String SORT_ORDER 		= "sort_order";
	public static final String NAME 			= "name";
	public static final String THUMBNAIL 		= "thumbnail";
	public static final String TIMESTAMP 		= "timestamp";
	public static final String DESCRIPTION 		= "desc";
	
	private SQLiteDatabase db;
	private final Context context;
	
	public ColorDBHelper(Context context)
	{
		super(context, DB_NAME, null, 1);
		this.context = context;
	}	
	
	/**
	 * Returns the path SQLiteOpenHelper itself would use for DB_NAME, so the copy, the open check
	 * and openDataBase all refer to the same file.
	 */
	private static String getDbFilename(Context context) {
		// The file SQLiteOpenHelper opens, where the asset copy is written and later opened.
		return context.getDatabasePath(DB_NAME).getPath();
	}

	/**
	 * Must run before openDataBase. An IOException during the copy is rethrown as an Error, which
	 * handlers that catch Exception do not catch.
	 */
	public static void deployDatabase(Context context) {
		if (!isDatabaseCopied(context)) {
			try {
				copyDatabase(context);
			} catch (IOException e) {
				throw new Error("Error copying database", e);
			}
		}
	}

	/**
	 * The file counts as deployed if SQLite can open it read-only; any SQLiteException, such as
	 * one for a missing file, is swallowed and reported as false.
	 */
	private static boolean isDatabaseCopied(Context context) {
		SQLiteDatabase checkDB = null;
		try {
			String myPath = getDbFilename(context);
			checkDB = SQLiteDatabase.openDatabase(myPath, null,
					SQLiteDatabase.OPEN_READONLY
					);
 
		} catch (SQLiteException e) {
			// ignore exception
		}
		if (checkDB != null) {
			// The probe connection is closed at once; only whether the open succeeded is kept.
			checkDB.close();
		}
		return checkDB != null ? true : false;
		
	}

	private static void copyDatabase(Context context) throws IOException {
		InputStream input = null;
		OutputStream output = null;
		try {
			// copy the bundled database from the assets into the databases folder
			File file = new File(getDbFilename(context));
			// forceMkdir creates the databases folder and any missing parent folders, since a
			// fresh install may not have them yet.
			FileUtils.forceMkdir(file.getParentFile());
			file.createNewFile();
			
			// The asset has the same name as DB_NAME, so the bundled file is copied under that
			// name.
			input = context.getAssets().open(DB_NAME);
			output = new FileOutputStream(file);
			IOUtils.copy(input, output);
			output.flush();
		} finally {
			// Both streams are closed in finally, even when the copy fails; closeQuietly ignores
			// null streams and errors raised while closing.
			IOUtils.closeQuietly(input);
			IOUtils.closeQuietly(output);
		}
	}
	
	public void openDataBase() throws SQLException 
	{
		String myPath = getDbFilename(context);
		// Opens the file read-only with no cursor factory, so any write through this handle fails.
		db = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READONLY);
	}
	
	@Override
	public synchronized void close() 
	{
		// db is still null if openDataBase was never called.
		if (db != null)
			db.close();
		super.close();
	}
	
	/**
	 * Empty because the tables arrive with the copied asset file rather than being created here.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) 
	{
	}	

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) 
	{
	}
}
