/*
 * Each onCreate builds a new PalleteColorListFragment and passes it to the inherited addFragment
 * as the screen's content.
 */
package com.evvotec.android.screens.activities;

import android.os.Bundle;

import com.evvotec.android.screens.common.BaseActivity;
import com.evvotec.android.screens.favourites.PalleteColorListFragment;

public class PalleteColorListActivity extends BaseActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		PalleteColorListFragment palleteColorListFragment = new PalleteColorListFragment();
		addFragment(palleteColorListFragment);
	}

	
}
