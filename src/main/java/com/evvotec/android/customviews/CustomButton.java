package com.evvotec.android.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * Button drawn with the app font chosen from its android:textStyle.
 */
public class CustomButton extends Button {

	public CustomButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setTypeface(CustomViewConstants.getFontType(context, attrs));
	}
}
