/*
 * Shows the premask screen: the view comes from the base class's container for the premask layout,
 * and a PremaskFragmentController built right after it loads and shows the images. Results from
 * the color-selection screen are passed to that controller, and the shared result image folder is
 * deleted when the fragment is destroyed.
 */
package com.evvotec.android.screens.premask;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evvotec.android.R;
import com.evvotec.android.Utils.AppConstant;
import com.evvotec.android.Utils.CommonUtils;
import com.evvotec.android.screens.common.BaseFragment;
import com.evvotec.android.screens.home.bean.ColorPicker;

public class PremaskFragment extends BaseFragment {

	private String TAG = PremaskFragment.class.getSimpleName();

	PremaskFragmentController mPremaskFragmentController;

	public PremaskFragmentController getController() {
		return mPremaskFragmentController;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View wholeContent = getContainerView(getActivity(), R.layout.frag_premask, TAG);
		initControllers();
		showBrandingLogIfRequired();
		return wholeContent;
	}

	private void initControllers() {
		mPremaskFragmentController = new PremaskFragmentController(this);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// An OK result carries the picked color under "selected_color". Any other result for the
		// same request falls back to the stored active color, and leaves the current color alone
		// when none is stored.
		if (requestCode == REQUEST_SELECT_ACTIVE_COLOR && resultCode == Activity.RESULT_OK) {
			ColorPicker color = (ColorPicker) data.getExtras().getSerializable("selected_color");
			mPremaskFragmentController.setActiveColor(color);
		}else if (requestCode == REQUEST_SELECT_ACTIVE_COLOR){
			ColorPicker color = CommonUtils.getActiveColor(getActivity());
			if(color != null){
				mPremaskFragmentController.setActiveColor(color);
			}
		}

	}
	

	/**
	 * On destroy delete the premasked result image folder
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		// The pager adapter writes one "result_" file per page into this folder, so the recolored
		// images do not outlive the screen.
		CommonUtils.deleteFile(AppConstant.premaskedResultImageFolderPath);
		
	};
}
