// Stand-in for Twitter API ME's UserAccountManager (an outside sign-in library that can't be had).
// It holds the tokens the stand-in sign-in issued, per consumer key, in
// <java.io.tmpdir>/twitterapime/tokens.properties: a credential verifies while its token is there
// with the same secret and consumer key; signing out removes it.
package com.twitterapime.rest;

import com.twitterapime.search.LimitExceededException;
import com.twitterapime.xauth.Token;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;
import java.util.UUID;

public class UserAccountManager {

	/** The one user of the local sign-in. */
	static final String LOCAL_USER = "local";

	private static final File TOKENS = new File(System.getProperty("java.io.tmpdir"), "twitterapime/tokens.properties");

	private final Credential credential;

	private UserAccountManager(Credential credential) {
		this.credential = credential;
	}

	public static UserAccountManager getInstance(Credential credential) {
		return new UserAccountManager(credential);
	}

	/** Used by the stand-in sign-in: issues and records a new token for the consumer key. */
	public static synchronized Token issue(String consumerKey) throws IOException {
		Token token = new Token(UUID.randomUUID().toString(), UUID.randomUUID().toString(), LOCAL_USER);
		Properties tokens = load();
		tokens.setProperty(token.getToken(), consumerKey + " " + token.getSecret());
		save(tokens);
		return token;
	}

	private static Properties load() throws IOException {
		Properties tokens = new Properties();
		if (TOKENS.isFile()) {
			FileInputStream in = new FileInputStream(TOKENS);
			try {
				tokens.load(in);
			} finally {
				in.close();
			}
		}
		return tokens;
	}

	private static void save(Properties tokens) throws IOException {
		TOKENS.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(TOKENS);
		try {
			tokens.store(out, null);
		} finally {
			out.close();
		}
	}

	public boolean verifyCredential() throws IOException {
		synchronized (UserAccountManager.class) {
			Token token = credential.accessToken;
			return token.getToken() != null
					&& (credential.consumerKey + " " + token.getSecret()).equals(load().getProperty(token.getToken()));
		}
	}

	/** The account behind a verified credential; SecurityException otherwise. */
	public UserAccount getUserAccount() throws IOException {
		if (!verifyCredential()) {
			throw new SecurityException("credential not verified");
		}
		return new UserAccount(LOCAL_USER);
	}

	public void signOut() throws IOException, LimitExceededException {
		synchronized (UserAccountManager.class) {
			Properties tokens = load();
			if (credential.accessToken.getToken() != null && tokens.remove(credential.accessToken.getToken()) != null) {
				save(tokens);
			}
		}
	}
}
