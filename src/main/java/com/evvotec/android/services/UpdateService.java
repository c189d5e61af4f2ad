/*
 * Keeps the local fandeck, stripe and color tables in step with a server list of fandecks, started
 * through the bound LocalBinder. One background run fetches the list, stores a description for
 * each fandeck in preferences, and then reloads, re-sorts or deletes fandecks by comparing server
 * timestamps with the stored ones. All database work in a run happens inside one transaction, and
 * any exception escaping the loop rolls it back. Listeners hear about start, connection failure
 * and finish on the main thread, through the Handler and the AsyncTask callbacks.
 */
package com.evvotec.android.services;

import android.app.Service;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import com.google.gson.Gson;
import com.evvotec.android.LocalStorage.UserSharedPreferences;
import com.evvotec.android.R;
import com.evvotec.android.Utils.CommonUtils;
import com.evvotec.android.Utils.LoggingFunctions;
import com.evvotec.android.application.WhiteLabelApplication;
import com.evvotec.android.database.Model.FandeckDescription;
import com.evvotec.android.database.client.ColorDBHelper;
import com.evvotec.android.database.common.Utils;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.apache.commons.io.IOUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UpdateService extends Service {

	public interface Listener {
		void onUpdateFinished();

		void onInternetConnectionFailed();
		
		void onUpdateStarted();

	}

	public class LocalBinder extends Binder {

		/**
		 * Starts a run only when none is active; onPostExecute clears task, so a later call can
		 * start a fresh run.
		 */
		public void startUpdate() {
			if (task == null) {
				task = new UpdateTask();
				task.execute();
			}
		}

		/**
		 * Listeners live in a HashSet, so adding the same listener twice keeps one entry.
		 */
		public void addListener(Listener listener) {
			listeners.add(listener);
		}

		public void removeListener(Listener listener) {
			listeners.remove(listener);
		}
	}

	private class UpdateTask extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... params) {
			// SQLiteOpenHelper hands back the same cached database to later getWritableDatabase
			// and getReadableDatabase calls, so the helper methods' writes join the transaction
			// begun below.
			SQLiteDatabase db = colorDBHelper.getWritableDatabase();
			InputStream fandecksInputStream = null;

			try {
				WhiteLabelApplication app = (WhiteLabelApplication) getApplication();
				URL fandecksUrl = new URL(getApplicationContext().getResources().getString(R.string.base_url)+"fandecksforapp.php?appID="
						+ app.getFandecksAppId());
				fandecksInputStream = fandecksUrl.openStream();
				// Cleared at the start of each run so the first fandeck that needs downloading
				// fires onUpdateStarted again.
				isUpdating=false;
				

				db.beginTransaction();
				Map<Long, Long> timestamps = getFandeckTimestamps();
				JSONObject json = new JSONObject(IOUtils.toString(fandecksInputStream));
				JSONArray fandecks = json.getJSONArray("fandecks");
				// Every stored description is wiped before the loop, so only fandecks in this
				// response keep a preference entry.
				UserSharedPreferences.getInstanceForFandeckDescription(UpdateService.this).cleanAllPreferences();
				
				
				for (int i = 0; i < fandecks.length(); i++) {
					JSONObject fandeck = fandecks.getJSONObject(i);
					String description_locale_key = null;

					// If several keys start with "description_", the last one the iterator yields
					// wins.
					Iterator<String> iter = fandeck.keys();
					
					while(iter.hasNext()) { 

		                String key = iter.next();  

		                if(key.startsWith("description_")) {
		                	description_locale_key = key;
		                }

		             } 
					
					System.out.println("description_locale_key :"+description_locale_key);
					
					long timestamp = TIMESTAMP_FORMAT.parse(fandeck.getString("lastupdate")).getTime();
					long fandeckId = fandeck.getLong("id");
					int sortOrder = fandeck.getInt("sortorder");
					
					String description = fandeck.getString("description");
					String description_locale = "";
					if ( description_locale_key != null ) {
				    	description_locale = fandeck.getString(description_locale_key);
				    }

					else {
				    	// With no localized key, an empty key and an empty text are stored with
				    	// the description.
				    	description_locale_key = "";
				    }
					
					
					FandeckDescription currentFandeck = new FandeckDescription(
						fandeckId, 
						timestamp, 
						sortOrder, 
						description, 
						description_locale, 
						description_locale_key);
					
					Gson gson = new Gson();

					String currentFandeckJSON = gson.toJson(currentFandeck);

					
					UserSharedPreferences.getInstanceForFandeckDescription(UpdateService.this).putString("fandeck" + "_" + fandeckId, currentFandeckJSON);

					
					
					// Reload when the server copy is newer or unknown locally; otherwise only the
					// sort order changes. For example, stored 1000 and server 2000 reloads, while
					// stored 2000 and server 2000 updates sort_order only.
					if (timestamps.containsKey(fandeckId)) {
						if (timestamps.get(fandeckId) < timestamp)
							loadFandeck(fandeckId, sortOrder,false);
						else
							updateSortOrder(fandeckId, sortOrder);
					} else
						loadFandeck(fandeckId, sortOrder,false);
					// Removing each seen id leaves only fandecks that the server no longer lists.
					timestamps.remove(fandeckId);
				}

				for (Map.Entry<Long, Long> entry : timestamps.entrySet())
					deleteFandeck(entry.getKey());

				// Any of the catches returns before reaching this line, so the finally block's
				// endTransaction rolls the whole run back.
				db.setTransactionSuccessful();
			} catch (MalformedURLException e) {
				e.printStackTrace();
				return null;
			} catch (IOException e) {
				e.printStackTrace();
				// Runs onProgressUpdate on the main thread; onPostExecute still follows and
				// reports onUpdateFinished.
				publishProgress();
				
				return null;
			} catch (JSONException e) {
				e.printStackTrace();
				return null;
			} catch (ParseException e) {
				e.printStackTrace();
				return null;
			} finally {
				IOUtils.closeQuietly(fandecksInputStream);
				if (db.inTransaction())
					db.endTransaction();
			}

			return null;
		}

		protected void onProgressUpdate(Void... progress) {
			super.onProgressUpdate(progress);
			
				for (Listener listener : listeners)
					listener.onInternetConnectionFailed();
			
		}
		
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			for (Listener listener : listeners)
				listener.onUpdateFinished();

			task = null;
		}

		@Override
		protected void onCancelled() {
			// The service was destroyed while this run used the database, so it is closed now.
			colorDBHelper.close();
		}
	}

	/**
	 * No time zone is set, so lastupdate strings are read in the device's default zone.
	 */
	private static final DateFormat TIMESTAMP_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	private ColorDBHelper colorDBHelper;

	private Set<Listener> listeners = new HashSet<Listener>();

	private UpdateTask task;

	private boolean isUpdating=false;
	
	private String underscore = "_";
	String locales[] = { "", underscore + Locale.ENGLISH.toString(), underscore + Locale.FRENCH.toString(), underscore + "nl", underscore + "es" };
	
	@Override
	public void onCreate() {
		super.onCreate();

		colorDBHelper = new ColorDBHelper(this);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return new LocalBinder();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// A running task closes the database itself once it ends.
		if (task != null)
			task.cancel(true);
		else
			colorDBHelper.close();
	}

	/**
	 * Maps each stored fandeck _id to its timestamp; column 0 is _id and column 1 is timestamp,
	 * matching the columns array.
	 */
	private Map<Long, Long> getFandeckTimestamps() {
		Map<Long, Long> map = new HashMap<Long, Long>();
		String[] columns = { "_id", "timestamp" };
		Cursor cursor = colorDBHelper.getReadableDatabase().query("fandeck", columns, null, null, null, null, null);

		if (cursor.moveToFirst()) {
			do {
				map.put(cursor.getLong(0), cursor.getLong(1));
			} while (cursor.moveToNext());
		}

		cursor.close();

		return map;
	}

	/**
	 * isTriedAgain is false on the first call; the catches below call back with true, so one
	 * fandeck is downloaded at most twice.
	 */
	private void loadFandeck(long fandeckId, int sortOrder,boolean isTriedAgain) throws IOException, JSONException, ParseException {
		if (!isUpdating){
			isUpdating = true;
			// Posted only once per run, so listeners hear onUpdateStarted only if at least one
			// fandeck is actually downloaded.
			notifyUpdateStarted();
		}
		
		if(isTriedAgain)
			LoggingFunctions.syso("Tried again for downloading");
		InputStream fandeckInputStream = null;
		try {
			URL fandeckUrl = new URL(getApplicationContext().getResources().getString(R.string.base_url)+"fandeck.php?fandeckID=" + fandeckId);
			fandeckInputStream = fandeckUrl.openStream();
			JSONObject json = new JSONObject(IOUtils.toString(fandeckInputStream));
			long timestamp = TIMESTAMP_FORMAT.parse(json.getString("lastupdate")).getTime();

			ContentValues values = new ContentValues();
			values.put("_id", fandeckId);
			values.put("timestamp", timestamp);
			values.put("name", json.getString("name"));
			values.put("desc", json.getString("description"));
			
		
			byte[] thumbnail = Utils.downloadImage(json.getString("cover"));
			values.put("thumbnail", thumbnail);

			values.put("sort_order", sortOrder);

			// Clears the old fandeck row with its stripes and colors before inserting the fresh
			// copy, so the insert cannot clash on _id and no stale stripes remain.
			deleteFandeck(fandeckId);
			colorDBHelper.getWritableDatabase().insert("fandeck", null, values);

			loadStripes(fandeckId, json.getJSONArray("stripes"));

		
		} catch (MalformedURLException e) {
			// MalformedURLException is an IOException but is caught first, so it is only printed,
			// with no retry or rethrow.
			e.printStackTrace();
		} catch (IOException e) {
		
			// Retry the download once; a second failure goes to the caller, which rolls the run back
			Log.e("PPG", "Download again "+fandeckId);
			e.printStackTrace();
			if (!isTriedAgain)
				loadFandeck(fandeckId, sortOrder,true);
			else
				throw e;
			
		} catch (JSONException e) {
			Log.e("PPG", "JSON error at fandeck "+fandeckId);
			e.printStackTrace();
			// JSON and date errors are retried once. The retry is called with isTriedAgain set, so
			// its failure goes to the caller, which rolls the run back.
			if (!isTriedAgain)
				loadFandeck(fandeckId, sortOrder,true);
			else
				throw e;
			
		} catch (ParseException e) {
			e.printStackTrace();
			if (!isTriedAgain)
				loadFandeck(fandeckId, sortOrder,true);
			else
				throw e;
			
			
		} finally {
			IOUtils.closeQuietly(fandeckInputStream);
		}
	}
	/**
	 * Built as the service is constructed, so it posts to the main thread's looper.
	 */
	private Handler handler = new Handler();

	private void notifyUpdateStarted() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				for (Listener listener : listeners)
					listener.onUpdateStarted();
			}
		});
	}
	
	private void loadStripes(long fandeckId, JSONArray stripes) throws JSONException {
		SQLiteDatabase db = colorDBHelper.getWritableDatabase();
		// Stripe ids are consecutive values starting at the current time, or just past the
		// largest stored id when that is higher. For example, with a start of 1000 the stripes get
		// 1000, 1001 and so on.
		long stripeId = Math.max(System.currentTimeMillis(), DatabaseUtils.longForQuery(db, "select ifnull(max(_id), 0) + 1 from stripe", null));
		for (int i = 0; i < stripes.length(); ++i) {
			JSONObject stripe = stripes.getJSONObject(i);

			ContentValues values = new ContentValues();
			values.put("_id", stripeId++);
			values.put("name", stripe.getString("name"));
			values.put("fandeckid", fandeckId);
			db.insert("stripe", null, values);

			JSONArray colors = stripe.getJSONArray("colors");
			for (int j = 0; j < colors.length(); ++j) {
				// stripeId was already incremented when the stripe was stored, so stripeId - 1 is
				// that stripe's id; pos is the stripe's index in the array.
				values = prepareColorValue(stripeId - 1, colors.getJSONObject(j));
				values.put("pos", i);
				values.put("fandeckid", fandeckId);
				db.insert("color", null, values);
			}
		}
	}

	private static float parseFloat(String s) {
		// Accepts a comma decimal separator, so "12,5" becomes 12.5.
		return Float.valueOf(s.replace(',', '.'));
	}

	private ContentValues prepareColorValue(long stripeId, JSONObject color) throws JSONException {
		ContentValues values = new ContentValues();
		values.put("stripeid", stripeId);
		values.put("color_name", color.getString("name"));
		values.put("color_code", color.getString("code"));
		// The custom field is written both to seq and, further down, to custom.
		values.put("seq", color.getString("custom"));

		String[] rgb;
		
		// Comma-separated RGB values are not supported; fall back to black
		if (color.getString("RGB").contains(",")) {
			rgb = new String[] { "0", "0", "0" };
		} else
			rgb = color.getString("RGB").split(";");
		
		// A value such as "255;128" splits into two parts and fails here as a JSON error, which
		// sends loadFandeck into its retry path.
		if (rgb.length < 3)
			throw new JSONException("Invalid RGB field format: " + color.getString("RGB"));

		try {
			rgb[0] = rgb[0].trim();
			rgb[1] = rgb[1].trim();
			rgb[2] = rgb[2].trim();
			
			rgb[0] = CommonUtils.validateColorValue(rgb[0]);
			rgb[1] = CommonUtils.validateColorValue(rgb[1]);
			rgb[2] = CommonUtils.validateColorValue(rgb[2]);
			
			// Packs the channels into a 24-bit value with alpha zero; "255;128;0" gives (255 <<
			// 16) + (128 << 8) + 0 = 16744448, that is 0xFF8000.
			int rgbColor = (Short.valueOf(rgb[0]) << 16) + (Short.valueOf(rgb[1]) << 8) + Short.valueOf(rgb[2]);
			values.put("rgb", rgbColor);
			values.put("lrv", color.getString("LRV"));
			values.put("custom", color.getString("custom"));

			float[] hsv = new float[3];
			Color.colorToHSV(rgbColor, hsv);
			values.put("hsv_h", hsv[0]); // 0.0 ... 360.0
			values.put("hsv_s", hsv[1]); // 0.0 ... 1.0
			values.put("hsv_v", hsv[2]); // 0.0 ... 1.0

			// A LAB or CMYK value of one character or less is skipped, leaving those columns
			// unset.
			if (color.has("LAB") && color.getString("LAB").length() > 1) {
				String[] lab = color.getString("LAB").split(";");
				if (lab.length != 3)
					throw new JSONException("Invalid LAB field format: " + color.getString("LAB"));
				else {
					values.put("lab_l", parseFloat(lab[0]));
					values.put("lab_a", parseFloat(lab[1]));
					values.put("lab_b", parseFloat(lab[2]));
				}
			}
			if (color.has("CMYK") && color.getString("CMYK").length() > 1) {
				String[] cmyk = color.getString("CMYK").split(";");
				if (cmyk.length != 4)
					throw new JSONException("Invalid CMYK field format: " + color.getString("CMYK"));
				else {
					values.put("cmyk_c", parseFloat(cmyk[0]));
					values.put("cmyk_m", parseFloat(cmyk[1]));
					values.put("cmyk_y", parseFloat(cmyk[2]));
					values.put("cmyk_k", parseFloat(cmyk[3]));
				}
			}
		} catch (NumberFormatException e) {
			// Number errors become JSONException so that loadFandeck handles them with the same
			// retry as other bad data.
			throw new JSONException("Invalid color data field format: " + e.getMessage());
		}

		return values;
	}

	/**
	 * Deletes by fandeck id from all three tables; an unknown id simply deletes nothing.
	 */
	private void deleteFandeck(long fandeckId) {
		SQLiteDatabase db = colorDBHelper.getWritableDatabase();
		String[] where = { Long.toString(fandeckId) };
		db.delete("fandeck", "_id=?", where);
		db.delete("stripe", "fandeckid=?", where);
		db.delete("color", "fandeckid=?", where);
	}

	/**
	 * Used when the stored copy is up to date, so only sort_order changes and the stripes and
	 * colors stay untouched.
	 */
	private void updateSortOrder(long fandeckId, int sortOrder) {
		ContentValues values = new ContentValues();
		String[] where = { Long.toString(fandeckId) };
		values.put("sort_order", sortOrder);
		colorDBHelper.getWritableDatabase().update("fandeck", values, "_id=?", where);
	}
}
