/*
 * Hosts the share screen by creating a ShareSocialMediaFragment and passing it to BaseActivity's
 * addFragment right after super.onCreate.
 */
package com.evvotec.android.screens.activities;

import android.os.Bundle;

import com.evvotec.android.screens.common.BaseActivity;
import com.evvotec.android.screens.share.ShareSocialMediaFragment;

public class ShareSocialMediaActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ShareSocialMediaFragment shareSocialMediaFragment = new ShareSocialMediaFragment();
		addFragment(shareSocialMediaFragment);
	}
}
