/*
 * Each onCreate creates a new SearchByColorFragment and hands it to the inherited addFragment; the
 * side menu's all colours entry leads here.
 */
package com.evvotec.android.screens.activities;

import android.os.Bundle;

import com.evvotec.android.screens.common.BaseActivity;
import com.evvotec.android.screens.home.SearchByColorFragment;

public class SearchByColorActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		SearchByColorFragment searchByColorsFragment = new SearchByColorFragment();
		addFragment(searchByColorsFragment);
	}

}
