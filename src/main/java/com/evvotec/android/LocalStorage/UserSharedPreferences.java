/*
 * Reads and writes typed values in one of two private preference files, chosen by which factory
 * built the wrapper. Every put opens its own editor and commits it at once, so each write blocks
 * the calling thread until the value is on disk. clearTempSavedData instead batches its removals
 * into a single commit. Instances keep nothing but the platform handle, so two wrappers over the
 * same file see the same values.
 */
package com.evvotec.android.LocalStorage;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Wrapper over the app's private SharedPreferences. Absent values read as "", false, 0 or the
 * given default.
 */
public class UserSharedPreferences {

	/**
	 * Name of the file for user settings and session data; renaming it starts from an empty file.
	 */
	private static final String PREFERENCES_NAME = "user_shared_preferences";
	private static final String FANDECK_DESCRIPTION_PREFERENCES_NAME = "fandeck_description_preferences";

	public static final String IS_SERIAL_KEY_ADDED = "is_serial_key_added";
	public static final String KEYS_DEMO_TIMES_MILLIES = "keys_demo_times_millies";
	public static final String KEY_BRIGHTNESS_ALERT_SHOWN_ALREADY = "key_brightness_alert_shown_already";
	public static final String KEY_FULL_BRIGHTNESS = "key_full_brightness";
	public static final String IS_START_UP_DIALOG_SHOWN = "is_start_up_dialog_shown";
	public static final String IS_CAPSURE_RECORD_ADDED = "is_capsure_record_added";
	public static final String FACEBOOK_ACCESS_TOKEN = "facebook_access_token";
	public static final String FACEBOOK_EXPIRES = "facebook_expires";
	public static final String TWITTER_ACCESS_TOKEN = "twitter_access_token";
	public static final String TWITTER_SECRET = "twitter_secret";

	// Session data, dropped by clearTempSavedData
	public static final String KEY_ACTIVE_COLOR = "key_active_color";
	public static final String KEY_COLOR_REPLACE_CAMERA_IMAGE_URI = "key_color_replace_camera_image_uri";
	public static final String KEY_COLOR_REPLACE_IMAGE_URI = "key_color_replace_image_uri";
	public static final String KEY_PINPOINT_DOMINANT_FANDECK_ID = "key_pinpoint_dominant_fandeck_id";
	public static final String KEY_PINPOINT_DOMINANT_IMAGE_URI = "key_pinpoint_dominant_image_uri";
	public static final String KEY_PINPOINT_DOMINANT_CAMERA_IMAGE_URI = "key_pinpoint_dominant_camera_image_uri";
	public static final String KEY_PINPOINT_POINTER_X = "key_pinpoint_pointer_x";
	public static final String KEY_PINPOINT_POINTER_Y = "key_pinpoint_pointer_y";

	/**
	 * Must list every session key: a key declared in the session group but missing here survives
	 * clearTempSavedData.
	 */
	private static final String[] TEMP_KEYS = { KEY_ACTIVE_COLOR, KEY_COLOR_REPLACE_CAMERA_IMAGE_URI,
			KEY_COLOR_REPLACE_IMAGE_URI, KEY_PINPOINT_DOMINANT_FANDECK_ID, KEY_PINPOINT_DOMINANT_IMAGE_URI,
			KEY_PINPOINT_DOMINANT_CAMERA_IMAGE_URI, KEY_PINPOINT_POINTER_X, KEY_PINPOINT_POINTER_Y };

	private SharedPreferences mPreferences;

	private UserSharedPreferences(Context context, String name) {
		// MODE_PRIVATE keeps the file readable only by this app; the platform hands back the same
		// SharedPreferences object for the same name within a process.
		mPreferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	public static UserSharedPreferences getInstance(Context context) {
		// Builds a new wrapper per call; nothing is cached here.
		return new UserSharedPreferences(context, PREFERENCES_NAME);
	}

	/**
	 * A separate file holding the fandeck descriptions, so cleanAllPreferences on it leaves the
	 * user's settings alone.
	 */
	public static UserSharedPreferences getInstanceForFandeckDescription(Context context) {
		return new UserSharedPreferences(context, FANDECK_DESCRIPTION_PREFERENCES_NAME);
	}

	public String getString(String key) {
		// Reading a key that was stored with another type, such as a long, throws
		// ClassCastException.
		return mPreferences.getString(key, "");
	}

	public void putString(String key, String value) {
		// commit writes before returning, and its success flag is not looked at.
		mPreferences.edit().putString(key, value).commit();
	}

	public boolean getBoolean(String key) {
		return mPreferences.getBoolean(key, false);
	}

	public void putBoolean(String key, boolean value) {
		mPreferences.edit().putBoolean(key, value).commit();
	}

	public long getLong(String key) {
		return mPreferences.getLong(key, 0);
	}

	public void putLong(String key, long value) {
		mPreferences.edit().putLong(key, value).commit();
	}

	public int getInt(String key, int defValue) {
		return mPreferences.getInt(key, defValue);
	}

	public void putInt(String key, int value) {
		mPreferences.edit().putInt(key, value).commit();
	}

	public void cleanAllPreferences() {
		// Empties only the file this instance wraps.
		mPreferences.edit().clear().commit();
	}

	/**
	 * Drops what one session left behind (active colour, chosen pictures, pointer and fandeck);
	 * serial, brightness, startup, demo and sign-in values stay.
	 */
	public void clearTempSavedData() {
		// Removing a key that is not present is harmless, so the loop needs no check.
		SharedPreferences.Editor editor = mPreferences.edit();
		for (String key : TEMP_KEYS) {
			editor.remove(key);
		}
		editor.commit();
	}
}
