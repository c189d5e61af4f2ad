/*
 * Child fragment for the dominant-colours tab: it builds its view and creates a
 * DominantFragmentController, which registers its observer with the shared observable when one was
 * set beforehand. addObserver and removeObserver let the parent tab controller switch
 * notifications on and off, and addObserver also asks the observable to reload any existing photo.
 * setActiveColorPickerButton passes the controller's button visibility and listener up to the
 * parent screen.
 */
package com.evvotec.android.screens.pinpoint_dominant.dominant;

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

/** 
 * This fragment displays the Dominant Colors
 *
 */

public class DominantFragment extends BaseFragment {
	/**
	 * Set only through setParentFragment; while it is null, setActiveColorPickerButton does
	 * nothing.
	 */
	PinPoint_Dominant_Fragment parentFragment;
	private String TAG = DominantFragment.class.getSimpleName();
	private DominantFragmentController mDominantFragmentController;
	public PinpointDominantObservable mObservable;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		View wholeContent = getContainerView(getActivity(), R.layout.frag_dominant, TAG);
		
		// Runs before the title bar is hidden and the side menu removed; setObservable must have
		// been called before this point for the observer to be registered.
		initControllers(); 

		showTitleBar(false);
		setBackgroundColor(Color.TRANSPARENT);
		removeSideMenu();
		
		return wholeContent;
	}
	
	/**
	 * Set the observable class
	 * 
	 * @param observable Observable class of Pinpoint_Dominant 
	 */
	public void setObservable(PinpointDominantObservable observable) {
		mObservable = observable;
	}
	
	public void removeObserver() {
		// Needs the controller, which exists only after onCreateView has run.
		if (mObservable!=null)
			mObservable.deleteObserver(mDominantFragmentController.getObserver());
	}
	
	public void addObserver() {
		if (mObservable!=null){
			mObservable.addObserver(mDominantFragmentController.getObserver());
			// Reloading after registering lets a returning tab show a picture imported while it
			// was not listening.
			mObservable.loadPhotoIfAvailable();
		}
	}

	/**
	 * Initialize the Controller class of this Fragment
	 */
	private void initControllers() {
		// Initialize the controller and register its observer
		mDominantFragmentController = new DominantFragmentController(this);
		
		if (mObservable!=null) {
			mObservable.addObserver(mDominantFragmentController.getObserver());
		}
	}
	
	public void setParentFragment(PinPoint_Dominant_Fragment fragment) {
		parentFragment = fragment;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		LoggingFunctions.syso(TAG + "onDestroy()");
	}
	
	/**
	 * For example, when the single-colour view is showing, the edit button is made visible and
	 * saves that colour as the active one when clicked.
	 */
	public void setActiveColorPickerButton() {
		
		// Show the "Select Active Color" button and set the click event
		if (parentFragment!=null)
			parentFragment.mPinPoint_Dominant_Fragment_Controller.showActiveColorPickerButton(mDominantFragmentController.isNeedToShowSelectActiveColorButton(), mDominantFragmentController.getClickListenerForSelectActiveColorButton());
	}
}
