/*
 * Gson bean wrapping a General object, which the constructor creates so it starts non-null.
 */
package com.evvotec.android.Webservice.ResponseBean;

import com.google.gson.annotations.SerializedName;

public class PremaskedData{
	
	@SerializedName("general")
	public General general;
	
	public PremaskedData(){
		general=new General();		
	}
	
	
}
