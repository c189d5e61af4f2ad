/*
 * Builds the inspiration screen's content from the frag_inspiration_pictures layout through the
 * base fragment's container helper. It then creates the controller with this fragment as its
 * callback, and shows the branding logo if needed.
 */
package com.evvotec.android.screens.inspiration;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evvotec.android.R;
import com.evvotec.android.screens.common.BaseFragment;

/**
 * Shows the inspiration picture page.
 */
public class InspirationPicturesFragment extends BaseFragment
{
    private InspirationPicturesController inspirationPicturesController;
    private String TAG = InspirationPicturesFragment.class.getSimpleName();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View wholeContent = getContainerView(getActivity(), R.layout.frag_inspiration_pictures, TAG);

        initControllers();
        showBrandingLogIfRequired();

        return wholeContent;
    }

    private void initControllers()
    {
        // The controller casts this callback back to InspirationPicturesFragment and finds its
        // views through mRoot.
        inspirationPicturesController = new InspirationPicturesController(this);
    }

    @Override
    public void onDestroy() {
            super.onDestroy();
    }

}
