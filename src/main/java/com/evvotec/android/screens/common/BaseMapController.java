package com.evvotec.android.screens.common;

import android.view.View;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.evvotec.android.interfaces.MapControllerInit;

import java.util.List;

/**
 * <b>Parent Map Controller</b>
 * 
 * BaseMapController holds a common configuration of the map
 * so it can be re-used on as many MapFragments as we have.
 */
public abstract class BaseMapController implements MapControllerInit, View.OnClickListener,
		GoogleMap.OnMarkerClickListener, GoogleMap.OnInfoWindowClickListener, GoogleMap.OnMapClickListener {

	/**
	 * Seeds the initial bounds so that bounds is non-null and buildable before any pin exists.
	 */
	private static final LatLng DEFAULT_LAT_LONG = new LatLng(0, 0);

	public LatLngBounds bounds;
	public GoogleMap mMap;

	/**
	 * <b>Constructor of class</b><br/>
	 * Constructor ensure to use inherited or interface methods
	 * by calling that will ensure future editions to the class
	 * will not affect it's child classes
	 * @param fragment the map fragment this controller belongs to
	 */
	public BaseMapController(BaseMapFragment fragment) {
		// Runs the hooks in this fixed order from the constructor. Subclass field initializers
		// have not run yet when these hooks execute, so the hooks must not rely on them.
		beforeInitialize(fragment);
		initViews(fragment);
		initListeners();
	}
	/**
	 * <b>Set up Google Map</b><br/>
	 * this will ensure configuring map is properly done by allowing
	 * options we allowed to use on that map config them
	 * @param fragment the fragment holding the map
	 * @param customInfoWindowAdapter an class implementing GoogleMaps InfoWindowAdapter
	 * allowing custom layout info windows pop-ups for Markers
	 */
	public void setUpMap(BaseMapFragment fragment, BaseMapController controller,
			GoogleMap.InfoWindowAdapter customInfoWindowAdapter) {

		// Configures the map only once. When mMap is already set, later calls do nothing, even if
		// they pass a different adapter or controller.
		if (mMap == null) {
			mMap = fragment.getMap();
			// If the fragment has no map yet, mMap stays null and a later call tries again.
			if (mMap != null) {
				mMap.getUiSettings().setZoomControlsEnabled(true);
				mMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
				if (customInfoWindowAdapter != null) {
					mMap.setInfoWindowAdapter(customInfoWindowAdapter);
				}
				// All three listeners go to the controller argument, which need not be this
				// instance.
				mMap.setOnMarkerClickListener(controller);
				mMap.setOnInfoWindowClickListener(controller);
				mMap.setOnMapClickListener(controller);

				// Initialise the bounds
				bounds = new LatLngBounds.Builder().include(DEFAULT_LAT_LONG).build();
				boundMapViewToPin(fragment);
			}
		}
		
	}

	/**
	 * <b>Bind Map view to Pins</b><br/>
	 * as the name indicates this method will allow us to bind the pins in the map to
	 * there max seen area on the maps view
	 * @param fragment
	 */
	public void boundMapViewToPin(BaseMapFragment fragment) {
		fragment.getView();
	}

	/**
	 * <b>Adds a marker to the currently set up bound</b>
	 * @param boundBuilder the bound currently built with pins on the map 
	 * @param latLng the new pins coordinate
	 * @param title markers title
	 * @param snippet marker body
	 * @param markerIcon marker icon.
	 * @return the newly added marker
	 */
	public Marker addMarkerToMap(LatLngBounds.Builder boundBuilder, LatLng latLng, String title, String snippet,
			BitmapDescriptor markerIcon) {
		// Needs mMap set by setUpMap. The pin is added only to the caller's builder, and the
		// bounds field is left unchanged.
		Marker newMarker = mMap.addMarker(new MarkerOptions().position(latLng)
				.title(title).snippet(snippet).icon(markerIcon));
		boundBuilder.include(latLng);
		return newMarker;
	}

	public void resetMap() {
		mMap.clear();
	}

	public void focusMapCameraOn(List<LatLng> locationEntities){
		// With no location there is nothing to focus on, so the camera stays where it is.
		if (locationEntities.isEmpty()) {
			return;
		}
		LatLngBounds.Builder builder = new LatLngBounds.Builder();
	    for (LatLng location : locationEntities) {
	        builder.include(location);
	    }
	    
	    // LatLngBounds.Builder.build() throws IllegalStateException when nothing was included,
	    // which the empty-list return above keeps from happening.
	    bounds = builder.build();
	    
	    // The padding of 50 pixels is applied on every side of the bounds.
	    mMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds,50));
	}
}
