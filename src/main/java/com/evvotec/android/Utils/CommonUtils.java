/*
 * Static helpers shared across screens cover keyboard control, connectivity checks, form
 * validation, color display, stored login tokens, and bitmap decoding, rotation and file copying.
 * The active color is stored as JSON by saveActiveColor and read back by getActiveColor. A
 * broadcast after each save tells listeners the value changed. Image decoding reads the file's
 * bounds first, samples down by powers of two, then scales and rotates using the rotation from
 * ExifUtils. The share photo is written to and located at one fixed file in external storage.
 */
package com.evvotec.android.Utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.evvotec.android.LocalStorage.UserSharedPreferences;
import com.evvotec.android.R;
import com.evvotec.android.customviews.CustomAlertDialog;
import com.evvotec.android.customviews.CustomTextView;
import com.evvotec.android.customviews.color.SingleColorView;
import com.evvotec.android.database.client.FandeckProvider;
import com.evvotec.android.screens.home.bean.ColorPicker;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CommonUtils {

	/**
	 * This toggles rather than shows the keyboard, so calling it while the keyboard is already up
	 * hides it. SHOW_FORCED keeps the keyboard open until it is hidden explicitly.
	 */
	public static void showSoftKeyboard(Activity context, EditText editText) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.toggleSoftInputFromWindow(editText.getApplicationWindowToken(), InputMethodManager.SHOW_FORCED, 0);
		}
	}

	/**
	 * It is used hide the keyboard.
	 * 
	 * @param context
	 */
	public static void hideSoftKeyboard(Activity context) {
		InputMethodManager inputManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (inputManager != null) {
			inputManager.hideSoftInputFromWindow(context.getWindow().getDecorView().getApplicationWindowToken(), 0);
		}
		// Besides hiding the keyboard now, this sets the window's soft input mode so the keyboard
		// stays hidden when the window regains focus.
		context.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	}

	/**
	 * Returns true only when there is an active network that reports itself connected. Unlike the
	 * overload below, it shows nothing to the user.
	 */
	public static boolean isNetworkAvailable(Context ctx) {
		ConnectivityManager conMgr = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = conMgr.getActiveNetworkInfo();
		boolean isNetworkAvailable = false;
		if (networkInfo != null && networkInfo.isConnected()) {
			isNetworkAvailable = true;
		}
		return isNetworkAvailable;
	}

	/**
	 * The method is to check whether the network connection is available or
	 * not.
	 * 
	 * @param ctx
	 * @return
	 */
	public static boolean isNetworkAvailable(Context ctx, DialogInterface.OnDismissListener dismissListener) {
		ConnectivityManager conMgr = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = conMgr.getActiveNetworkInfo();
		boolean isNetworkAvailable = false;
		if (networkInfo != null && networkInfo.isConnected()) {
			isNetworkAvailable = true;
		} else {
			// When offline, the caller gets false and the user also sees the alert. The dismiss
			// listener lets the caller react once that dialog closes.
			alertNetworkConnection(ctx, dismissListener);
		}
		return isNetworkAvailable;
	}

	/**
	 * It is used show an alert a dialog to notify network is not available.
	 * 
	 * @param context
	 */
	public static void alertNetworkConnection(Context context, DialogInterface.OnDismissListener dismissListener) {
		CustomAlertDialog builder = new CustomAlertDialog(context);
		builder.setTitle(context.getResources().getString(R.string.alert_on_network_not_available_tile));
		builder.setMessage(context.getResources().getString(R.string.alert_on_network_not_available));

		builder.setButton(context.getResources().getString(R.string.button_ok), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
				// Cancelling also dismisses the dialog, so a dismiss listener attached below still
				// fires when OK is tapped.
				dialog.cancel();
			}
		});
		// A null listener is allowed and simply leaves no dismiss callback.
		if (dismissListener != null) {
			builder.setOnDismissListener(dismissListener);
		}
		builder.show();
	}

	/**
	 * It is used to check whether the string is available or not.
	 * 
	 * @param str
	 * @return
	 */
	public static boolean isStringValid(String str) {
		// Null, empty and whitespace-only strings all count as invalid. isBlank below returns the
		// exact negation of this check.
		if (str == null || str.trim().equals("")) {
			return false;
		}
		return true;
	}

	/**
	 * It is used to check whether the string is blank or not.
	 * 
	 * @param str
	 * @return
	 */
	public static boolean isBlank(String str) {
		if (str == null || str.trim().equalsIgnoreCase("")) {
			return true;
		}
		return false;
	}

	/**
	 * Validates the email address
	 * 
	 * @param email
	 * @return
	 */
	public static boolean isEmailValid(String email) {
		boolean isValid = false;
		String reg = "[A-Z0-9a-z._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,4}";
		if (email != null && email.matches(reg)) {
			isValid = true;
		}
		return isValid;
	}

	/**
	 * Converts the pixel value to dp.
	 * 
	 * @param context
	 * @param pixelValue
	 * @return
	 */
	public static int convertToDp(Context context, int pixelValue) {
		// Multiplies by screen density and rounds by adding 0.5 before truncating. At density 1.5,
		// an input of 10 gives 15, and 3 gives 4.5 + 0.5 = 5.
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (pixelValue * scale + 0.5f);
	}

	public static String getMD5HashString(String chk) {
		String codedValue = "";
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			// The string is converted with the platform default charset before hashing. If MD5 is
			// unavailable, the method returns the initial "".
			md.update(chk.getBytes());

			byte messageDigest[] = md.digest();
			StringBuffer hexString = new StringBuffer();
			for (int i = 0; i < messageDigest.length; i++) {
				// Masking with 0xFF turns the signed byte into 0..255. A single-digit result such
				// as "a" for 0x0A is padded to "0a", so the digest always yields 32 lowercase hex
				// characters.
				String hex = Integer.toHexString(0xFF & messageDigest[i]);
				if (hex.length() == 1)
					hexString.append("0");
				hexString.append(hex);
			}
			codedValue = hexString.toString();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return codedValue;
	}

	public static boolean isPhNumberValid(String phNumberStr) {
		boolean isPhNumberValid = false;
		// Only the length is checked, so any string of 10 or more characters passes, whether or
		// not it holds digits.
		if (phNumberStr.length() >= 10)
			isPhNumberValid = true;
		return isPhNumberValid;
	}

	public static boolean isZipValid(String zipStr) {
		boolean isZipValid = false;
		// As with the phone check, only length matters: 5 or more characters of any kind pass.
		if (zipStr.length() >= 5)
			isZipValid = true;
		return isZipValid;
	}

	public static String formatDecimal(String string) {
		NumberFormat nf = NumberFormat.getNumberInstance();
		DecimalFormat df = (DecimalFormat) nf;
		// Copying the default locale's number pattern into a new DecimalFormat keeps that locale's
		// grouping and fraction limit. With a US-style pattern, "1234.5678" formats as
		// "1,234.568".
		String pattern = df.toPattern();
		NumberFormat newFormat = new DecimalFormat(pattern);
		String finalFormatedValus;
		// Null or empty input yields "-". Text that is not a number makes Double.valueOf throw
		// NumberFormatException.
		if (string == null || string.length() == 0) {
			finalFormatedValus = "-";
		} else {
			finalFormatedValus = newFormat.format(Double.valueOf(string));
		}
		return finalFormatedValus;
	}

	public static void selectItemFromOptionDialog(Context context, int title, final List<String> items, final CustomTextView view) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(title);
		// Titles keep list order, so the tapped index `which` maps straight back to
		// items.get(which).
		String[] titles = items.toArray(new String[items.size()]);
		builder.setItems(titles, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				view.setText(items.get(which));
			}
		});
		// The dialog returned by create() is not kept; show() builds and shows its own dialog.
		builder.create();
		builder.show();
	}

	/**
	 * Sets the number of lines in text view.
	 * 
	 * @param tv
	 * @param numberOfLines
	 */
	public static void setNumberOfLinesInTextView(final TextView tv, final int numberOfLines) {
		ViewTreeObserver vto = tv.getViewTreeObserver();
		// Line counts are only known after layout, so the work waits for the next global layout
		// pass.
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			@SuppressWarnings("deprecation")
			public void onGlobalLayout() {
				ViewTreeObserver obs = tv.getViewTreeObserver();
				// The listener removes itself before changing text, so the setText below does not
				// trigger it again.
				obs.removeGlobalOnLayoutListener(this);
				if (tv.getLineCount() > numberOfLines) {
					// Keeps text up to the end of the last allowed line, minus three characters,
					// and appends "...". For example, with 2 lines whose second line ends at
					// offset 40, 37 characters remain plus the ellipsis.
					int lineEndIndex = tv.getLayout().getLineEnd(numberOfLines - 1);
					String text = tv.getText().subSequence(0, lineEndIndex - 3) + "...";
					tv.setText(text);
				}
			}
		});
	}

	/**
	 * It is used to return the blank if string is null.
	 * 
	 * @param value
	 * @return
	 */
	public static String returnBlankIfNull(String value) {
		return value == null ? "" : value;
	}
	
	public static Bitmap loadFandeckImage(Activity activity, int fandeckId) {
		Bitmap imageBitmap = null; 
		// A negative id skips the query and returns null.
		if (fandeckId >= 0) {
			Cursor cursor = activity.getContentResolver().query(FandeckProvider.fandeckUri(fandeckId), new String[]{"thumbnail"}, null, null, null);
			if (cursor != null && cursor.getCount() > 0) {
				// Only the first row's thumbnail blob is read. An empty or missing blob leaves the
				// result null.
				cursor.moveToNext();
				byte[] image = cursor.getBlob(cursor.getColumnIndex("thumbnail"));
				if (image != null && image.length > 0) {
					imageBitmap = BitmapFactory.decodeByteArray(image, 0, image.length);
				}
			}
			// The cursor is closed on every path where the query returned one.
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return imageBitmap;
	}
	
	public static void saveActiveColor(Context context, ColorPicker color) {
		try {
			// The color is serialised with Gson, and the stored value is that JSON text.
			JSONObject json = new JSONObject(new Gson().toJson(color));
			String jsonString = json.toString();
			UserSharedPreferences.getInstance(context).putString(UserSharedPreferences.KEY_ACTIVE_COLOR, jsonString);
			
			// The broadcast goes out after the preference write, so receivers calling
			// getActiveColor see the new color.
			Intent activeColorIntent = new Intent();
			activeColorIntent.setAction(context.getResources().getString(R.string.bm_active_color_changed));
			context.sendBroadcast(activeColorIntent);
		} catch (JSONException e) {
			e.printStackTrace();
		}			
	}
	
	public static ColorPicker getActiveColor(Context context) {
		if (context != null) {
			String jsonString = UserSharedPreferences.getInstance(context).getString(UserSharedPreferences.KEY_ACTIVE_COLOR);
			// A null context, or a missing or empty stored string, yields null.
			if (jsonString != null && jsonString.length() > 0) {
				return new Gson().fromJson(jsonString, ColorPicker.class);
			}
		}
		return null;
	}
	
	public static boolean isScreenInColorPickerMode(Intent data) {		
		boolean isActive = false;
		if (data.getExtras() != null) {
			// An absent "screen_mode" extra reads as -1. Only the COLOR_PICKER mode returns true.
			int screenMode = data.getExtras().getInt("screen_mode", -1);
			switch (screenMode) {
			case AppConstant.SCREEN_MODE.COLOR_PICKER:
				isActive = true;
				break;
			}
		}
		return isActive;
	}
	
	public static SingleColorView showSingleColorView(View view, ColorPicker color, boolean showDeleteIcon, boolean showArrowIcon, boolean smallFonts, boolean smallRadius){    	
		// The given view must contain the search_by_colour name, code, swatch, delete and arrow
		// children.
		TextView tvName = (TextView)view.findViewById(R.id.search_by_colour_color_name_tv);
		TextView tvCode = (TextView)view.findViewById(R.id.search_by_colour_color_code_tv);
		SingleColorView colorView = (SingleColorView)view.findViewById(R.id.search_by_colour_selected_color_view);
		
		// The corner radius is applied even when color is null.
		if (smallRadius) {
			colorView.setCornerRadius(view.getContext().getResources().getDimensionPixelSize(R.dimen.selected_color_corner_radius_small));
		}
		
		// With a null color, nothing below runs, and the child views keep whatever they showed
		// before.
		if (color != null) {
			tvName.setText(color.color_name);
			tvCode.setText(color.color_code);
							
			if (smallFonts) {
				tvName.setTextSize(TypedValue.COMPLEX_UNIT_PX, view.getContext().getResources().getDimension(R.dimen.small_fonts));
				tvCode.setTextSize(TypedValue.COMPLEX_UNIT_PX, view.getContext().getResources().getDimension(R.dimen.small_fonts));
			}
			
			// When the name equals the code, the code view is hidden so the same text does not
			// appear twice.
			if (color.color_name.equals(color.color_code)) {
				tvCode.setVisibility(View.GONE);
			} else {
				tvCode.setVisibility(View.VISIBLE);
			}
			
			ImageView ivDelete = (ImageView)view.findViewById(R.id.search_by_colour_delete_iv);
			if (showDeleteIcon) {
				ivDelete.setVisibility(View.VISIBLE);
			} else {
				ivDelete.setVisibility(View.GONE);
			}
			
			ImageView ivArrow = (ImageView)view.findViewById(R.id.search_by_colour_arrow_iv);
			if (showArrowIcon) {
				ivArrow.setVisibility(View.VISIBLE);
			} else {
				ivArrow.setVisibility(View.GONE);
			}
			
			// ORing in 0xff000000 forces full opacity, so a stored value of 0x336699 is drawn as
			// 0xff336699.
			colorView.setColorForView(0xff000000 | color.color_value);	
			
			// Storing the color as the tag lets later code read the shown color back from the
			// view.
			view.setTag(color);
			
			// Light swatches get black text and the inspiration_arrow drawable; dark swatches get
			// white text and the plain arrow.
			if (isColorLight(0xff000000 | color.color_value)) {
				tvCode.setTextColor(Color.BLACK);
				tvName.setTextColor(Color.BLACK);
				ivArrow.setBackgroundResource(R.drawable.inspiration_arrow);
			} else {
				tvCode.setTextColor(Color.WHITE);
				tvName.setTextColor(Color.WHITE);
				ivArrow.setBackgroundResource(R.drawable.arrow);
			}
			
		}
		return colorView;
	}	
	
	/**
	 * Converts HSV to HSL lightness, L = V × (2 − S) / 2. Pure red (S = 1, V = 1) gives 0.5, and
	 * white gives 1.
	 */
	public static float getColorLightness(int rgb) {
	    final float[] hsv = new float[3];
	    Color.colorToHSV(0xff000000 | rgb, hsv);
	    // NOTE: this is not exactly perceptual lightness
	    return (2f - hsv[1]) * hsv[2] / 2f;
	}

	public static boolean isColorLight(int rgb) {
	    // The test is strictly greater than 0.5, so pure red at exactly 0.5 counts as dark, while
	    // mid grey 0x808080 at about 0.502 counts as light.
	    return getColorLightness(rgb) > 0.5f;
	}
	
	public static Boolean isFacebookLogin(Context context){
		Boolean loginStatus = false;
		UserSharedPreferences preferences = UserSharedPreferences.getInstance(context);
		// Login is decided only by a non-empty stored access token; the stored expiry is not
		// consulted.
		if(preferences.getString(UserSharedPreferences.FACEBOOK_ACCESS_TOKEN).length()>0){
			loginStatus = true;
		}
		return loginStatus;
	}
	
	public static Boolean isTwitterLogin(Context context){
		Boolean loginStatus = false;
		UserSharedPreferences preferences = UserSharedPreferences.getInstance(context);
		// Both the token and the secret must be non-empty.
		if(preferences.getString(UserSharedPreferences.TWITTER_ACCESS_TOKEN).length()>0 && preferences.getString(UserSharedPreferences.TWITTER_SECRET).length()>0){
			loginStatus = true;
		}
		return loginStatus;
	}
	
	public static void saveTwitterCredential(Context context,String acessToken,String secret){
		UserSharedPreferences preferences = UserSharedPreferences.getInstance(context);
		preferences.putString(UserSharedPreferences.TWITTER_ACCESS_TOKEN, acessToken);
		preferences.putString(UserSharedPreferences.TWITTER_SECRET, secret);
	}

	public static void saveFacebookCredential(Context context,String acessToken,Long acessExpire){
		UserSharedPreferences preferences = UserSharedPreferences.getInstance(context);
		preferences.putString(UserSharedPreferences.FACEBOOK_ACCESS_TOKEN, acessToken);
		// The expiry is stored separately from the token, under its own key.
		preferences.putLong(UserSharedPreferences.FACEBOOK_EXPIRES, acessExpire);
	}
	
	public static File getSelectedSharePhoto(){
		// This is the same fixed path that saveSelectedPhoto writes, so it points at the most
		// recently saved share photo.
		File photo = new File(Environment.getExternalStorageDirectory(), "selected_share_image.jpeg");
		return photo;
	}
	
	/**
	 * Saves captured photo on sdcard of android as selected_share_image.jpeg
	 * @param drawable
	 */
	public static void saveSelectedPhoto(Context context, Drawable drawable){
		if (drawable!=null) {
			// The drawable must be a BitmapDrawable, or this cast throws ClassCastException.
			Bitmap bitmap = ((BitmapDrawable)drawable).getBitmap();
			saveSelectedPhoto(context, bitmap);
		}
	}
	
	/**
	 * Saves captured photo on sdcard of android as selected_share_image.jpeg
	 * @param bitmap
	 */
	public static void saveSelectedPhoto(Context context, Bitmap bitmap){
		if (bitmap!=null) {
			ByteArrayOutputStream stream = new ByteArrayOutputStream();
			// The bitmap is compressed as JPEG at quality 100 fully in memory before any file
			// work.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
			byte[] bitMapData = stream.toByteArray();
			File photo = new File(Environment.getExternalStorageDirectory(), "selected_share_image.jpeg");
			try {
				// Any existing file is deleted and recreated so its old content is replaced. IO
				// failures are printed and not reported to the caller.
				if(photo.isFile()){
					photo.delete();
				}
				photo.createNewFile();
				FileOutputStream fos = new FileOutputStream(photo.getPath());
				fos.write(bitMapData);
				fos.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * method to save bitmap to specified file location
	 * @param context
	 * @param bitmap
	 * @param fileUrl
	 * @throws IOException
	 */
	public static void saveBitmapToFile(Context context, Bitmap bitmap, String fileUrl) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
		// The directory part is everything before the last '/', so fileUrl must contain one.
		// Missing parent directories are created, and IO errors propagate to the caller.
		String dirPath = fileUrl.substring(0, fileUrl.lastIndexOf("/"));
		File dir = new File(dirPath);
		dir.mkdirs();
		File f = new File(fileUrl);
		f.createNewFile();
		FileOutputStream fo = new FileOutputStream(f);
		fo.write(bytes.toByteArray());
		fo.close();
		bytes.flush();		
		bytes.close();
	}
	
	public static String getRealPathFromURI(Context context, Uri contentUri) {
		String[] proj = { MediaStore.Images.Media.DATA };
		Cursor cursor = context.getContentResolver().query(contentUri, proj, null, null, null);
		// Reads the media DATA column of the first row as the file path.
		int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		cursor.moveToFirst();
		String path = cursor.getString(column_index);
		cursor.close();
		return path;
	}
	
	public static Bitmap decodeUri(Context context,String fileUrl) throws FileNotFoundException {
		Bitmap b = null;
		File f = new File(fileUrl);
	
		int IMAGE_MAX_SIZE = 500;
		BitmapFactory.Options boundsOptions = new BitmapFactory.Options();
		boundsOptions.inJustDecodeBounds = true;
		try {
			FileInputStream in = new FileInputStream(f);
			BitmapFactory.decodeStream(in, null, boundsOptions);
			in.close();
		} catch (Exception e) {

			e.printStackTrace();
		}

		// Halves both sides until each fits within 500 pixels. For example, 3000x2000 goes to
		// 1500x1000, then 750x500, then 375x250, giving a sample size of 8.
		int scale = 1;
		int width_tmp = boundsOptions.outWidth, height_tmp = boundsOptions.outHeight;
		while (true) {
			if (width_tmp <= IMAGE_MAX_SIZE && height_tmp <= IMAGE_MAX_SIZE) {
				break;
			}
			width_tmp /= 2;
			height_tmp /= 2;
			scale *= 2;
		}

		// decode with inSampleSize
		BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
		decodeOptions.inSampleSize = scale;

		// for fit screen
		decodeOptions.inTargetDensity = 96;

		try {
			FileInputStream in = new FileInputStream(f);
			b = BitmapFactory.decodeStream(in, null, decodeOptions);
			in.close();
		} catch (Exception e) {

			e.printStackTrace();
		}
		return b;
	}
	
	public static Bitmap decodeFile(String path) {
		return decodeFile(path, 800, 800);
	}
	
	/**
	 * 
	 * @param path
	 * @param width
	 * @param height
	 * @return
	 */
	public static Bitmap decodeFile(String path, int width, int height) {

		Bitmap scaledBitmap = null, adjustedBitmap = null;
		Bitmap b = null;
		File f = new File(path);
		try {
			// Decode image size
			BitmapFactory.Options boundsOptions = new BitmapFactory.Options();
			boundsOptions.inJustDecodeBounds = true;

			BitmapFactory.decodeFile(path, boundsOptions);

			// The new size we want to scale to
			final int REQUIRED_SIZE;
			// The target is the larger of width and height, or 800 if either is 0.
			if (width != 0 && height != 0) {
				if (width > height)
					REQUIRED_SIZE = width;
				else
					REQUIRED_SIZE = height;
			} else {
				REQUIRED_SIZE = 800;
			}

			// Find the correct scale value. It should be the power of 2.
			int width_tmp = boundsOptions.outWidth, height_tmp = boundsOptions.outHeight;
			int scale = 1;
			while (true) {
				// The loop stops as soon as either side drops below the target. For example,
				// 4000x3000 with a target of 800 halves to 2000x1500, then 1000x750, and stops at
				// a sample size of 4.
				if (width_tmp < REQUIRED_SIZE || height_tmp < REQUIRED_SIZE) {
					break;
				}
				width_tmp /= 2;
				height_tmp /= 2;
				scale *= 2;
			}
			// The scale is target divided by width. For decodeFile(path), that is 800/800 = 1, so
			// the matrix leaves the decoded size unchanged.
			float desiredScale = (float) REQUIRED_SIZE / (float) width;
			// Decode with inSampleSize
			BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
			decodeOptions.inJustDecodeBounds = false;
			decodeOptions.inDither = false; // Disable Dithering mode
			// Capping at 4 means even very large files decode at no less than a quarter of each
			// dimension.
			if (scale > 4)
				scale = 4;
			decodeOptions.inSampleSize = scale;
			decodeOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
			Bitmap selectedPicture = BitmapFactory.decodeFile(path, decodeOptions);

			// Create and matrix
			Matrix matrix = new Matrix();
			// resize the bit map
			matrix.postScale(desiredScale, desiredScale);
			scaledBitmap = Bitmap.createBitmap(selectedPicture, 0, 0,
					selectedPicture.getWidth(), selectedPicture.getHeight(),
					matrix, true);
			int imgrotation = ExifUtils.getImageRotation(path);
			// The scaled bitmap's own size is passed, so adjustPhotoImage mainly applies the EXIF
			// rotation.
			adjustedBitmap = CommonUtils.adjustPhotoImage(scaledBitmap, imgrotation, scaledBitmap.getWidth(), scaledBitmap.getHeight());
			b = adjustedBitmap;
		} catch (Exception e) {

		}
		// If any step throws, for example on a missing file, the exception is swallowed and null
		// is returned.
		return b;
	}
	public static void deleteFile(String path){
		File file = new File(path);
		// For a directory, only its direct children are deleted; the directory itself and
		// non-empty subdirectories remain.
		if (file.isDirectory()) {
			File[] files = file.listFiles();
			for(File f : files){
				f.delete();
			}
		}
		else if (file.exists()) {
			file.delete();
		}
	}
	
	public static void makeFullBrightness(Activity activity){
		WindowManager.LayoutParams layout = activity.getWindow().getAttributes();
		// A value of 1F overrides the system brightness to maximum for this window only.
		layout.screenBrightness = 1F;
		activity.getWindow().setAttributes(layout);
	}
	
	public static String validateColorValue(String colorValue) {
		// Short.valueOf accepts only −32768..32767 and throws NumberFormatException otherwise. The
		// result is clamped to 0..255, so "300" gives "255" and "-5" gives "0".
		Short value = Short.valueOf(colorValue);
		if (value < 0 ) {
			value = 0;
		} else if (value > 255) {
			value = 255;
		}
		return value+"";
	}
	
	public static long getDateMillies(String date) {
		Date localdate = null;
		// Text is parsed in the default time zone and must follow this exact year-month-day
		// hour:minute:second layout.
		DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			localdate = (Date) formatter.parse(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return localdate.getTime();
	}
	
	public static int[] getDeviceHeightWidth(Activity activity) {
		DisplayMetrics displaymetrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);	
		// The array holds height first, then width.
		int[] size = new int[] { displaymetrics.heightPixels,
				displaymetrics.widthPixels };
		return size;
	}
	
	public static Bitmap adjustPhotoImage(Bitmap photo, int rotation,
			int width, int height) {
		Matrix matrix = new Matrix();
		RectF imgRect = new RectF(0, 0, photo.getWidth(), photo.getHeight());
		RectF destRect = new RectF(0, 0, width, height);
		RectF scaleRect;
		// For 90 or 270 degrees, the image is first fitted into a box with swapped sides. An
		// 800x600 input scales by 0.75 to 600x450 and, after rotating, ends up 450x600.
		if (rotation == 90 || rotation == 270) {
			scaleRect = new RectF(0, 0, height, width);
		} else {
			scaleRect = new RectF(destRect);
		}

		matrix.setRectToRect(imgRect, scaleRect, Matrix.ScaleToFit.CENTER);

		// Rotates about the source's centre. createBitmap then sizes the output to the transformed
		// bounds.
		matrix.postRotate(rotation, photo.getWidth() / 2, photo.getHeight() / 2);

		return Bitmap.createBitmap(photo, 0, 0, photo.getWidth(), photo
				.getHeight(), matrix, true);
	}
	
	public static void disableEnableControls(boolean enable, ViewGroup vg) {
	    // Recurses into nested groups so every descendant gets the same enabled state; vg itself
	    // is left unchanged.
	    for (int i = 0; i < vg.getChildCount(); i++) {
	        View child = vg.getChildAt(i);
	        child.setEnabled(enable);
	        if (child instanceof ViewGroup) {
	            disableEnableControls(enable, (ViewGroup)child);
	        }
	    }
	}
	
	public static void copyAndPasteFile(String srcPath, String destPath) throws IOException {
		try {
			InputStream is = new FileInputStream(srcPath);
			// The destination's parent directories are created before the output stream opens. Any
			// IO failure is printed and rethrown as a generic IOException.
			String dirPath = destPath.substring(0, destPath.lastIndexOf("/"));
			File dir = new File(dirPath);
			dir.mkdirs();
			
			OutputStream os = new FileOutputStream(destPath);
			copyFile(is, os);
		} catch (IOException e) {
			e.printStackTrace();;
			throw new IOException("Can Not Copy Image");
		}
	}
	
	private static void copyFile(InputStream is, OutputStream out) throws IOException {
	    try {
	      int read = 0;
	      byte[] buffer = new byte[1024];
	      // Copies in 1024-byte chunks until read returns −1, then closes both streams, so the
	      // caller must not reuse them.
	      while ((read = is.read(buffer)) != -1) {
	        out.write(buffer, 0, read);
	      }
	      is.close();
	      out.flush();
	      out.close();
	    } catch (IOException e) {
	      // The original exception is replaced by a new IOException with a generic message.
	      throw new IOException("Error occured while copying file.");
	    }
	}
}
