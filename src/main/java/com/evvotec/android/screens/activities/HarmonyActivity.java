/*
 * Each onCreate creates a new HarmonyFragment and hands it to the inherited addFragment; the side
 * menu's harmony entry opens this activity.
 */
package com.evvotec.android.screens.activities;

import android.os.Bundle;

import com.evvotec.android.screens.common.BaseActivity;
import com.evvotec.android.screens.harmony.HarmonyFragment;

public class HarmonyActivity extends BaseActivity {
	/**
	 * This activity will add harmony fragment to the screen
	 * 
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		HarmonyFragment fragment = new HarmonyFragment();
		addFragment(fragment);
	}
}
