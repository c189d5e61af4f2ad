/*
 * Drives the dominant-colours screen: once the shared observable delivers a loaded picture, it
 * saves and shows the picture and extracts its colours in the background. The extracted colours go
 * to the observer's findNearestColor task, whose matches come back through onFindMatchedColors and
 * fill the colour stripe. Tapping a stripe colour switches to a single-colour view with a link to
 * colour details, and tapping that view returns to the stripe. Each switch refreshes the parent's
 * edit button, which is visible only while a single colour is shown.
 */
package com.evvotec.android.screens.pinpoint_dominant.dominant;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import com.evvotec.android.R;
import com.evvotec.android.Utils.CommonUtils;
import com.evvotec.android.Utils.LoggingFunctions;
import com.evvotec.android.Utils.Quantize;
import com.evvotec.android.customviews.CustomProgressbar;
import com.evvotec.android.customviews.color.MyOwnColorView;
import com.evvotec.android.customviews.color.OnColorChangeListener;
import com.evvotec.android.customviews.color.SingleColorView;
import com.evvotec.android.screens.activities.ColorInfoActivity;
import com.evvotec.android.screens.common.BaseController;
import com.evvotec.android.screens.common.BaseFragment;
import com.evvotec.android.screens.home.bean.ColorPicker;
import com.evvotec.android.screens.pinpoint_dominant.observers.PinpointDominantObserver;

import java.util.ArrayList;

/** 
 * This Controller will be responsible for the functionalities of DominantFragment
 *
 */

public class DominantFragmentController extends BaseController implements PinpointDominantObserver.PinpointDominantListener, OnColorChangeListener {
	private ImageView ivSelectFandeck, ivSelectedPicture;
	
	private DominantFragment mDominantFragment;
	private View contentLayout, noContentLayout;
	public PinpointDominantObserver mPinpointDominantObserver;
	private MyOwnColorView dominantColorViews;
	private ArrayList<ColorPicker> mMatchedColors;
	/**
	 * Only one of these two views is visible at a time; isNeedToShowSelectActiveColorButton reads
	 * which one from their visibility.
	 */
	private View DominantSingleColorView, DominantStripeView;
	
	public DominantFragmentController(BaseFragment baseFragment) {
		super(baseFragment);
		// The load is posted rather than run at once, so it takes place after the current message,
		// by which point the fragment and its observable can be reached.
		loadPhotoIfAvailable();
	}

	@Override
	public void beforeInitialize(BaseFragment baseFragment) {
		mDominantFragment = (DominantFragment) baseFragment;
	}
	
	/**
	 * The observer is created on first call, so initViews must already have found both layouts, or
	 * null layouts are captured for good.
	 */
	public PinpointDominantObserver getObserver() {
		if (mPinpointDominantObserver== null) {
		    mPinpointDominantObserver = new PinpointDominantObserver(mDominantFragment.getActivity(), 
		    		noContentLayout, contentLayout, DominantFragmentController.this);
		}
		return mPinpointDominantObserver;
	}

	@Override
	public void initViews(BaseFragment baseFragment) {
		ivSelectedPicture = (ImageView) mDominantFragment.mRoot.findViewById(R.id.dominant_bottom_iv_selected_photo);
		ivSelectFandeck = (ImageView) mDominantFragment.mRoot.findViewById(R.id.dominant_top_iv_select_fandeck);
		
		dominantColorViews = (MyOwnColorView) mDominantFragment.mRoot.findViewById(R.id.multicolor_stripe_view);

		// Initialize the no content, Content-View Layouts
		noContentLayout = mDominantFragment.mRoot.findViewById(R.id.dominant_bottom_no_content_ll);
		contentLayout = mDominantFragment.mRoot.findViewById(R.id.dominant_bottom_content_ll);
		
		DominantSingleColorView = mDominantFragment.mRoot.findViewById(R.id.dominant_top_single_color_view);
		DominantStripeView = mDominantFragment.mRoot.findViewById(R.id.dominant_top_stripe_view);
	}

	@Override
	public void afterInitViews() {
	}

	@Override
	public void initListeners() {
		ivSelectFandeck.setOnClickListener(this);
		dominantColorViews.setOnColorChangeListener(this);
	}

	@Override
	public void onClick(View v) {
		
		if ( v == ivSelectFandeck) {
			// The observable carries out fandeck selection, so both tabs share the result.
			mDominantFragment.mObservable.callToSelectFandeck();
		}
		
	}
	
	public void loadPhotoIfAvailable() {
		new Handler().post(new Runnable() {
			@Override
			public void run() {
				if (mDominantFragment.mObservable!=null) {
					mDominantFragment.mObservable.loadPhotoIfAvailable();
				}
			}
		});
	}
	
	/**
	 * Set the picture just taken
	 * 
	 * @param bmp Selected Bitmap image
	 */
	@Override
	public void onPictureLoadingCompleted(Bitmap bmp) {
		// The bitmap is wrapped so that CommonUtils can save it as the current selected photo,
		// which sharing uses later.
		BitmapDrawable bmpDrawable = new BitmapDrawable(mDominantFragment.getResources(), bmp);
		CommonUtils.saveSelectedPhoto(mDominantFragment.getActivity(),
				bmpDrawable);
		CustomProgressbar.hideProgressBar();
		ivSelectedPicture.setImageBitmap(bmp);
		ivSelectedPicture.setAdjustViewBounds(true);
		// The progress bar hidden just above is shown again by the task's onPreExecute while
		// colours are extracted.
		new FindDominantColors().execute(bmp);
	}

	@Override
	public void onFindMatchedColors(ArrayList<ColorPicker> matchedColors) {
		mMatchedColors = matchedColors;
		// Switches to the stripe view before refreshing the button, so the edit button ends up
		// hidden.
		showStripeView();
		mDominantFragment.setActiveColorPickerButton();
		// Colours are applied only when the list has a non-null first entry; otherwise the value
		// is logged and the stripe keeps its previous colours.
		if (matchedColors != null && matchedColors.size() > 0 && matchedColors.get(0) != null) {
			dominantColorViews.setStripeColors(matchedColors);
		} else {
			LoggingFunctions.printLogE("WL", "DominantColors not loaded: " + (matchedColors != null && !matchedColors.isEmpty() ? matchedColors.get(0) : null));
		}
	}
	
	public void showSingleColorView(ColorPicker colorBean) {
		DominantSingleColorView.setVisibility(View.VISIBLE);
		DominantStripeView.setVisibility(View.GONE);
		ivSelectFandeck.setVisibility(View.GONE);
		// Runs after the single view is made visible, so the parent's edit button is shown.
		mDominantFragment.setActiveColorPickerButton();
		SingleColorView singleColorView = CommonUtils.showSingleColorView(DominantSingleColorView, colorBean, false, true, true, true);
		singleColorView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				showStripeView();
			}
		});
		ImageView ivArrow = (ImageView) DominantSingleColorView.findViewById(R.id.search_by_colour_arrow_iv);
		// The colour travels on the arrow's tag, so the click handler below does not depend on
		// later changes to this method's state.
		ivArrow.setTag(colorBean);
		ivArrow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				ColorPicker color_info = (ColorPicker)view.getTag();
				Intent intent  = new Intent(mDominantFragment.getActivity(), ColorInfoActivity.class);
				intent.putExtra("color_details", color_info);
				intent.putExtra("remove_title_button", Boolean.FALSE);
				mDominantFragment.startActivity(intent);
			}
		});
	}
	
	public void showStripeView() {
		DominantSingleColorView.setVisibility(View.GONE);
		DominantStripeView.setVisibility(View.VISIBLE);
		ivSelectFandeck.setVisibility(View.VISIBLE);
		mDominantFragment.setActiveColorPickerButton();
	}

	@Override
	public void onColorChange(int selectedColor, int colorPosition) {
		// Checks the position against the matched list; for example, with six matched colours,
		// position 2 shows the third one and position 6 is ignored.
		if (mMatchedColors != null && mMatchedColors.size() > colorPosition && mMatchedColors.get(colorPosition) != null) {
			showSingleColorView(mMatchedColors.get(colorPosition));
		}
	}
	
	public boolean isNeedToShowSelectActiveColorButton() {
		// True only while a single colour is displayed; the stripe view alone never shows the edit
		// button.
		return (DominantSingleColorView.getVisibility() == View.VISIBLE);
	}
	
	View.OnClickListener mSelectActiveColorButtonClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The cast expects a ColorPicker stored as the tag of the single-colour view.
			CommonUtils.saveActiveColor(mDominantFragment.getActivity(), (ColorPicker)DominantSingleColorView.getTag());
		}
	};
	
	public View.OnClickListener getClickListenerForSelectActiveColorButton() {
		return mSelectActiveColorButtonClickListener;
	}
	
	class FindDominantColors extends AsyncTask<Bitmap, Void, Integer[]> {
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			LoggingFunctions.printLogE("WL", "FindDominantColors is called");
			CustomProgressbar.showProgressBar(mDominantFragment.getActivity(), false);
		}
		
		@Override
		protected Integer[] doInBackground(Bitmap... params) {
			
			//Loading bitmap pixels into 2-D array
			int[][] pixels = new int[params[0].getHeight()][params[0].getWidth()];
			for (int y = 0; y < pixels.length; y++) {
				for (int x = 0; x < pixels[y].length; x++) {
					pixels[y][x] = params[0].getPixel(x, y);
				}
			}
			// The int results are copied into Integer[] because AsyncTask's result type must be an
			// object type.
			int[] rgbColors = Quantize.quantizeImage(pixels, 6);
			Integer[] retunrValues = new Integer[rgbColors.length];
			for (int i = 0; i < rgbColors.length; i++) {
				retunrValues[i] = rgbColors[i];
			}
			return retunrValues;
		}
		
		@Override
		protected void onPostExecute(Integer[] result) {
			super.onPostExecute(result);
			CustomProgressbar.hideProgressBar();
			LoggingFunctions.printLogE("WL", "FindDominantColors is finished : " + result.length);
			
			// The colours are passed to the observer's nearest-colour task, whose result comes
			// back through onFindMatchedColors; mPinpointDominantObserver must already have been
			// created by getObserver.
			mPinpointDominantObserver.new findNearestColor().execute(result);
		}
	}
}
