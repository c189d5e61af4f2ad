/*
 * Each onCreate creates a new AddPalleteToFavouriteDialogFragment and hands it to the inherited
 * addFragment, which supplies this screen's whole content.
 */
package com.evvotec.android.screens.activities;

import android.os.Bundle;

import com.evvotec.android.screens.common.BaseActivity;
import com.evvotec.android.screens.favourites.AddPalleteToFavouriteDialogFragment;

/**
 * This Activity Will Display Dialog For Saving Pallete Into Favourites
 * 
 * 
 */
public class AddPalleteToFavouriteDialogActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		AddPalleteToFavouriteDialogFragment fragment = new AddPalleteToFavouriteDialogFragment();
		addFragment(fragment);
	}
}
