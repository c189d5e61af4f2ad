// Stand-in for the Facebook Android SDK's FacebookError (an outside service that can't be had).
package com.evvotec.android.screens.share.facebook;

public class FacebookError extends RuntimeException {

	public FacebookError(String message) {
		super(message);
	}
}
