/*
 * Holds app-wide constants: string keys for intent extras grouped by screen in nested interfaces,
 * storage folder paths built from external storage when the class loads, sharing labels and
 * service settings. Interface fields are implicitly public static final, so each key is a
 * compile-time constant.
 */
package com.evvotec.android.Utils;

import android.os.Environment;

/**
 * This class is for storing constants that are used
 * in this application 
 *
 */
public class AppConstant {

	/**
	 * Intent keys used across the app
	 *
	 */
	public interface INTENT_KEYS {
		/* intent key of main screen mode */
		public static final String KEY_SCREEN_MODE = "screen_mode" ;
		/**
		 * Extras are matched by string value, so two keys sharing a value would overwrite each
		 * other in one Intent's extras.
		 */
		public static final String ADD_PALLATE_BUTTON_LABEL = "add_pallate_button_label" ;
		public static final String KEY_SELECTED_COLOR = "selected_color";
		public static final String KEY_SELECT_ACTIVE_COLOR = "select_active_color";

		public static final String KEY_COLOR_INFO_REMOVE_TITLE_BUTTONS = "remove_title_button";
		public static final String KEY_SHOW_INTERNET_ALERT_FOR_COLOR_UPDATE = "show_internet_alert_for_color_update";
		
		public static final String TYPE_PALLETE_NAME = "type_pallete_name";
	}//@end INTENT_KEYS

	public interface INTENT_KEYS_PALLETE {
		public static final String KEY_SELECT_PALLETE = "key_select_pallete";
		public static final String KEY_SELECTED_PALLETE = "key_selected_pallete";
	}
	
	public interface INTENT_KEYS_COLOR_INFO {
		public static final String KEY_COLOR_DETAILS = "color_details";
	}

	public interface INTENT_KEYS_DIALOG_INFO {
		public static final String KEY_DIALOG_BODY_TEXT = "dialog_body_text";
		public static final String KEY_DIALOG_TITLE = "dialog_title_text";
		public static final String KEY_DIALOG_HELP_INFO_FLAG = "help_info_flag";
	}

	public interface INTENT_KEYS_HARMONY {
		public static final String KEY_HARMONY_TOP_COLOR_VIEW = "harmony_top_color_view";
		public static final String KEY_HARMONY_BOTTOM_LEFT_COLOR_VIEW = "harmony_bottom_left_color_view";
		public static final String KEY_HARMONY_BOTTOM_MIDDLE_COLOR_VIEW = "harmony_bottom_middle_color_view";
	}
	
	public interface INTENT_KEYS_SHARE_TO_SOCIALMEDIA {
		public static final String KEY_SELECTED_SHARE_TO_SOCIALMEDIA = "selected_share_to_social_media";
		public static final String KEY_SELECTED_PHOTO = "selected_photo";
	}
	
	public interface INTENT_KEYS_SEARCH_BY_COLOR_RESULT {
		public static final String KEY_SEARCHED_TEXT = "searched_text";
	}
	
	public interface INTENT_KEYS_SELECT_ANOTHER_FANDECK {
		public static final String KEY_SELECTED_FANDECK_ID = "selected_fandeck_id";
		public static final String KEY_SHOW_OPTIONS_FOR_ALL_FANDECK_SELECTION = "show_all_fandeck_selection";
		
	}
	
	
	public static final String SELECTED_PALLETE_ID = "selected_pallete_id";
	public static final String SELECTED_PALLETE_NAME = "selected_pallete_name";
	public static final String COLOR_INFO_OBJECT = "color_info_object";

	public static final String DIRACTORY_PARADOX = "paradox";

	/**
	 * Evaluated once when AppConstant is first loaded, and the trailing slash lets callers append
	 * a file name directly. It is a mutable static, so reassigning it changes the folder for every
	 * later reader.
	 */
	public static String colorReplaceImageFolderPath = Environment.getExternalStorageDirectory()+"/Paradox_Images/";

	/**
	 * Plain int codes, 1 and 2, rather than an enum, so any int can be passed where a mode is
	 * expected.
	 */
	public interface SCREEN_MODE {
		int COLOR_PICKER = 1;
		int FROM_MENU = 2;
	}

	public interface CHOICES {

	}

	public static final String CONSTANT_DONE = "done";

	/* Facebook Extras */
	public static final String FACEBOOK = "Facebook";
	public static final String TWITTER = "Twitter";
	public static final String SELECTED_SHARE_PHOTO = "selected_share_image.jpeg";

	// permissions used by facebook
	public static final String[] FACEBOOK_PERMISSIONS = new String[] { "publish_stream" };

	/* serial key related constants */
	public static String serialKeyURL = "http://serial.example/";


	public static String premaskedOriginalImageFolderPath = Environment.getExternalStorageDirectory()+"/premasked/";

	/**
	 * Static initializers run in text order, so premaskedOriginalImageFolderPath is already set
	 * here, giving the premasked folder plus "result/". Reassigning that field later does not
	 * update this one.
	 */
	public static String premaskedResultImageFolderPath = premaskedOriginalImageFolderPath + "result/";

	/** Key for Bugsense App */
	public static String BUGSENSE_APP_KEY = "YOUR_BUGSENSE_APP_KEY";

} //@end
