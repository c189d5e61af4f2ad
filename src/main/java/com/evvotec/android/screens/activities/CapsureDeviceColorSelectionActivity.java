/*
 * Each onCreate builds a new CapsureDeviceColorSelectionFragment and passes it to the inherited
 * addFragment; the side menu's color reader entry starts this activity.
 */
package com.evvotec.android.screens.activities;

import android.os.Bundle;

import com.evvotec.android.screens.capsure.CapsureDeviceColorSelectionFragment;
import com.evvotec.android.screens.common.BaseActivity;

public class CapsureDeviceColorSelectionActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CapsureDeviceColorSelectionFragment fragment = new CapsureDeviceColorSelectionFragment();
		addFragment(fragment);
	}
}
