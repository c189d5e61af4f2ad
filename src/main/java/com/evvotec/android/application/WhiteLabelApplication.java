/*
 * Sets up process-wide state when the app starts. Both content providers get the package name, the
 * image loader singleton is initialised, a StripeCache is built, and the client provider is
 * checked for a working palette row and a working photo row, each with id 0. Other code reads
 * those two rows through getWorkingPalette and getWorkingPhoto, which both address id 0, and
 * reaches the shared StripeCache through getStripeCache. Every provider's package is set in
 * onCreate before the two init queries run.
 */
package com.evvotec.android.application;

import android.app.Application;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.evvotec.android.R;
import com.evvotec.android.database.StripeCache;
import com.evvotec.android.database.client.ClientProvider;
import com.evvotec.android.database.client.FandeckProvider;

public class WhiteLabelApplication extends Application {

    // Singleton modules
    private StripeCache stripeCache;

    @Override
    public void onCreate() {
        super.onCreate();
        // clients db
        ClientProvider.setApplicationPackage(this.getPackageName());

        // fandecks db
        FandeckProvider.setApplicationPackage(this.getPackageName());

        // image loader config
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext()).build();
        // The image loader is initialised here, once per process, before any screen asks it to
        // load an image.
        ImageLoader.getInstance().init(config);

        stripeCache = new StripeCache(this);

        initWorkingPalette();
        initWorkingPhoto();
    }

    public int getFandecksAppId(){
        // Parses the app_id string resource, so a non-numeric value throws NumberFormatException.
        return Integer.valueOf(getString(R.string.app_id));
    }

    public Uri getWorkingPalette(){
        return ClientProvider.paletteUri(0L);
    }

    public Uri getWorkingPhoto(){
        return ClientProvider.photoUri(0L);
    }


    private void initWorkingPalette(){
        Cursor cursor = this.getContentResolver().query(getWorkingPalette(),
                                                        new String[]{"_id"},
                                                        null,
                                                        null,
                                                        null);

        // An empty result means no row with id 0 exists yet, so one is inserted. An existing row
        // is left as it is, so repeated starts do not add more rows.
        if(!cursor.moveToFirst()){
            // create working palette
            createWorkingPalette();
        }

        cursor.close();
    }

    private void initWorkingPhoto(){
        Cursor cursor = this.getContentResolver().query(getWorkingPhoto(),
                                                        new String[]{"_id"},
                                                        null,
                                                        null,
                                                        null);

        if(!cursor.moveToFirst()){
            // create working photo
            createWorkingPhoto();
        }

        cursor.close();
    }

    private void createWorkingPalette(){
        ContentValues contentValues = new ContentValues();
        // Id 0 matches the id that getWorkingPalette queries, so later starts find this row.
        contentValues.put("_id", 0);

        this.getContentResolver().insert(ClientProvider.PALETTES_URI, contentValues);
    }

    private void createWorkingPhoto(){
        ContentValues contentValues = new ContentValues();
        contentValues.put("_id", 0);

        this.getContentResolver().insert(ClientProvider.PHOTOS_URI, contentValues);
    }

    public StripeCache getStripeCache(){
        return stripeCache;
    }

}
