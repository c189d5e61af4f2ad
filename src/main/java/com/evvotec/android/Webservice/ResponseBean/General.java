/*
 * Gson wrapper that reads the general JSON object into a map of Masks, starting empty.
 */
package com.evvotec.android.Webservice.ResponseBean;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

public class General{

	@SerializedName("general")
	public Map<String,Masks> gen=new HashMap<String,Masks>();
 		
}
