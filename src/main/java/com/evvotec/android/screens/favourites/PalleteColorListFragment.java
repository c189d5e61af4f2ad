/*
 * Inflates the palette colour list layout through the base container helper and hands itself to a
 * PalleteColorListFragmentController, which holds the screen's behaviour.
 */
package com.evvotec.android.screens.favourites;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evvotec.android.R;
import com.evvotec.android.screens.common.BaseFragment;

public class PalleteColorListFragment extends BaseFragment {

	private String TAG = PalleteColorListFragment.class.getSimpleName();
	
	PalleteColorListFragmentController mPalleteListFragmentController;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View wholeContent = getContainerView(getActivity(), R.layout.frag_pallete_color_list, TAG);

		// init controllers
		initControllers();
		return wholeContent;
	}
	
	private void initControllers() {
		// A new controller is created on every onCreateView, so a recreated view never reuses the
		// old one.
		mPalleteListFragmentController = new PalleteColorListFragmentController(this);
	}

}
