/*
 * Gson bean for one inspiration image: its url, its category name and its colours keyed by string,
 * with the colour map starting empty.
 */
package com.evvotec.android.Webservice.ResponseBean;

import android.graphics.drawable.Drawable;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

public class ImagesData {
	
	@SerializedName("url")
	public String url;
	
	@SerializedName("category")
	public String category;
	
	@SerializedName("colors")
	public Map<String,ColorData> colors=new HashMap<String,ColorData>();
	
	//Is not a part of the response
	public Drawable drawable;
	
}
