/*
 * Runs the screen that posts the typed text, together with a photo from
 * CommonUtils.getSelectedSharePhoto(), to Twitter or Facebook, choosing the network from the
 * "selected_share_to_social_media" extra of the activity's intent. beforeInitialize must run first
 * because initViews, initListeners and every handler reach views and context through the fragment
 * it stores. Login state is read from CommonUtils.isTwitterLogin and isFacebookLogin, and login or
 * logout results are written back through CommonUtils.saveTwitterCredential and
 * saveFacebookCredential. Sending happens in two AsyncTasks that show a progress bar, upload in
 * the background and report the outcome with a toast.
 */
package com.evvotec.android.screens.share;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.evvotec.android.LocalStorage.UserSharedPreferences;
import com.evvotec.android.R;
import com.evvotec.android.Utils.AppConstant;
import com.evvotec.android.Utils.CommonUtils;
import com.evvotec.android.Webservice.HttpConstants;
import com.evvotec.android.customviews.CustomButton;
import com.evvotec.android.customviews.CustomEditText;
import com.evvotec.android.customviews.CustomProgressbar;
import com.evvotec.android.customviews.CustomTextView;
import com.evvotec.android.customviews.color.SingleColorView;
import com.evvotec.android.screens.common.BaseController;
import com.evvotec.android.screens.common.BaseFragment;
import com.evvotec.android.screens.share.facebook.AsyncFacebookRunner;
import com.evvotec.android.screens.share.facebook.DialogError;
import com.evvotec.android.screens.share.facebook.Facebook;
import com.evvotec.android.screens.share.facebook.FacebookError;
import com.evvotec.android.screens.share.twitter.TwitterNew;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.Properties;

import twitter4j.conf.Configuration;
import twitter4j.conf.PropertyConfiguration;
import twitter4j.media.ImageUpload;
import twitter4j.media.ImageUploadFactory;
import twitter4j.media.MediaProvider;

/**
 * This controller is used to communicate ShareSocialMediaFragment to User
 * 
 * 
 */
public class ShareSocialMediaController extends BaseController implements TwitterNew.TwitterListener {

    /**
     * Set in beforeInitialize; its mRoot supplies every view and its activity supplies context,
     * intent, strings and preferences.
     */
    private ShareSocialMediaFragment mShareSocialMediaFragment;
    private CustomButton mloginLogoutBtn, mSendBtn;
    private CustomEditText mTextBodyEditView;
    /**
     * Holds the stored Twitter token and secret, read at click time and again in the Twitter
     * upload task.
     */
    private UserSharedPreferences mSharedPreferences;
    private CustomTextView mTopLoginMessageView;
    private TwitterNew mTwitterNew;
    /**
     * Its token and expiry are reloaded from preferences before each Facebook post, so it does not
     * depend on the login made in this screen.
     */
    private Facebook mFacebook;

    public ShareSocialMediaController(BaseFragment baseFragment) {
        super(baseFragment);
    }

    @Override
    public void beforeInitialize(BaseFragment baseFragment) {
        // The cast throws ClassCastException unless the fragment is a ShareSocialMediaFragment.
        mShareSocialMediaFragment = ((ShareSocialMediaFragment) baseFragment);
    }

    @Override
    public void initViews(BaseFragment baseFragment) {
        ((SingleColorView) mShareSocialMediaFragment.mRoot.findViewById(R.id.share_top_layout_view)).setColorForView(16777215);

        // This controller is passed as the TwitterNew listener, the role the afterTwitter
        // callbacks below fill.
        mTwitterNew = new TwitterNew(mShareSocialMediaFragment.getActivity(), this, false);
        mFacebook = new Facebook(mShareSocialMediaFragment.getActivity().getResources().getString(R.string.facebook_app_id));

        mloginLogoutBtn = (CustomButton) mShareSocialMediaFragment.mRoot.findViewById(R.id.social_media_login_logout_btn);
        mSendBtn = (CustomButton) mShareSocialMediaFragment.mRoot.findViewById(R.id.social_media_send_btn);
        mTextBodyEditView = (CustomEditText) mShareSocialMediaFragment.mRoot.findViewById(R.id.social_media_body_text);
        mTopLoginMessageView = (CustomTextView) mShareSocialMediaFragment.mRoot.findViewById(R.id.social_media_top_message_view);

        mSharedPreferences = UserSharedPreferences.getInstance(mShareSocialMediaFragment.getActivity());

        // This branch needs an exact "Twitter" match; any other value, null included, sets the
        // screen up for Facebook.
        String selectedSocialMedia = getSelectedSocialMediaName();
        if (selectedSocialMedia != null && selectedSocialMedia.equals("Twitter")) {

            ImageView mediaIcon = (ImageView) mShareSocialMediaFragment.mRoot.findViewById(R.id.selected_social_media_iv);
            // Only the Twitter branch swaps the icon; the Facebook branch keeps whatever the
            // layout shows.
            mediaIcon.setBackgroundDrawable(mShareSocialMediaFragment.getResources().getDrawable(R.drawable.twitter_icon));

            // When not logged in, the button keeps its layout text and only the message becomes
            // the login prompt.
            if (CommonUtils.isTwitterLogin(mShareSocialMediaFragment.getActivity())) {
                mloginLogoutBtn.setText(mShareSocialMediaFragment.getString(R.string.button_logout));
                mTopLoginMessageView.setText(mShareSocialMediaFragment.getString(R.string.share_screen_message_post_on_twitter));
            } else {
                mTopLoginMessageView.setText(mShareSocialMediaFragment.getString(R.string.share_screen_login_message_for_twitter));
            }
            // The default text overwrites any text already in the field each time the views are
            // set up.
            mTextBodyEditView.setText(R.string.share_twitter_default_text);
        } else {
            // here directly work for one default facebook because we have only two action SHARE ON TWITTER OR SHARE ON FACEBOOK

            if (CommonUtils.isFacebookLogin(mShareSocialMediaFragment.getActivity())) {
                // When Facebook is not logged in, neither the button nor the message is set here,
                // so both show the layout's text.
                mloginLogoutBtn.setText(mShareSocialMediaFragment.getString(R.string.button_logout));
                mTopLoginMessageView.setText(mShareSocialMediaFragment.getString(R.string.share_screen_message_post_on_facebook));
            }

            mTextBodyEditView.setText(R.string.share_facebook_default_text);
        }

    }

    @Override
    public void afterInitViews() {

    }

    @Override
    public void initListeners() {
        // Passing this only compiles because BaseController is a View.OnClickListener, so both
        // clicks arrive in onClick.
        mloginLogoutBtn.setOnClickListener(this);
        mSendBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        // Buttons are matched by identity against the fields set in initViews, so a click before
        // initViews matches neither.
        if (v == mloginLogoutBtn) {
            String selectedMedia = getSelectedSocialMediaName();
            // Unlike initViews, this test ignores case and checks for "Facebook". Any other value,
            // null included, goes to the Twitter branch, which passes the stored token and secret
            // to TwitterConnect for both login and logout.
            if (selectedMedia != null && selectedMedia.equalsIgnoreCase("Facebook")) {
                if (CommonUtils.isFacebookLogin(mShareSocialMediaFragment.getActivity())) {
                    // logout to facebook
                    logoutToFacebook();
                } else {
                    // login to facebook
                    loginToFacebook();
                }
            } else {
                // twitter login logout
                mTwitterNew.TwitterConnect(mSharedPreferences.getString(UserSharedPreferences.TWITTER_ACCESS_TOKEN), mSharedPreferences
                        .getString(UserSharedPreferences.TWITTER_SECRET));
            }

        } else if (v == mSendBtn) {
            String selectedMedia = getSelectedSocialMediaName();
            if (selectedMedia != null && selectedMedia.equalsIgnoreCase("Facebook")) {
                if (CommonUtils.isFacebookLogin(mShareSocialMediaFragment.getActivity())) {
                    // The text goes in as params[0]; the task sends nothing unless a photo file
                    // exists.
                    new ShareMessagesAndPhotoTOFacebookTask().execute(mTextBodyEditView.getText().toString());
                } else {
                    showToastMessage(mShareSocialMediaFragment.getString(R.string.alert_login_to_facebook));
                }
            } else {
                if (CommonUtils.isTwitterLogin(mShareSocialMediaFragment.getActivity())) {
                    // The trimmed length must be at most 40, so a 41-character message triggers
                    // the limit toast. The untrimmed text is what gets uploaded, so surrounding
                    // spaces do not count against the limit.
                    if (mTextBodyEditView.getText().toString().trim().length() <= 40) {
                        new ShareMessagesAndPhotoTOTwitterTask().execute(mTextBodyEditView.getText().toString());
                    } else {
                        showToastMessage(mShareSocialMediaFragment.getString(R.string.alert_tweet_max_charater));
                    }

                } else {
                    showToastMessage(mShareSocialMediaFragment.getString(R.string.alert_login_to_twitter));
                }
            }

        }
    }

    /**
     * Get the Selected Social Media from the Intent
     * 
     * @return {@link String}
     */
    private String getSelectedSocialMediaName() {
        // getExtras() returns null when the intent has no extras, and this line then throws
        // NullPointerException. A missing key gives null, which both callers handle.
        return mShareSocialMediaFragment.getActivity().getIntent().getExtras().getString("selected_share_to_social_media");
    }

    ///////////////////////////////////////////////////////////////////
    // ::::::TWITTER PART:::::::::
    ///////////////////////////////////////////////////////////////////
    /**
     * Twitter has completed login with success or not
     * 
     * @param isLogin
     * @param sessionToken
     * @param sessionTokenSecret
     * @param username
     */
    @Override
    public void afterTwitterLogin(boolean isLogin, String sessionToken, String sessionTokenSecret, String username, String profilePic) {
        // On success only the token and secret are saved; the username and profile picture are
        // ignored.
        if (isLogin) {
            CommonUtils.saveTwitterCredential(mShareSocialMediaFragment.getActivity(), sessionToken, sessionTokenSecret);
            mloginLogoutBtn.setText(mShareSocialMediaFragment.getString(R.string.button_logout));
            mTopLoginMessageView.setText(mShareSocialMediaFragment.getString(R.string.share_screen_message_post_on_twitter));
        } else {
            showToastMessage(mShareSocialMediaFragment.getString(R.string.share_twitter_login_failure));
        }
    }

    /**
     * Twitter has completed logout with success or not
     * 
     * @param isLogout
     */
    @Override
    public void afterTwitterLogout(boolean isLogout) {
        // isLogout is not checked. The stored Twitter credentials are always blanked and the
        // screen is reset to logged-out, whatever the result.
        CommonUtils.saveTwitterCredential(mShareSocialMediaFragment.getActivity(), "", "");

        mloginLogoutBtn.setText(mShareSocialMediaFragment.getString(R.string.button_login));
        mTopLoginMessageView.setText(mShareSocialMediaFragment.getString(R.string.share_screen_login_message_for_twitter));
    }

    @Override
    public void afterTwitterMessagePost(boolean isPost) {

    }

    // ///////////////////////////////////////////////////////////////////
    // ::::::FACEBOOK PART:::::::::
    // ///////////////////////////////////////////////////////////////////
    /**
     * Login to Facebook
     */
    private void loginToFacebook() {
        // The dialog's result goes to FacebookLoginDialogListener, which acts only on completion.
        mFacebook.authorize(mShareSocialMediaFragment.getActivity(), AppConstant.FACEBOOK_PERMISSIONS, -1, new FacebookLoginDialogListener());
    }

    /**
     * Logout to Facebook
     */
    private void logoutToFacebook() {
        // Shown before the asynchronous logout starts; FacebookLogoutListener hides it when the
        // logout completes or fails.
        CustomProgressbar.showProgressBar(mShareSocialMediaFragment.getActivity(), false);
        // A new runner is built for each logout and wraps the same mFacebook instance.
        AsyncFacebookRunner mAsyncRunner = new AsyncFacebookRunner(mFacebook);
        mAsyncRunner.logout(mShareSocialMediaFragment.getActivity(), new FacebookLogoutListener());
    }

    /**
     * To account the Facebook Login Dialog Response
     */
    private class FacebookLoginDialogListener implements Facebook.DialogListener {
        @Override
        public void onComplete(Bundle values) {
            // The token is read from mFacebook after authorization and saved with its expiry;
            // ShareMessagesAndPhotoTOFacebookTask loads them back before each post.
            final String acessToken = mFacebook.getAccessToken();
            CommonUtils.saveFacebookCredential(mShareSocialMediaFragment.getActivity(), acessToken, mFacebook.getAccessExpires());
            // View updates go through runOnUiThread, so they run on the main thread whichever
            // thread delivers the callback.
            mShareSocialMediaFragment.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mTopLoginMessageView.setText(mShareSocialMediaFragment.getString(R.string.share_screen_message_post_on_facebook));
                    mloginLogoutBtn.setText(mShareSocialMediaFragment.getString(R.string.button_logout));
                }
            });

        }

        /**
         * The error and cancel callbacks do nothing, so a failed or cancelled login leaves the
         * screen and the stored credentials as they were.
         */
        @Override
        public void onFacebookError(FacebookError error) {
        }

        @Override
        public void onError(DialogError e) {
        }

        @Override
        public void onCancel() {
        }
    }

    /**
     * To account the Facebook Logout Response
     */
    private class FacebookLogoutListener implements AsyncFacebookRunner.RequestListener {
        @Override
        public void onComplete(String response, Object state) {
            CustomProgressbar.hideProgressBar();
            // Logout saves an empty token with an expiry of 0.
            CommonUtils.saveFacebookCredential(mShareSocialMediaFragment.getActivity(), "", 0L);
            mShareSocialMediaFragment.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mTopLoginMessageView.setText(mShareSocialMediaFragment.getString(R.string.share_screen_login_message_for_facebook));
                    mloginLogoutBtn.setText(mShareSocialMediaFragment.getString(R.string.button_login));
                }
            });
        }

        @Override
        public void onIOException(IOException e, Object state) {
            // Each of the four failure callbacks leads to logoutFailed, so all of them give the
            // same toast.
            logoutFailed();
        }

        @Override
        public void onFileNotFoundException(FileNotFoundException e, Object state) {
            logoutFailed();
        }

        @Override
        public void onMalformedURLException(MalformedURLException e, Object state) {
            logoutFailed();
        }

        @Override
        public void onFacebookError(FacebookError e, Object state) {
            logoutFailed();
        }

        /**
         * The session stays as it was; the progress bar goes and the failure is told on the UI
         * thread, as for onComplete.
         */
        private void logoutFailed() {
            CustomProgressbar.hideProgressBar();
            mShareSocialMediaFragment.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showToastMessage(mShareSocialMediaFragment.getString(R.string.share_facebook_logout_failure));
                }
            });
        }
    }

    ///////////////////////////////////////////////////////////////////
    // ::::::ASYNCTASK PART:::::::::
    ///////////////////////////////////////////////////////////////////
    /**
     * To share the Message and Photo to Facebook
     */
    private class ShareMessagesAndPhotoTOFacebookTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            CustomProgressbar.showProgressBar(mShareSocialMediaFragment.getActivity(), false);
        }

        @Override
        protected String doInBackground(String... params) {
            // Without a photo file, response stays "" and no request is made, so onPostExecute
            // reports a failure.
            File file = CommonUtils.getSelectedSharePhoto();
            String response = "";
            if (file != null && file.isFile()) {
                Bitmap bi = BitmapFactory.decodeFile(file.getPath());
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                // The photo is re-encoded as a JPEG at quality 100, whatever format the file is
                // in.
                bi.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                byte[] data = baos.toByteArray();

                Bundle parameters = new Bundle();
                parameters.putByteArray(HttpConstants.PHOTO, data);
                parameters.putString(HttpConstants.MESSAGE, params[0]);

                try {
                    // The token and expiry are set from preferences right before the request, so
                    // the post uses the last saved session.
                    mFacebook.setAccessToken(UserSharedPreferences.getInstance(mShareSocialMediaFragment.getActivity())
                            .getString(UserSharedPreferences.FACEBOOK_ACCESS_TOKEN));
                    mFacebook.setAccessExpires(UserSharedPreferences.getInstance(mShareSocialMediaFragment.getActivity()).getLong(
                            UserSharedPreferences.FACEBOOK_EXPIRES));

                    response = mFacebook.request(HttpConstants.SHARE_REQUEST, parameters, HttpConstants.POST);
                } catch (Exception e) {
                    // Any exception, including one from the setters above, is reported as
                    // HttpConstants.ERROR.
                    response = HttpConstants.ERROR;
                    e.printStackTrace();
                }

            }
            return response;
        }

        @Override
        protected void onPostExecute(String response) {
            CustomProgressbar.hideProgressBar();
            // The screen may have been left while the upload ran; then there is none to tell.
            if (mShareSocialMediaFragment.getActivity() == null) {
                return;
            }

            // Success means a non-empty response other than HttpConstants.ERROR; the body itself
            // is not parsed.
            if (!response.equals(HttpConstants.ERROR) && response.length() > 0) {
                showToastMessage(mShareSocialMediaFragment.getString(R.string.alert_messages_send_to_facebook));
            } else {
                showToastMessage(mShareSocialMediaFragment.getString(R.string.alert_messages_not_send_to_facebook));
            }
        }
    }

    /**
     * To share the Message and photo to Twitter
     */
    private class ShareMessagesAndPhotoTOTwitterTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            CustomProgressbar.showProgressBar(mShareSocialMediaFragment.getActivity(), false);
        }

        @Override
        protected String doInBackground(String... params) {
            String response = "";

            try {

                // The twitter4j configuration is built from Properties: the saved user token and
                // secret plus the app's consumer key and secret from TwitterNew.
                MediaProvider provider = MediaProvider.TWITTER;
                String accessTokenToken = mSharedPreferences.getString(UserSharedPreferences.TWITTER_ACCESS_TOKEN);
                String accessTokenSecret = mSharedPreferences.getString(UserSharedPreferences.TWITTER_SECRET);

                Properties props = new Properties();
                props.put("media.provider", provider);
                props.put("oauth.accessToken", accessTokenToken);
                props.put("oauth.accessTokenSecret", accessTokenSecret);
                props.put("oauth.consumerKey", TwitterNew.TWITTER_CONSUMER_KEY);
                props.put("oauth.consumerSecret", TwitterNew.TWITTER_CONSUMER_SECRET);
                Configuration conf = new PropertyConfiguration(props);
                ImageUploadFactory factory = new ImageUploadFactory(conf);
                ImageUpload upload = factory.getInstance(provider);

                // With no photo file nothing is uploaded and response stays "", which
                // onPostExecute reports as a failure.
                File file = CommonUtils.getSelectedSharePhoto();
                if (file != null && file.isFile()) {
                    // Only this returned string can make response non-empty, and therefore count
                    // as success.
                    response = upload.upload(file, params[0]);
                }

            } catch (Exception e) {
                e.printStackTrace();
                try {
                    // Any exception from configuration or upload is reduced to an empty response.
                    response = "";
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }

            return response;
        }

        @Override
        protected void onPostExecute(String response) {
            CustomProgressbar.hideProgressBar();
            // The screen may have been left while the upload ran; then there is none to tell.
            if (mShareSocialMediaFragment.getActivity() == null) {
                return;
            }

            // Any non-empty string counts as sent; there is no error sentinel on this path, unlike
            // the Facebook task.
            if (response.length() > 0) {
                showToastMessage(mShareSocialMediaFragment.getString(R.string.alert_messages_send_to_twitter));
            } else {
                showToastMessage(mShareSocialMediaFragment.getString(R.string.alert_messages_not_send_to_twitter));
            }
        }
    }

    /**
     * Common methos for showing toast
     * 
     * @param messages
     */
    private void showToastMessage(String messages) {
        // LENGTH_LONG is used for every message. Callers in the tasks check that the activity is
        // non-null before calling.
        Toast.makeText(mShareSocialMediaFragment.getActivity(), messages, Toast.LENGTH_LONG).show();
    }
}
