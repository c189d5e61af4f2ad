package com.evvotec.android.screens.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.evvotec.android.Utils.LoggingFunctions;
import com.evvotec.android.Utils.PhotoPickerHelper;
import com.evvotec.android.screens.colorreplace.ColorReplaceFragment;
import com.evvotec.android.screens.common.BaseActivity;

/**
 * ColorReplaceActivity.java - This file consists class and methods to perform
 * color replace functionality and to specify action on color replace button
 * actions.
 * */
public class ColorReplaceActivity extends BaseActivity {

	ColorReplaceFragment fragment;
	/**
	 * This tag finds a fragment left by an earlier instance of this activity.
	 */
	private String TAG = ColorReplaceActivity.class.getSimpleName();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		/*
		 * Avoid multiple Fragment Addition.
		 */

		if (getSupportFragmentManager().findFragmentByTag(TAG) != null) {
			// Any fragment already under the tag is removed before the new one is added, so only
			// one ColorReplaceFragment stays attached.
			if (getSupportFragmentManager().findFragmentByTag(TAG) != null) {
				removeFragment(ColorReplaceActivity.this,
						getSupportFragmentManager().findFragmentByTag(TAG));
			}
		}
		fragment = new ColorReplaceFragment();

		addFragment(fragment, TAG);
		// Reads back the fragment the base class holds as main. The result and camera handlers
		// below reach the controller through this field.
		fragment = (ColorReplaceFragment) myMainFragment;
		LoggingFunctions.printLogE("WL", "ColorReplaceActivity is called");
	}

	@Override
	protected void onActivityResult(int requestCode, final int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		LoggingFunctions.printLogE("WL",
				"ColorReplaceActivit.onActivityResult is called : " + fragment);
		// Request code 1 is a camera photo and 2 is a gallery pick. Other codes are ignored.
		if( requestCode == PhotoPickerHelper.REQUEST_CODE_TAKE_PHOTO ){
			if( fragment.mColorReplaceFragmentController == null ) {
				// Controller not ready yet, deliver the photo result a little later
				new Handler().postDelayed(new Runnable() {
					// Delivered after 1000 ms. While the controller is still missing it is tried
					// again 1000 ms later, until the activity finishes.
					@Override
					public void run() {
						if (fragment.mColorReplaceFragmentController != null) {
							fragment.mColorReplaceFragmentController.getResultFromTakePhoto(resultCode);
						} else if (!isFinishing()) {
							new Handler().postDelayed(this, 1000);
						}
					}
				}, 1000);
			} else {
				fragment.mColorReplaceFragmentController.getResultFromTakePhoto(resultCode);
			}
		}else if( requestCode == PhotoPickerHelper.REQUEST_CODE_FROM_GALLERY ){
			fragment.mColorReplaceFragmentController.getResultFromPickImageFromGallery(resultCode, data);
		}
	}

	public void onCameraButtonClicked(View view) {
		fragment.mColorReplaceFragmentController.selectPicture();
	}

}
