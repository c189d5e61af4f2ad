/*
 * Each onCreate creates a new InspirationPicturesFragment and hands it to the inherited
 * addFragment; the side menu's trends entry leads here.
 */
package com.evvotec.android.screens.activities;

import android.os.Bundle;

import com.evvotec.android.screens.common.BaseActivity;
import com.evvotec.android.screens.inspiration.InspirationPicturesFragment;

public class InspirationPicturesActivity extends BaseActivity {
	/**
	 * This activity will add inspiration pictures fragment to the screen
	 * 
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		InspirationPicturesFragment fragment = new InspirationPicturesFragment();
		addFragment(fragment);
	}
}
