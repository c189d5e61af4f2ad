/*
 * Keeps the shared state of the Pinpoint/Dominant screen: the decoded picture, the selected
 * fandeck id and that fandeck's colour list. It tells registered observers about changes by
 * passing one of PinpointDominantObserver's integer codes to notifyObservers. loadPhotoIfAvailable
 * restores the fandeck id and image URI from UserSharedPreferences in a background task.
 * importImage decodes the picture and posts LOAD_IMAGE on the UI thread, and fandeckSelected
 * stores the id and refills colors in another task. Code guards colors by synchronizing on the
 * list itself, and the observer's matching task takes that same lock.
 */
package com.evvotec.android.screens.pinpoint_dominant.observers;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;

import com.evvotec.android.LocalStorage.UserSharedPreferences;
import com.evvotec.android.Utils.CommonUtils;
import com.evvotec.android.Utils.LoggingFunctions;
import com.evvotec.android.database.client.FandeckProvider;
import com.evvotec.android.database.common.Utils;
import com.evvotec.android.screens.activities.SelectAnotherFandeckActivity;
import com.evvotec.android.screens.fandeck.bean.FandeckDetail;
import com.evvotec.android.screens.home.bean.ColorPicker;
import com.evvotec.android.screens.pinpoint_dominant.PinPoint_Dominant_Fragment;
import com.evvotec.android.screens.pinpoint_dominant.PinPoint_Dominant_Fragment_Controller;

import java.util.ArrayList;
import java.util.Observable;

public class PinpointDominantObservable extends Observable {

	/**
	 * When this value is stored and persisted, the colour loader calls Utils.getAllColors instead
	 * of loading one fandeck.
	 */
	private final int NO_FANDECK_SELECTED = -1;
	private int selectedFandeckId = NO_FANDECK_SELECTED;
	private PinPoint_Dominant_Fragment mFragment;
	private Bitmap selectedPicture;
	/**
	 * Each fandeckSelected call sets this flag, and it decides whether the finishing colour load
	 * sends FANDECK_SELECTED.
	 */
	private boolean mNeedToNotifyFandeckUpdate = false;
	/**
	 * The colour-loading task fills this list and the observer's matching task reads it, so every
	 * access synchronizes on the list object.
	 */
	ArrayList<ColorPicker> colors = new ArrayList<ColorPicker>();

	public PinpointDominantObservable(final PinPoint_Dominant_Fragment fragment) {
		mFragment = fragment;
	}
	public int getSelectedFandeckId() {
		return selectedFandeckId;
	}

	public Bitmap getSelectedPicture() {
		return selectedPicture;
	}

	public void loadPhotoIfAvailable() {
		new LoadPhoto().execute();
	}

	class LoadPhoto extends AsyncTask<Void, Void, Boolean> {

		@Override
		protected Boolean doInBackground(Void... params) {
			// True means onPostExecute sends LOAD_PHOTO_IF_AVAILABLE itself. A picture already
			// held in memory takes that path directly.
			Boolean toLoadImage = false;
			if (selectedPicture != null) {
				toLoadImage = true;
			} else {

				// With no picture in memory, the last fandeck id is restored (default
				// NO_FANDECK_SELECTED) and its colours are reloaded without a FANDECK_SELECTED
				// notice.
				int fandeckId = UserSharedPreferences.getInstance(
						mFragment.getActivity()).getInt(
						UserSharedPreferences.KEY_PINPOINT_DOMINANT_FANDECK_ID,
						NO_FANDECK_SELECTED);
				fandeckSelected(fandeckId, false);

				String pictureStringUri = UserSharedPreferences.getInstance(
						mFragment.getActivity()).getString(
						UserSharedPreferences.KEY_PINPOINT_DOMINANT_IMAGE_URI);

				// When the stored URI is non-empty, the task returns false so observers get only
				// one notice. With no URI it returns true, so observers are told with a null
				// picture and show the no-content layout.
				if (pictureStringUri != null
						&& pictureStringUri.toString().length() != 0) {
					// importImage notifies the observers itself once the picture is decoded
					importImage(mFragment.getActivity(),
							Uri.parse(pictureStringUri));
				} else {
					toLoadImage = true;
				}

			}
			return toLoadImage;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if (result) {
				// setChanged must come first, or java.util.Observable.notifyObservers sends
				// nothing.
				setChanged();
				notifyObservers(PinpointDominantObserver.LOAD_PHOTO_IF_AVAILABLE);
			}
		}
	}

	/**
	 * Decodes the file behind uri, scaled against the size from getDeviceHeightWidth, and saves
	 * the URI for the next restore. It may run on the LoadPhoto background thread. Any exception
	 * is only printed, and no LOAD_IMAGE is sent.
	 */
	public void importImage(Context context, Uri uri) {
		LoggingFunctions.syso("Uri : " + uri);
		try {

			String filePath = CommonUtils.getRealPathFromURI(context, uri);
			int[] deviceSize = CommonUtils.getDeviceHeightWidth(mFragment.getActivity());
			int defaultWidth = deviceSize[0];
			int defaultHeight = deviceSize[1];

			if (selectedPicture != null) {
				selectedPicture = null;
			}

			selectedPicture = CommonUtils.decodeFile(filePath, defaultWidth,
					defaultHeight);
			UserSharedPreferences.getInstance(context).putString(
					UserSharedPreferences.KEY_PINPOINT_DOMINANT_IMAGE_URI,
					uri.toString());
			// Observers change views, so the notification is moved from the decoding thread onto
			// the UI thread.
			mFragment.getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					setChanged();
					notifyObservers(PinpointDominantObserver.LOAD_IMAGE);
				}
			});

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void removeSelectedFandeck() {
		fandeckSelected(NO_FANDECK_SELECTED, false);
	}

	/**
	 * The id is persisted before the load starts so a later LoadPhoto restores the same fandeck;
	 * removeSelectedFandeck and LoadPhoto pass false and send no FANDECK_SELECTED.
	 */
	public void fandeckSelected(int fandeckId, boolean notifyObservers) {
		selectedFandeckId = fandeckId;
		mNeedToNotifyFandeckUpdate = notifyObservers;
		UserSharedPreferences.getInstance(mFragment.getActivity()).putInt(
				UserSharedPreferences.KEY_PINPOINT_DOMINANT_FANDECK_ID,
				fandeckId);
		new loadFandeckColors().execute(selectedFandeckId);
	}

	/**
	 * Opens the picker with the current id; its result returns to mFragment under
	 * REQUEST_CODE_SELECT_FANDECK.
	 */
	public void callToSelectFandeck() {
		Intent selectionIntent = new Intent(mFragment.getActivity(),
				SelectAnotherFandeckActivity.class);
		selectionIntent.putExtra("selected_fandeck_id", selectedFandeckId);
		selectionIntent.putExtra("show_all_fandeck_selection", true);
		mFragment.startActivityForResult(selectionIntent, PinPoint_Dominant_Fragment_Controller.REQUEST_CODE_SELECT_FANDECK);
	}

	public class loadFandeckColors extends AsyncTask<Integer, Void, Void> {

		@Override
		protected Void doInBackground(Integer... params) {
			final int fandeckId = params[0];
			if (fandeckId != NO_FANDECK_SELECTED) {
				LoggingFunctions.syso("Fandeck selected : " + fandeckId);
				getFandeckColors(fandeckId);
			} else {
				LoggingFunctions.syso("All fandeck selected");
				// Both branches hold the colors lock while the list is refilled, so a concurrent
				// match never reads it mid-update.
				synchronized (colors) {
					Utils.getAllColors(mFragment, colors);
				}
			}
			return null;
		}

		public void getFandeckColors(int fandeckId) {
			synchronized (colors) {
				Utils.loadFandeckColors(fandeckId, mFragment, colors);
			}
		}

		/**
		 * Returns the fandeck _id values in ascending sort_order, or null when the query gives no
		 * cursor or no rows; for example, three rows give an array of length three. The cursor is
		 * closed whenever it was opened.
		 */
		private int[] getAllFandecks() {
			int[] allfandeckIds = null;
			Cursor fandeckCursor = null;
			fandeckCursor = mFragment.getActivity().getContentResolver()
					.query(FandeckProvider.allFandecksUri(),
							new String[] { "_id", "sort_order" },
							null, null, "sort_order ASC");

			if (fandeckCursor != null && fandeckCursor.getCount() > 0) {
				allfandeckIds = new int[fandeckCursor.getCount()];
				fandeckCursor.moveToFirst();
				int i = 0;
				do {
					new FandeckDetail();
					allfandeckIds[i] = fandeckCursor
							.getInt(fandeckCursor
									.getColumnIndex("_id"));
					fandeckCursor.moveToNext();
					i++;
				} while (!fandeckCursor.isAfterLast());
			}
			if (fandeckCursor != null && !fandeckCursor.isClosed()) {
				fandeckCursor.close();
			}
			return allfandeckIds;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// setChanged runs even when no notice follows, so the changed flag stays set until the
			// next notifyObservers call.
			setChanged();
			if (mNeedToNotifyFandeckUpdate) {
				LoggingFunctions.printLogE("WL",
						"Fandeck selection method will be called");
				notifyObservers(PinpointDominantObserver.FANDECK_SELECTED);
			}
		}
	}
}
