/*
 * Gson bean pairing a colour's name with its colorRGB string.
 */
package com.evvotec.android.Webservice.ResponseBean;

import com.google.gson.annotations.SerializedName;

public class ColorData {
	
	@SerializedName("colorRGB")
	public String color;
	
	@SerializedName("colorName")
	public String colorName;
	
}
