/*
 * Caches two Typefaces loaded from the assets fonts folder and gives each view one of them based
 * on its android:textStyle attribute.
 */
package com.evvotec.android.customviews;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

public class CustomViewConstants {
	
	public interface FONTS {
		public static final String FONT_1 = "HelveticaNeue";
		public static final String FONT_2 = "HelveticaNeue-Bold";
	}

	
	static Typeface regularFont,boldFont;
	public static void loadFonts(Context context) {
		// Both fonts load together once and stay in static fields for the life of the process, so
		// later calls skip the asset reads.
		if(regularFont == null || boldFont == null) {
			// create new typefaces
			regularFont = Typeface.createFromAsset(context.getAssets(), "fonts/" + FONTS.FONT_1 + ".ttf");
			boldFont = Typeface.createFromAsset(context.getAssets(), "fonts/" + FONTS.FONT_2 + ".ttf");
		}
	}
	
	public static Typeface getFontType(Context context, AttributeSet attrs) {
		String textStyle = attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "textStyle");
		if(regularFont == null) {
			loadFonts(context);
		}
		if(textStyle != null) {
			// In compiled XML, textStyle bold is read back as the flag string 0x1, which selects
			// the bold font. Any other value, such as italic, and an absent attribute both get the
			// regular font.
			if(textStyle.equalsIgnoreCase("0x1")) {
				return boldFont;
			}
			return regularFont;
		}
		return regularFont;
	}

	/**
	 * Returns null until loadFonts or getFontType has run.
	 */
	public static Typeface getBoldFontType() {
		return boldFont;
	}
}
