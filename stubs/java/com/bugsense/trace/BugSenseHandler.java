// Stand-in for the BugSense crash-reporting SDK, which can't be had: it starts no session and
// sends nothing, so the app's uncaught-exception handling stays as the platform sets it.
package com.bugsense.trace;

import android.content.Context;

public class BugSenseHandler {

	public static void initAndStartSession(Context context, String apiKey) {
	}
}
