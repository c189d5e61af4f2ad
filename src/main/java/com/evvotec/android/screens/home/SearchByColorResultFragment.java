/*
 * Shows the color search results screen with a back button, and leaves the list, the query and
 * item clicks to SearchByColorResultFragmentController.
 */
package com.evvotec.android.screens.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evvotec.android.R;
import com.evvotec.android.screens.common.BaseFragment;

public class SearchByColorResultFragment extends BaseFragment  {

    private String TAG = SearchByColorResultFragment.class.getSimpleName();

    SearchByColorResultFragmentController mByColourFragmentController;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View wholeContent = getContainerView(getActivity(),
                R.layout.frag_search_by_color_result, TAG);
        // The controller reads views through this fragment, so it is created after
        // getContainerView has built the layout.
        initControllers();
        showBackButton(true);
        return wholeContent;
    }

    private void initControllers() {
        mByColourFragmentController = new SearchByColorResultFragmentController(this);
    }
}
