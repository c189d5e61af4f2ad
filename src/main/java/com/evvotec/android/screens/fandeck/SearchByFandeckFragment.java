/*
 * Builds the search-by-fandeck screen from its layout, creates the controller that wires the pager
 * and loads the fandecks, and hides the back button. When the fandeck picker returns RESULT_OK
 * with data, the chosen id is passed to the controller, which moves the pager to that fandeck.
 */
package com.evvotec.android.screens.fandeck;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evvotec.android.R;
import com.evvotec.android.screens.common.BaseFragment;

public class SearchByFandeckFragment extends BaseFragment {

	private SearchByFandeckFragmentController mSearchByFandeckFragmentController;
	private String TAG = SearchByFandeckFragment.class.getSimpleName();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View wholeContent = getContainerView(getActivity(), R.layout.frag_search_by_fandeck, TAG);

		// The controller finds its views through mRoot, so it is created only after the container
		// view is built.
		initControllers();

		showBackButton(false);
		showBrandingLogIfRequired();

		return wholeContent;
	}

	private void initControllers() {

		mSearchByFandeckFragmentController = new SearchByFandeckFragmentController(this);

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);

		// Only the picker started by the controller with this request code is handled; a cancelled
		// pick leaves the pager unchanged.
		if (requestCode == SearchByFandeckFragmentController.REQUEST_CODE_SELECT_FANDECK && resultCode == Activity.RESULT_OK) {

			if (data != null) {

				// The key matches the extra that SelectAnotherFandeckFragmentController puts in
				// its result intent.
				mSearchByFandeckFragmentController.setItemAtFandeckId(data.getExtras().getInt("selected_fandeck_id"));

			}

		}

	}

}
