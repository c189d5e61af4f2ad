/*
 * Shows the screen where the user names a new palette. onCreateView inflates the layout through
 * the base fragment, then hands this fragment to a controller that handles its views and buttons.
 */
package com.evvotec.android.screens.favourites;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evvotec.android.R;
import com.evvotec.android.screens.common.BaseFragment;

public class AddPalleteToFavouriteDialogFragment extends BaseFragment {
	private String TAG = AddPalleteToFavouriteDialogFragment.class
			.getSimpleName();
	AddPalleteToFavouriteDialogFragmentController mAddPalleteToFavouriteDialogFragmentController;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View wholeContent = getContainerView(getActivity(),
				R.layout.frag_add_pallete_to_favourite, TAG);
		// The controller is created after the layout has been inflated, and its initViews reads
		// the buttons and field from this fragment's mRoot.
		initControllers();
		return wholeContent;
	}

	private void initControllers() {
		mAddPalleteToFavouriteDialogFragmentController = new AddPalleteToFavouriteDialogFragmentController(
				this);
	}
}
