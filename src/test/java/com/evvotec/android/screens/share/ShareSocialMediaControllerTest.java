/*
 * Robolectric tests of the screen that posts to Twitter or Facebook, reached the way a user
 * reaches it. open() picks a service in the share chooser and builds the activity from the intent
 * the chooser starts. It stores the controller, the activity and its views in fields that every
 * test uses afterwards. toggleLogin and sendAndWaitForToast press the login and send buttons.
 * Results are read from toasts, from the login state kept in UserSharedPreferences and, for
 * Facebook, from files written under the temp directory's facebook/me/photos folder.
 */
package com.evvotec.android.screens.share;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.evvotec.android.LocalStorage.UserSharedPreferences;
import com.evvotec.android.R;
import com.evvotec.android.Ui;
import com.evvotec.android.Utils.CommonUtils;
import com.evvotec.android.customviews.CustomProgressbar;
import com.evvotec.android.screens.activities.InfoDialogActivity;
import com.evvotec.android.screens.activities.ShareDialogActivity;
import com.evvotec.android.screens.activities.ShareDialogActivityTest;
import com.evvotec.android.screens.activities.ShareSocialMediaActivity;
import com.evvotec.android.screens.share.twitter.TwitterNew;
import com.twitterapime.rest.Credential;
import com.twitterapime.rest.UserAccountManager;
import com.twitterapime.xauth.Token;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareSocialMediaControllerTest {

	/**
	 * Values handed to the chooser to pick a service; the tests otherwise only compare them with
	 * each other.
	 */
	private static final int TWITTER = 2, FACEBOOK = 3;

	private ActivityController<ShareSocialMediaActivity> controller;
	private ShareSocialMediaActivity screen;
	private Button loginLogout, send;
	private EditText body;
	private TextView top;

	/** Picks the service in the share chooser and opens the screen it starts. */
	private void open(int service) {
		ShareDialogActivity chooser = ShareDialogActivityTest.openChooser();
		ShareDialogActivityTest.choose(chooser, service);
		Intent next = shadowOf(chooser).getNextStartedActivity();
		// visible() puts the activity in a window as on a device. The controller is kept so a test
		// can later drive the activity's lifecycle.
		controller = Robolectric.buildActivity(ShareSocialMediaActivity.class, next).setup().visible();
		screen = controller.get();
		loginLogout = (Button) screen.findViewById(R.id.social_media_login_logout_btn);
		send = (Button) screen.findViewById(R.id.social_media_send_btn);
		body = (EditText) screen.findViewById(R.id.social_media_body_text);
		top = (TextView) screen.findViewById(R.id.social_media_top_message_view);
	}

	/** Taps the login/logout button and waits for the button to offer the other action. */
	private void toggleLogin() {
		// The expected label is chosen before the click: if the button reads Login the wait is for
		// Logout, and otherwise for Login, so the same helper both logs in and logs out.
		String after = screen.getString(loginLogout.getText().toString().equals(screen.getString(R.string.button_login))
				? R.string.button_logout : R.string.button_login);
		loginLogout.performClick();
		Ui.idleUntil(() -> loginLogout.getText().toString().equals(after), 5000);
	}

	private String sendAndWaitForToast() {
		// Clearing toasts first means only the toast raised by this send can end the wait, not one
		// left by an earlier step.
		ShadowToast.reset();
		send.performClick();
		Ui.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null, 60000);
		return ShadowToast.getTextOfLatestToast();
	}

	private UserSharedPreferences prefs() {
		return UserSharedPreferences.getInstance(screen);
	}

	@Test
	public void twitterLoginTweetNotSentAndLogout() throws Exception {
		open(TWITTER);
		Ui.shot(screen, "twitter-logged-out");
		assertEquals(screen.getString(R.string.alert_login_to_twitter), sendAndWaitForToast());

		toggleLogin();
		assertEquals(screen.getString(R.string.share_screen_message_post_on_twitter), top.getText().toString());
		// The access token and secret saved at login are read back from preferences and checked
		// through the library's account manager. After logout the same check on this account must
		// fail.
		Token token = new Token(prefs().getString(UserSharedPreferences.TWITTER_ACCESS_TOKEN), prefs().getString(UserSharedPreferences.TWITTER_SECRET));
		UserAccountManager account = UserAccountManager.getInstance(new Credential(TwitterNew.TWITTER_CONSUMER_KEY, TwitterNew.TWITTER_CONSUMER_SECRET, token));
		assertTrue(account.verifyCredential());
		Ui.shot(screen, "twitter-logged-in");

		// twitter4j posts to Twitter's API, which this machine cannot reach
		assertEquals(screen.getString(R.string.alert_messages_not_send_to_twitter), sendAndWaitForToast());
		ShareDialogActivityTest.shotWithToast(screen, "twitter-not-sent");

		toggleLogin();
		assertEquals(screen.getString(R.string.share_screen_login_message_for_twitter), top.getText().toString());
		assertFalse(CommonUtils.isTwitterLogin(screen));
		assertFalse(account.verifyCredential());

		screen.findViewById(R.id.base_layout_right_button1).performClick();
		Intent help = shadowOf(screen).getNextStartedActivity();
		assertEquals(InfoDialogActivity.class.getName(), help.getComponent().getClassName());
		assertEquals("share_to_media", help.getStringExtra("dialog_body_text"));
	}

	@Test
	public void facebookLoginPostKeptAndLogout() throws Exception {
		open(FACEBOOK);
		Ui.shot(screen, "facebook-logged-out");
		assertEquals(screen.getString(R.string.alert_login_to_facebook), sendAndWaitForToast());

		toggleLogin();
		assertEquals(screen.getString(R.string.share_screen_message_post_on_facebook), top.getText().toString());
		Ui.shot(screen, "facebook-logged-in");
		// Taken before sending so that the post folder's entries, named by a time in milliseconds,
		// can be filtered to those made by this send. Exactly one must match.
		long start = System.currentTimeMillis();
		assertEquals(screen.getString(R.string.alert_messages_send_to_facebook), sendAndWaitForToast());
		ShareDialogActivityTest.shotWithToast(screen, "facebook-sent");
		// Each entry is a folder named by a millisecond time that holds the message text and the
		// photo as separate files.
		File[] posts = new File(System.getProperty("java.io.tmpdir"), "facebook/me/photos").listFiles(f -> Long.parseLong(f.getName()) >= start);
		assertEquals(1, posts.length);
		assertEquals("Look at my new colour!", new String(Files.readAllBytes(new File(posts[0], "message").toPath()), StandardCharsets.UTF_8));
		Bitmap photo = BitmapFactory.decodeFile(new File(posts[0], "photo").getPath());
		assertArrayEquals(new int[] { 120, 80 }, new int[] { photo.getWidth(), photo.getHeight() });

		toggleLogin();
		assertEquals(screen.getString(R.string.share_screen_login_message_for_facebook), top.getText().toString());
		assertFalse(CommonUtils.isFacebookLogin(screen));
	}

	@Test
	public void tweetLimitCountsTrimmedText() {
		open(TWITTER);
		toggleLogin();
		// 41 characters are refused outright with the length alert.
		body.setText("12345678901234567890123456789012345678901");
		assertEquals(screen.getString(R.string.alert_tweet_max_charater), sendAndWaitForToast());
		// 40 characters padded with three spaces on each side, 46 in all, pass the limit and reach
		// the send, so the length is counted on the trimmed text.
		body.setText("   1234567890123456789012345678901234567890   ");
		assertEquals(screen.getString(R.string.alert_messages_not_send_to_twitter), sendAndWaitForToast());
	}

	@Test
	public void loginStateKeptAcrossScreens() {
		// Logging in to Twitter must not log in to Facebook: the newly opened Facebook screen
		// still offers Login.
		open(TWITTER);
		toggleLogin();
		screen.finish();
		open(FACEBOOK);
		assertEquals(screen.getString(R.string.button_login), loginLogout.getText().toString());
		toggleLogin();
		screen.finish();
		// After both logins, each service reopens offering Logout and showing its post message, so
		// the login state is kept per service across screens.
		for (int service : new int[] { TWITTER, FACEBOOK }) {
			open(service);
			assertEquals(screen.getString(R.string.button_logout), loginLogout.getText().toString());
			assertEquals(screen.getString(service == TWITTER ? R.string.share_screen_message_post_on_twitter
					: R.string.share_screen_message_post_on_facebook), top.getText().toString());
			screen.finish();
		}
	}

	/** The screen left while a Facebook post uploads: the post's end tells nobody and breaks nothing. */
	@Test
	public void postEndingAfterTheScreenIsLeftIsQuiet() {
		open(FACEBOOK);
		toggleLogin();
		ShadowToast.reset();
		send.performClick();
		// The activity is paused, stopped and destroyed right after send, while the upload is
		// still running.
		controller.pause().stop().destroy();
		// The progress bar's static dialog being cleared marks the post as ended. Only after that
		// is the absence of any toast meaningful.
		Ui.idleUntil(() -> ReflectionHelpers.getStaticField(CustomProgressbar.class, "progressDialog") == null, 60000);
		assertNull(ShadowToast.getLatestToast());
	}
}
