package com.evvotec.android.screens.pinpoint_dominant;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evvotec.android.R;
import com.evvotec.android.screens.common.BaseFragment;

/**
 * Hosts the dominant and pinpoint tabs; its controller does the work.
 */
public class PinPoint_Dominant_Fragment extends BaseFragment {

	private String TAG = PinPoint_Dominant_Fragment.class.getSimpleName();
	public PinPoint_Dominant_Fragment_Controller mPinPoint_Dominant_Fragment_Controller;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View wholeContent = getContainerView(getActivity(), R.layout.frag_pinpoint_dominant, TAG);
		mPinPoint_Dominant_Fragment_Controller = new PinPoint_Dominant_Fragment_Controller(this);
		return wholeContent;
	}

	/**
	 * The fandeck selection is started from this fragment, so its result arrives here with the
	 * plain request code.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == PinPoint_Dominant_Fragment_Controller.REQUEST_CODE_SELECT_FANDECK) {
			mPinPoint_Dominant_Fragment_Controller.getResultFromSelectFandeck(resultCode, data);
		}
	}
}
