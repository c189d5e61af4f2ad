// Stand-in for the Facebook Android SDK's DialogError (an outside service that can't be had); the
// local sign-in never fails, so nothing raises it.
package com.evvotec.android.screens.share.facebook;

public class DialogError extends Throwable {
}
