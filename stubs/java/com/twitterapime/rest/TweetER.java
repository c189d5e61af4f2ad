// Stand-in for Twitter API ME's TweetER (an outside posting library that can't be had): a verified
// user's tweets are appended, one a line, to <java.io.tmpdir>/twitterapime/tweets.txt.
package com.twitterapime.rest;

import com.twitterapime.search.Tweet;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class TweetER {

	private final UserAccountManager manager;

	private TweetER(UserAccountManager manager) {
		this.manager = manager;
	}

	public static TweetER getInstance(UserAccountManager manager) {
		return new TweetER(manager);
	}

	public Tweet post(Tweet tweet) throws IOException {
		if (!manager.verifyCredential()) {
			throw new SecurityException("credential not verified");
		}
		File tweets = new File(System.getProperty("java.io.tmpdir"), "twitterapime/tweets.txt");
		tweets.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(tweets, true);
		try {
			out.write((tweet + "\n").getBytes("UTF-8"));
		} finally {
			out.close();
		}
		return tweet;
	}
}
