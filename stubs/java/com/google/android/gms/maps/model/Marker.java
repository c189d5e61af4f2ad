// Stand-in for Google Play services' map model (not available here): a marker on the map.
package com.google.android.gms.maps.model;

public class Marker {

	private final MarkerOptions options;

	public Marker(MarkerOptions options) {
		this.options = options;
	}

	public String getTitle() {
		return options.getTitle();
	}

	/** The options the marker was added with, read by the stand-in map. */
	public MarkerOptions getOptions() {
		return options;
	}
}
