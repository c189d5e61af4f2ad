/*
 * Gson reply that adds the server's timestamp string to the base fields.
 */
package com.evvotec.android.Webservice;

import com.google.gson.annotations.SerializedName;

public class DemoCheckResponse extends BaseResponse {

	@SerializedName("timestamp")
	public String timestamp;

}
