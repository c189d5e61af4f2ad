/*
 * Each onCreate builds a new SelectAnotherFandeckFragment and passes it to the inherited
 * addFragment as the screen's content.
 */
package com.evvotec.android.screens.activities;

import android.os.Bundle;

import com.evvotec.android.screens.common.BaseActivity;
import com.evvotec.android.screens.fandeck.SelectAnotherFandeckFragment;

public class SelectAnotherFandeckActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		SelectAnotherFandeckFragment fragment = new SelectAnotherFandeckFragment();
		addFragment(fragment);
	}
}
