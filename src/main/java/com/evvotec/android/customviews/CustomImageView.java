/*
 * Keeps a rounded-rectangle path sized to the view and rebuilds it whenever the radius or size
 * changes; onDraw clips to that path before the image is drawn.
 */
package com.evvotec.android.customviews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView whose content is clipped to a rounded rectangle once a corner radius is set.
 */
public class CustomImageView extends ImageView {

	public interface OnImageViewListener {
		void onImageLoadingCompleted(int id, Drawable drawable);
	}

	private int cornerRadius = 0;
	private Path clippingPath;

	public CustomImageView(Context context) {
		super(context);
	}

	public CustomImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setCornerRadius(int radiusInPixelSize) {
		cornerRadius = radiusInPixelSize;
		// Before the first layout the size is 0 by 0, so the path is empty until onSizeChanged
		// rebuilds it with the real size.
		updateClippingPath(getWidth(), getHeight());
		invalidate();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		updateClippingPath(w, h);
	}

	private void updateClippingPath(int w, int h) {
		clippingPath = new Path();
		// The same radius is used for both corner axes, so the corners are circular.
		clippingPath.addRoundRect(new RectF(0, 0, w, h), cornerRadius, cornerRadius, Path.Direction.CW);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Without a radius the image is drawn unclipped.
		if (cornerRadius > 0) {
			canvas.clipPath(clippingPath);
		}
		super.onDraw(canvas);
	}
}
