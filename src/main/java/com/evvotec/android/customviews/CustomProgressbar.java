package com.evvotec.android.customviews;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * Keeps one progress dialog for the whole app. Showing again replaces the dialog on screen, and
 * hiding when nothing shows does nothing.
 */
public class CustomProgressbar {

	private static ProgressDialog progressDialog;

	public static void showProgressBar(Context context, boolean cancelable) {
		hideProgressBar();
		progressDialog = ProgressDialog.show(context, null, null, true, cancelable);
	}

	public static void hideProgressBar() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		progressDialog = null;
	}
}
