package com.evvotec.android.screens.activities;

import android.os.Bundle;

import com.evvotec.android.screens.common.BaseActivity;
import com.evvotec.android.screens.favourites.FavouritesPalettesFragment;

public class FavouritesPalettesActivity extends BaseActivity {

	/**
	 * Only adds FavouritesPalettesFragment; the fragment reads the extras that pick its mode.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		FavouritesPalettesFragment fragment = new FavouritesPalettesFragment();
		addFragment(fragment);
	}
}
