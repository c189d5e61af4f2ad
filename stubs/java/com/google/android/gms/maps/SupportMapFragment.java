// Stand-in for Google Play services' SupportMapFragment (not available here): a support-v4
// Fragment whose view is the stand-in MapView, so its GoogleMap exists right after onCreateView.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class SupportMapFragment extends Fragment {

	private MapView mMapView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mMapView = new MapView(getActivity());
		return mMapView;
	}

	/** null until onCreateView has run. */
	public GoogleMap getMap() {
		return mMapView == null ? null : mMapView.mMap;
	}
}
