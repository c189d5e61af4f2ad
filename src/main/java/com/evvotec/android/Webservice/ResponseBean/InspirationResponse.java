/*
 * Gson reply holding inspiration categories keyed by string, plus premasked entries as a two-level
 * map of Masks arrays; only categories starts non-null.
 */
package com.evvotec.android.Webservice.ResponseBean;

import com.google.gson.annotations.SerializedName;
import com.evvotec.android.Webservice.BaseResponse;

import java.util.HashMap;
import java.util.Map;

public class InspirationResponse extends BaseResponse {
	
	@SerializedName("inspiration")
	public Map<String,CategoriesData> categories=new HashMap<String,CategoriesData>();
	@SerializedName("premasked")
	public Map<String,Map<String,Masks[]>> premasked;
}
