package com.evvotec.android.customviews.sectionalheader;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * ListView that keeps the header of the first visible row's section drawn at its top, pushed up
 * by the next section's header, and that clips itself to a rounded rectangle.
 */
public class AmazingListView extends ListView {

	private AmazingAdapter adapter;
	private View mHeaderView;
	private boolean mHeaderViewVisible;
	private int mHeaderViewWidth;
	private int mHeaderViewHeight;

	private int cornerRadius = 0;
	private Path clippingPath;

	public AmazingListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setPinnedHeaderView(View view) {
		mHeaderView = view;
		// A fading edge would fade the pinned header too.
		if (mHeaderView != null) {
			setFadingEdgeLength(0);
		}
		requestLayout();
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		this.adapter = (AmazingAdapter) adapter;
		setOnScrollListener(this.adapter);
		super.setAdapter(adapter);
	}

	public void setCornerRadius(int radiusInPixelSize) {
		cornerRadius = radiusInPixelSize;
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
		clippingPath.addRoundRect(new RectF(0, 0, w, h), cornerRadius, cornerRadius, Path.Direction.CW);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (mHeaderView != null) {
			measureChild(mHeaderView, widthMeasureSpec, heightMeasureSpec);
			mHeaderViewWidth = mHeaderView.getMeasuredWidth();
			mHeaderViewHeight = mHeaderView.getMeasuredHeight();
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (mHeaderView != null) {
			mHeaderView.layout(0, 0, mHeaderViewWidth, mHeaderViewHeight);
			configureHeaderView(getFirstVisiblePosition());
		}
	}

	/**
	 * Fills and places the pinned header for the row at position, the first visible one.
	 */
	public void configureHeaderView(int position) {
		// Before the header is measured there is nothing to place; onLayout configures it afterwards.
		if (mHeaderView == null || adapter == null || mHeaderViewHeight == 0) {
			return;
		}
		switch (adapter.getPinnedHeaderState(position)) {
		case AmazingAdapter.PINNED_HEADER_GONE:
			mHeaderViewVisible = false;
			break;
		case AmazingAdapter.PINNED_HEADER_VISIBLE:
			adapter.configurePinnedHeader(mHeaderView, position, 255);
			if (mHeaderView.getTop() != 0) {
				mHeaderView.layout(0, 0, mHeaderViewWidth, mHeaderViewHeight);
			}
			mHeaderViewVisible = true;
			break;
		case AmazingAdapter.PINNED_HEADER_PUSHED_UP:
			// The header moves up with the bottom of the section's last row and fades as it goes.
			View firstView = getChildAt(0);
			int y = 0;
			if (firstView != null && firstView.getBottom() < mHeaderViewHeight) {
				y = firstView.getBottom() - mHeaderViewHeight;
			}
			int alpha = 255 * (mHeaderViewHeight + y) / mHeaderViewHeight;
			adapter.configurePinnedHeader(mHeaderView, position, alpha);
			if (mHeaderView.getTop() != y) {
				mHeaderView.layout(0, y, mHeaderViewWidth, mHeaderViewHeight + y);
			}
			mHeaderViewVisible = true;
			break;
		}
		invalidate();
	}

	@Override
	public void draw(Canvas canvas) {
		// Clips the background, the rows and the pinned header alike.
		if (cornerRadius > 0) {
			canvas.save();
			canvas.clipPath(clippingPath);
			super.draw(canvas);
			canvas.restore();
		} else {
			super.draw(canvas);
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (mHeaderViewVisible) {
			drawChild(canvas, mHeaderView, getDrawingTime());
		}
	}
}
