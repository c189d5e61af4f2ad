package com.evvotec.android.screens.share.twitter;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.twitterapime.rest.Credential;
import com.twitterapime.rest.TweetER;
import com.twitterapime.rest.UserAccountManager;
import com.twitterapime.search.LimitExceededException;
import com.twitterapime.search.Tweet;
import com.twitterapime.xauth.Token;
import com.twitterapime.xauth.ui.OAuthDialogListener;
import com.evvotec.android.Webservice.HttpConstants;
import com.evvotec.android.customviews.CustomProgressbar;

import impl.android.com.twitterapime.xauth.ui.WebViewOAuthDialogWrapper;

import java.io.IOException;

/**
 * Signs a user in to Twitter through an OAuth web page shown in a dialog, checks a stored token
 * pair, posts tweets and signs out, and reports each outcome to a TwitterListener. Network calls
 * for the stored-pair check, tweeting and logout run in AsyncTasks, and their results reach the
 * listener on the UI thread.
 */
public class TwitterNew implements OAuthDialogListener 
{	
	/**
	 * The key and secret go both to the OAuth dialog wrapper and to every Credential built below,
	 * so one pair serves login, tweeting and logout.
	 */
	public static String TWITTER_CONSUMER_KEY ="YOUR_TWITTER_CONSUMER_KEY";
	public static String TWITTER_CONSUMER_SECRET = "YOUR_TWITTER_CONSUMER_SECRET";
	/**
	 * Handed to the dialog wrapper as its OAuth callback URL.
	 */
	public static String TWITTER_CALLBACK_URL = "http://localhost.com/x-oauth-mobile-success/";
	
 
	/**
	 * mDialog and pageWrapper are built only when the constructor gets alreadyLogin false, yet
	 * TwitterConnect shows the dialog and calls login on the wrapper.
	 */
	Dialog mDialog;
	WebViewOAuthDialogWrapper pageWrapper;
	
	TwitterListener mTwitterListener;
	/**
	 * Each stored-pair check, login, tweet and logout replaces these two fields, some from
	 * background threads, so they hold whatever account the latest call set.
	 */
	private Credential credential;
	private UserAccountManager userAccountManager;

	private Context mActivity;	
		
	public TwitterNew(Context activity, TwitterListener twitterListener,boolean alreadyLogin)
	{	
		mActivity = activity;
		mTwitterListener = twitterListener;
		
		if(!alreadyLogin)
		{

			WebView webView = new WebView(mActivity);
			  webView.setVerticalScrollBarEnabled(true);			  
			   webView.setWebChromeClient(new WebChromeClient() {
				   // Tracks whether this client showed the progress bar, so showProgressBar runs
				   // once per page load rather than on every progress tick.
				   boolean progressbarIsVisible=false;
				        
				   public void onProgressChanged(WebView view, int newProgress) {
				        super.onProgressChanged(view, newProgress);
				        Log.e("Progress", newProgress+"");

				        // For ticks 10, 40, 100 the bar is shown at 10, left alone at 40 and
				        // hidden at 100; the flag resets, so the next page load shows it again.
				        if(newProgress==100){
				        	CustomProgressbar.hideProgressBar();
				            progressbarIsVisible=false;
				        } else {
				            if(!progressbarIsVisible){
				            	CustomProgressbar.showProgressBar(mActivity, false);
				                progressbarIsVisible=true;
				            }
				        }
				    }
				           });
			    
			    
			    
			 mDialog = new Dialog(mActivity);
			 // requestFeature has to come before setContentView, because window features cannot
			 // change once content is set.
			 mDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
			  mDialog.setContentView(webView);

			// The wrapper runs the OAuth pages inside the same WebView that fills mDialog, so the
			// login appears in that dialog.
			pageWrapper = new WebViewOAuthDialogWrapper(webView);

			pageWrapper.setConsumerKey(TWITTER_CONSUMER_KEY);
			pageWrapper.setConsumerSecret(TWITTER_CONSUMER_SECRET);
			pageWrapper.setCallbackUrl(TWITTER_CALLBACK_URL);
			// This object gets onAuthorize, onAccessDenied or onFail when the OAuth flow ends.
			pageWrapper.setOAuthListener(this);
			pageWrapper.setEnableCustomResultPages(true);
			pageWrapper.setCustomDeniedPageHtml("");
			pageWrapper.setCustomErrorPageHtml("");
			pageWrapper.setCustomSuccessPageHtml("");
		}
	}
	
	/**
	 * A pair is checked only when token and secret are both non-null and non-empty; a pair that
	 * verifies leads to logout, while a failed check or a missing pair opens the login dialog.
	 */
	public void TwitterConnect(final String userToken, final String userSecret) 
	{		
		if(userToken!=null && userToken.length()>0 && userSecret!=null && userSecret.length()>0)
		{
			// isAlreadyLogin calls verifyCredential over the network, so it runs off the UI
			// thread; the logout or the login dialog follows on the UI thread.
			new AsyncTask<Void, Void, Boolean>()
			{
				@Override
				protected Boolean doInBackground(Void... params)
				{
					return isAlreadyLogin(userToken, userSecret);
				}

				protected void onPostExecute(Boolean alreadyLogin)
				{
					// The check acts as a toggle: a verified pair is signed out rather than logged
					// in again.
					if (alreadyLogin)
						logOutTwitter(userToken, userSecret);
					else
					{
						mDialog.show();
						pageWrapper.login();				
					}
				}
			}.execute();
		}
		else
		{
			mDialog.show();
			pageWrapper.login();			
		}
	}
	
	
	/**
	 * Dismisses the dialog if it is showing, then reports one failed login.
	 */
	@Override
	public void onAccessDenied(String message) 
	{	
		if (mDialog != null && mDialog.isShowing()) 
			mDialog.dismiss();	
		
		mTwitterListener.afterTwitterLogin(false,null,null,null,null);	
		
		
	}

	@Override
	public void onAuthorize(Token accessToken) 
	{
		if (mDialog != null && mDialog.isShowing()) 
			mDialog.dismiss();	
		
		
		// Builds a credential from the newly issued access token and verifies it before reporting.
		credential = new Credential(TWITTER_CONSUMER_KEY, TWITTER_CONSUMER_SECRET, accessToken);
		userAccountManager = UserAccountManager.getInstance(credential);

		Log.e("Twitter user", accessToken.getUsername());
		try{
			
			
			 // Any exception from verifying or reading the account is caught below and reported as
			 // a failed login.
			 if (userAccountManager.verifyCredential()) 
			    {
					// Arguments follow the order afterTwitterLogin declares: token, secret,
					// account name, then the mini picture URI.
					mTwitterListener.afterTwitterLogin(true,accessToken.getToken(),accessToken.getSecret(),userAccountManager.getUserAccount().getString("USERACCOUNT_NAME"),userAccountManager.getUserAccount().getString("USERACCOUNT_PICTURE_URI_MINI"));
			    	 
			    	
			       
			    }
				else
				{
					mTwitterListener.afterTwitterLogin(false,null,null,null,null);	
				}			

		}
		catch(Exception e)
		{
			e.printStackTrace();
			mTwitterListener.afterTwitterLogin(false,null,null,null,null);	
		}
	
	}

	/**
	 * Ends the flow like onAccessDenied: dismisses the dialog and reports failure with null
	 * strings.
	 */
	@Override
	public void onFail(String error, String message)
	{	
		if (mDialog != null && mDialog.isShowing()) 
			mDialog.dismiss();	
		
		mTwitterListener.afterTwitterLogin(false,null,null,null,null);	
		
		
	}
	
	/**
	 * Returns true only when verifyCredential succeeds; a rejected pair or any exception gives
	 * false. It makes a network call, so it has to run off the UI thread, as TwitterConnect does.
	 */
	public boolean isAlreadyLogin(String userToken,String userSecret)
	{		
		Token userAccessToken = new Token(userToken,userSecret);
		boolean Status = false;
		
		  credential = new Credential(TWITTER_CONSUMER_KEY, TWITTER_CONSUMER_SECRET, userAccessToken);
			userAccountManager = UserAccountManager.getInstance(credential);
			
		try
		{	
			
	    if (userAccountManager.verifyCredential()) 
	    {
	    	 
	    	Status = true;   
	       
	    }
		}
		catch(  Exception e)
		{
			e.printStackTrace();
		}
		
		
		return Status;
	}

	/**
	 * The array order of token, secret, text is the order doInBackground reads by index.
	 */
	public void sendTweet(String userToken, String userSecret, String tweet)
	{	
		new SendMessageToTwitterkTask().execute(new String[] { userToken,userSecret,tweet });
		
	}
	
	private class SendMessageToTwitterkTask extends AsyncTask<String, Void, String>
	{
		protected void onPreExecute(){ 
	        CustomProgressbar.showProgressBar(mActivity,false); 
	    } 
			
		@Override
		protected String doInBackground(String... tweetData) 
		{
			// The response keeps this value unless an error path sets HttpConstants.ERROR;
			// onPostExecute treats any other value as success.
			String response ="";
			Token userAccessToken = new Token(tweetData[0],tweetData[1]);
			
			  credential = new Credential(TWITTER_CONSUMER_KEY, TWITTER_CONSUMER_SECRET, userAccessToken);
				userAccountManager = UserAccountManager.getInstance(credential);
			
			try
			{		
				// The tweet is posted only after the credential verifies; a rejected credential
				// returns ERROR without posting.
				if (userAccountManager.verifyCredential()) 
				{	
					
					TweetER.getInstance(userAccountManager).post(new Tweet(tweetData[2]));
				}
				
				else
				{
					response = HttpConstants.ERROR;
				}
				
			}
			catch(Exception e)
			{
				e.printStackTrace();
				response = HttpConstants.ERROR;
			}
			
			return response;
		
		}
		
		/**
		 * Runs on the UI thread, hides the bar shown in onPreExecute and turns the result into a
		 * boolean.
		 */
		protected void onPostExecute(String output){ 
			CustomProgressbar.hideProgressBar();
			
			if(output.equals(HttpConstants.ERROR))
			{
				mTwitterListener.afterTwitterMessagePost(false);
			}
			else
			{
				mTwitterListener.afterTwitterMessagePost(true);
			}
	        
		} 
		
	} 
	
	
	/**
	 * Signs out the account named by the given pair, not whichever account the credential fields
	 * held before.
	 */
	private void logOutTwitter(String userToken,String userSecret) 
	{
		new LogoutTask().execute(new String[] { userToken,userSecret });
	}
	

	private class LogoutTask extends AsyncTask<String, Void, String>
	{
		protected void onPreExecute(){ 
	        CustomProgressbar.showProgressBar(mActivity,false); 
	    } 
			
		@Override
		protected String doInBackground(String... tokenAndSecret) 
		{
			String response ="";
			Token userAccessToken = new Token(tokenAndSecret[0],tokenAndSecret[1]);
			
			  credential = new Credential(TWITTER_CONSUMER_KEY, TWITTER_CONSUMER_SECRET, userAccessToken);
				userAccountManager = UserAccountManager.getInstance(credential);
			try
			{		
			
				
				// Only IOException and LimitExceededException are caught, and either one marks the
				// logout as failed.
				userAccountManager.signOut();
				
			}
			catch (IOException e) 
			{
				e.printStackTrace();
				response = HttpConstants.ERROR;
			} catch (LimitExceededException e) {
				e.printStackTrace();
				response = HttpConstants.ERROR;
			}
			
			
			return response;
			
			
		
		}
		
		protected void onPostExecute(String output){ 
			CustomProgressbar.hideProgressBar();
			
			if(output.equals(HttpConstants.ERROR))
			{
				mTwitterListener.afterTwitterLogout(false);
			}
			else
			{
				mTwitterListener.afterTwitterLogout(true);
			}
	        
		} 
		
	} 
	
	
	 

	/**
	 * A failed login always arrives with all four strings null; logout and tweet results carry
	 * only a boolean.
	 */
	public interface TwitterListener 
	{
		public abstract void afterTwitterLogin(boolean status,String userToken,String userSecret,String userName,String profilePic);
		public abstract void afterTwitterLogout(boolean status);
		public abstract void afterTwitterMessagePost(boolean status);
	}

	
	
}
