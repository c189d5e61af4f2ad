package com.evvotec.android.Webservice;

import android.content.Context;

import com.evvotec.android.Webservice.ResponseBean.InspirationResponse;

/**
 * getInstance returns a new manager on every call; only the wrapped WebService comes from
 * WebService.getInstance.
 */
public class WebServiceManager {

	private WebService ws;

	private WebServiceManager(Context context) {
		ws = WebService.getInstance(context);
	}

	public static WebServiceManager getInstance(Context context) {
		return new WebServiceManager(context);
	}

	/**
	 * Gets InspirationResponse from web-services
	 * 
	 * @param url
	 *            - absolute url
	 */
	public InspirationResponse getInspirationResponse(String url) {
		// The cast assumes getBaseResponse returns an instance of the class passed; a null result
		// comes back as null.
		return (InspirationResponse) ws.getBaseResponse(url, InspirationResponse.class);
	}

	/**
	 * Gets DemoCheckResponse from web-services
	 * 
	 * @param url
	 *            - absolute url
	 */
	public DemoCheckResponse getDemoCheckResponse(String url) {
		DemoCheckResponse demoCheckResponse = (DemoCheckResponse) ws.getBaseResponse(url, DemoCheckResponse.class);		
		return demoCheckResponse;
	}

	/**
	 * Gets SerialKeyCheckResponse from web-services
	 * 
	 * @param url
	 *            - absolute url
	 */
	public SerialKeyCheckResponse getSerialKeysCheckResponse(String url) {
		SerialKeyCheckResponse serialKeyCheckResponse = (SerialKeyCheckResponse) ws.getBaseResponse(url, SerialKeyCheckResponse.class);		
		return serialKeyCheckResponse;
	}

}
