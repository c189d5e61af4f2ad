/*
 * Hosts the pinpoint/dominant fragment, opens a help dialog on every onCreate, and routes photo,
 * gallery and fandeck results to the fragment's controller. onCreate makes sure exactly one
 * fragment under TAG is attached and keeps it in the fragment field. onActivityResult and
 * onCameraButtonClicked both go through that field.
 */
package com.evvotec.android.screens.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.evvotec.android.R;
import com.evvotec.android.Utils.PhotoPickerHelper;
import com.evvotec.android.screens.common.BaseActivity;
import com.evvotec.android.screens.pinpoint_dominant.PinPoint_Dominant_Fragment;
import com.evvotec.android.screens.pinpoint_dominant.PinPoint_Dominant_Fragment_Controller;

public class Pinpoint_Dominant_Activity extends BaseActivity {

	PinPoint_Dominant_Fragment fragment;
	public String TAG = Pinpoint_Dominant_Activity.class.getSimpleName();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The help dialog starts on every onCreate, including recreation, so it appears above this
		// screen each time.
		loadInfoScreen();
		
		/*
		 * For Pin Point Dominant - Search By Fandeck Via other screens, Avoid
		 * multiple Fragment Addition.
		 */
		if (getSupportFragmentManager().findFragmentByTag(TAG) == null) {
			fragment = new PinPoint_Dominant_Fragment();
			addFragment(fragment, TAG);
		} else {
			if (getSupportFragmentManager().findFragmentByTag("dominant") != null) {
				removeFragment(Pinpoint_Dominant_Activity.this,getSupportFragmentManager().findFragmentByTag("dominant"));
			}
			if (getSupportFragmentManager().findFragmentByTag("pinpoint") != null) {
				removeFragment(Pinpoint_Dominant_Activity.this,getSupportFragmentManager().findFragmentByTag("pinpoint"));
			}
			if (getSupportFragmentManager().findFragmentByTag(TAG) != null) {
				removeFragment(Pinpoint_Dominant_Activity.this,getSupportFragmentManager().findFragmentByTag(TAG));
			}
			fragment = new PinPoint_Dominant_Fragment();
			addFragment(fragment, TAG);
		}

	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	
		super.onActivityResult(requestCode, resultCode, data);
		// Each branch relies on the fragment field set in onCreate and on its controller already
		// being non-null when the result arrives.
		if( requestCode == PhotoPickerHelper.REQUEST_CODE_TAKE_PHOTO ){
			fragment.mPinPoint_Dominant_Fragment_Controller.getResultFromTakePhoto(resultCode);
		}else if( requestCode == PhotoPickerHelper.REQUEST_CODE_FROM_GALLERY ){
			fragment.mPinPoint_Dominant_Fragment_Controller.getResultFromPickImageFromGallery(resultCode, data);
		}else if( requestCode == PinPoint_Dominant_Fragment_Controller.REQUEST_CODE_SELECT_FANDECK ){
			fragment.mPinPoint_Dominant_Fragment_Controller.getResultFromSelectFandeck(resultCode, data);
		}
	}

	public void onCameraButtonClicked(View view) {
		fragment.mPinPoint_Dominant_Fragment_Controller.selectPictureFrom();
	}
	
	private void loadInfoScreen(){
	    // help_info_flag is TRUE, so InfoDialogActivity treats the body as a help page name rather
	    // than text.
	    Intent i = new Intent(this, InfoDialogActivity.class);
		i.putExtra("dialog_title_text", getString(R.string.pinpoint_dominant_prompt_title));
		i.putExtra("dialog_body_text", "pinpoint_dominant_startup");
		i.putExtra("help_info_flag", Boolean.TRUE);
		this.startActivity(i);
	}
}
