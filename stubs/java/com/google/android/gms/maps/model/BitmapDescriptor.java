// Stand-in for Google Play services' map model (not available here): a marker image, kept as the
// app's drawable resource id.
package com.google.android.gms.maps.model;

public class BitmapDescriptor {

	/** Read by the stand-in map view to draw the marker. */
	public final int resourceId;

	BitmapDescriptor(int resourceId) {
		this.resourceId = resourceId;
	}
}
