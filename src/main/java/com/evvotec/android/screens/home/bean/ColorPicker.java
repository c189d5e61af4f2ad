/*
 * Serializable bean carrying a color's id, name, code, value and fandeck details, whose equality
 * and hash depend only on color_value, so two beans with the same value but different names or ids
 * count as equal.
 */
package com.evvotec.android.screens.home.bean;

import java.io.Serializable;

/**
 * Domain bean class to hold color attributes
 * 
 */
public class ColorPicker implements Serializable {
	public Integer color_id = -1;
	public String color_name = "";
	public String color_code = "";
	public Integer color_value = -1;
	public Integer fandeck_id = -1;
	public String fandeck_name = "";
	public String strip_name = "";
	public boolean isSelected = true;
	public Integer capsureDeviceIndexId=-1;
	
	/**
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() {
		return color_value == null ? 0 : color_value.hashCode();
	}

	/**
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object o) {
		if (o == null || o.getClass() != getClass()) {
			return false;
		}

		ColorPicker color = (ColorPicker) o;

		// A null color_value on either side makes the result false, even when an object is
		// compared with itself.
		return !(color_value == null || color.color_value == null)
				&& color_value.equals(color.color_value);
	}
}
