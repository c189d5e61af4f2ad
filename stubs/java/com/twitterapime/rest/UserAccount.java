// Stand-in for Twitter API ME's UserAccount (an outside sign-in library that can't be had): the
// signed-in user's fields by key; keys it does not hold read as null.
package com.twitterapime.rest;

import java.util.HashMap;

public class UserAccount {

	private final HashMap<String, String> fields = new HashMap<String, String>();

	UserAccount(String name) {
		fields.put("USERACCOUNT_NAME", name);
	}

	public String getString(String key) {
		return fields.get(key);
	}
}
