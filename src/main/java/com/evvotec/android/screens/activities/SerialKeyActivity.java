/*
 * Gates use of the app behind a serial key. When the user presses Go on the keyboard with a
 * non-empty field and the network is up, a background request appends the key to a URL taken from
 * string resources. The response's registered value decides the outcome: "true" in any case stores
 * a flag in shared preferences and finishes with RESULT_OK for the caller, and any other non-empty
 * value shows the invalid-key dialog. A link text opens a web page in the browser.
 */
package com.evvotec.android.screens.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.bugsense.trace.BugSenseHandler;
import com.evvotec.android.LocalStorage.UserSharedPreferences;
import com.evvotec.android.R;
import com.evvotec.android.Utils.AppConstant;
import com.evvotec.android.Utils.CommonUtils;
import com.evvotec.android.Webservice.SerialKeyCheckResponse;
import com.evvotec.android.Webservice.WebServiceManager;
import com.evvotec.android.customviews.CustomAlertDialog;
import com.evvotec.android.customviews.CustomProgressbar;

public class SerialKeyActivity extends FragmentActivity implements View.OnClickListener {

	/**
	 * Read on the UI thread when Go is pressed and again from the background task when the request
	 * URL is built.
	 */
	EditText serialKeyEditText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		BugSenseHandler.initAndStartSession(this, AppConstant.BUGSENSE_APP_KEY);
		setContentView(R.layout.serial_key_view_layout);
		TextView linkText = (TextView) findViewById(R.id.serial_key_view_link_textView);
		linkText.setOnClickListener(this);
		serialKeyEditText = (EditText) findViewById(R.id.serial_key_view_input_et);
		serialKeyEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean handled = false;
				// Only the Go action is consumed; returning false for any other action leaves it
				// to the system's default handling.
				if (actionId == EditorInfo.IME_ACTION_GO) {
					if(serialKeyEditText.getText().length() >0 ) {
						if(CommonUtils.isNetworkAvailable(SerialKeyActivity.this))
							new SerialCodeCheckTask().execute();
						else
							Toast.makeText(SerialKeyActivity.this, getString(R.string.alert_on_network_not_available), Toast.LENGTH_LONG).show();	
					}else{
					   // An empty field never reaches the network and gets the same dialog as a
					   // rejected key.
					   alertOnInvalidSerialKey();
					}
					handled = true;
				}
				return handled;
			}
		});
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
	}

	@Override
	public void onClick(View v) {
		// Runs for the link text, the only view given this listener in onCreate.
		Intent browserIntent = new Intent(Intent.ACTION_VIEW,Uri.parse(AppConstant.serialKeyURL));
		startActivity(browserIntent);
	}
	
	private void allowToUseApplication() {
		System.out.println("************** allowToUseApplication *********");
	    // RESULT_OK tells the activity that started this one for a result that the key was
	    // accepted.
	    setResult(RESULT_OK);
		finish();
	}
	
	public void alertOnInvalidSerialKey() {
		// Only the OK button is supplied, and its listener is empty, so pressing it just closes
		// the dialog; setCancelable(false) stops back presses and outside taps from dismissing it.
		CustomAlertDialog serialKeyAlertDialog = CustomAlertDialog.createAlertDialog(SerialKeyActivity.this, null, null, getResources().getString(R.string.button_ok), null, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		serialKeyAlertDialog.setCancelable(false);
		serialKeyAlertDialog.setMessage(getString(R.string.alert_incorrect_serial_key));
		serialKeyAlertDialog.show();
	}
	
	/**
	 * Async task to check Serial key
	 * 
	 */
	private class SerialCodeCheckTask extends
			AsyncTask<String, Void, SerialKeyCheckResponse> {

		@Override
		protected void onPreExecute() {
			// Display progress bar
			CustomProgressbar.showProgressBar(SerialKeyActivity.this,false);
		}

		@Override
		protected SerialKeyCheckResponse doInBackground(String... params) {
			// Stays null if the request throws, which onPostExecute treats as no answer at all.
			SerialKeyCheckResponse serialCodeCheckResponse = null;
			try {
				// The entered text is joined straight onto the base URL, with no separator or
				// encoding added here.
				serialCodeCheckResponse = WebServiceManager.getInstance(
						SerialKeyActivity.this)
						.getSerialKeysCheckResponse(
								getResources().getString(R.string.serial_code_url)+serialKeyEditText.getText());
			} catch (Exception e) {
				e.printStackTrace();
			}
			return serialCodeCheckResponse;
		}

		@Override
		protected void onPostExecute(SerialKeyCheckResponse serialCodeCheckResponse) {
			System.out.println("************** Serial Key check response *********");
			// Dismiss progress bar
			CustomProgressbar.hideProgressBar();
			// A null response, or a missing or empty registered value, only hides the progress
			// bar: no dialog or toast appears and the user stays on this screen.
			if(serialCodeCheckResponse != null && serialCodeCheckResponse.registered != null && serialCodeCheckResponse.registered.length() >0){
			  if(serialCodeCheckResponse.registered.equalsIgnoreCase("true")){
				  // Written before allowToUseApplication, so the flag is stored by the time the
				  // activity finishes.
				  UserSharedPreferences.getInstance(SerialKeyActivity.this).putBoolean(UserSharedPreferences.IS_SERIAL_KEY_ADDED, Boolean.TRUE);
				  allowToUseApplication();
			  }else{
				  alertOnInvalidSerialKey();
			  }
			}
		}
	}
}
