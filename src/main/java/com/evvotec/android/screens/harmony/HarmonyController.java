/*
 * Drives the harmony screen. Each draw takes a source colour from the launching intent's
 * "color_info_object" extra or, failing that, from CommonUtils.getActiveColor. It converts that
 * colour to an LCHColor, computes one or two targets with getComplement, and shows the first
 * catalogue colour that Utils.findMatchedColors matches for each target. Four method buttons
 * choose the getComplement arguments: triadic 5 and 6, complement 4, near neighbour 3 and 10, far
 * neighbour 11 and 12. setPressedEffect highlights the chosen button. The matched pickers stay in
 * fields, so a tap on the left or middle swatch opens ColorInfoActivity, and the favourite button
 * sends the source and the picks to FavouritesPalettesActivity.
 */
package com.evvotec.android.screens.harmony;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.evvotec.android.R;
import com.evvotec.android.Utils.AppConstant;
import com.evvotec.android.Utils.CommonUtils;
import com.evvotec.android.customviews.CustomButton;
import com.evvotec.android.customviews.CustomTextView;
import com.evvotec.android.customviews.color.SingleColorView;
import com.evvotec.android.database.Model.LCHColor;
import com.evvotec.android.database.common.Utils;
import com.evvotec.android.screens.activities.ColorInfoActivity;
import com.evvotec.android.screens.activities.FavouritesPalettesActivity;
import com.evvotec.android.screens.common.BaseController;
import com.evvotec.android.screens.common.BaseFragment;
import com.evvotec.android.screens.home.bean.ColorPicker;

import java.util.ArrayList;

/**
 * Controller class for harmony colour main screen
 * 
 */
public class HarmonyController extends BaseController {
	/**
	 * Set in beforeInitialize, and every view lookup goes through its mRoot, so beforeInitialize
	 * must run before initViews or any draw.
	 */
	private HarmonyFragment mHarmonyFragment;

	/**
	 * Top swatch showing the source colour.
	 */
	private SingleColorView mSelectedTopColourView;
	/**
	 * Result swatches: the left one gets the first target's match, and the middle one the second
	 * target's match in the two-colour methods.
	 */
	private SingleColorView mHarmonyLeftColourView;
	private SingleColorView mHarmonyMiddleColourView;
	private SingleColorView mHarmonyRightColourView;
	
	/**
	 * Method buttons; setPressedEffect indexes them 1 to 4 from left to right, and onClick pairs
	 * each one with its draw method.
	 */
	private LinearLayout mMethodFirstFromLeftView;
	private LinearLayout mMethodSecondFromLeftView;
	private LinearLayout mMethodThirdFromLeftView;
	private LinearLayout mMethodForthFromLeftView;
	
	/**
	 * Colour names shown under the left, middle and right swatches.
	 */
	private CustomTextView mLeftHarmonyNameView;
	private CustomTextView mMiddleHarmonyNameView;
	private CustomTextView mRightHarmonyNameView;
	
	/**
	 * This screen's own picks, null until a draw matches. The first draw runs inside the super
	 * constructor, so these have no initializer that would clear it afterwards. A draw that finds
	 * no match leaves the previous value in place, which is why the favourites intent also checks
	 * the middle layout's visibility.
	 */
	private ColorPicker mFirstSelectedColorPicker;
	/**
	 * Set only by the two-colour draws; the complement draw hides its layout but does not clear
	 * it.
	 */
	private ColorPicker mSecondSelectedColourPicker;
	
	/**
	 * Overwritten at the start of each draw, so it holds the source used by the latest draw.
	 */
	private ColorPicker mSelectedColor = null;
	
	/**
	 * Opens the favourites palette with the source colour and the current picks.
	 */
	private ImageView mAddFavouriteView;
	private CustomTextView mSelectedColorNameView;
	
	/**
	 * Taken from the fragment's second left-side slot; it is hidden unless the screen was opened
	 * with a colour in the intent.
	 */
	private CustomButton mBackBtn;
		
	public HarmonyController(BaseFragment fragment) {
		super(fragment);
	}

	@Override
	public void beforeInitialize(BaseFragment fragment) {
		// The cast needs a HarmonyFragment; any other BaseFragment throws ClassCastException here.
		mHarmonyFragment = (HarmonyFragment) fragment;
	}

	@Override
	public void initViews(BaseFragment fragment) {
		mSelectedTopColourView = (SingleColorView)mHarmonyFragment.mRoot.findViewById(R.id.harmony_top_selected_color_view);
		// A colour passed in the intent takes priority over the active colour.
		mSelectedColor = (ColorPicker)mHarmonyFragment.getActivity().getIntent().getSerializableExtra("color_info_object");
		
		mHarmonyLeftColourView = (SingleColorView)mHarmonyFragment.mRoot.findViewById(R.id.harmony_left_color_view);
		mHarmonyMiddleColourView = (SingleColorView)mHarmonyFragment.mRoot.findViewById(R.id.harmony_middle_color_view);
		mHarmonyRightColourView = (SingleColorView)mHarmonyFragment.mRoot.findViewById(R.id.harmony_right_color_view);
		
		mMethodFirstFromLeftView = (LinearLayout)mHarmonyFragment.mRoot.findViewById(R.id.harmony_method_first_from_left_view);
		mMethodSecondFromLeftView = (LinearLayout)mHarmonyFragment.mRoot.findViewById(R.id.harmony_method_second_from_left_view);
		mMethodThirdFromLeftView = (LinearLayout)mHarmonyFragment.mRoot.findViewById(R.id.harmony_method_third_from_left_view);
		mMethodForthFromLeftView = (LinearLayout)mHarmonyFragment.mRoot.findViewById(R.id.harmony_method_forth_from_left_view);
		
		mAddFavouriteView = (ImageView)mHarmonyFragment.mRoot.findViewById(R.id.harmony_add_favorite_color_btn);
		
		mSelectedColorNameView = (CustomTextView)mHarmonyFragment.mRoot.findViewById(R.id.harmony_colour_name_view);
		
		mLeftHarmonyNameView = (CustomTextView)mHarmonyFragment.mRoot.findViewById(R.id.harmony_name_left_view);
		mMiddleHarmonyNameView = (CustomTextView)mHarmonyFragment.mRoot.findViewById(R.id.harmony_name_middle_view);
		mRightHarmonyNameView = (CustomTextView)mHarmonyFragment.mRoot.findViewById(R.id.harmony_name_right_view);
		
		mBackBtn = (CustomButton)mHarmonyFragment.getLeftSideButtonAtIndex(BaseFragment.BUTTON_LEFT_2, true);
		// Hidden by default; only the intent-colour branch below shows it again.
		mHarmonyFragment.showBackButton(false);
		
		// Opened for one specific colour: the menu button gives way to the back button, which
		// finishes the activity.
		if(mSelectedColor != null) {
			mSelectedTopColourView.setColorForView(mSelectedColor.color_value);
			mSelectedColorNameView.setText(mSelectedColor.color_name);
			mHarmonyFragment.showMenuButton(false);
			mHarmonyFragment.showBackButton(true);
		}else if(CommonUtils.getActiveColor(mHarmonyFragment.getActivity()) != null) {
			 mSelectedTopColourView.setColorForView(CommonUtils.getActiveColor(mHarmonyFragment.getActivity()).color_value);
			 mSelectedColorNameView.setText(CommonUtils.getActiveColor(mHarmonyFragment.getActivity()).color_name);
		}
				
	}

	@Override
	public void afterInitViews() {
		// Triadic is the default method, so button 1 is highlighted to match the first draw.
		setPressedEffect(1);
		drawTriadicHarmony();
	}

	@Override
	public void initListeners() {
		// Every listener is this controller, and onClick tells the views apart by reference.
		mHarmonyLeftColourView.setOnClickListener(this);
		mHarmonyMiddleColourView.setOnClickListener(this);
		mHarmonyRightColourView.setOnClickListener(this);
		
		mMethodFirstFromLeftView.setOnClickListener(this);
		mMethodSecondFromLeftView.setOnClickListener(this);
		mMethodThirdFromLeftView.setOnClickListener(this);
		mMethodForthFromLeftView.setOnClickListener(this);
		
		mAddFavouriteView.setOnClickListener(this);
		
		mBackBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		if(view == mHarmonyLeftColourView) {
			// The pick may come from an earlier draw on this screen. Null means no harmony match
			// has been found yet.
			if(mFirstSelectedColorPicker != null) {
				// With FLAG_ACTIVITY_CLEAR_TOP, an existing ColorInfoActivity in the task is
				// brought forward and the activities above it are closed.
				Intent intent = new Intent(mHarmonyFragment.getActivity(), ColorInfoActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("color_details", mFirstSelectedColorPicker);
				// The FROM_MENU mode is passed on only when this activity was itself started with
				// it; getExtras() is null when the intent carries no extras.
				if(mHarmonyFragment.getActivity().getIntent().getExtras() != null && mHarmonyFragment.getActivity().getIntent().getExtras().getInt("screen_mode") == AppConstant.SCREEN_MODE.FROM_MENU) {
					intent.putExtra("screen_mode", AppConstant.SCREEN_MODE.FROM_MENU);
				}
				mHarmonyFragment.getActivity().startActivity(intent);
			}else {
				showToastMessage();
			}
		}else if(view == mHarmonyMiddleColourView) {
			// Stays null until a two-colour draw has found a match for its second target.
			if(mSecondSelectedColourPicker != null) {
				Intent intent = new Intent(mHarmonyFragment.getActivity(), ColorInfoActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("color_details", mSecondSelectedColourPicker);
				if(mHarmonyFragment.getActivity().getIntent().getExtras() != null && mHarmonyFragment.getActivity().getIntent().getExtras().getInt("screen_mode") == AppConstant.SCREEN_MODE.FROM_MENU) {
					intent.putExtra("screen_mode", AppConstant.SCREEN_MODE.FROM_MENU);
				}
				mHarmonyFragment.getActivity().startActivity(intent);
			}else {
				showToastMessage();
			}
		}else if(view == mHarmonyRightColourView) {
			// the right colour view has no action
		}else if(view == mAddFavouriteView) {
			// The source is resolved again at tap time, in the same order as the draws: intent
			// extra first, then the active colour.
			ColorPicker intentColor = (ColorPicker)mHarmonyFragment.getActivity().getIntent().getSerializableExtra("color_info_object");
			if(intentColor == null && CommonUtils.getActiveColor(mHarmonyFragment.getActivity()) == null ) {
				showToastMessage();
				return;
			}
			Intent favIntent = new Intent(mHarmonyFragment.getActivity(), FavouritesPalettesActivity.class);
			if(intentColor != null) {
				favIntent.putExtra("harmony_top_color_view", intentColor);
			}else {
				favIntent.putExtra("harmony_top_color_view", CommonUtils.getActiveColor(mHarmonyFragment.getActivity()));
			}
			// The left pick is sent whenever any draw has matched, even one from an earlier
			// method.
			if(mFirstSelectedColorPicker != null) {
				favIntent.putExtra("harmony_bottom_left_color_view", mFirstSelectedColorPicker);
			}
			// The complement harmony hides this layout but keeps the old middle pick, so
			// visibility decides whether that pick is current.
			LinearLayout secondLaout = (LinearLayout)mHarmonyFragment.mRoot.findViewById(R.id.harmony_second_layout);
			if(mSecondSelectedColourPicker != null && secondLaout.getVisibility() == View.VISIBLE) {
				favIntent.putExtra("harmony_bottom_middle_color_view", mSecondSelectedColourPicker);
			}
			mHarmonyFragment.getActivity().startActivity(favIntent);
		}else if(view == mMethodFirstFromLeftView) {
			// Each method button highlights itself and then redraws; index and draw method must
			// stay paired.
			setPressedEffect(1);
			drawTriadicHarmony();
		}else if(view == mMethodSecondFromLeftView) {
			setPressedEffect(2);
			drawComplementHarmony();
		}else if(view == mMethodThirdFromLeftView) {
			setPressedEffect(3);
			drawNearNeighbourHarmony();
		}else if(view == mMethodForthFromLeftView) {
			setPressedEffect(4);
			drawFarNeighbourHarmony();
		}else if(view == mBackBtn) {
			// Back closes the whole host activity.
			mHarmonyFragment.getActivity().finish();
		}
	}
	
	/**
	 * This method calculate complement harmony colour and draw on the harmony palette
	 */
	private void drawComplementHarmony() {
		// Reloading the source on every draw lets a method switch pick up a changed active colour.
		mSelectedColor = (ColorPicker)mHarmonyFragment.getActivity().getIntent().getSerializableExtra("color_info_object");
		if(mSelectedColor ==  null)
			mSelectedColor = CommonUtils.getActiveColor(mHarmonyFragment.getActivity());
		if(mSelectedColor != null) {
			// Complement uses a single target, getComplement(4).
			LCHColor lchColor = new LCHColor(mSelectedColor.color_value);
			LCHColor lchComplement = lchColor.getComplement(4);
			ArrayList<ColorPicker> listofColors = new ArrayList<ColorPicker>();
			ArrayList<ColorPicker> listofMatchedColors = new ArrayList<ColorPicker>();
			// getAllColors loads the candidate colours, findMatchedColors fills
			// listofMatchedColors for the one target, and only get(0) is shown.
			Utils.getAllColors(mHarmonyFragment,listofColors);
			Integer[] complementColour = {lchComplement.toRGB()};
			Utils.findMatchedColors(complementColour, listofColors, listofMatchedColors);
			// With no match, the left swatch, name and pick from the previous draw remain on
			// screen.
			if(listofMatchedColors.size() > 0) {
				LinearLayout firstLaout = (LinearLayout)mHarmonyFragment.mRoot.findViewById(R.id.harmony_first_layout);
				firstLaout.setVisibility(View.VISIBLE);
				LinearLayout secondLaout = (LinearLayout)mHarmonyFragment.mRoot.findViewById(R.id.harmony_second_layout);
				// A one-colour method, so the middle layout is hidden.
				secondLaout.setVisibility(View.GONE);
				mHarmonyLeftColourView.setColorForView(listofMatchedColors.get(0).color_value);
				mLeftHarmonyNameView.setText(listofMatchedColors.get(0).color_name);
				mFirstSelectedColorPicker = listofMatchedColors.get(0);
			}
		}else {
			showToastMessage();
		}
	}
	
	/**
	 * This method calculate near neighbour harmony colour and draw on the harmony palette
	 */
	private void drawNearNeighbourHarmony() {
		// Same lookup as the complement draw, but with two targets: 3 for the left swatch and 10
		// for the middle one.
		mSelectedColor = (ColorPicker)mHarmonyFragment.getActivity().getIntent().getSerializableExtra("color_info_object");
		if(mSelectedColor ==  null)
			mSelectedColor = CommonUtils.getActiveColor(mHarmonyFragment.getActivity());
		if(mSelectedColor != null) {
			LCHColor lchColor = new LCHColor(mSelectedColor.color_value);
			LCHColor lchComplement = lchColor.getComplement(3);
			ArrayList<ColorPicker> listofColors = new ArrayList<ColorPicker>();
			ArrayList<ColorPicker> listofMatchedColors = new ArrayList<ColorPicker>();
			Utils.getAllColors(mHarmonyFragment,listofColors);
			Integer[] complementColour = {lchComplement.toRGB()};
			Utils.findMatchedColors(complementColour, listofColors, listofMatchedColors);
			if(listofMatchedColors.size() > 0) {
				LinearLayout firstLaout = (LinearLayout)mHarmonyFragment.mRoot.findViewById(R.id.harmony_first_layout);
				firstLaout.setVisibility(View.VISIBLE);
				mHarmonyLeftColourView.setColorForView(listofMatchedColors.get(0).color_value);
				mLeftHarmonyNameView.setText(listofMatchedColors.get(0).color_name);
				
				// The middle layout is hidden here and shown again only if target 10 matches. If 3
				// matches and 10 does not, the middle stays hidden; if only 10 matches, it is
				// shown.
				LinearLayout secondLaout = (LinearLayout)mHarmonyFragment.mRoot.findViewById(R.id.harmony_second_layout);
				secondLaout.setVisibility(View.GONE);
				mFirstSelectedColorPicker = listofMatchedColors.get(0);
			}
			
			// Both lists are cleared and the catalogue reloaded, so get(0) below can only be a
			// match for the second target.
			lchComplement = lchColor.getComplement(10);
			listofColors.clear();
			listofMatchedColors.clear();
			Utils.getAllColors(mHarmonyFragment,listofColors);
			complementColour = new Integer[1];
			complementColour[0] = lchComplement.toRGB();
			Utils.findMatchedColors(complementColour, listofColors,listofMatchedColors);
			if(listofMatchedColors.size() > 0) {
				LinearLayout secondLaout = (LinearLayout)mHarmonyFragment.mRoot.findViewById(R.id.harmony_second_layout);
				secondLaout.setVisibility(View.VISIBLE);
				mHarmonyMiddleColourView.setColorForView(listofMatchedColors.get(0).color_value);
				mMiddleHarmonyNameView.setText(listofMatchedColors.get(0).color_name);
				mSecondSelectedColourPicker = listofMatchedColors.get(0);
			}
		}else {
			showToastMessage();
		}
	}
	
	/**
	 * This method calculate triadic harmony colour and draw on the harmony palette
	 */
	private void drawTriadicHarmony() {
		mSelectedColor = (ColorPicker)mHarmonyFragment.getActivity().getIntent().getSerializableExtra("color_info_object");
		if(mSelectedColor ==  null)
			mSelectedColor = CommonUtils.getActiveColor(mHarmonyFragment.getActivity());
		if(mSelectedColor != null) {
			LCHColor lchColor = new LCHColor(mSelectedColor.color_value);
			// Targets 5 and 6. Unlike near neighbour, a first match does not hide the middle
			// layout, so after a complement draw it stays hidden unless target 6 matches.
			LCHColor lchComplement = lchColor.getComplement(5);
			ArrayList<ColorPicker> listofColors = new ArrayList<ColorPicker>();
			ArrayList<ColorPicker> listofMatchedColors = new ArrayList<ColorPicker>();
			Utils.getAllColors(mHarmonyFragment,listofColors);
			Integer[] complementColour = {lchComplement.toRGB()};
			Utils.findMatchedColors(complementColour, listofColors, listofMatchedColors);
			if(listofMatchedColors.size() > 0) {
				LinearLayout firstLaout = (LinearLayout)mHarmonyFragment.mRoot.findViewById(R.id.harmony_first_layout);
				firstLaout.setVisibility(View.VISIBLE);
				mHarmonyLeftColourView.setColorForView(listofMatchedColors.get(0).color_value);
				mLeftHarmonyNameView.setText(listofMatchedColors.get(0).color_name);
				mFirstSelectedColorPicker = listofMatchedColors.get(0);
			}
			
			lchComplement = lchColor.getComplement(6);
			listofColors.clear();
			listofMatchedColors.clear();
			// The full catalogue is loaded a second time for the second target.
			Utils.getAllColors(mHarmonyFragment,listofColors);
			complementColour = new Integer[1];
			complementColour[0] = lchComplement.toRGB();
			Utils.findMatchedColors(complementColour, listofColors,listofMatchedColors);
			if(listofMatchedColors.size() > 0) {
				LinearLayout secondLaout = (LinearLayout)mHarmonyFragment.mRoot.findViewById(R.id.harmony_second_layout);
				secondLaout.setVisibility(View.VISIBLE);
				mHarmonyMiddleColourView.setColorForView(listofMatchedColors.get(0).color_value);
				mMiddleHarmonyNameView.setText(listofMatchedColors.get(0).color_name);
				mSecondSelectedColourPicker = listofMatchedColors.get(0);
			}
		}else {
			showToastMessage();
		}
	}
	
	/**
	 * This method calculate far neighbour harmony colour and draw on the harmony palette
	 */
	private void drawFarNeighbourHarmony() {
		mSelectedColor = (ColorPicker)mHarmonyFragment.getActivity().getIntent().getSerializableExtra("color_info_object");
		if(mSelectedColor ==  null)
			mSelectedColor = CommonUtils.getActiveColor(mHarmonyFragment.getActivity());
		if(mSelectedColor != null) {
			LCHColor lchColor = new LCHColor(mSelectedColor.color_value);
			// Targets 11 and 12, drawn the same way as the triadic pair.
			LCHColor lchComplement = lchColor.getComplement(11);
			ArrayList<ColorPicker> listofColors = new ArrayList<ColorPicker>();
			ArrayList<ColorPicker> listofMatchedColors = new ArrayList<ColorPicker>();
			Utils.getAllColors(mHarmonyFragment,listofColors);
			Integer[] complementColour = {lchComplement.toRGB()};
			Utils.findMatchedColors(complementColour, listofColors, listofMatchedColors);
			if(listofMatchedColors.size() > 0) {
				LinearLayout firstLaout = (LinearLayout)mHarmonyFragment.mRoot.findViewById(R.id.harmony_first_layout);
				firstLaout.setVisibility(View.VISIBLE);
				mHarmonyLeftColourView.setColorForView(listofMatchedColors.get(0).color_value);
				mLeftHarmonyNameView.setText(listofMatchedColors.get(0).color_name);
				mFirstSelectedColorPicker = listofMatchedColors.get(0);
			}
			
			// The second target goes to the middle swatch; the lists are reset as in the other
			// two-colour draws.
			lchComplement = lchColor.getComplement(12);
			listofColors.clear();
			listofMatchedColors.clear();
			Utils.getAllColors(mHarmonyFragment,listofColors);
			complementColour = new Integer[1];
			complementColour[0] = lchComplement.toRGB();
			Utils.findMatchedColors(complementColour, listofColors,listofMatchedColors);
			if(listofMatchedColors.size() > 0) {
				LinearLayout secondLaout = (LinearLayout)mHarmonyFragment.mRoot.findViewById(R.id.harmony_second_layout);
				secondLaout.setVisibility(View.VISIBLE);
				mHarmonyMiddleColourView.setColorForView(listofMatchedColors.get(0).color_value);
				mMiddleHarmonyNameView.setText(listofMatchedColors.get(0).color_name);
				mSecondSelectedColourPicker = listofMatchedColors.get(0);
			}
		}else {
			showToastMessage();
		}
	}
	
	/**
	 * Shared prompt, used when no source colour exists and when a tapped swatch has no pick yet.
	 */
	private void showToastMessage() {
		Toast.makeText(mHarmonyFragment.getActivity(), R.string.alert_select_color, Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * Method to set pressed effect on harmony methods buttons
	 * @param btnIndex
	 */
	private void setPressedEffect(Integer btnIndex)
	{
		// Exactly one button gets its pressed drawable and the other three their normal one. An
		// index outside 1 to 4 leaves all backgrounds unchanged, and a null index throws on
		// intValue.
		if(1 == btnIndex.intValue())
		{	
			mMethodFirstFromLeftView.setBackgroundDrawable(mHarmonyFragment.getResources().getDrawable(R.drawable.harmony_method_button_1_pressed));
			mMethodSecondFromLeftView.setBackgroundDrawable(mHarmonyFragment.getResources().getDrawable(R.drawable.harmony_method_button_2_normal));
			mMethodThirdFromLeftView.setBackgroundDrawable(mHarmonyFragment.getResources().getDrawable(R.drawable.harmony_method_button_3_normal));
			mMethodForthFromLeftView.setBackgroundDrawable(mHarmonyFragment.getResources().getDrawable(R.drawable.harmony_method_button_4_normal));
			
		}else if(2 == btnIndex.intValue())
		{
			mMethodFirstFromLeftView.setBackgroundDrawable(mHarmonyFragment.getResources().getDrawable(R.drawable.harmony_method_button_1_normal));
			mMethodSecondFromLeftView.setBackgroundDrawable(mHarmonyFragment.getResources().getDrawable(R.drawable.harmony_method_button_2_pressed));
			mMethodThirdFromLeftView.setBackgroundDrawable(mHarmonyFragment.getResources().getDrawable(R.drawable.harmony_method_button_3_normal));
			mMethodForthFromLeftView.setBackgroundDrawable(mHarmonyFragment.getResources().getDrawable(R.drawable.harmony_method_button_4_normal));
			
		}else if(3 == btnIndex.intValue())
		{
			mMethodFirstFromLeftView.setBackgroundDrawable(mHarmonyFragment.getResources().getDrawable(R.drawable.harmony_method_button_1_normal));
			mMethodSecondFromLeftView.setBackgroundDrawable(mHarmonyFragment.getResources().getDrawable(R.drawable.harmony_method_button_2_normal));
			mMethodThirdFromLeftView.setBackgroundDrawable(mHarmonyFragment.getResources().getDrawable(R.drawable.harmony_method_button_3_pressed));
			mMethodForthFromLeftView.setBackgroundDrawable(mHarmonyFragment.getResources().getDrawable(R.drawable.harmony_method_button_4_normal));
			
		}else if(4 == btnIndex.intValue())
		{
			mMethodFirstFromLeftView.setBackgroundDrawable(mHarmonyFragment.getResources().getDrawable(R.drawable.harmony_method_button_1_normal));
			mMethodSecondFromLeftView.setBackgroundDrawable(mHarmonyFragment.getResources().getDrawable(R.drawable.harmony_method_button_2_normal));
			mMethodThirdFromLeftView.setBackgroundDrawable(mHarmonyFragment.getResources().getDrawable(R.drawable.harmony_method_button_3_normal));
			mMethodForthFromLeftView.setBackgroundDrawable(mHarmonyFragment.getResources().getDrawable(R.drawable.harmony_method_button_4_pressed));	
		}		
	}
	
	/**
	 * This method update the color on harmony fragment on source colour pick change
	 * @param colorPicker
	 */
	public void updateHarmonyColor(ColorPicker colorPicker) 
	{
		// The views are null before initViews has run, so a colour arriving earlier is dropped.
		// colorPicker must not be null. The top swatch shows the argument, while
		// drawTriadicHarmony resolves its own source from the intent extra or the active colour.
		if(mSelectedTopColourView != null && mSelectedColorNameView != null){
			mSelectedTopColourView.setColorForView(colorPicker.color_value);
			mSelectedColorNameView.setText(colorPicker.color_name);
			setPressedEffect(1);
			drawTriadicHarmony();
		}
	}
}
