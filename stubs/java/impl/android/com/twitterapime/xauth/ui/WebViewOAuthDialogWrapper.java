// Stand-in for Twitter API ME's Android OAuth web page (an outside sign-in library that can't be
// had): login authorises locally, issuing a token recorded by the stand-in UserAccountManager, and
// reports to the listener on the main thread; the WebView stays blank and no result page shows.
package impl.android.com.twitterapime.xauth.ui;

import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;

import com.twitterapime.rest.UserAccountManager;
import com.twitterapime.xauth.Token;
import com.twitterapime.xauth.ui.OAuthDialogListener;

import java.io.IOException;

public class WebViewOAuthDialogWrapper {

	private String consumerKey;
	private String consumerSecret;
	private OAuthDialogListener listener;

	public WebViewOAuthDialogWrapper(WebView webView) {
	}

	public void setConsumerKey(String consumerKey) {
		this.consumerKey = consumerKey;
	}

	public void setConsumerSecret(String consumerSecret) {
		this.consumerSecret = consumerSecret;
	}

	public void setCallbackUrl(String callbackUrl) {
	}

	public void setOAuthListener(OAuthDialogListener listener) {
		this.listener = listener;
	}

	public void setEnableCustomResultPages(boolean enable) {
	}

	public void setCustomDeniedPageHtml(String html) {
	}

	public void setCustomErrorPageHtml(String html) {
	}

	public void setCustomSuccessPageHtml(String html) {
	}

	public void login() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (consumerKey == null || consumerKey.length() == 0 || consumerSecret == null || consumerSecret.length() == 0) {
					listener.onFail("invalid_consumer", "consumer key and secret are required");
					return;
				}
				Token token;
				try {
					token = UserAccountManager.issue(consumerKey);
				} catch (IOException e) {
					listener.onFail("io_error", e.getMessage());
					return;
				}
				listener.onAuthorize(token);
			}
		});
	}
}
