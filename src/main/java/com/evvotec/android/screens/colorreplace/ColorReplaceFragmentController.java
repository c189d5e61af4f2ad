/*
 * Lets the user pick a photo, then either tap it to flood-fill a region with a chosen colour or
 * drag over it to erase back to the original pixels, with undo. A picked image is first copied to
 * a numbered working file by an async task. That copy is decoded within the device bounds, made
 * mutable and shown. Every later edit works on details, the shared ColorReplacementDetails holding
 * the original and current bitmaps, the current file path and a history list of earlier paths.
 * Toolbar taps go to onClick, and picture touches go to onTouch, where isReplaceEnabled chooses
 * between colour replacement and erasing. Replacement, erase and undo each run as AsyncTasks that
 * show a progress bar before working and refresh the image view afterwards.
 */
package com.evvotec.android.screens.colorreplace;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.evvotec.android.LocalStorage.UserSharedPreferences;
import com.evvotec.android.R;
import com.evvotec.android.Utils.AppConstant;
import com.evvotec.android.Utils.CommonUtils;
import com.evvotec.android.Utils.LoggingFunctions;
import com.evvotec.android.Utils.PhotoPickerHelper;
import com.evvotec.android.customviews.CustomAlertDialog;
import com.evvotec.android.customviews.CustomButton;
import com.evvotec.android.customviews.CustomProgressbar;
import com.evvotec.android.customviews.colorreplace.ColorReplacementDetails;
import com.evvotec.android.customviews.colorreplace.FloodFillColorReplace;
import com.evvotec.android.screens.activities.SearchByColorActivity;
import com.evvotec.android.screens.activities.ShareDialogActivity;
import com.evvotec.android.screens.common.BaseController;
import com.evvotec.android.screens.common.BaseFragment;
import com.evvotec.android.screens.common.beans.Message;
import com.evvotec.android.screens.home.bean.ColorPicker;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.Buffer;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.util.ArrayList;

public class ColorReplaceFragmentController extends BaseController implements View.OnTouchListener {

	/**
	 * Assigned only by beforeInitialize and given no initializer; a field initializer here would
	 * run after super() returns and overwrite a value set during the superclass constructor.
	 */
	ColorReplaceFragment mColorReplaceFragment;
	/**
	 * Request code sent with the colour picker activity so its result can be told apart from other
	 * activity results.
	 */
	public final int REQUEST_CODE_COLOR_CHANGED = 100;

	/**
	 * The body reads mColorReplaceFragment at once, so beforeInitialize must already have run by
	 * the time super returns. The colour comes from the launching intent's "color_details" extra
	 * when present, else from the stored active colour. When both give null, setSelectedColor is
	 * skipped and no destination colour is copied into details.
	 */
	public ColorReplaceFragmentController(BaseFragment fragment) {
		super(fragment);
		isReplaceEnabled = true;
		erase = new EraseImage();
		details = new ColorReplacementDetails();
		mPhotoPickerHelper = new PhotoPickerHelper(mColorReplaceFragment.getActivity(),
				mColorReplaceFragment, UserSharedPreferences.KEY_COLOR_REPLACE_CAMERA_IMAGE_URI);
		if ((mColorReplaceFragment.getActivity().getIntent().getExtras() != null)
				&& (mColorReplaceFragment.getActivity().getIntent().getExtras()
						.getSerializable("color_details") != null))
			selectedColor = (ColorPicker) mColorReplaceFragment.getActivity().getIntent().getExtras()
					.getSerializable("color_details");
		else
			selectedColor = CommonUtils.getActiveColor(mColorReplaceFragment.getActivity());
		if (selectedColor != null)
			setSelectedColor(selectedColor);
		// Restores the last picked picture through an async load if its path was stored.
		loadImageIfAvailable();
		size = CommonUtils.getDeviceHeightWidth(mColorReplaceFragment.getActivity());
	}

	// Screen elements

	View
	selectedColorView,
	contentLayout,
	noContentLayout;

	ImageView
	ivSelectedPicture,
	ivUndo;

	public CustomButton btnInfo,
	btnShare,
	btnEdit,
	btnSelectPicture,
	btnMenu,
	btnBack;

	ColorPicker selectedColor;

	/**
	 * True in colour-replace mode, false in erase mode; starts true and is flipped by the edit
	 * button.
	 */
	boolean isReplaceEnabled;

	/**
	 * Popup size in pixels, read from the cursor drawable and used to centre the popup on the
	 * touch point.
	 */
	int eraseCursorHeight;
	int eraseCursorWidth;

	PopupWindow eraseCursor;

	/**
	 * Stroke collected for the current erase gesture; replaced on every ACTION_DOWN in erase mode.
	 */
	EraseImage erase;

	/**
	 * Device dimensions from CommonUtils, used as the decode bounds for every bitmap loaded here.
	 */
	int[] size;

	/**
	 * Shared editing state, read and written both on the UI thread and by the background tasks
	 * below.
	 */
	ColorReplacementDetails details;

	PhotoPickerHelper mPhotoPickerHelper;

	@Override
	public void beforeInitialize(BaseFragment fragment) {
		mColorReplaceFragment = (ColorReplaceFragment) fragment;
	}

	@Override
	public void initViews(BaseFragment fragment) {

		selectedColorView = fragment.mRoot.findViewById(R.id.frag_color_replace_top);
		contentLayout = fragment.mRoot.findViewById(R.id.color_replace_bottom_content_ll);
		noContentLayout = fragment.mRoot.findViewById(R.id.color_replace_bottom_no_content_ll);
		ivSelectedPicture = (ImageView) fragment.mRoot.findViewById(R.id.color_replace_bottom_iv_selected_photo);
		ivUndo = (ImageView)fragment.mRoot.findViewById(R.id.frag_color_replace_undo_btn);
		// Right-side toolbar slots 1 to 4 hold the info, share, edit and picture buttons;
		// afterInitViews gives them their icons.
		btnInfo = (CustomButton) mColorReplaceFragment.getRightSideButtonAtIndex(1, true);
		btnShare = (CustomButton) mColorReplaceFragment.getRightSideButtonAtIndex(2, true);
		btnEdit = (CustomButton) mColorReplaceFragment.getRightSideButtonAtIndex(3, true);
		btnSelectPicture = (CustomButton) mColorReplaceFragment.getRightSideButtonAtIndex(4, true);
		btnMenu = (CustomButton) mColorReplaceFragment.getMenuButton();
		btnBack = (CustomButton) mColorReplaceFragment.getBackButton();
	}

	@Override
	public void afterInitViews() {
		btnInfo.setBackgroundResource(R.drawable.selector_ic_about);
		btnShare.setBackgroundResource(R.drawable.selector_ic_share);
		btnEdit.setBackgroundResource(R.drawable.selector_ic_erasure);
		btnSelectPicture.setBackgroundResource(R.drawable.selector_ic_cam);
		// Until an image loads only the placeholder layout shows; SetImageForReplacement swaps the
		// two.
		noContentLayout.setVisibility(View.VISIBLE);
		contentLayout.setVisibility(View.GONE);
	}

	@Override
	public void initListeners() {
		btnShare.setOnClickListener(this);
		btnEdit.setOnClickListener(this);
		btnSelectPicture.setOnClickListener(this);
		// Both the picture and the menu button use this touch listener; onTouch tells them apart
		// by identity.
		ivSelectedPicture.setOnTouchListener(this);
		selectedColorView.setOnClickListener(this);
		btnMenu.setOnTouchListener(this);
		btnBack.setOnClickListener(this);
		ivUndo.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Views are matched by identity, so each branch handles exactly one view.
		if (v == btnSelectPicture)
			mPhotoPickerHelper.selectPicture();
		else if (v == btnEdit) {
			// The icon shows the mode the next tap switches to: eraser while replacing, brush
			// while erasing.
			isReplaceEnabled = !isReplaceEnabled;
			if (isReplaceEnabled)
				btnEdit.setBackgroundResource(R.drawable.selector_ic_erasure);
			else
				btnEdit.setBackgroundResource(R.drawable.selector_ic_brush);
		} else if (v == selectedColorView) {
			Intent intent = new Intent(mColorReplaceFragment.getActivity(), SearchByColorActivity.class);
			intent.putExtra("screen_mode", AppConstant.SCREEN_MODE.COLOR_PICKER);
			mColorReplaceFragment.startActivityForResult(intent, REQUEST_CODE_COLOR_CHANGED);
		} else if (v == ivUndo) {
			// Undo needs at least two history entries, so the first entry, the copy of the picked
			// image, is never popped.
			if (details != null && details.history != null && details.history.size() > 1)
				new UndoProcess().execute(details);
		} else if (v == btnShare) {
			// Shares the edited bitmap by saving it through CommonUtils before opening the share
			// dialog; with no image loaded the user is asked to pick one.
			if (details.currentBitmap != null) {
				CommonUtils.saveSelectedPhoto(mColorReplaceFragment.getActivity(), details.currentBitmap);
				Intent intent = new Intent(mColorReplaceFragment.getActivity(), ShareDialogActivity.class);
				mColorReplaceFragment.startActivity(intent);
			} else {
				ArrayList<Message> messages = new ArrayList<Message>();
				Message message = new Message();
				message.message1 = mColorReplaceFragment.getString(R.string.alert_please_select_picture);
				messages.add(message);
				mColorReplaceFragment.showMessageBox(messages);
			}
		} else if (v == btnBack) {
			// More than one history entry means edits exist, so leaving asks for confirmation;
			// with no edits the back click goes straight to the fragment.
			if (details != null && details.history != null && details.history.size() > 1) {
				CustomAlertDialog alertDialog = CustomAlertDialog.createAlertDialog(mColorReplaceFragment.getActivity(), null, null,
						mColorReplaceFragment.getString(R.string.button_ok), mColorReplaceFragment.getString(R.string.button_cancel),
						new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Only BUTTON1 hands the back click to the fragment; the other button just
						// closes the dialog.
						if (which == DialogInterface.BUTTON1) {
							mColorReplaceFragment.onClick(btnBack);
						}
					}
				});
				alertDialog.setMessage(mColorReplaceFragment.getString(R.string.alert_color_replace_back_pressed));
				alertDialog.show();
			} else
				mColorReplaceFragment.onClick(btnBack);
		}
	}

	/**
	 * A missing or empty stored path leaves the placeholder layout showing.
	 */
	public void loadImageIfAvailable() {
		String imagePath = UserSharedPreferences.getInstance(mColorReplaceFragment.getActivity()).getString(UserSharedPreferences.KEY_COLOR_REPLACE_IMAGE_URI);
		if (imagePath != null && imagePath.length() > 0)
			new SetImageForReplacement().execute(imagePath);
	}

	/**
	 * The UI switches to the content layout before work starts, and the background step makes the
	 * working copy. The path it returns, or null on any failure, decides between showing the image
	 * and asking for a new one.
	 */
	class SetImageForReplacement extends AsyncTask<String, String, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			noContentLayout.setVisibility(View.GONE);
			contentLayout.setVisibility(View.VISIBLE);
		}

		@Override
		protected String doInBackground(String... inParams) {
			if (inParams != null && inParams.length > 0) {
				if (details != null)
					try {
						// The chosen image is copied to a new numbered file, so edits never touch
						// the user's source file. This path becomes the first history entry, and the
						// previous picture's entries go.
						details.originalImagePath = FloodFillColorReplace.pathToImage + FloodFillColorReplace.outputFileName
								+ FloodFillColorReplace.counter++ + ".png";
						details.history.clear();
						details.history.add(details.originalImagePath);
						CommonUtils.copyAndPasteFile(inParams[0], details.originalImagePath);
						try{
							// The original bitmap is kept for erasing, which copies its pixels
							// back over the current bitmap.
							details.originalBitmap = CommonUtils.decodeFile(details.originalImagePath,
									size[0], size[1]);
						}catch(OutOfMemoryError e){
							// Running out of memory keeps the path set, so loading continues; only
							// on releases starting with "2.3" is the current bitmap also recycled
							// to free memory.
							if (Build.VERSION.RELEASE.startsWith("2.3")) {
								if (details.currentBitmap != null && !details.currentBitmap.isRecycled()) {
									details.currentBitmap.recycle();
									details.currentBitmap = null;
								}
							}
						}
					} catch (IOException ioe) {
						ioe.printStackTrace();
						// A failed copy clears the path, so onPostExecute shows the select-again
						// alert.
						details.originalImagePath = null;
					} catch (Exception e) {
						e.printStackTrace();
						details.originalImagePath = null;
					}
			}
			return details.originalImagePath;
		}

		@Override
		protected void onPostExecute(String outParam) {
			super.onPostExecute(outParam);
			if (outParam != null)
				setCurrentImage(outParam, true);
			else {
				selectPictureAgainAlert();
			}
		}
	}

	/**
	 * Triggers the same picker flow as tapping the camera button.
	 */
	public void selectPicture() {
		btnSelectPicture.performClick();
	}

	/**
	 * Builds the cursor popup on first use and reuses it afterwards.
	 */
	private void initEraseCursor() {
		if (eraseCursor == null) {
			View picker = View.inflate(mColorReplaceFragment.getActivity(), R.layout.erase_cursor, null);
			eraseCursorWidth = mColorReplaceFragment.getResources().getDrawable(R.drawable.ic_erase_cursor).getMinimumHeight();
			eraseCursorHeight = mColorReplaceFragment.getResources().getDrawable(R.drawable.ic_erase_cursor).getMinimumHeight();
			LoggingFunctions.syso("Erase cursor : Width - " + eraseCursorWidth + "; Height - " + eraseCursorHeight);
			eraseCursor = new PopupWindow(picker, eraseCursorHeight, eraseCursorHeight);
			eraseCursor.setWindowLayoutMode(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
			// Not touchable, so touches keep reaching the image view; with clipping off, the popup
			// can sit partly off screen near the edges.
			eraseCursor.setTouchable(false);
			eraseCursor.setClippingEnabled(false);
		}
	}

	/**
	 * Turns a touch in image view coordinates into screen coordinates and centres the popup there.
	 * With the view at screen (0, 200), a touch at (30, 40) and a 48 px cursor, the popup moves to
	 * (6, 216).
	 */
	public void showEraseCursor(int touchX, int touchY) {

		initEraseCursor();

		if (null != ivSelectedPicture) {
			int loc[] = new int[2];
			ivSelectedPicture.getLocationOnScreen(loc);

			int x = touchX + loc[0];
			int y = touchY + loc[1];

			if (!eraseCursor.isShowing()) {
				try {
					// Shown once at the raw point, and the update below then centres it; an
					// exception from showing is swallowed so the update still runs.
					eraseCursor.showAtLocation(ivSelectedPicture, Gravity.NO_GRAVITY, x, y);
				} catch (IllegalStateException e) {

				}

			}

			// Passing -1 for width and height keeps the popup's current size.
			eraseCursor.update(x - eraseCursorWidth / 2, y - eraseCursorHeight / 2, -1, -1);
		}

	}

	/**
	 * Expects showEraseCursor to have created the popup; in erase mode the ACTION_DOWN that comes
	 * before ACTION_UP does that.
	 */
	public void hideEraseCursor() {
		eraseCursor.dismiss();
	}

	/**
	 * Copies the selected colour's value into details. A destination of -1 makes a picture tap
	 * show the select-colour message instead of filling.
	 */
	private void initForColorReplacementDetails() {
		if (details == null)
			details = new ColorReplacementDetails();
		if (selectedColor != null) {
			details.destinationColor = selectedColor.color_value;
		}
	}

	/**
	 * Uses the camera URI stored under the camera key before capture. On success the real file
	 * path is stored as the current image, so loadImageIfAvailable can restore it later, and then
	 * loaded. Otherwise the entry at that URI is deleted through the content resolver.
	 */
	public void getResultFromTakePhoto(int resultCode) {
		String imagePath = UserSharedPreferences.getInstance(mColorReplaceFragment.getActivity()).getString(UserSharedPreferences.KEY_COLOR_REPLACE_CAMERA_IMAGE_URI);
		if (imagePath != null) {
			Uri cameraImageUri = Uri.parse(imagePath);
			if (cameraImageUri != null)
				if (resultCode == Activity.RESULT_OK) {
					String actualPath = CommonUtils.getRealPathFromURI(mColorReplaceFragment.getActivity(), cameraImageUri);
					UserSharedPreferences.getInstance(mColorReplaceFragment.getActivity()).putString(
							UserSharedPreferences.KEY_COLOR_REPLACE_IMAGE_URI, actualPath);
					new SetImageForReplacement().execute(actualPath);
				} else {
					mColorReplaceFragment.getActivity().getContentResolver().delete(cameraImageUri, null, null);
				}
		}
	}

	/**
	 * A RESULT_OK gallery pick is resolved to a file path, stored and loaded the same way; any
	 * other result is ignored.
	 */
	public void getResultFromPickImageFromGallery(int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			String actualPath = CommonUtils.getRealPathFromURI(mColorReplaceFragment.getActivity(), data.getData());
			UserSharedPreferences.getInstance(mColorReplaceFragment.getActivity()).putString(
					UserSharedPreferences.KEY_COLOR_REPLACE_IMAGE_URI, actualPath);
			new SetImageForReplacement().execute(actualPath);
		}
	}

	/**
	 * Updates the swatch at the top and the fill colour held in details.
	 */
	public void setSelectedColor(ColorPicker color) {
		selectedColor = color;
		CommonUtils.showSingleColorView(selectedColorView,
				color, false, true, false, false);
		initForColorReplacementDetails();
	}

	/**
	 * Recycles the old bitmap first so two full-size bitmaps are never held at once. It then
	 * decodes within the device bounds and makes the result mutable, which erase's setPixels
	 * needs. With saveFile, the decoded bitmap is written back over its own path; undo passes
	 * false because that file already exists.
	 */
	private void setCurrentImage(final String pathOfImage, boolean saveFile) {
		if (details.currentBitmap != null) {
			details.currentBitmap.recycle();
			details.currentBitmap = null;
		}
		try{
			details.currentBitmap = CommonUtils.decodeFile(pathOfImage, size[0],
					size[1]);
			details.currentBitmap = convertToMutable(details.currentBitmap);
			details.currentImagePath = pathOfImage;
			if (saveFile)
				try {
					CommonUtils.saveBitmapToFile(mColorReplaceFragment.getActivity(), details.currentBitmap, pathOfImage);
				} catch (IOException ioe) {
					ioe.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
					// A non-IO save failure shows the select-again alert.
					selectPictureAgainAlert();
				}

			ivSelectedPicture.setImageBitmap(details.currentBitmap);
		}catch(OutOfMemoryError e){
			if (Build.VERSION.RELEASE.startsWith("2.3")) {
				if (details.currentBitmap != null && !details.currentBitmap.isRecycled()) {
					details.currentBitmap.recycle();
					details.currentBitmap = null;
				}
			}
		}
	}

	/**
	 * A failure to show the message is ignored, and the placeholder layout is restored either way.
	 */
	public void selectPictureAgainAlert(){
		try {
			ArrayList<Message> messages = new ArrayList<Message>();
			Message message = new Message();
			message.message1 = mColorReplaceFragment.getString(R.string.alert_please_select_picture_again);
			messages.add(message);
			mColorReplaceFragment.showMessageBox(messages);
		} catch (Exception e) {

		}
		noContentLayout.setVisibility(View.VISIBLE);
		contentLayout.setVisibility(View.GONE);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {

		// On ACTION_UP with the side menu closed and edits pending, a warning dialog opens;
		// choosing BUTTON2 clicks the menu button.
		if (v == btnMenu) {
			if (event.getAction() == MotionEvent.ACTION_UP)
				if (!mColorReplaceFragment.isSideMenuOn()) {
					if (details != null && details.history != null && details.history.size() > 1) {
						CustomAlertDialog alertDialog = CustomAlertDialog.createAlertDialog(mColorReplaceFragment.getActivity(), null, null,
								mColorReplaceFragment.getString(R.string.button_ok), mColorReplaceFragment.getString(R.string.button_cancel),
								new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								if (which == DialogInterface.BUTTON2) {
									btnMenu.performClick();
								}
							}
						});
						alertDialog.setMessage(mColorReplaceFragment.getResources().getString(R.string.alert_color_replace_menu_open));
						alertDialog.show();
					}
				}
			// Let the menu button handle the touch as well
			return false;
		} else if (v == ivSelectedPicture) {
			// Returning true below keeps ACTION_MOVE and ACTION_UP coming to this listener after
			// ACTION_DOWN.
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				if (!isReplaceEnabled) {
					// Each gesture gets a new EraseImage that captures the current bitmap-to-view
					// scale. The down point itself is never added; only move points are.
					erase = new EraseImage();
					showEraseCursor((int) event.getX(), (int) event.getY());
				} else {
					if (details != null && details.destinationColor != -1)
						new ReplaceColor().execute((int) event.getX(), (int) event.getY());
					else {
						ArrayList<Message> messages = new ArrayList<Message>();
						Message message = new Message();
						message.message1 = mColorReplaceFragment.getResources().getString(R.string.alert_select_color);
						messages.add(message);
						mColorReplaceFragment.showMessageBox(messages);
					}
				}
				break;
			case MotionEvent.ACTION_UP:
				if (!isReplaceEnabled) {
					hideEraseCursor();
					// The whole stroke is applied at once, when the finger lifts.
					new EraseComputation().execute(erase);
				}
				break;
			case MotionEvent.ACTION_MOVE:
				if (!isReplaceEnabled) {
					erase.add((int) event.getX(), (int) event.getY());
					showEraseCursor((int) event.getX(), (int) event.getY());
				}
				break;
			}
		}

		return true;
	}

	/**
	 * Samples the touched pixel as the source colour and stores the touch point in bitmap
	 * coordinates. It then calls FloodFillColorReplace.colorReplace, reloads the bitmap from
	 * details.currentImagePath and shows it.
	 */
	class ReplaceColor extends AsyncTask<Integer, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			CustomProgressbar.showProgressBar(mColorReplaceFragment.getActivity(), false);
		}

		@Override
		protected Void doInBackground(Integer... params) {
			if (params != null && params.length > 0) {
				// params holds x then y, in image view coordinates.
				int x = params[0], y = params[1];
				// Each axis uses its own ratio, so a touch on the view's last row stays inside the
				// bitmap. A 1080 x 1920 bitmap shown in a 540 x 960 px view gives scale 2, so a touch
				// at (100, 50) samples pixel (200, 100).
				float scale = (float)details.currentBitmap.getWidth() / (float)ivSelectedPicture.getWidth();
				float scaleY = (float)details.currentBitmap.getHeight() / (float)ivSelectedPicture.getHeight();
				int barePixel = details.currentBitmap.getPixel((int)(x * scale), (int)(y * scaleY));
				details.touchX = (int)(x * scale);
				details.touchY = (int)(y * scaleY);
				details.sourceColor = barePixel;
				FloodFillColorReplace.colorReplace(details);
				final int[] size = CommonUtils.getDeviceHeightWidth(mColorReplaceFragment.getActivity());
				try{
					// The displayed bitmap is re-read from disk at currentImagePath after the fill
					// call, not taken from memory.
					details.currentBitmap = CommonUtils.decodeFile(details.currentImagePath, size[0], size[1]);
					details.currentBitmap = convertToMutable(details.currentBitmap);
				}catch(OutOfMemoryError e){
					if (Build.VERSION.RELEASE.startsWith("2.3")) {
						if (details.currentBitmap != null && !details.currentBitmap.isRecycled()) {
							details.currentBitmap.recycle();
							details.currentBitmap = null;
						}
					}
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			ivSelectedPicture.setImageBitmap(details.currentBitmap);
			CustomProgressbar.hideProgressBar();
		}

	}

	/**
	 * Deletes the current working file, then makes the last history entry current and removes it
	 * from history. With history [a, b] and current c, c is deleted, b becomes current and history
	 * becomes [a]. onPostExecute then shows b without saving it again.
	 */
	class UndoProcess extends AsyncTask<ColorReplacementDetails, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			CustomProgressbar.showProgressBar(mColorReplaceFragment.getActivity(), false);
		}

		@Override
		protected Void doInBackground(final ColorReplacementDetails... params) {
			if (params != null && params.length > 0) {
				CommonUtils.deleteFile(details.currentImagePath);
				details.currentImagePath = details.history.get(details.history.size() - 1);
				details.history.remove(details.history.size() - 1);
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			setCurrentImage(details.currentImagePath, false);
			CustomProgressbar.hideProgressBar();
		}
	}

	/**
	 * Applies the stroke in the background. Back on the UI thread, it pushes the old current path
	 * onto history and saves the erased bitmap under a new numbered path, so undo can return to
	 * the file from before the erase.
	 */
	class EraseComputation extends AsyncTask<EraseImage, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			CustomProgressbar.showProgressBar(mColorReplaceFragment.getActivity(), false);
		}

		@Override
		protected Void doInBackground(EraseImage... params) {
			if (params != null && params.length > 0)
				params[0].run();
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			ivSelectedPicture.setImageBitmap(details.currentBitmap);
			try {
				details.history.add(details.currentImagePath);
				details.currentImagePath = FloodFillColorReplace.pathToImage + "/"
						+ FloodFillColorReplace.outputFileName + FloodFillColorReplace.counter++
						+ ".png";
				CommonUtils.saveBitmapToFile(mColorReplaceFragment.getActivity(), details.currentBitmap, details.currentImagePath);
			} catch (IOException ioe) {
				ioe.printStackTrace();
			}
			CustomProgressbar.hideProgressBar();
		}
	}

	/**
	 * Collects the squares of one erase stroke in bitmap coordinates and restores them from the
	 * original bitmap.
	 */
	class EraseImage {

		class Point {
			int x, y;

			public Point(int X, int Y) {
				x = X;
				y = Y;
			}
		}

		ArrayList<Point> points = new ArrayList<ColorReplaceFragmentController.EraseImage.Point>();
		float scale = 0f;
		/**
		 * Square side; the constructor replaces 50 with CommonUtils.convertToDp of 50.
		 */
		int width = 50, height = 50;
		int originalBitmapWidth, originalBitmapHeight;

		/**
		 * Sized to the whole original bitmap and reused for every square. Its length is 0 when
		 * either bitmap is missing, because both dimensions then stay 0.
		 */
		int[] pixels;

		public EraseImage() {
			width = CommonUtils.convertToDp(mColorReplaceFragment.getActivity(), 50);
			height = CommonUtils.convertToDp(mColorReplaceFragment.getActivity(), 50);
			if (details != null && details.currentBitmap != null && details.originalBitmap != null) {
				scale = (float)details.currentBitmap.getWidth() / (float)ivSelectedPicture.getWidth();
				originalBitmapWidth = details.originalBitmap.getWidth();
				originalBitmapHeight = details.originalBitmap.getHeight();
			}
			pixels = new int[originalBitmapWidth * originalBitmapHeight];
		}

		public void add(int X, int Y) {
			// Scales the view point to bitmap pixels and shifts it 25 px up and to the left. With
			// scale 2, a touch at (100, 60) gives square corner (175, 95).
			points.add(new Point((int) (scale * X) - 25, (int) (scale * Y) - 25));
		}

		public void run() {
			for (Point p : points)
				try {
					// Each square is read from the original and written into the current bitmap at
					// the same spot, restoring the unedited pixels. A square reaching past a
					// bitmap edge throws, and that point is skipped while the rest still run.
					details.originalBitmap.getPixels(pixels, 0, originalBitmapWidth, p.x, p.y, width, height);
					details.currentBitmap.setPixels(pixels, 0, originalBitmapWidth, p.x, p.y, width, height);
				} catch (Exception e) {
					e.printStackTrace();
				}
			// Cleared after applying, so running the same object again changes nothing.
			points.clear();

		}
	}
	
	/**
	 * Copies the bitmap into a mutable one through a memory-mapped temporary file.
	 */
	public static Bitmap convertToMutable(Bitmap imgIn) {
		if(imgIn == null){
			LoggingFunctions.syso("Null bitmap return");
			return null;
		}
		// Every call uses the same temp.tmp file on external storage. The file is mapped at
		// rowBytes times height, so the pixels leave the heap before the input is recycled; a 1000
		// x 800 ARGB_8888 bitmap has 4000 row bytes, so 3,200,000 bytes are mapped.
		try {
			File file = new File(Environment.getExternalStorageDirectory() + File.separator + "temp.tmp");
			RandomAccessFile randomAccessFile = new RandomAccessFile(file, "rw");
			int width = imgIn.getWidth();
			int height = imgIn.getHeight();
			Bitmap.Config type = imgIn.getConfig();
			FileChannel channel = randomAccessFile.getChannel(); 
			MappedByteBuffer map = channel.map(FileChannel.MapMode.READ_WRITE, 0, imgIn.getRowBytes() * height);
			imgIn.copyPixelsToBuffer(map);
			// The input is recycled here, so callers must use only the returned bitmap.
			imgIn.recycle();
			System.gc();
			// Bitmap.createBitmap returns a mutable bitmap with the same size and config.
			imgIn = Bitmap.createBitmap(width, height, type);
			((Buffer) map).position(0);
			// The buffer is rewound to position 0 first because copyPixelsToBuffer left it at the
			// end.
			imgIn.copyPixelsFromBuffer(map);
			channel.close();
			randomAccessFile.close();
			file.delete(); 
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// If opening or mapping the file fails, the input is returned untouched.
		return imgIn;
	}
}
