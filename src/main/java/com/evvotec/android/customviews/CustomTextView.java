package com.evvotec.android.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView drawn with the app font: the regular face when built in code, and the face chosen from
 * android:textStyle when inflated.
 */
public class CustomTextView extends TextView {

	public CustomTextView(Context context) {
		super(context);
		// No attributes here, so getFontType cannot be used.
		CustomViewConstants.loadFonts(context);
		setTypeface(CustomViewConstants.regularFont);
	}

	public CustomTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setTypeface(CustomViewConstants.getFontType(context, attrs));
	}
}
