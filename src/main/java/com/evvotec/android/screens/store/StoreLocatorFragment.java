/*
 * Hosts the store map: it wraps the base fragment's map view in the store locator layout, creates
 * a StoreLocatorController and asks it for a location fix. onCreateView makes that first request
 * with isFirst true. onResume, which follows onCreateView and runs again on each return to the
 * screen, asks again with false.
 */
package com.evvotec.android.screens.store;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.google.android.gms.maps.MapView;
import com.evvotec.android.R;
import com.evvotec.android.screens.common.BaseMapFragment;

public class StoreLocatorFragment extends BaseMapFragment {
	
	public StoreLocatorController storeLocatorController;

	MapView map;
	
	public LinearLayout mapContainer = null;
	public View mapView=null;
	private String TAG = StoreLocatorFragment.class.getSimpleName();
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		mapView=super.onCreateView(inflater, container, savedInstanceState);
		
        View wholeContent = inflater.inflate(R.layout.frag_store_locater_main, null);
        mapContainer = (LinearLayout)wholeContent.findViewById(R.id.map_container);
        mapOverLay=wholeContent.findViewById(R.id.map_overlay);
        // The base fragment's map view is placed inside the layout's map container.
        mapContainer.addView(mapView);
		
		View contentView = getContainerView(getActivity(), wholeContent, TAG);
		showBackButton(false);

		// Builds the controller and makes the first location request, with isFirst true.
		initController();
		showBrandingLogIfRequired();
		storeLocatorController.setMapTransparent((ViewGroup) mapView);
		return contentView;
	}

	private void initController() {
		
		storeLocatorController = new StoreLocatorController(this);
		storeLocatorController.getCurrentLocation(true);
	}

	@Override
	public void onResume() {
		super.onResume();
		// The null check covers an onResume that runs before onCreateView has built the
		// controller.
		if (storeLocatorController != null)
			storeLocatorController.getCurrentLocation(false);
	}
}
