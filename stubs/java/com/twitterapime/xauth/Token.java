// Stand-in for Twitter API ME's access Token (an outside sign-in library that can't be had).
package com.twitterapime.xauth;

public class Token {

	private final String token;
	private final String secret;
	private final String username;

	public Token(String token, String secret) {
		this(token, secret, null);
	}

	/** Used by the stand-in sign-in, which knows whom it signed in. */
	public Token(String token, String secret, String username) {
		this.token = token;
		this.secret = secret;
		this.username = username;
	}

	public String getToken() {
		return token;
	}

	public String getSecret() {
		return secret;
	}

	public String getUsername() {
		return username;
	}
}
