/*
 * Hosts the Pinpoint colour picker inside the parent Pinpoint/Dominant fragment. onCreateView
 * inflates frag_pinpoint and builds a PinpointFragmentController, and registers its observer on
 * the shared observable if setObservable was called first. addObserver and removeObserver attach
 * and detach that observer later. showColorPicker, onResume and onPause decide whether the picker
 * runs.
 */
package com.evvotec.android.screens.pinpoint_dominant.pinpoint;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evvotec.android.R;
import com.evvotec.android.Utils.LoggingFunctions;
import com.evvotec.android.screens.common.BaseFragment;
import com.evvotec.android.screens.pinpoint_dominant.PinPoint_Dominant_Fragment;
import com.evvotec.android.screens.pinpoint_dominant.observers.PinpointDominantObservable;

public class PinpointFragment extends BaseFragment {

	public PinpointFragmentController mPinpointFragmentController;
	public PinpointDominantObservable mObservable;
	private String TAG = PinpointFragment.class.getSimpleName();
	public PinPoint_Dominant_Fragment parentFragment;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View wholeContent = super.getContainerView(getActivity(),
				R.layout.frag_pinpoint, TAG);
		initControllers();
		showTitleBar(false);
		setBackgroundColor(Color.TRANSPARENT);
		removeSideMenu();
		return wholeContent;
	}

	public void setObservable(PinpointDominantObservable observable) {
		this.mObservable = observable;
	}

	/**
	 * The observer is registered here only if setObservable came before onCreateView.
	 * Observable.addObserver ignores an observer already present, so a later addObserver call does
	 * not register it twice.
	 */
	private void initControllers() {
		mPinpointFragmentController = new PinpointFragmentController(
				PinpointFragment.this);
		if (mObservable != null) {
			mObservable.addObserver(mPinpointFragmentController.getObserver());
		}
	}

	/**
	 * onResume reads this flag to restore the last showColorPicker choice.
	 */
	public boolean showColorPicker = true;

	public void removeObserver() {
		if (mObservable != null && mPinpointFragmentController != null) {
			mObservable.deleteObserver(mPinpointFragmentController
					.getObserver());
		}
	}

	public void addObserver() {
		if (mObservable != null && mPinpointFragmentController != null) {
			mObservable.addObserver(mPinpointFragmentController.getObserver());
			// Reloading right after registering lets the observer receive the current picture, or
			// the no-content state.
			mObservable.loadPhotoIfAvailable();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (showColorPicker) {
			mPinpointFragmentController.colorPickerResume();
		}else{
			mPinpointFragmentController.colorPickerPause();
		}
	}
	
	/**
	 * Tells the parent controller whether a matched colour is shown and hands it the listener that
	 * saves that colour. Nothing happens if the parent, its controller or this controller is
	 * missing.
	 */
	public void setActiveColorPickerButton(){
		if (parentFragment != null && parentFragment.mPinPoint_Dominant_Fragment_Controller != null && mPinpointFragmentController != null) {
			parentFragment.mPinPoint_Dominant_Fragment_Controller.showActiveColorPickerButton(mPinpointFragmentController.isNeedToShowSelectActiveColorButton(), mPinpointFragmentController.getClickListenerForSelectActiveColorButton());
		}
	}

	@Override
	public void onPause() {
		// The picker is suspended before super.onPause runs.
		mPinpointFragmentController.colorPickerPause();
		super.onPause();
	}

	/**
	 * The flag changes only once the controller exists, so calls made before onCreateView have no
	 * effect at all.
	 */
	public void showColorPicker(boolean show) {
		if (mPinpointFragmentController != null) {
			this.showColorPicker = show;
			if (show) {
				mPinpointFragmentController.colorPickerResume();
			} else {
				mPinpointFragmentController.colorPickerPause();
			}
		}
	}

	public void setParentFragment(PinPoint_Dominant_Fragment fragment) {
		this.parentFragment = fragment;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		LoggingFunctions.printLogE("WL", "Pinpoint Attached");
	}

	@Override
	public void onDetach() {
		super.onDetach();
		LoggingFunctions.printLogE("WL", "Pinpoint Detached");
	}
}
