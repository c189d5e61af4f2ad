/*
 * Creates and versions the local SQLite file that stores clients, their photos, their palettes and
 * the colors in each palette. onCreate builds four tables from the schema strings below. onOpen
 * turns on foreign-key enforcement for writable connections so the color table's cascade can run.
 * onUpgrade drops every table and rebuilds it, discarding all stored rows.
 */
package com.evvotec.android.database.client;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class ClientDBHelper extends SQLiteOpenHelper implements ColorProvider
{
	// DATABASE
	public static final String TABLE_CLIENT = "client";
	public static final String CLIENT_ID = "client_id";
	public static final String NOTE = "note";
	public static final String ID = "_id";
	
	public static final String TABLE_PALETTE = "palette";
    public static final String NAME = "name";
    public static final String TABLE_COLOR = "color";
    public static final String PALETTE_ID = "palette_id";
    public static final String COLOR_ID = "color_id";
    public static final String TABLE_PHOTO = "photo";
    public static final String PICKER_POSITION = "picker_position";
    public static final String WHITE_BALANCE = "white_balance";
    public static final String SATURATION = "saturation";
    public static final String BITMAP = "bitmap";
	/**
	 * The client key is a plain integer primary key without autoincrement, so ids come from the
	 * caller; the provider's insert on clients/# writes the number from the URI into this column.
	 */
	private static final String CREATE_TABLE_CLIENT = "create table " +
			TABLE_CLIENT + " (" +
				ID + " integer primary key, " +
				NOTE + " text);";
    private static final String CREATE_TABLE_PHOTO = "create table " +
            TABLE_PHOTO + " (" +
            ID + " integer primary key autoincrement, " +
            CLIENT_ID + " integer, " +
            WHITE_BALANCE + " real, " +
            SATURATION + " real, " +
            PICKER_POSITION + " text, " +
            BITMAP + " blob);";
    private static final String CREATE_TABLE_PALETTE = "create table " +
				TABLE_PALETTE + " (" + 
					ID + " integer primary key autoincrement, " +
                    NAME + " text, " +
					CLIENT_ID + " integer);";
	/**
	 * Each color row points at its palette, and ON DELETE CASCADE removes a deleted palette's
	 * colors, but SQLite only honours that while foreign keys are enabled on the connection doing
	 * the delete.
	 */
	private static final String CREATE_TABLE_COLOR = "create table " +
			TABLE_COLOR + " (" +
				ID + " integer primary key autoincrement, " +
				PALETTE_ID + " integer REFERENCES palette(_id) ON DELETE CASCADE, " +
				"color_name text," +
				"color_code text not null," +
				"rgb integer not null," +
				COLOR_ID + " integer," +
				"lrv text," +
				"lab_l real," + 
				"lab_a real," +
				"lab_b real," +
				"cmyk_c real," +
				"cmyk_m real," +
				"cmyk_y real," +
				"cmyk_k real," +
				"stripeName text," +
				"fandeckId integer," +
				"fandeckName text," +
				"custom text);";

	
	public ClientDBHelper(Context context) 
	{
		// Version 1 of clientsDB.db; raising this number makes SQLiteOpenHelper call onUpgrade,
		// which wipes every table.
		super(context, "clientsDB.db", null, 1);
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) 
	{
		//create the tables
		db.execSQL(CREATE_TABLE_CLIENT);
        db.execSQL(CREATE_TABLE_PHOTO);
		db.execSQL(CREATE_TABLE_PALETTE);
		db.execSQL(CREATE_TABLE_COLOR);
	}	

	@Override
	public void onOpen(SQLiteDatabase db) 
	{
		super.onOpen(db);
		if (!db.isReadOnly())
			db.execSQL("PRAGMA foreign_keys=ON;");//deleting a palette cascades to its colors
	}
	
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) 
	{
		//delete the tables and create them again
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_CLIENT);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_PHOTO);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_PALETTE);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_COLOR);
		// Rebuilds the same schema after the drops, so an upgrade keeps no rows from the previous
		// version.
		onCreate(db);
	}
}
