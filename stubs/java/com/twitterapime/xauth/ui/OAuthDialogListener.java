// Stand-in for Twitter API ME's OAuthDialogListener (an outside sign-in library that can't be had).
package com.twitterapime.xauth.ui;

import com.twitterapime.xauth.Token;

public interface OAuthDialogListener {

	void onAuthorize(Token accessToken);

	void onAccessDenied(String message);

	void onFail(String error, String message);
}
