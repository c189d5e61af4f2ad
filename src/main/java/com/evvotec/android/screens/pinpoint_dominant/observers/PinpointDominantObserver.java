/*
 * Turns the observable's integer codes into view and listener work. LOAD_IMAGE and
 * LOAD_PHOTO_IF_AVAILABLE both switch between the no-content and content layouts and hand a
 * non-null bitmap to the listener, while FANDECK_SELECTED reruns colour matching. findNearestColor
 * matches picked colours against the observable's colors list on a background thread and keeps
 * them in sourceColors. It then returns the matches to the listener on the UI thread.
 */
package com.evvotec.android.screens.pinpoint_dominant.observers;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.View;

import com.evvotec.android.Utils.LoggingFunctions;
import com.evvotec.android.database.common.Utils;
import com.evvotec.android.screens.home.bean.ColorPicker;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

public class PinpointDominantObserver implements Observer {

	public static final int LOAD_IMAGE = 1;
	public static final int LOAD_PHOTO_IF_AVAILABLE = 2;
	public static final int FANDECK_SELECTED = 3;
	PinpointDominantObservable mObservable;
	public Context mContext;
	public View mLayoutForNoContentAvailable;
	public View mLayoutForContentAvailable;
	public PinpointDominantListener mPinpointDominantListener;
	/**
	 * Holds the last colours passed to findNearestColor so a fandeck change can rematch them; it
	 * stays null until the first match runs.
	 */
	private Integer[] sourceColors;

	public PinpointDominantObserver(Context context,
			View layoutForNoContentAvailalble, View layoutForContentAvailable,
			PinpointDominantListener pinpointDominantListener) {
		this.mContext = context;
		this.mLayoutForContentAvailable = layoutForContentAvailable;
		this.mLayoutForNoContentAvailable = layoutForNoContentAvailalble;
		this.mPinpointDominantListener = pinpointDominantListener;
	}

	@Override
	public void update(Observable observable, Object data) {

		// data must be a non-null Integer code, or this cast throws. The observable is cached so
		// findNearestColor can reach its colors list.
		int methodCall = (Integer) data;
		this.mObservable = (PinpointDominantObservable) observable;
		if (methodCall == LOAD_IMAGE) {
			loadImage(mObservable.getSelectedPicture());
		} else if (methodCall == LOAD_PHOTO_IF_AVAILABLE) {
			loadPhotoIfAvailable(mObservable.getSelectedPicture());
		} else if (methodCall == FANDECK_SELECTED) {
			// Nothing is rematched if no colour has been picked yet.
			if (sourceColors != null && sourceColors.length > 0) {
				LoggingFunctions.printLogE("WL", "Fandeck is selcted");
				new findNearestColor().execute(sourceColors);
			}
		}

	}

	public void loadPhotoIfAvailable(Bitmap bmp) {
		loadImage(bmp);
	}

	/**
	 * A null bitmap shows the no-content layout; the listener is called only for a real picture.
	 */
	public void loadImage(Bitmap bmp) {
		if (bmp == null) {
			mLayoutForNoContentAvailable.setVisibility(View.VISIBLE);
			mLayoutForContentAvailable.setVisibility(View.GONE);
		} else {
			mLayoutForNoContentAvailable.setVisibility(View.GONE);
			mLayoutForContentAvailable.setVisibility(View.VISIBLE);
			if (mPinpointDominantListener != null) {
				mPinpointDominantListener.onPictureLoadingCompleted(bmp);
			}
		}
	}

	public class findNearestColor extends
			AsyncTask<Integer, Void, ArrayList<ColorPicker>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			LoggingFunctions.printLogE("WL", "findNearestColor is called");
		}

		@Override
		protected ArrayList<ColorPicker> doInBackground(Integer... params) {
			sourceColors = params;
			ArrayList<ColorPicker> matchedColors = null;
			// mObservable is set only by update, so before the first notification the result is
			// null and the listener receives null.
			if (mObservable != null && params != null) {
				matchedColors = new ArrayList<ColorPicker>();
				// This is the same lock the observable holds while it refills colors.
				synchronized (mObservable.colors) {
					Utils.findMatchedColors(params, mObservable.colors,
							matchedColors);
				}
			}
			return matchedColors;
		}

		@Override
		protected void onPostExecute(ArrayList<ColorPicker> result) {
			super.onPostExecute(result);
			mPinpointDominantListener.onFindMatchedColors(result);
		}

		/**
		 * Splits a packed colour into channels and drops alpha through the masks; for example,
		 * 0xFF336699 gives r=51, g=102, b=153.
		 */
		class RGB {
			private int r, g, b;

			public RGB(int color) {
				r = (color & 0xFF0000) >> 16;
				g = (color & 0xFF00) >> 8;
				b = color & 0xFF;
			}

			/**
			 * Returns the squared RGB distance; comparing the colour above with 0x306090 gives 3*3
			 * + 6*6 + 9*9 = 126.
			 */
			public int squareDistanceTo(int target) {
				final int rd = r - ((target & 0xFF0000) >> 16);
				final int gd = g - ((target & 0xFF00) >> 8);
				final int bd = b - (target & 0xFF);
				return rd * rd + gd * gd + bd * bd;
			}
		}
	}

	public interface PinpointDominantListener {
		public void onPictureLoadingCompleted(Bitmap bmp);

		public void onFindMatchedColors(ArrayList<ColorPicker> matchedColor);
	}

}
