// Stand-in for Twitter API ME's Tweet (an outside posting library that can't be had).
package com.twitterapime.search;

public class Tweet {

	private final String text;

	public Tweet(String text) {
		this.text = text;
	}

	/** The tweet's text. */
	@Override
	public String toString() {
		return text;
	}
}
