// Stand-in for the Facebook Android SDK's Facebook class (an outside sign-in and posting service
// that can't be had). It signs in locally, issuing its own token, and keeps what is posted in
// <java.io.tmpdir>/facebook/<graph path>/<time>/, one file per parameter, answering with that
// folder's path.
package com.evvotec.android.screens.share.facebook;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.UUID;

public class Facebook {

	/** How long an issued session lasts. */
	private static final long SESSION_MILLIS = 60L * 24 * 60 * 60 * 1000;

	private String mAccessToken;
	private long mAccessExpires;

	public interface DialogListener {
		void onComplete(Bundle values);

		void onFacebookError(FacebookError e);

		void onError(DialogError e);

		void onCancel();
	}

	public Facebook(String appId) {
	}

	/** Signs in at once and reports it to the listener on the main thread. */
	public void authorize(Activity activity, String[] permissions, int activityCode, final DialogListener listener) {
		mAccessToken = UUID.randomUUID().toString();
		mAccessExpires = System.currentTimeMillis() + SESSION_MILLIS;
		final Bundle values = new Bundle();
		values.putString("access_token", mAccessToken);
		values.putString("expires_in", String.valueOf(SESSION_MILLIS / 1000));
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onComplete(values);
			}
		});
	}

	public String getAccessToken() {
		return mAccessToken;
	}

	public long getAccessExpires() {
		return mAccessExpires;
	}

	public void setAccessToken(String token) {
		mAccessToken = token;
	}

	public void setAccessExpires(long time) {
		mAccessExpires = time;
	}

	void clearSession() {
		mAccessToken = null;
		mAccessExpires = 0;
	}

	/**
	 * Keeps the parameters (byte arrays as they are, anything else as UTF-8 text) and returns the
	 * folder holding them. Without a live session it throws FacebookError.
	 */
	public String request(String graphPath, Bundle params, String httpMethod)
			throws FileNotFoundException, MalformedURLException, IOException {
		if (mAccessToken == null || mAccessToken.length() == 0
				|| (mAccessExpires != 0 && mAccessExpires < System.currentTimeMillis())) {
			throw new FacebookError("no valid session");
		}
		File folder = new File(new File(System.getProperty("java.io.tmpdir"), "facebook/" + graphPath),
				String.valueOf(System.currentTimeMillis()));
		if (!folder.mkdirs()) {
			throw new IOException("cannot create " + folder);
		}
		for (String key : params.keySet()) {
			Object value = params.get(key);
			FileOutputStream out = new FileOutputStream(new File(folder, key));
			try {
				out.write(value instanceof byte[] ? (byte[]) value : String.valueOf(value).getBytes("UTF-8"));
			} finally {
				out.close();
			}
		}
		return folder.getAbsolutePath();
	}
}
