/*
 * Each onCreate builds a new SearchByColorResultFragment and passes it to the inherited
 * addFragment to fill the screen.
 */
package com.evvotec.android.screens.activities;

import android.os.Bundle;

import com.evvotec.android.screens.common.BaseActivity;
import com.evvotec.android.screens.home.SearchByColorResultFragment;

public class SearchByColorResultActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		SearchByColorResultFragment resultFragment = new SearchByColorResultFragment();
		addFragment(resultFragment);
	}
}
