/*
 * Shows the fandeck picker screen: it builds the layout through the base class and creates the
 * controller. The controller loads the fandecks, fills the list, and returns the tapped fandeck to
 * the calling activity.
 */
package com.evvotec.android.screens.fandeck;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evvotec.android.R;
import com.evvotec.android.screens.common.BaseFragment;

public class SelectAnotherFandeckFragment extends BaseFragment {

	private SelectAnotherFandeckFragmentController mSelectAnotherFandeckFragmentController;
	private String TAG = SelectAnotherFandeckFragment.class.getSimpleName();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View wholeContent = getContainerView(getActivity(), R.layout.frag_select_another_fandeck, TAG);

		// The controller looks up the list view through mRoot, so it is created after the
		// container view.
		initControllers();

		return wholeContent;
	}

	private void initControllers() {

		mSelectAnotherFandeckFragmentController = new SelectAnotherFandeckFragmentController(this);

	}

}
