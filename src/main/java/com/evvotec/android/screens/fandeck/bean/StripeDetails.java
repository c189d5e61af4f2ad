package com.evvotec.android.screens.fandeck.bean;

import com.evvotec.android.screens.home.bean.ColorPicker;

import java.util.ArrayList;
import java.util.Collections;

/**
 * One stripe of a fandeck: its name and its colors from top to bottom.
 */
public class StripeDetails {
	public String stripeName;
	public ArrayList<ColorPicker> colors = new ArrayList<ColorPicker>();

	/**
	 * Stripes are equal when they share a color, so a stripe holding one color finds the stripe
	 * that contains it with indexOf.
	 */
	@Override
	public boolean equals(Object o) {
		if (o == null || o.getClass() != getClass()) {
			return false;
		}
		return !Collections.disjoint(colors, ((StripeDetails) o).colors);
	}
}
