/*
 * Shows a dialog-style screen whose title and body come from intent extras, and closes when its
 * close image is tapped. When help_info_flag is true, the body string is used as a page name: the
 * web view loads the help_content_path string plus that name plus ".html", and the text view is
 * hidden. Otherwise the body is shown as plain text and the web view is hidden.
 */
package com.evvotec.android.screens.activities;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.bugsense.trace.BugSenseHandler;
import com.evvotec.android.R;
import com.evvotec.android.Utils.AppConstant;
import com.evvotec.android.customviews.CustomTextView;

public class InfoDialogActivity extends FragmentActivity implements
		View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		BugSenseHandler.initAndStartSession(this,
				AppConstant.BUGSENSE_APP_KEY);
		setContentView(R.layout.info_dialog_layout);
		ImageView closeBtn = (ImageView) findViewById(R.id.info_dialog_close_btn_view);
		closeBtn.setOnClickListener(this);


		// The starting intent must carry extras, because getExtras() returns null when there are
		// none.
		String title = getIntent().getExtras().getString("dialog_title_text");
		CustomTextView titleView = (CustomTextView) findViewById(R.id.info_dialog_title_view);
		titleView.setText(title);
		
		String bodyText = getIntent().getExtras()
				.getString("dialog_body_text");
		// getBoolean yields false when the key is absent, so callers that omit the flag get the
		// plain-text layout.
		Boolean helpInfoStatus = getIntent().getExtras().getBoolean(
				"help_info_flag");
		CustomTextView bodyTextView = (CustomTextView) findViewById(R.id.info_dialog_body_text_view);
				
		WebView helpInfoWebView = (WebView) findViewById(R.id.help_info_web_view);		
		helpInfoWebView.getSettings().setDefaultTextEncodingName("utf-8");
		
		if ( helpInfoStatus ) {
			bodyTextView.setVisibility(View.GONE);
			helpInfoWebView.setVisibility(View.VISIBLE);								
			// Example: Pinpoint_Dominant_Activity passes "pinpoint_dominant_startup", so the
			// loaded address is help_content_path followed by "pinpoint_dominant_startup.html".
			helpInfoWebView.loadUrl(getResources().getString(R.string.help_content_path) 
									+ bodyText + ".html");
			// A transparent background lets the dialog's own background show behind the help page.
			helpInfoWebView.setBackgroundColor(Color.TRANSPARENT);
		} else {
			bodyTextView.setVisibility(View.VISIBLE);
			bodyTextView.setText(bodyText);
			helpInfoWebView.setVisibility(View.GONE);
		}					
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
	}

	@Override
	public void onClick(View v) {
		// Only the close image is registered with this listener, so tapping it is what ends the
		// dialog.
		finish();
	}
}
