/*
 * Shows the splash screen and decides when to move on to the color search screen. On creation it
 * may first ask for a serial key through SerialKeyActivity. In demo mode it then compares a server
 * timestamp with a configured demo end date before starting. Starting with a network binds
 * UpdateService; once connected, initTask deploys the color database and blocks on updateMonitor
 * until the update listener signals completion, while also keeping a minimum display time. The
 * next screen opens only when both loadingProcessComplete and userHasApprovedBrightness are true,
 * so whichever of the init task or the brightness dialog finishes last triggers it.
 */
package com.evvotec.android.screens.activities;

import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import com.bugsense.trace.BugSenseHandler;
import com.evvotec.android.LocalStorage.UserSharedPreferences;
import com.evvotec.android.R;
import com.evvotec.android.Utils.AppConstant;
import com.evvotec.android.Utils.CommonUtils;
import com.evvotec.android.Utils.LoggingFunctions;
import com.evvotec.android.Webservice.DemoCheckResponse;
import com.evvotec.android.Webservice.WebServiceManager;
import com.evvotec.android.customviews.CustomAlertDialog;
import com.evvotec.android.customviews.CustomProgressbar;
import com.evvotec.android.customviews.CustomViewConstants;
import com.evvotec.android.database.client.ColorDBHelper;
import com.evvotec.android.services.FetchCapsureColorsService;
import com.evvotec.android.services.UpdateService;

/**
 * This activity class is used to display the splash screen.
 */
public class SplashActivity extends FragmentActivity {

	/** Check version. 1-demo, 0-original */
	private static final int ENABLED_DEMO_VERSION = 1;

	/**
	 * Time in seconds to be displayed in case of splash (read from string.xml with key
	 * DisplaySplashForSecond)
	 */
	private static int MINIMUM_DISPLAY_TIME = 1;

	/** The task that checks whether the demo period has expired. */
	private class DemoCheckTask extends AsyncTask<String, Void, DemoCheckResponse> {

		@Override
		protected void onPreExecute() {
			// The failing paths in onPostExecute hide this progress bar before finishing the
			// activity.
			CustomProgressbar.showProgressBar(SplashActivity.this, false);
		}

		@Override
		protected DemoCheckResponse doInBackground(String... params) {
			DemoCheckResponse response = null;
			try {

				response = WebServiceManager.getInstance(SplashActivity.this).getDemoCheckResponse(getResources().getString(R.string.base_url) + "clock.php");
			} catch (Exception e) {
				e.printStackTrace();
			}
			return response;
		}

		@Override
		protected void onPostExecute(DemoCheckResponse response) {
			if (response != null) {
				if (ENABLED_DEMO_VERSION == 1) {
					// A missing or empty timestamp ends the splash without starting the
					// application.
					if (response != null && response.timestamp != null && response.timestamp.length() > 0) {
						checkWithFixedDateImplementation(response.timestamp);
					} else {
						CustomProgressbar.hideProgressBar();
						finish();
					}
				}
			} else {
				CustomProgressbar.hideProgressBar();
				finish();
			}

		}

		public void checkWithFixedDateImplementation(String timeStamp) {

			LoggingFunctions.syso(getString(R.string.demo_version_starting_date));

			// The demo end is the configured start date in milliseconds plus the period in days
			// converted to milliseconds; for example, 30 days adds 30 * 86,400,000 = 2,592,000,000
			// ms. demoPeriodInDay is a long, so the product is computed in long arithmetic.
			Long demoAppStartTime = CommonUtils.getDateMillies(getString(R.string.demo_version_starting_date));

			long demoPeriodInDay = Long.parseLong(getString(R.string.demo_version_period_in_days));

			Long totalTime = demoAppStartTime + (demoPeriodInDay * 24 * 60 * 60 * 1000);

			// Expiry is judged against the server's timestamp, not the device clock, and counts as
			// reached once that time equals or passes the end.
			if (totalTime <= CommonUtils.getDateMillies(timeStamp)) {
				Toast.makeText(SplashActivity.this, getString(R.string.demo_version_expire_message), Toast.LENGTH_LONG).show();
				CustomProgressbar.hideProgressBar();
				finish();
			} else {
				startApplication();
			}

		}

		public void checkWithApplicationStartDateImplementation(String timeStamp) {
			Long demoAppStartTime = UserSharedPreferences.getInstance(SplashActivity.this).getLong(UserSharedPreferences.KEYS_DEMO_TIMES_MILLIES);

			// A stored 0 is treated as no recorded start: the current server time is saved as the
			// demo start and the application starts.
			if (demoAppStartTime == 0) {
				// Set Demo present time in shared preferance
				UserSharedPreferences.getInstance(SplashActivity.this).putLong(UserSharedPreferences.KEYS_DEMO_TIMES_MILLIES, CommonUtils.getDateMillies(timeStamp));
				startApplication();
			} else {
				int demoPeriodInDay = Integer.parseInt(getString(R.string.demo_version_period_in_days));
				// The 24L keeps the product in long arithmetic; 30 days is 2,592,000,000 ms, which
				// is above Integer.MAX_VALUE.
				Long totalTime = demoAppStartTime + (demoPeriodInDay * 24L * 60 * 60 * 1000);

				if (totalTime <= CommonUtils.getDateMillies(timeStamp)) {
					Toast.makeText(SplashActivity.this, getString(R.string.demo_version_expire_message), Toast.LENGTH_LONG).show();
					finish();
				} else {
					startApplication();
				}
			}
		}

	}

	/**
	 * Binder from UpdateService; it is non-null only between onServiceConnected and onDestroy.
	 */
	private UpdateService.LocalBinder updateService;

	/**
	 * Lock that initTask waits on and that onUpdateFinished notifies.
	 */
	private Object updateMonitor = new Object();

	/**
	 * One of the two flags that callNextScreen requires; it is set from preferences or when the
	 * brightness dialog is answered.
	 */
	private boolean userHasApprovedBrightness = false;

	/**
	 * The other flag for callNextScreen, set on the UI thread by initTask's onPostExecute.
	 */
	private boolean loadingProcessComplete = false;

	CustomAlertDialog brightnessAlertDialog;

	/**
	 * True while the brightness dialog is up, so that onPause dismisses it and onResume shows it
	 * again.
	 */
	private boolean isAlertOpen = false;

	/**
	 * Set when the update service reports a connection failure, and passed to the next screen as
	 * an extra.
	 */
	private boolean isRequiredInternetAlert = false;

	private boolean isFirstTimeLaunch = false;

	/**
	 * Static, so it outlives this instance. It is set when startApplication finds a network and is
	 * read by the no-network dialog to choose between opening the next screen and finishing.
	 */
	public static boolean chkFlag = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		BugSenseHandler.initAndStartSession(this, AppConstant.BUGSENSE_APP_KEY);
		setContentView(R.layout.splash_screen);
		String checkSerial = getString(R.string.checkserial);
		Boolean serialKeyAdded = UserSharedPreferences.getInstance(this).getBoolean(UserSharedPreferences.IS_SERIAL_KEY_ADDED);
		// A serial key is required only when the checkserial resource is "1" and preferences
		// record no key; the result returns to onActivityResult under request code 1111.
		if (!serialKeyAdded && checkSerial.equalsIgnoreCase("1")) {
			Intent intent = new Intent(SplashActivity.this, SerialKeyActivity.class);
			startActivityForResult(intent, 1111);
		} else {
			initApplicationLogic();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (isAlertOpen) {
			brightnessAlertDialog.show();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (isAlertOpen) {
			brightnessAlertDialog.dismiss();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK && requestCode == 1111) {
			initApplicationLogic();
		} else if (requestCode == 1111) {
			CustomAlertDialog serialKeyAlertDialog = CustomAlertDialog.createAlertDialog(SplashActivity.this, null, null, getResources().getString(R.string.button_ok), getResources().getString(R.string.button_cancel),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							switch (which) {
							case DialogInterface.BUTTON_POSITIVE:
								Intent intent = new Intent(SplashActivity.this, SerialKeyActivity.class);
								startActivityForResult(intent, 1111);
								break;
							case DialogInterface.BUTTON_NEGATIVE:
								finish();
								break;
							}
						}
					});
			serialKeyAlertDialog.setCancelable(false);
			serialKeyAlertDialog.setMessage(getString(R.string.alert_enter_serial_key));
			serialKeyAlertDialog.show();
		}
	}

	public void initApplicationLogic() {
		int demoStatus = Integer.parseInt(getString(R.string.demo_version_enabled));
		// In demo mode without a network only a toast is shown, and the splash screen stays
		// without starting.
		if (demoStatus == ENABLED_DEMO_VERSION) {
			// Calling Check Demo APP Webservice
			if (CommonUtils.isNetworkAvailable(this)) {
				new DemoCheckTask().execute();
			} else {
				Toast.makeText(this, getString(R.string.alert_on_network_not_available), Toast.LENGTH_LONG).show();
			}

		} else {
			startApplication();
		}
	}

	/** The connection used for binding the service for updating data. */
	private ServiceConnection updateServiceConnection = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			updateService = (UpdateService.LocalBinder) service;
			// The listener is registered before initTask is started, so the finished-update
			// notification has a receiver.
			updateService.addListener(updateServiceListener);

			// Execute task for initiating the screen, on the pool: it waits for the update task.
			initTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			// Cancel the init task.
			initTask.cancel(true);
		}
	};

	/** The connection listener used. */
	private UpdateService.Listener updateServiceListener = new UpdateService.Listener() {

		@Override
		public void onUpdateStarted() {
		}

		@Override
		public void onUpdateFinished() {
			synchronized (updateMonitor) {
				// If this runs while initTask is inside its synchronized block, it waits until
				// wait() releases the lock, so the notification is not lost before the wait
				// begins.
				updateMonitor.notifyAll();

			}
		}

		@Override
		public void onInternetConnectionFailed() {
			isRequiredInternetAlert = true;
		}
	};

	/** The initiating task. */
	private AsyncTask<Void, Void, Boolean> initTask = new AsyncTask<Void, Void, Boolean>() {

		@Override
		protected Boolean doInBackground(Void... params) {
			// Timing starts before database deployment, so deployment counts toward the minimum
			// display time.
			long startTime = System.currentTimeMillis();

			ColorDBHelper.deployDatabase(getApplicationContext());
			if (getString(R.string.delay_splash_screen).equals("1")) {
				// The minimum display seconds come from resources only when delay_splash_screen is
				// "1"; the field is static, so the new value persists.
				MINIMUM_DISPLAY_TIME = Integer.parseInt(getString(R.string.DisplaySplashForSecond));
			}

			try {
				synchronized (updateMonitor) {
					updateService.startUpdate();
					// Blocks until onUpdateFinished calls notifyAll; cancel(true) interrupts this
					// wait.
					updateMonitor.wait();
				}

				long spendTime = System.currentTimeMillis() - startTime;
				// Sleeps only the remainder; for example, a 3-second minimum with 1,200 ms already
				// spent sleeps 1,800 ms.
				if (spendTime < MINIMUM_DISPLAY_TIME * 1000) {
					Thread.sleep(MINIMUM_DISPLAY_TIME * 1000 - spendTime);
				}

			} catch (final InterruptedException e) {
				// A null result makes onPostExecute skip opening the next screen.
				return null;
			}
			return true;

		}

		@Override
		protected void onPostExecute(Boolean result) {
			if (result != null && result) {
				loadingProcessComplete = true;
				callNextScreen();
			}
		};
	};

	@Override
	protected void onDestroy() {
		// updateService is set only in onServiceConnected, so unbinding happens only after a
		// connection was made. The init task then waits for an update end this activity no longer
		// hears, so it is cancelled, which interrupts its wait.
		if (updateService != null) {
			initTask.cancel(true);
			updateService.removeListener(updateServiceListener);
			unbindService(updateServiceConnection);
			updateService = null;
		}

		super.onDestroy();
	}

	/***
	 * This method will show an alert for the user to change the brightness of
	 * the screen unless the alert was already shown before.
	 */
	private void showBrightnessAlert() {
		// The preference records whether the dialog was answered before, and a past answer counts
		// as approval for callNextScreen.
		userHasApprovedBrightness = UserSharedPreferences.getInstance(getApplicationContext()).getBoolean(UserSharedPreferences.KEY_BRIGHTNESS_ALERT_SHOWN_ALREADY);
		if (!userHasApprovedBrightness) {
			brightnessAlertDialog = CustomAlertDialog.createAlertDialog(SplashActivity.this, null, null, getResources().getString(R.string.button_apply), getResources().getString(R.string.button_cancel),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							switch (which) {
							case DialogInterface.BUTTON_POSITIVE:
								// Apply raises brightness now and stores KEY_FULL_BRIGHTNESS, so
								// that later launches reapply it in the else branch below.
								CommonUtils.makeFullBrightness(SplashActivity.this);
								UserSharedPreferences.getInstance(getApplicationContext()).putBoolean(UserSharedPreferences.KEY_FULL_BRIGHTNESS, true);
								break;
							case DialogInterface.BUTTON_NEGATIVE:
								break;

							}
							// Both buttons count as an answer, so either one can unblock
							// callNextScreen.
							isAlertOpen = false;
							userHasApprovedBrightness = true;
							UserSharedPreferences.getInstance(getApplicationContext()).putBoolean(UserSharedPreferences.KEY_BRIGHTNESS_ALERT_SHOWN_ALREADY, userHasApprovedBrightness);
							callNextScreen();
						}
					});
			brightnessAlertDialog.setCancelable(false);
			brightnessAlertDialog.setMessage(getResources().getString(R.string.alert_brightness_full));
			brightnessAlertDialog.show();
			isAlertOpen = true;
		} else {
			boolean needToChangeBrightness = UserSharedPreferences.getInstance(getApplicationContext()).getBoolean(UserSharedPreferences.KEY_FULL_BRIGHTNESS);
			if (needToChangeBrightness) {
				CommonUtils.makeFullBrightness(this);
			}
			callNextScreen();
		}
	}

	/***
	 * Method to decoded which screen to call next, either service completed or
	 * brightness alert completed.
	 */
	private void callNextScreen() {
		// Called from both initTask and the brightness path; the first caller returns without
		// acting, and the second opens the screen.
		if (userHasApprovedBrightness && loadingProcessComplete) {
			callScreen();
		}
	}

	/***
	 * Call next screen.
	 */
	private void callScreen() {
		CustomProgressbar.hideProgressBar();
		Intent intent = new Intent(getApplicationContext(), SearchByColorActivity.class);
		intent.putExtra("screen_mode", AppConstant.SCREEN_MODE.FROM_MENU);
		// Tells the next screen whether the update had a connection failure.
		intent.putExtra("show_internet_alert_for_color_update", isRequiredInternetAlert);
		startActivity(intent);
		finish();
	}

	private void startApplication() {
		CustomViewConstants.loadFonts(this);
		// Read before the network check; only the no-network dialog below uses it.
		isFirstTimeLaunch = UserSharedPreferences.getInstance(getApplicationContext()).getBoolean("is_launch_first_time");
		if (CommonUtils.isNetworkAvailable(getApplicationContext())) {
			chkFlag = true;
			CustomProgressbar.showProgressBar(this, false);
			// Bind service for updating data.
			Intent intent = new Intent(this, UpdateService.class);
			bindService(intent, updateServiceConnection, Context.BIND_AUTO_CREATE);

			// Start Fetch Capsure Color Service
			Intent fetchColorServiceIntent = new Intent(this, FetchCapsureColorsService.class);
			startService(fetchColorServiceIntent);

			showBrightnessAlert();
		}else {
			CustomAlertDialog internetAlert = CustomAlertDialog.createAlertDialog(SplashActivity.this, null, new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					// On dismiss, if no launch has been marked and chkFlag is false, a still
					// missing network marks the launch and finishes, while a restored network
					// opens the next screen without running the update. If chkFlag was set earlier
					// in this process, the next screen opens; otherwise the activity finishes.
					if (!isFirstTimeLaunch && !chkFlag) {
						if (!CommonUtils.isNetworkAvailable(getApplicationContext())) {
							isFirstTimeLaunch = true;
							UserSharedPreferences.getInstance(getApplicationContext()).putBoolean("is_launch_first_time", isFirstTimeLaunch);
							finish();
						} else {
							callScreen();
						}
					} else if (chkFlag) {
						callScreen();
					} else {
						finish();
					}
				}
			});
			internetAlert.setMessage(getResources().getString(R.string.alert_on_network_not_available_to_update));
			internetAlert.show();
		}
	}

}
