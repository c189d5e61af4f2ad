/*
 * Sizes itself from one density-scaled diameter and paints both the swatch and the pointer from
 * that value, so setColor only needs to repaint.
 */
package com.evvotec.android.customviews.colorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

/**
 * The picker bubble shown by ColorPickController: a round swatch of the picked colour above a
 * pointer whose tip, the bottom centre of the view, marks the picked point.
 */
public class ColorPicker extends View {

	private int color = 0xFFFFFFFF;
	private final int diameter;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public ColorPicker(Context context) {
		super(context);
		// 48dp in pixels; at density 2 this is 96.
		diameter = (int) (48 * getResources().getDisplayMetrics().density);
	}

	public int getFixedWidth() {
		return diameter;
	}

	public int getFixedHeight() {
		// Adds a quarter diameter for the pointer below the circle: 96 gives 120.
		return diameter + diameter / 4;
	}

	public void setColor(int color) {
		this.color = color;
		invalidate();
	}

	public int getColor() {
		return color;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(getFixedWidth(), getFixedHeight());
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float r = diameter / 2f;
		Path pointer = new Path();
		// The base sits at 0.9 of the diameter, hidden under the circle: for r 48 it spans x 28.8
		// to 67.2 at y 86.4, with the tip at (48, 120).
		pointer.moveTo(r * 0.6f, r * 1.8f);
		pointer.lineTo(r * 1.4f, r * 1.8f);
		pointer.lineTo(r, getFixedHeight());
		pointer.close();
		paint.setColor(Color.DKGRAY);
		canvas.drawPath(pointer, paint);
		canvas.drawCircle(r, r, r, paint);
		paint.setColor(Color.WHITE);
		canvas.drawCircle(r, r, r * 0.9f, paint);
		paint.setColor(color);
		canvas.drawCircle(r, r, r * 0.8f, paint);
	}
}
