package com.evvotec.android.Utils;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Asks the GPS and network providers for one fix and hands the first one to a LocationResult.
 * When none arrives within FIX_TIMEOUT ms, the newest last known fix (or null) is handed over
 * instead, from the timer's thread.
 */
public class MyLocation {

	private static final long FIX_TIMEOUT = 20000;

	private LocationManager mLocationManager;
	private LocationResult mLocationResult;
	private Timer mTimer;

	public interface LocationResult {
		public void gotLocation(Location location);
	}

	/**
	 * Must be called on a thread with a Looper; fixes are delivered there. With no provider
	 * enabled nothing is requested; isFirst then opens the location settings for the user.
	 * @return whether a fix was requested
	 */
	public boolean getLocation(Context context, LocationResult result, boolean isFirst) {
		mLocationResult = result;
		if (mLocationManager == null) {
			mLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		}
		boolean gpsEnabled = mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
		boolean networkEnabled = mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
		if (!gpsEnabled && !networkEnabled) {
			if (isFirst) {
				context.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
			}
			return false;
		}
		stop();
		if (gpsEnabled) {
			mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, mLocationListener);
		}
		if (networkEnabled) {
			mLocationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, mLocationListener);
		}
		mTimer = new Timer();
		mTimer.schedule(new LastKnownLocationTask(), FIX_TIMEOUT);
		return true;
	}

	private synchronized boolean stop() {
		if (mTimer == null) {
			return false;
		}
		mTimer.cancel();
		mTimer = null;
		mLocationManager.removeUpdates(mLocationListener);
		return true;
	}

	private LocationListener mLocationListener = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			if (stop()) {
				mLocationResult.gotLocation(location);
			}
		}

		@Override
		public void onProviderDisabled(String provider) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}
	};

	private class LastKnownLocationTask extends TimerTask {
		@Override
		public void run() {
			if (!stop()) {
				return;
			}
			Location gps = mLocationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			Location network = mLocationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			if (gps == null || (network != null && network.getTime() > gps.getTime())) {
				gps = network;
			}
			mLocationResult.gotLocation(gps);
		}
	}
}
