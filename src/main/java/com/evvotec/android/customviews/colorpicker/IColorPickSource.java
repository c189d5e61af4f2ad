/*
 * Supplies the view, position checks, colors and start point for ColorPickController, in
 * coordinates relative to getView.
 */
package com.evvotec.android.customviews.colorpicker;

import android.graphics.Point;
import android.view.View;

public interface IColorPickSource {

	View getView();

	/**
	 * 包括选取坐标是否合法，此点的颜色是否可用，这里保持接口一致性
	 */
	boolean isValidPosition(int x, int y);

	int getColorAt(int sourceX, int sourceY);

	Point getInitialPosition();


}
