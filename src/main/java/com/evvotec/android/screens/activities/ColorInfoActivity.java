/*
 * Each onCreate creates a new ColorInfoFragment and passes it to the inherited addFragment to
 * supply the screen content.
 */
package com.evvotec.android.screens.activities;

import android.os.Bundle;

import com.evvotec.android.screens.colorinfo.ColorInfoFragment;
import com.evvotec.android.screens.common.BaseActivity;

public class ColorInfoActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		ColorInfoFragment fragment = new ColorInfoFragment();
		addFragment(fragment);
	}
}
