// Stand-in for Google Play services' maps (not available here): Web Mercator between points and
// the map view's pixels for one camera position (256 dp wide world at zoom 0).
package com.google.android.gms.maps;

import android.graphics.Point;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.VisibleRegion;

public class Projection {

	/** World width in pixels at the camera's zoom. */
	final double mWorld;
	private final double mCenterX, mCenterY;
	private final int mWidth, mHeight;

	Projection(CameraPosition camera, int width, int height, float density) {
		mWorld = 256 * density * Math.pow(2, camera.zoom);
		mCenterX = worldX(camera.target.longitude);
		mCenterY = worldY(camera.target.latitude);
		mWidth = width;
		mHeight = height;
	}

	double worldX(double longitude) {
		return (longitude + 180) / 360 * mWorld;
	}

	double worldY(double latitude) {
		double sin = Math.max(-0.9999, Math.min(0.9999, Math.sin(Math.toRadians(latitude))));
		return (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * mWorld;
	}

	LatLng toLatLng(double x, double y) {
		double longitude = x / mWorld * 360 - 180;
		longitude -= Math.floor((longitude + 180) / 360) * 360;
		y = Math.max(0, Math.min(mWorld, y));
		return new LatLng(Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y / mWorld)))), longitude);
	}

	Point toScreenLocation(LatLng point) {
		double dx = worldX(point.longitude) - mCenterX;
		// the copy of the world nearest the centre
		dx -= Math.rint(dx / mWorld) * mWorld;
		return new Point((int) Math.round(mWidth / 2.0 + dx), (int) Math.round(mHeight / 2.0 + worldY(point.latitude) - mCenterY));
	}

	LatLng fromScreenLocation(double x, double y) {
		return toLatLng(mCenterX + x - mWidth / 2.0, mCenterY + y - mHeight / 2.0);
	}

	/** Across the antimeridian the southwest longitude is larger than the northeast one. */
	public VisibleRegion getVisibleRegion() {
		LatLng southwest = fromScreenLocation(0, mHeight);
		LatLng northeast = fromScreenLocation(mWidth, 0);
		if (mWidth >= mWorld) {
			southwest = new LatLng(southwest.latitude, -180);
			northeast = new LatLng(northeast.latitude, 180);
		}
		return new VisibleRegion(new LatLngBounds(southwest, northeast));
	}
}
