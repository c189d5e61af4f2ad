/*
 * Gson base for web-service replies, holding the shared status_code and message strings.
 */
package com.evvotec.android.Webservice;

import com.google.gson.annotations.SerializedName;

public abstract class BaseResponse {
	@SerializedName("status_code")
	public String statusCode;
	@SerializedName("message")
	public String message;
}
