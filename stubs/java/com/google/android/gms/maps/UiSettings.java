// Stand-in for Google Play services' maps (not available here): the map's controls.
package com.google.android.gms.maps;

import android.view.View;

public class UiSettings {

	private final MapView mView;

	UiSettings(MapView view) {
		mView = view;
	}

	public void setZoomControlsEnabled(boolean enabled) {
		mView.mZoomControls.setVisibility(enabled ? View.VISIBLE : View.GONE);
	}
}
