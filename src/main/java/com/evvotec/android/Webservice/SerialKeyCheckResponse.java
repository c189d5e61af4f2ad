/*
 * Gson reply that adds the registered field, kept as a string, to the base fields.
 */
package com.evvotec.android.Webservice;

import com.google.gson.annotations.SerializedName;

public class SerialKeyCheckResponse extends BaseResponse {

	@SerializedName("registered")
	public String registered;

}
