/*
 * Hosts the color detail screen: onCreateView builds the container from frag_color_info, then
 * creates the controller, which does all binding and click handling and reads the color from the
 * hosting activity's intent.
 */
package com.evvotec.android.screens.colorinfo;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evvotec.android.R;
import com.evvotec.android.screens.common.BaseFragment;

public class ColorInfoFragment extends BaseFragment
{

	private String				TAG	        = ColorInfoFragment.class.getSimpleName();
	ColorInfoFragmentController	mColourInfoFragmentController;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{

		View wholeContent = getContainerView(getActivity(), R.layout.frag_color_info, TAG);
		initControllers();
		return wholeContent;
	}

	private void initControllers()
	{
		mColourInfoFragmentController = new ColorInfoFragmentController(this);
	}
}
