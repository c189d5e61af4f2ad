/*
 * Builds a set of tappable color swatches inside a LinearLayout supplied by the caller, and opens
 * a detail screen for whichever swatch is tapped. loadFullStripe inflates one swatch for each
 * ColorPicker and stores that ColorPicker as the swatch's tag. onClick is registered on every
 * swatch; it reads the tag back and sends it in an Intent to ColorInfoActivity. The Activity
 * passed to the constructor is used for inflation, resource lookups, window metrics and starting
 * the activity.
 */
package com.evvotec.android.customviews.fandeck;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.evvotec.android.R;
import com.evvotec.android.customviews.CustomTextView;
import com.evvotec.android.screens.activities.ColorInfoActivity;
import com.evvotec.android.screens.home.bean.ColorPicker;

import java.util.ArrayList;

public class StripeFullView implements View.OnClickListener{
	private Activity mContext;
	public StripeFullView(Activity context) {
		mContext= context;
	}
	
	/**
	 * Clears the wrapper first, so repeated calls replace the swatches instead of appending to
	 * them. A null wrapper makes the call do nothing.
	 */
	public void loadFullStripe(LinearLayout wrapperLayout, ArrayList<ColorPicker> colorList) {
		if(wrapperLayout !=null){
			wrapperLayout.removeAllViews();
			for (ColorPicker color_info : colorList) {
				View mainLayout = View.inflate(mContext, R.layout.fandeck_stripe_full_view, null);
				// Width comes from a dimension resource. Height 0 with weight 1 makes the swatches
				// split the wrapper's free space evenly along its orientation.
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(mContext.getResources().getDimensionPixelSize(R.dimen.selected_stripe_width), 0);
				params.weight = 1;
				mainLayout.setLayoutParams(params);
				ImageView color = (ImageView)mainLayout.findViewById(R.id.stripe_full_view_color);
				int color_value = color_info.color_value;
				// Forces full alpha so a color stored without alpha is not drawn transparent; for
				// example 0x336699 becomes 0xff336699.
				color.setBackgroundColor(0xff000000 | color_value);
				mainLayout.setTag(color_info);
				mainLayout.setOnClickListener(this);
				wrapperLayout.addView(mainLayout);
			}
		}
	}
	
	public void addFooter(LinearLayout parentLayout, String text){
		CustomTextView textView = new CustomTextView(mContext);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		textView.setLayoutParams(params);
		textView.setText(text);
		textView.setPadding(0, 5, 0, 0);
		textView.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
		textView.setTextColor(Color.BLACK);
		parentLayout.addView(textView);
	}
	
	public void addExtraHeightWidth(){
		DisplayMetrics metrics = new DisplayMetrics();
	    mContext.getWindowManager().getDefaultDisplay().getMetrics(metrics);    
	    switch (metrics.densityDpi){
	    case DisplayMetrics.DENSITY_HIGH:
	        if(metrics.heightPixels>800){
                int extraHeight = (int) ((metrics.heightPixels-800)*.2f);
            }
            if(metrics.widthPixels>480){
                int extraWidth = (int) ((metrics.widthPixels-480)*.6f);
            }
	        break;
	    }
	}

	@Override
	public void onClick(View v) {
		// The tag set in loadFullStripe is the only link from the tapped view back to its color
		// data.
		ColorPicker color_info = (ColorPicker) v.getTag();
		Intent selected_color_intent = new Intent(mContext, ColorInfoActivity.class);
		selected_color_intent.putExtra("color_details", color_info);
		mContext.startActivity(selected_color_intent);
	}
	
}
