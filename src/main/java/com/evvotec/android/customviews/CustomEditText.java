package com.evvotec.android.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * EditText drawn with the app font chosen from its android:textStyle.
 */
public class CustomEditText extends EditText {

	public CustomEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		setTypeface(CustomViewConstants.getFontType(context, attrs));
	}
}
