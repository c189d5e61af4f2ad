/*
 * String constants for HTTP calls: the Content-Type header name and its JSON value, an HTML MIME
 * type, the UTF-8 charset name, and the query separators. Also holds the status code "0" that
 * marks an error, the Facebook photo-share path and field, and the relative demo-check endpoint.
 */
package com.evvotec.android.Webservice;

public class HttpConstants {
	public static final String MIME_TYPE = "text/html";
	public static final String UTF = "UTF-8";
	public static String ERROR = "error";
	public static String MESSAGE = "message";
	public static String POST = "post";
	public static final String STATUS_CODE_ERROR = "0";
	public static final String AND_MARK = "&";
	public static final String QUESTION_MARK = "?";
	public static final String CONTENT_TYPE = "Content-Type";

	// Facebook
	public static String SHARE_REQUEST = "me/photos";
	public static String PHOTO = "photo";

	public static final String CONTENT_TYPE_VALUE = "application/json";
	
	
	public interface URL {

		public static final String GET_DEMO_CHECK_URL = "clock.php";		

	}
}
