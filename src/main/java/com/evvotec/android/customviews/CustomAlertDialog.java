/*
 * A title-less Dialog built in one of three ways. The first constructor uses a layout with a
 * title, a message and two buttons. The second inflates one button per string of an array into a
 * single-choice layout. The third shows any layout the caller supplies. In the two-button form,
 * the dialog listens to both buttons, forwards each click to the stored listener for that side,
 * then dismisses. The setButton and setMessage methods rely on views that only the first
 * constructor looks up. The static createAlertDialog factories combine the constructor and the
 * setters. show catches any exception raised while showing.
 */
package com.evvotec.android.customviews;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvotec.android.R;

public class CustomAlertDialog extends Dialog implements View.OnClickListener {

	private Button mBtnPositive;
	private Button mBtnNegative;
	private TextView mTvTitle;
	private TextView mTvMessage;
	private Context mContext;

	private DialogInterface.OnClickListener dialogPositiveButtonClickListener;
	private DialogInterface.OnClickListener dialogNegativeButtonClickListener;
	private LinearLayout llButtonsContainer;

	public CustomAlertDialog(Context context) {
		super(context);
		// requestWindowFeature runs before setContentView, since Android rejects a feature request
		// once content has been set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.custom_alert_dialog);

		// A transparent window background means only the layout's own background is drawn behind
		// the dialog.
		getWindow().setBackgroundDrawableResource(android.R.color.transparent);

		mContext = context;
		mBtnPositive = (Button) findViewById(R.id.alert_button_positive);
		mBtnNegative = (Button) findViewById(R.id.alert_button_negative);
		mTvTitle = (TextView) findViewById(R.id.alert_title);
		mTvMessage = (TextView) findViewById(R.id.alert_message);

		mBtnPositive.setOnClickListener(this);
		mBtnNegative.setOnClickListener(this);
	}
	
	
	/**
	 * 
	 * @param context
	 * @param singleChoiceMode If set true you are going to select one item from the list
	 * @param stringArrayResourceId
	 * @param choiceClickListener
	 */
	public CustomAlertDialog(Context context, boolean  singleChoiceMode, int stringArrayResourceId, View.OnClickListener choiceClickListener) {
		super(context);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.custom_alert_dialog_single_choice_mode);
		
		getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		
		mContext = context;
		mTvTitle = (TextView) findViewById(R.id.alert_title);
		llButtonsContainer = (LinearLayout) findViewById(R.id.alert_button_layout);
		
		// Each string in the array becomes one button. All buttons share choiceClickListener, so
		// the listener must tell them apart by the View it receives.
		String[] buttonsText = mContext.getResources().getStringArray(stringArrayResourceId);
		loadButtons(llButtonsContainer, buttonsText, choiceClickListener);
		
	}
	
	public CustomAlertDialog(Context context,int layout) {
		super(context);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(layout);
		
		getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		
		mContext = context;
		
	}
	
	
	private void loadButtons(LinearLayout mainLayout, String[] buttonsText,
			View.OnClickListener choiceListener) {
		
		for(int i = 0;i<buttonsText.length;i++){
			String buttonName = buttonsText[i];
			
			View buttonView = View.inflate(mContext, R.layout.custom_alert_dialog_button, null);
			CustomButton button = (CustomButton) buttonView.findViewById(R.id.custom_alert_dialog_button_btn);
			button.setText(buttonName);
			
			button.setOnClickListener(choiceListener);
			
			// The last button gets the bottom background and every other button the middle one.
			// For a three-item array, items 0 and 1 get middle and item 2 gets bottom.
			if(i == (buttonsText.length -1)){
				button.setBackgroundResource(R.drawable.bg_alert_bottom_button);
			}
			else
				button.setBackgroundResource(R.drawable.bg_alert_middle_button);
			
			mainLayout.addView(buttonView);
		}
		
		
	}

	@Override
	public void setTitle(CharSequence title) {
		// A null, empty or whitespace-only title leaves the title view as it was, so the layout's
		// own visibility for it stands.
		if(title != null && title.toString().trim().length() > 0) {
			// only show if title is defined
			mTvTitle.setText(title);
			mTvTitle.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	public void setTitle(int resId) {
		mTvTitle.setText(mContext.getResources().getString(resId));
		mTvTitle.setVisibility(View.VISIBLE);
	}

	@Override
	public void setOnDismissListener(
			android.content.DialogInterface.OnDismissListener listener) {
		super.setOnDismissListener(listener);
	}

	public void setButton(CharSequence btnText, DialogInterface.OnClickListener listener) {
		mBtnPositive.setText(btnText);
		mBtnPositive.setVisibility(View.VISIBLE);
		this.dialogPositiveButtonClickListener = listener;
	}

	public void setButton(int which, CharSequence btnText,
			DialogInterface.OnClickListener listener) {
		// Any value of which other than BUTTON_POSITIVE or BUTTON_NEGATIVE is ignored.
		if (which == Dialog.BUTTON_POSITIVE) {
			mBtnPositive.setText(btnText);
			mBtnPositive.setVisibility(View.VISIBLE);
			this.dialogPositiveButtonClickListener = listener;
		} else if (which == Dialog.BUTTON_NEGATIVE) {
			mBtnNegative.setText(btnText);
			mBtnNegative.setVisibility(View.VISIBLE);
			this.dialogNegativeButtonClickListener = listener;
		}
	}

	/**
	 * Replaces only the positive listener; the button's text and visibility stay as they are.
	 */
	public void setDialogOnClickListener(DialogInterface.OnClickListener listener) {
		this.dialogPositiveButtonClickListener = listener;
	}

	public void setMessage(CharSequence message) {
		mTvMessage.setText(message);
		mTvMessage.setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		// Buttons are matched by reference. With no listener set, a click simply dismisses the
		// dialog.
		if (v == mBtnPositive) {
			if (dialogPositiveButtonClickListener != null) {
				dialogPositiveButtonClickListener.onClick(this,
						DialogInterface.BUTTON_POSITIVE);
				this.dismiss();
			} else
				this.dismiss();
		} else if (v == mBtnNegative) {
			if (dialogNegativeButtonClickListener != null) {
				dialogNegativeButtonClickListener.onClick(this,
						DialogInterface.BUTTON_NEGATIVE);
				this.dismiss();
			} else
				this.dismiss();
		}
	}

	public static CustomAlertDialog createAlertDialog(Context context,
			String title,
			android.content.DialogInterface.OnDismissListener listener,
			String positiveButtonName,
			String negativeButtonName, 
			DialogInterface.OnClickListener positiveOnClickListener) {
		CustomAlertDialog alertDialog = new CustomAlertDialog(context);
		alertDialog.setTitle(title);
		if (listener != null)
			alertDialog.setOnDismissListener(listener);
		// A null name leaves that button untouched, so its visibility is whatever the layout gives
		// it.
		if(positiveButtonName != null)
			alertDialog.setButton(DialogInterface.BUTTON_POSITIVE
				, positiveButtonName
				, positiveOnClickListener);
		
		if(negativeButtonName != null)
			alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE
				, negativeButtonName
				, positiveOnClickListener);
		
		return alertDialog;
	}
	public static CustomAlertDialog createAlertDialog(Context context,
			String title,
			android.content.DialogInterface.OnDismissListener listener) {
		CustomAlertDialog alertDialog = new CustomAlertDialog(context);
		alertDialog.setTitle(title);
		alertDialog.setOnDismissListener(listener);
		// The OK listener dismisses the dialog, and onClick then calls dismiss on it as well.
		alertDialog.setButton("OK", new  DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		return alertDialog;
	}
	public static CustomAlertDialog createAlertDialog(Context context,
			String title) {
		CustomAlertDialog alertDialog = new CustomAlertDialog(context);
		alertDialog.setTitle(title);
		alertDialog.setButton("OK", new  DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		return alertDialog;
	}

	public static CustomAlertDialog createAlertDialogSingleChoiceMode(Context context
			, String title
			, int stringArrayResourceId
			, View.OnClickListener choiceClickListener) {
		
		CustomAlertDialog alertDialog = new CustomAlertDialog(context
				, true
				, stringArrayResourceId
				, choiceClickListener);
		alertDialog.setTitle(title);
		return alertDialog;
	}
	
	
	@Override
	public void show() {
		// Any exception from super.show is printed and swallowed, so the caller is not told that
		// the dialog failed to appear.
		try{
			super.show();
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
}
