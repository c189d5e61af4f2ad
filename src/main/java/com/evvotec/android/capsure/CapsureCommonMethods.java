/*
 * Links Capsure readings to the colour databases. findMatchingColor looks up a fan-deck colour by
 * name through the fandeck provider. The add methods copy the selected entries of a ColorPicker
 * list into colour rows written straight to the client SQLite database. addColorsToCapsureCategory
 * targets the palette named by the favourite_capsure string: if that palette is absent, it creates
 * it through addCapsureTitleToPallete and then calls itself again. addColorsToPalleteCategory
 * targets a palette id the caller supplies. Both pass each row to addColorToPallete, which writes
 * through the database handle they opened.
 */
package com.evvotec.android.capsure;

import android.app.Activity;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.evvotec.android.LocalStorage.UserSharedPreferences;
import com.evvotec.android.R;
import com.evvotec.android.database.Model.PaletteColor;
import com.evvotec.android.database.client.ClientDBHelper;
import com.evvotec.android.database.client.FandeckProvider;
import com.evvotec.android.screens.home.bean.ColorPicker;

import java.util.ArrayList;

public class CapsureCommonMethods {
    public static ColorPicker findMatchingColor(Activity capsureListActivity,
            String capsureColorTitle) {
        ColorPicker colorpicker = null;
        // Each field below is read by its index in this array, so reordering the array changes
        // which column fills which field.
        String projection[] = { "_id",
                "color_name", "color_code",
                "rgb",
                "fandeckId",
                "fandeckName",
                "stripeName" };
        // The title is wrapped in % wildcards and escaped as one SQL literal. A title of Blue
        // matches any name containing Blue, such as Sky Blue 2, and quotes inside the title stay
        // part of the literal.
        Cursor colorCursor = capsureListActivity.getContentResolver().query(
                FandeckProvider.allColorsUri(),
                projection,
                "color_name like "
                        + DatabaseUtils.sqlEscapeString("%" + capsureColorTitle + "%"),
                null, "rgb ASC");

        // Only the first row of the ascending rgb sort is used. With no match, or a null cursor,
        // the method returns null.
        if (colorCursor != null && colorCursor.getCount() > 0) {
            colorpicker = new ColorPicker();

            colorCursor.moveToFirst();
            colorpicker.color_id = colorCursor.getInt(colorCursor
                    .getColumnIndex(projection[0]));
            colorpicker.color_name = colorCursor.getString(colorCursor
                    .getColumnIndex(projection[1]));
            colorpicker.color_code = colorCursor.getString(colorCursor
                    .getColumnIndex(projection[2]));
            colorpicker.color_value = colorCursor.getInt(colorCursor
                    .getColumnIndex(projection[3]));
            colorpicker.fandeck_id = colorCursor.getInt(colorCursor
                    .getColumnIndex(projection[4]));
            colorpicker.fandeck_name = colorCursor.getString(colorCursor
                    .getColumnIndex(projection[5]));
            colorpicker.strip_name = colorCursor.getString(colorCursor
                    .getColumnIndex(projection[6]));
        }
        if (colorCursor != null && !colorCursor.isClosed()) {
            colorCursor.close();
        }
        return colorpicker;
    }

    public static void addColorsToCapsureCategory(Activity captureListActivity,
            ArrayList<ColorPicker> capsureDetails) {
        ClientDBHelper helper = new ClientDBHelper(captureListActivity);
        SQLiteDatabase db = helper.getWritableDatabase();
        // The palette is found by its name, the localised favourite_capsure string, not by a fixed
        // id.
        Cursor paletteCursor = db.query("palette",
                new String[] { "_id" }, "name='"
                        + captureListActivity
                                .getString(R.string.favourite_capsure) + "'",
                null, null, null, null);
        if (paletteCursor != null && paletteCursor.getCount() > 0) {
            paletteCursor.moveToFirst();
            int capsurePalletId = paletteCursor.getInt(paletteCursor
                    .getColumnIndex("_id"));
            for (ColorPicker colorPicker : capsureDetails) {
                // Only entries flagged isSelected are copied; the rest are skipped.
                if (colorPicker.isSelected) {
                    PaletteColor paletteColor = new PaletteColor();
                    paletteColor.name = colorPicker.color_name;
                    paletteColor.code = colorPicker.color_code;
                    paletteColor.fandeck = colorPicker.fandeck_name;
                    paletteColor.stripe = colorPicker.strip_name;
                    paletteColor.rgb = colorPicker.color_value;
                    paletteColor.colorId = colorPicker.color_id;
                    paletteColor.fandeckId = colorPicker.fandeck_id;
                    addColorToPallete(db, capsurePalletId, paletteColor);
                }
            }
            paletteCursor.close();
            // The database is closed only after every row is inserted, because addColorToPallete
            // writes through this same handle.
            db.close();
        } else {
            // No Capsure palette yet: create it, then retry
            if (paletteCursor != null)
                paletteCursor.close();
            // This handle is closed before the retry, which opens its own helper and database.
            db.close();
            // The palette row is created first, so the retried call finds it by name and takes the
            // first branch.
            CapsureCommonMethods.addCapsureTitleToPallete(captureListActivity);
            CapsureCommonMethods.addColorsToCapsureCategory(captureListActivity,
                    capsureDetails);
        }

    }

    public static void addColorsToPalleteCategory(
            Activity captureListActivity,
            ArrayList<ColorPicker> capsureDetails, int palletid) {
        ClientDBHelper helper = new ClientDBHelper(captureListActivity);
        SQLiteDatabase db = helper.getWritableDatabase();
        for (ColorPicker colorPicker : capsureDetails) {
            if (colorPicker.isSelected) {
                PaletteColor paletteColor = new PaletteColor();
                paletteColor.name = colorPicker.color_name;
                paletteColor.code = colorPicker.color_code;
                paletteColor.fandeck = colorPicker.fandeck_name;
                paletteColor.stripe = colorPicker.strip_name;
                paletteColor.rgb = colorPicker.color_value;
                paletteColor.colorId = colorPicker.color_id;
                paletteColor.fandeckId = colorPicker.fandeck_id;
                addColorToPallete(db, palletid, paletteColor);
            }
        }
        db.close();
    }

    private static void addCapsureTitleToPallete(
            Activity capureListActivity) {
        ClientDBHelper helper = new ClientDBHelper(capureListActivity);
        SQLiteDatabase db = helper.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("name", capureListActivity
                .getString(R.string.favourite_capsure));

        // The preference flag is set before the insert runs, whatever the insert returns.
        UserSharedPreferences.getInstance(capureListActivity).putBoolean(
                UserSharedPreferences.IS_CAPSURE_RECORD_ADDED, true);
        db.insert("palette", null, values);
        db.close();
    }

    private static void addColorToPallete(SQLiteDatabase db,
            int palleteId, PaletteColor paletteColor) {
        ContentValues values = new ContentValues();
        // palette_id ties the row to its palette. color_id and fandeckId carry over the source
        // colour's ids from the fandeck data.
        values.put("palette_id", palleteId);
        values.put("color_name", paletteColor.name);
        values.put("color_code", paletteColor.code);
        values.put("rgb", paletteColor.rgb);
        values.put("stripeName", paletteColor.stripe);
        values.put("fandeckId", paletteColor.fandeckId);
        values.put("fandeckName",
                paletteColor.fandeck);
        values.put("color_id", paletteColor.colorId);

        db.insert("color", null, values);
    }
}
