// Stand-in for Google Play services' MapView (not available here). It draws no map: a plain
// water-blue area with each marker's icon at its place (a red square when it has none), the open
// info window above its marker, and "+"/"-" zoom buttons while zoom controls are enabled. A tap
// goes to GoogleMap.tap; a drag moves the camera once, when the finger lifts.
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.google.android.gms.maps.model.Marker;

public class MapView extends FrameLayout {

	final GoogleMap mMap;
	final LinearLayout mZoomControls;
	private final int mDefaultIconSize;
	private View mInfoWindow;
	private Marker mInfoMarker;
	private float mDownX, mDownY;
	private boolean mDragged;

	public MapView(Context context) {
		super(context);
		setBackgroundColor(0xFFAAD3DF);
		setWillNotDraw(false);
		mDefaultIconSize = (int) (16 * getResources().getDisplayMetrics().density);
		mMap = new GoogleMap(this);
		mZoomControls = new LinearLayout(context);
		mZoomControls.addView(zoomButton("+", 1));
		mZoomControls.addView(zoomButton("-", -1));
		mZoomControls.setVisibility(GONE);
		addView(mZoomControls, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				Gravity.BOTTOM | Gravity.RIGHT));
	}

	private Button zoomButton(String text, final float amount) {
		Button button = new Button(getContext());
		button.setText(text);
		button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mMap.zoomBy(amount);
			}
		});
		return button;
	}

	/** Like a real map's surface, it fills the space it is offered, even under wrap_content. */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(fill(widthMeasureSpec), fill(heightMeasureSpec));
	}

	private static int fill(int spec) {
		return MeasureSpec.getMode(spec) == MeasureSpec.AT_MOST
				? MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(spec), MeasureSpec.EXACTLY) : spec;
	}

	/** The view's size, or the screen's before the first layout. */
	int mapWidth() {
		return getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
	}

	int mapHeight() {
		return getHeight() > 0 ? getHeight() : getResources().getDisplayMetrics().heightPixels;
	}

	private Drawable icon(Marker marker) {
		if (marker.getOptions().getIcon() == null) {
			return new ColorDrawable(Color.RED);
		}
		return getResources().getDrawable(marker.getOptions().getIcon().resourceId);
	}

	/** Where the marker's icon lies: centred above its point. */
	Rect markerBounds(Marker marker, Projection projection) {
		Drawable icon = icon(marker);
		int width = icon.getIntrinsicWidth() > 0 ? icon.getIntrinsicWidth() : mDefaultIconSize;
		int height = icon.getIntrinsicHeight() > 0 ? icon.getIntrinsicHeight() : mDefaultIconSize;
		Point point = projection.toScreenLocation(marker.getOptions().getPosition());
		return new Rect(point.x - width / 2, point.y - height, point.x - width / 2 + width, point.y);
	}

	/** Replaces the open info window; null closes it. */
	void showInfoWindow(Marker marker, View window) {
		if (mInfoWindow != null) {
			removeView(mInfoWindow);
		}
		mInfoMarker = marker;
		mInfoWindow = window;
		if (window != null) {
			if (window.getParent() != null) {
				((ViewGroup) window.getParent()).removeView(window);
			}
			addView(window, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Projection projection = mMap.getProjection();
		for (Marker marker : mMap.mMarkers) {
			Drawable icon = icon(marker);
			icon.setBounds(markerBounds(marker, projection));
			icon.draw(canvas);
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (mInfoWindow != null) {
			Rect icon = markerBounds(mInfoMarker, mMap.getProjection());
			int width = mInfoWindow.getMeasuredWidth();
			int x = icon.centerX() - width / 2;
			mInfoWindow.layout(x, icon.top - mInfoWindow.getMeasuredHeight(), x + width, icon.top);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = event.getX();
			mDownY = event.getY();
			mDragged = false;
			return true;
		case MotionEvent.ACTION_MOVE:
			mDragged |= Math.hypot(event.getX() - mDownX, event.getY() - mDownY) > ViewConfiguration.get(getContext()).getScaledTouchSlop();
			return true;
		case MotionEvent.ACTION_UP:
			if (mDragged) {
				mMap.drag(event.getX() - mDownX, event.getY() - mDownY);
			} else {
				mMap.tap(event.getX(), event.getY());
			}
			return true;
		default:
			return super.onTouchEvent(event);
		}
	}
}
