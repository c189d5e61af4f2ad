/*
 * Thin wrappers send a message to standard output or to the platform error log.
 */
package com.evvotec.android.Utils;

import android.util.Log;

public class LoggingFunctions {
	
	public static void syso(String message) {
		System.out.println(message);
	}
	
	public static void printLogE(String tag, String msg) {
		Log.e(tag, msg);
	}

}
