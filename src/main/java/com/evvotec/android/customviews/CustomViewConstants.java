package com.evvotec.android.customviews;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

public class CustomViewConstants {
	
	public interface FONTS {
		public static final String FONT_1 = "HelveticaNeue";
		public static final String FONT_2 = "HelveticaNeue-Bold";
	}

	
	static Typeface font1,font2;
	/**
	 * Loads both typefaces from assets/fonts/<name>.ttf; they are reloaded only if either is still
	 * null.
	 */
	public static void loadFonts(Context mContext) {
		if(font1 == null || font2 == null) {
			// create new typefaces
			font1 = Typeface.createFromAsset(mContext.getAssets(), "fonts/" + FONTS.FONT_1 + ".ttf");
			font2 = Typeface.createFromAsset(mContext.getAssets(), "fonts/" + FONTS.FONT_2 + ".ttf");
		}
	}
	
	public static Typeface getFontType(Context context, AttributeSet attrs) {
		// Reads the raw android:textStyle value. Only "0x1", in any case, selects the bold face;
		// every other value gets the regular one.
		String bold = attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "textStyle");
		if(font1 == null) {
			loadFonts(context);
		}
		if(bold != null) {
			if(bold.equalsIgnoreCase("0x1")) {
				return font2;
			}
			return font1;
		}
		return font1;
	}

	/**
	 * Null until loadFonts or getFontType has run.
	 */
	public static Typeface getBoldFontType() {
		return font2;
	}
}
