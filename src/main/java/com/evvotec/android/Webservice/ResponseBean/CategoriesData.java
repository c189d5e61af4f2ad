/*
 * Gson bean for one inspiration category: its description, an integer index and its images keyed
 * by string, with the map starting empty.
 */
package com.evvotec.android.Webservice.ResponseBean;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

public class CategoriesData{
	
	@SerializedName("description")
	public String description;
	
	@SerializedName("index")
	public int index;
	
	@SerializedName("images")
	public Map<String,ImagesData> images=new HashMap<String,ImagesData>();
	
	
	
}
