/*
 * Each onCreate creates a new PremaskFragment and passes it to the inherited addFragment; the side
 * menu's impressions entry opens this activity.
 */
package com.evvotec.android.screens.activities;

import android.os.Bundle;

import com.evvotec.android.screens.common.BaseActivity;
import com.evvotec.android.screens.premask.PremaskFragment;

public class PremaskActivity extends BaseActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		PremaskFragment premaskFragment = new PremaskFragment();
		addFragment(premaskFragment);
	}

}
