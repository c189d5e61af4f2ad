/*
 * Shows a single-choice dialog for picking a picture source, then starts the camera or the gallery
 * through the host activity. Results therefore arrive in that activity's onActivityResult, tagged
 * with REQUEST_CODE_TAKE_PHOTO or REQUEST_CODE_FROM_GALLERY. selectPicture must run before any
 * click, because the click listener cancels the dialog it stores. For the camera, an empty
 * MediaStore row is created as the output target and its URI is saved in user preferences under
 * the key given to the constructor. Any camera failure shows an error through the fragment.
 */
package com.evvotec.android.Utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.MediaStore.Images.Media;
import android.view.View;
import android.widget.Button;

import com.evvotec.android.LocalStorage.UserSharedPreferences;
import com.evvotec.android.R;
import com.evvotec.android.customviews.CustomAlertDialog;
import com.evvotec.android.screens.common.BaseFragment;
import com.evvotec.android.screens.common.beans.Message;

import java.util.ArrayList;

public class PhotoPickerHelper {

	public static final int REQUEST_CODE_TAKE_PHOTO = 1;
	public static final int REQUEST_CODE_FROM_GALLERY = 2;
	/**
	 * Row inserted by the latest takePhoto call; each call overwrites it.
	 */
	private Uri cameraImageUri;
	public String KEY_CAMERA_IMAGE_URI;
	Activity mActivity;
	BaseFragment mBaseFragment;
	public CustomAlertDialog selectPictureAlert;

	public PhotoPickerHelper(Activity activity, BaseFragment baseFragment, String userSharedPreferenceKeyForCameraImage) {
		mActivity = activity;
		mBaseFragment = baseFragment;
		KEY_CAMERA_IMAGE_URI = userSharedPreferenceKeyForCameraImage;
	}

	public void selectPicture() {
		selectPictureAlert = CustomAlertDialog.createAlertDialogSingleChoiceMode(
				mActivity,
				mActivity.getResources().getString(R.string.pinpoint_dominant_select_picture_title),
				R.array.pinpoint_dominant_select_picture_array, onImageSourceClick);
		selectPictureAlert.show();
	}

	private void takePhoto() {
		try {
			ContentValues values = new ContentValues();
			values.put(Media.TITLE, "temporary-white-label-photo.jpg");
			// The camera writes into this new row; if insert returns null, toString below throws
			// and the outer catch shows the camera error.
			cameraImageUri = mActivity.getContentResolver().insert(Media.EXTERNAL_CONTENT_URI, values);
			// Kept in preferences under the caller's key, so the URI outlives this object.
			UserSharedPreferences.getInstance(mActivity).putString(KEY_CAMERA_IMAGE_URI, cameraImageUri.toString());
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri);
			intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1); // FOR OPENING HIGH QUALITY CAMERA
			try {
				mActivity.startActivityForResult(intent, PhotoPickerHelper.REQUEST_CODE_TAKE_PHOTO);
			} catch (ActivityNotFoundException ae) {
				ae.printStackTrace();
				// No camera app: the empty row goes, and the catch below shows the error.
				mActivity.getContentResolver().delete(cameraImageUri, null, null);
				throw ae;
			}
		} catch (Exception ae) {
			// Every failure ends here as a one-message box on the fragment, including the rethrown
			// ActivityNotFoundException.
			ArrayList<Message> messages = new ArrayList<Message>();
			Message msg = new Message();
			msg.message1 = mActivity.getResources().getString(R.string.alert_opening_camera_error);
			messages.add(msg);
			mBaseFragment.showMessageBox(messages);
		}
	}

	private void pickImageFromGallery() {
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType("image/*");
		mActivity.startActivityForResult(intent, PhotoPickerHelper.REQUEST_CODE_FROM_GALLERY);
	}

	private android.view.View.OnClickListener onImageSourceClick = new android.view.View.OnClickListener() {

		@Override
		public void onClick(View v) {

			Button btn = (Button) v;

			String[] buttons = mActivity.getResources().getStringArray(R.array.pinpoint_dominant_select_picture_array);

			// Buttons are matched by their text against the array: index 0 is gallery, 1 is camera
			// and 2 is cancel. Text matching none of these leaves the dialog open.
			if (btn.getText().toString().equals(buttons[1])) {

				takePhoto();

				// Cancelled only after takePhoto returns, so any error box is requested before the
				// dialog closes.
				selectPictureAlert.cancel();

			} else if (btn.getText().toString().equals(buttons[0])) {

				pickImageFromGallery();
				selectPictureAlert.cancel();
			} else if (btn.getText().toString().equals(buttons[2])) {
				// CANCEL
				selectPictureAlert.cancel();
			}
		}
	};

}
