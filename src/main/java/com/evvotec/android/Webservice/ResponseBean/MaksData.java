/*
 * Gson bean whose url is read from the JSON key "1" and starts as an empty string.
 */
package com.evvotec.android.Webservice.ResponseBean;

import com.google.gson.annotations.SerializedName;

public class MaksData{
	
	@SerializedName("1")
	public String url=new String();
	
	public MaksData(){}
 		
}
