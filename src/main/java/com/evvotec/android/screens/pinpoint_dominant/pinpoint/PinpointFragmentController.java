/*
 * Drives the Pinpoint view: a colour picker over the selected photo, a fandeck button and a
 * matched-colour panel. Its observer reports a decoded photo through onPictureLoadingCompleted,
 * which shows the photo, restores the saved pointer and schedules a match. When the picker stops,
 * findNearestColor runs, and its results come back through onFindMatchedColors to fill the panel.
 * Pointer coordinates are saved on every move, and the matched ColorPicker is kept as a view tag
 * for the info screen and the active-colour button.
 */
package com.evvotec.android.screens.pinpoint_dominant.pinpoint;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.ColorMatrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import com.evvotec.android.LocalStorage.UserSharedPreferences;
import com.evvotec.android.R;
import com.evvotec.android.Utils.CommonUtils;
import com.evvotec.android.Utils.LoggingFunctions;
import com.evvotec.android.customviews.colorpicker.ColorPickController;
import com.evvotec.android.customviews.colorpicker.ColorPickListener;
import com.evvotec.android.customviews.colorpicker.ImageColorPickSource;
import com.evvotec.android.customviews.selectedcolor.SelectedColorView;
import com.evvotec.android.screens.activities.ColorInfoActivity;
import com.evvotec.android.screens.common.BaseController;
import com.evvotec.android.screens.common.BaseFragment;
import com.evvotec.android.screens.home.bean.ColorPicker;
import com.evvotec.android.screens.pinpoint_dominant.observers.PinpointDominantObserver;

import java.util.ArrayList;

public class PinpointFragmentController extends BaseController implements
		ColorPickListener, PinpointDominantObserver.PinpointDominantListener {

	private ImageView ivSelectFandeck;
	public PinpointDominantObserver mPinpointDominantObserver;
	private View selectedColorView;
	private View noContentLayout;
	private View contentLayout;
	private ImageView ivSelectedPicture;
	private PinpointFragment mPinpointFragment;
	private ColorPickController colorPickController;
	SelectedColorView selectedColorMainView;
	ImageView ivArrow;

	public PinpointFragmentController(BaseFragment fragment) {
		super(fragment);
		// Posted through a Handler so it runs after construction returns and after the fragment
		// has registered this controller's observer.
		loadPhotoIfAvailable();
	}

	/**
	 * Created once with the layouts initViews found; loadImage uses them without null checks, so
	 * the first call must come after initViews.
	 */
	public PinpointDominantObserver getObserver() {
		if (mPinpointDominantObserver == null) {
			mPinpointDominantObserver = new PinpointDominantObserver(
					mPinpointFragment.getActivity(), noContentLayout,
					contentLayout, this);
		}
		return mPinpointDominantObserver;
	}

	@Override
	public void beforeInitialize(BaseFragment fragment) {
		this.mPinpointFragment = (PinpointFragment) fragment;
	}

	@Override
	public void initViews(BaseFragment fragment) {
		colorPickController = (ColorPickController) mPinpointFragment.mRoot
				.findViewById(R.id.pinpoint_bottom_color_picker);
		ivSelectedPicture = (ImageView) mPinpointFragment.mRoot
				.findViewById(R.id.pinpoint_bottom_iv_selected_photo);
		ivSelectFandeck = (ImageView) mPinpointFragment.mRoot
				.findViewById(R.id.pinpoint_top_iv_select_fandeck);
		selectedColorView = mPinpointFragment.mRoot
				.findViewById(R.id.pinpoint_top_single_color_view);

		noContentLayout = mPinpointFragment.mRoot
				.findViewById(R.id.pinpoint_bottom_no_content_ll);
		contentLayout = mPinpointFragment.mRoot
				.findViewById(R.id.pinpoint_bottom_content_ll);
		
		selectedColorMainView = new SelectedColorView(mPinpointFragment.getActivity(), selectedColorView);
		ivArrow = selectedColorMainView.getArrowIV();
	}

	@Override
	public void afterInitViews() {
	}

	@Override
	public void initListeners() {
		colorPickController.setListener(this);
		ivSelectFandeck.setOnClickListener(this);
		ivArrow.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v == ivSelectFandeck) {
			mPinpointFragment.mObservable.callToSelectFandeck();
		} else if (v == ivArrow) {
			// The tag holds the ColorPicker set by setMatchedColorToView and is null before any
			// match.
			final ColorPicker color_info = (ColorPicker) v.getTag();
			final Intent i = new Intent(mPinpointFragment.getActivity(), ColorInfoActivity.class);
			i.putExtra("color_details", color_info);
			i.putExtra("remove_title_button", Boolean.FALSE);
			mPinpointFragment.startActivity(i);
		}
	}

	@Override
	public void onPickerColorStopped(int color) {
		// Uses mPinpointDominantObserver directly, so getObserver must have been called already.
		mPinpointDominantObserver.new findNearestColor().execute(color);
	}

	@Override
	public void onColorDoubleTap(int color) {
	}

	@Override
	public void onColorPickerPositionChanged(int x, int y, int color) {
		// Saved so the next onPictureLoadingCompleted can put the pointer back where it was.
		UserSharedPreferences
				.getInstance(mPinpointFragment.getActivity()).putInt(
						UserSharedPreferences.KEY_PINPOINT_POINTER_X, x);
		UserSharedPreferences
				.getInstance(mPinpointFragment.getActivity()).putInt(
						UserSharedPreferences.KEY_PINPOINT_POINTER_Y, y);
	}

	public void colorPickerResume() {
		colorPickController.resumePicker();
	}

	public void colorPickerPause() {
		colorPickController.suspendPicker();
	}

	public void loadPhotoIfAvailable() {
		new Handler().post(new Runnable() {
			@Override
			public void run() {
				if (mPinpointFragment.mObservable != null) {
					mPinpointFragment.mObservable.loadPhotoIfAvailable();
				}
			}
		});
	}

	@Override
	public void onPictureLoadingCompleted(Bitmap bmp) {
		CommonUtils.saveSelectedPhoto(mPinpointFragment.getActivity(),
				new BitmapDrawable(mPinpointFragment.getResources(), bmp));
		LoggingFunctions.printLogE("WL", "Bitmap : " + bmp);
		ivSelectedPicture.setImageDrawable(new BitmapDrawable(mPinpointFragment.getResources(), bmp));
		// Saved coordinates default to 50, and any value larger than the bitmap's width or height
		// falls back to 50; for example, x=900 on a 720-wide bitmap becomes 50.
		int pointerX = UserSharedPreferences.getInstance(
				mPinpointFragment.getActivity()).getInt(
				UserSharedPreferences.KEY_PINPOINT_POINTER_X, 50);
		int pointerY = UserSharedPreferences.getInstance(
				mPinpointFragment.getActivity()).getInt(
				UserSharedPreferences.KEY_PINPOINT_POINTER_Y, 50);
		if (pointerX > bmp.getWidth()) {
			pointerX = 50;
		}
		if (pointerY > bmp.getHeight()) {
			pointerY = 50;
		}
		// Posting runs SetColourSource after the ImageView has handled the new drawable.
		ivSelectedPicture.post(new SetColourSource(bmp, pointerX, pointerY));
		if (mPinpointFragment.showColorPicker) {
			colorPickerResume();
		}else{
			// Posted after SetColourSource on the same view queue, so the pause applies to the new
			// source.
			ivSelectedPicture.post(new Runnable() {
				
				@Override
				public void run() {
					colorPickerPause();					
				}
			});
		}
		// Match the colour under the picker once the new source is in place
		ivSelectedPicture.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				mPinpointDominantObserver.new findNearestColor().execute(colorPickController.getPickerColor());
			}
		}, 1000);
		
	}

	/**
	 * Installs the bitmap as the picker source with an identity ColorMatrix. It then moves the
	 * picker only when both coordinates are given.
	 */
	private class SetColourSource implements Runnable {
		private Integer pickerX;
		private Integer pickerY;
		private Bitmap image;

		public SetColourSource(final Bitmap image, final Integer pickerX,
				final Integer pickerY) {
			this.image = image;
			this.pickerX = pickerX;
			this.pickerY = pickerY;
		}

		@Override
		public void run() {
			colorPickController.setSource(new ImageColorPickSource(
					ivSelectedPicture, image, new ColorMatrix()));

			if (pickerX != null && pickerY != null) {
				colorPickController.setPicker(pickerX, pickerY);
			}
		}
	}

	/**
	 * Setting null and then the same drawable makes ImageView redraw, because it ignores a
	 * drawable it already holds.
	 */
	public void setMatchedColorToView(final ColorPicker color) {
		CommonUtils.showSingleColorView(selectedColorView, color, false, true,
				true, true);
		ivArrow.setTag(color);
		final Drawable d = ivSelectedPicture.getDrawable();
		ivSelectedPicture.setImageDrawable(null);
		ivSelectedPicture.setImageDrawable(d);
	}

	@Override
	public void onFindMatchedColors(final ArrayList<ColorPicker> colors) {
		// Only the first entry is shown; a null, empty or null-headed list leaves the panel
		// unchanged.
		if (colors != null && colors.size() > 0 && colors.get(0) != null) {
			setMatchedColorToView(colors.get(0));
			if (mPinpointFragment.showColorPicker) {
				mPinpointFragment.setActiveColorPickerButton();
			}
		}
	}
	
	/**
	 * True once selectedColorView carries a tag, which the listener below saves as the active
	 * colour.
	 */
	public boolean isNeedToShowSelectActiveColorButton(){
		return selectedColorView.getTag() != null;
	}
	
	public View.OnClickListener getClickListenerForSelectActiveColorButton(){
		return mSelectActiveColorButtonClickListener;
	}
	
	/**
	 * Saves the ColorPicker tagged on selectedColorView; the parent controller receives this
	 * listener through getClickListenerForSelectActiveColorButton.
	 */
	View.OnClickListener mSelectActiveColorButtonClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			CommonUtils.saveActiveColor(mPinpointFragment.getActivity(), (ColorPicker) selectedColorView.getTag());
		}
	};

}
