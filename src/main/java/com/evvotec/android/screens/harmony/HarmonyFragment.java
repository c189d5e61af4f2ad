/*
 * Hosts the harmony layout: it builds the container view, creates the HarmonyController that runs
 * the screen, and passes a colour returned from the active-colour selection to that controller.
 */
package com.evvotec.android.screens.harmony;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evvotec.android.R;
import com.evvotec.android.screens.common.BaseFragment;
import com.evvotec.android.screens.home.bean.ColorPicker;

public class HarmonyFragment extends BaseFragment {

	private HarmonyController harmonyController;

	/**
	 * Passed to getContainerView with the layout id.
	 */
	private String TAG = HarmonyFragment.class.getSimpleName();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View wholeContent = getContainerView(getActivity(),
				R.layout.frag_harmony_main, TAG);

		// Initialize controllers
		initControllers();

		showFirstScreenIfItIs();

		showBrandingLogIfRequired();

		return wholeContent;
	}

	/**
	 * To initialize all required controllers
	 */
	private void initControllers() {
		// One controller per view creation, kept so onActivityResult can reach it.
		harmonyController = new HarmonyController(this);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful result for REQUEST_SELECT_ACTIVE_COLOR is handled; data and its extras
		// must then be non-null, and a missing "selected_color" is ignored.
		if (resultCode == android.app.Activity.RESULT_OK
				&& requestCode == REQUEST_SELECT_ACTIVE_COLOR) {
			ColorPicker fandeckColor = (ColorPicker) data.getExtras()
					.getSerializable("selected_color");
			if (fandeckColor != null)
				harmonyController.updateHarmonyColor(fandeckColor);
		}
	}
}
