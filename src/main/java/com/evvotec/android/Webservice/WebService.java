package com.evvotec.android.Webservice;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * Fetches a JSON reply with an HTTP GET and maps it with Gson onto a BaseResponse type.
 */
public class WebService {

	private static WebService instance;

	public static synchronized WebService getInstance(Context context) {
		if (instance == null) {
			instance = new WebService();
		}
		return instance;
	}

	/**
	 * A network failure gives an instance of type whose statusCode is STATUS_CODE_ERROR; a body
	 * that is not JSON of that type gives null.
	 */
	public BaseResponse getBaseResponse(String absoluteUrl, Class<? extends BaseResponse> type) {
		String body;
		try {
			HttpGet httpGet = new HttpGet(absoluteUrl);
			httpGet.setHeader(HttpConstants.CONTENT_TYPE, HttpConstants.CONTENT_TYPE_VALUE);
			HttpResponse response = new DefaultHttpClient().execute(httpGet);
			body = EntityUtils.toString(response.getEntity(), HttpConstants.UTF);
		} catch (IOException e) {
			e.printStackTrace();
			try {
				BaseResponse error = type.newInstance();
				error.statusCode = HttpConstants.STATUS_CODE_ERROR;
				return error;
			} catch (Exception e1) {
				return null;
			}
		}
		try {
			return new Gson().fromJson(body, type);
		} catch (JsonParseException e) {
			e.printStackTrace();
			return null;
		}
	}
}
