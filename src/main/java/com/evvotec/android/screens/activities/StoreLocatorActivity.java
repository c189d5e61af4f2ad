/*
 * Hosts a new StoreLocatorFragment, which is added through BaseActivity's addFragment when the
 * activity is created.
 */
package com.evvotec.android.screens.activities;

import android.os.Bundle;

import com.evvotec.android.screens.common.BaseActivity;
import com.evvotec.android.screens.store.StoreLocatorFragment;

public class StoreLocatorActivity extends BaseActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		StoreLocatorFragment storeLocatorFragment=new StoreLocatorFragment();
		addFragment(storeLocatorFragment);
		
		
	}
}
