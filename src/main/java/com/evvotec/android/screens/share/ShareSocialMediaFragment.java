/*
 * Hosts the share screen: it inflates frag_share_social_media through
 * BaseFragment.getContainerView, creates its ShareSocialMediaController, hides the menu button and
 * shows the back button.
 */
package com.evvotec.android.screens.share;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evvotec.android.R;
import com.evvotec.android.screens.common.BaseFragment;

public class ShareSocialMediaFragment extends BaseFragment {

	public ShareSocialMediaController mShareSocialMediaController;
	private String TAG = ShareSocialMediaFragment.class.getSimpleName();

	public ShareSocialMediaFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View wholeContent = getContainerView(getActivity(),
				R.layout.frag_share_social_media, TAG);
		initControllers();
		showMenuButton(false);
		showBackButton(true);
		return wholeContent;
	}
	
	private void initControllers(){
		// The controller receives this fragment, which its beforeInitialize casts back to
		// ShareSocialMediaFragment.
		mShareSocialMediaController = new ShareSocialMediaController(this);
	}

}
