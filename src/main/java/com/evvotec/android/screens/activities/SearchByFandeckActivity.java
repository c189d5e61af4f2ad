/*
 * Each onCreate creates a new SearchByFandeckFragment and hands it to the inherited addFragment;
 * the side menu's colour collection entry opens it.
 */
package com.evvotec.android.screens.activities;

import android.os.Bundle;

import com.evvotec.android.screens.common.BaseActivity;
import com.evvotec.android.screens.fandeck.SearchByFandeckFragment;

public class SearchByFandeckActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		SearchByFandeckFragment fragment = new SearchByFandeckFragment();
		addFragment(fragment);
	}
}
