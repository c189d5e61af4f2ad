// Stand-in for Google Play services' GoogleMap (not available here). It draws no tiles: it keeps
// the markers and the camera, tells the camera-change listener (posted to the main thread) after
// each move, and turns taps on its MapView into marker, info-window and map clicks.
package com.google.android.gms.maps;

import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;

public class GoogleMap {

	public static final int MAP_TYPE_HYBRID = 4;

	private static final float MIN_ZOOM = 2;
	private static final float MAX_ZOOM = 21;

	public interface OnCameraChangeListener {
		void onCameraChange(CameraPosition position);
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface OnInfoWindowClickListener {
		void onInfoWindowClick(Marker marker);
	}

	public interface OnMapClickListener {
		void onMapClick(LatLng point);
	}

	public interface InfoWindowAdapter {
		View getInfoWindow(Marker marker);

		View getInfoContents(Marker marker);
	}

	final ArrayList<Marker> mMarkers = new ArrayList<Marker>();
	private final MapView mView;
	private final UiSettings mUiSettings;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private CameraPosition mCamera = new CameraPosition(new LatLng(0, 0), MIN_ZOOM);
	private InfoWindowAdapter mInfoWindowAdapter;
	private OnCameraChangeListener mOnCameraChangeListener;
	private OnMarkerClickListener mOnMarkerClickListener;
	private OnInfoWindowClickListener mOnInfoWindowClickListener;
	private OnMapClickListener mOnMapClickListener;

	GoogleMap(MapView view) {
		mView = view;
		mUiSettings = new UiSettings(view);
	}

	public UiSettings getUiSettings() {
		return mUiSettings;
	}

	/** Without tiles every map type looks the same. */
	public void setMapType(int type) {
	}

	public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
		mInfoWindowAdapter = adapter;
	}

	public void setOnCameraChangeListener(OnCameraChangeListener listener) {
		mOnCameraChangeListener = listener;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		mOnMarkerClickListener = listener;
	}

	public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
		mOnInfoWindowClickListener = listener;
	}

	public void setOnMapClickListener(OnMapClickListener listener) {
		mOnMapClickListener = listener;
	}

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(options);
		mMarkers.add(marker);
		mView.invalidate();
		return marker;
	}

	public void clear() {
		mMarkers.clear();
		mView.showInfoWindow(null, null);
		mView.invalidate();
	}

	public void moveCamera(CameraUpdate update) {
		if (update.bounds != null) {
			// Before the first layout, this stub fits the bounds to the screen's size, because
			// mapWidth and mapHeight fall back to it. Google Maps instead throws
			// IllegalStateException when a bounds update with padding is applied to a map that has
			// not been laid out.
			mCamera = fit(update.bounds, update.padding);
		} else {
			mCamera = new CameraPosition(update.target, clampZoom(update.zoom));
		}
		mView.requestLayout();
		mView.invalidate();
		final CameraPosition position = mCamera;
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (mOnCameraChangeListener != null) {
					mOnCameraChangeListener.onCameraChange(position);
				}
			}
		});
	}

	/** Moves at once; the stand-in does not animate. */
	public void animateCamera(CameraUpdate update) {
		moveCamera(update);
	}

	public Projection getProjection() {
		return new Projection(mCamera, mView.mapWidth(), mView.mapHeight(), mView.getResources().getDisplayMetrics().density);
	}

	private static float clampZoom(double zoom) {
		// NaN (nothing to fit) gives the widest zoom
		return (float) Math.min(MAX_ZOOM, zoom >= MIN_ZOOM ? zoom : MIN_ZOOM);
	}

	/** The camera that shows the whole of bounds inside the view less padding on each side. */
	private CameraPosition fit(LatLngBounds bounds, int padding) {
		Projection zoom0 = new Projection(new CameraPosition(bounds.southwest, 0), 0, 0,
				mView.getResources().getDisplayMetrics().density);
		double west = zoom0.worldX(bounds.southwest.longitude);
		double east = zoom0.worldX(bounds.northeast.longitude);
		if (east < west) {
			east += zoom0.mWorld;
		}
		double north = zoom0.worldY(bounds.northeast.latitude);
		double south = zoom0.worldY(bounds.southwest.latitude);
		double scale = Math.min((mView.mapWidth() - 2 * padding) / (east - west),
				(mView.mapHeight() - 2 * padding) / (south - north));
		return new CameraPosition(zoom0.toLatLng((west + east) / 2, (north + south) / 2),
				clampZoom(Math.log(scale) / Math.log(2)));
	}

	/** A tap at view pixels (x, y): on a marker's icon, else on the map. */
	void tap(float x, float y) {
		Projection projection = getProjection();
		for (int i = mMarkers.size() - 1; i >= 0; i--) {
			final Marker marker = mMarkers.get(i);
			if (mView.markerBounds(marker, projection).contains((int) x, (int) y)) {
				if (mOnMarkerClickListener == null || !mOnMarkerClickListener.onMarkerClick(marker)) {
					// default: centre the marker and open its info window
					moveCamera(CameraUpdateFactory.newLatLngZoom(marker.getOptions().getPosition(), mCamera.zoom));
					mView.showInfoWindow(marker, infoWindow(marker));
				}
				return;
			}
		}
		mView.showInfoWindow(null, null);
		if (mOnMapClickListener != null) {
			mOnMapClickListener.onMapClick(projection.fromScreenLocation(x, y));
		}
	}

	/** Drags the map as a finger moving by (dx, dy) view pixels. */
	void drag(float dx, float dy) {
		Projection projection = getProjection();
		moveCamera(CameraUpdateFactory.newLatLngZoom(
				projection.fromScreenLocation(mView.mapWidth() / 2.0 - dx, mView.mapHeight() / 2.0 - dy), mCamera.zoom));
	}

	void zoomBy(float amount) {
		moveCamera(CameraUpdateFactory.newLatLngZoom(mCamera.target, mCamera.zoom + amount));
	}

	private View infoWindow(final Marker marker) {
		View window = null;
		if (mInfoWindowAdapter != null) {
			window = mInfoWindowAdapter.getInfoWindow(marker);
			if (window == null) {
				window = mInfoWindowAdapter.getInfoContents(marker);
			}
		}
		if (window == null && marker.getTitle() != null) {
			TextView text = new TextView(mView.getContext());
			String snippet = marker.getOptions().getSnippet();
			text.setText(snippet == null ? marker.getTitle() : marker.getTitle() + "\n" + snippet);
			text.setTextColor(Color.BLACK);
			text.setBackgroundColor(Color.WHITE);
			window = text;
		}
		if (window != null) {
			// This stub puts the adapter's own view on the map and replaces any click listener
			// already set on it. Google Maps shows only a drawn image of that view, so clicks go
			// to the info window as a whole.
			window.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mOnInfoWindowClickListener != null) {
						mOnInfoWindowClickListener.onInfoWindowClick(marker);
					}
				}
			});
		}
		return window;
	}
}
