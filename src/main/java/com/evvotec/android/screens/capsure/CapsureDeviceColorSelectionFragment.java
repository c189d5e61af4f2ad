/*
 * Runs the color-selection screen and passes its work to a controller. onCreateView inflates the
 * layout and then builds the controller, which wires the views and the Capsure binder. The binder
 * is bound in onStart and unbound in onDestroy. A palette chosen in the picker comes back through
 * onActivityResult.
 */
package com.evvotec.android.screens.capsure;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evvotec.android.R;
import com.evvotec.android.screens.common.BaseFragment;

public class CapsureDeviceColorSelectionFragment extends BaseFragment {
	
	CapsureDeviceColorSelectionFragmentController mCapsureDeviceColorSelectionFragmentController;
	private String TAG = CapsureDeviceColorSelectionFragment.class.getSimpleName();
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		// The controller finds its views through this fragment's mRoot, so the layout is inflated
		// before initControllers runs.
		View wholeContent = getContainerView(getActivity(), R.layout.frag_capsure_color_selection, TAG);
		initControllers() ;
		
		// show branding logo if required
		showBrandingLogIfRequired();
		
		return wholeContent;
	}
	
	private void initControllers(){
		mCapsureDeviceColorSelectionFragmentController=new CapsureDeviceColorSelectionFragmentController(this);
	}
	
	@Override
	public void onStart() {
		super.onStart();
		
		mCapsureDeviceColorSelectionFragmentController.capsureBinder.doBindCapsureService();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		mCapsureDeviceColorSelectionFragmentController.capsureBinder.doUnbindCapsureService();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		if(resultCode==Activity.RESULT_OK){
			// Only a RESULT_OK from the picker started with REQUEST_CODE_SELECT_PALLETE gets here.
			// The chosen palette id is passed to AddToCategory, which adds the current colors to
			// that palette.
			if(requestCode == CapsureDeviceColorSelectionFragmentController.REQUEST_CODE_SELECT_PALLETE){
				
				int id = data.getExtras().getInt("key_selected_pallete");
				mCapsureDeviceColorSelectionFragmentController.new AddToCategory().execute(id);
			}	
		}
	}
}
