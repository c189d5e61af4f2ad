// Stand-in for Twitter API ME's Credential (an outside sign-in library that can't be had).
package com.twitterapime.rest;

import com.twitterapime.xauth.Token;

public class Credential {

	final String consumerKey;
	final Token accessToken;

	public Credential(String consumerKey, String consumerSecret, Token accessToken) {
		this.consumerKey = consumerKey;
		this.accessToken = accessToken;
	}
}
