/*
 * Drives the color detail screen for one ColorPicker taken from the hosting activity's
 * color_details intent extra. The constructor writes the color's fandeck image, strip, name and
 * code into the views and tints the background with the color. It then hides the title bar action
 * buttons when the intent asks for it. The five right-side buttons and the back button all go to
 * one onClick. That onClick passes the color on to the favourites, harmony, premasked pictures or
 * color replace screens, or saves it as the active color.
 */
package com.evvotec.android.screens.colorinfo;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.evvotec.android.R;
import com.evvotec.android.Utils.AppConstant;
import com.evvotec.android.Utils.CommonUtils;
import com.evvotec.android.customviews.CustomButton;
import com.evvotec.android.customviews.CustomTextView;
import com.evvotec.android.database.Model.PaletteColor;
import com.evvotec.android.screens.activities.ColorReplaceActivity;
import com.evvotec.android.screens.activities.FavouritesPalettesActivity;
import com.evvotec.android.screens.activities.HarmonyActivity;
import com.evvotec.android.screens.activities.PremaskActivity;
import com.evvotec.android.screens.common.BaseController;
import com.evvotec.android.screens.common.BaseFragment;
import com.evvotec.android.screens.home.bean.ColorPicker;

public class ColorInfoFragmentController extends BaseController
{

	CustomButton	        btnFavorite;
	CustomButton	        btnHarmony;
	CustomButton	        btnPremaskedPictures;
	CustomButton	        btnColorReplace;
	CustomButton	        btnSelectColor;
	ImageView	        ivFandeckImage;
	CustomTextView	        tvStripName;
	CustomTextView	        tvColorName;
	CustomTextView	        tvColorCode;
	/**
	 * May be null when the intent has no color_details; bindValueToView then binds nothing, and
	 * the button actions pass the null or empty values on.
	 */
	ColorPicker	        color_info;
	
	CustomButton backBtn;

	ColorInfoFragment	mColorInfoFragment;
	/**
	 * Read from the remove_title_button extra and left false when the extra is absent.
	 */
	boolean	        needToRemoveTitleBarButton	= false;

	public ColorInfoFragmentController(BaseFragment fragment)
	{
		super(fragment);
		// Get color data from bundle object and bind it to view
		color_info = (ColorPicker) fragment.getActivity().getIntent().getSerializableExtra("color_details");
		// Uses mColorInfoFragment and the views found in initViews, so those fields must already
		// be set when the constructor body reaches this call.
		bindValueToView();
		
		try
		{
			needToRemoveTitleBarButton = fragment.getActivity().getIntent().getBooleanExtra("remove_title_button", false);
		}catch (Exception e)
		{
			needToRemoveTitleBarButton = false;
		}
		
		if(needToRemoveTitleBarButton)
		{
			hideTitleBarButtons();
		}
	}

	@Override
	public void beforeInitialize(BaseFragment fragment)
	{
		// Every other method reaches the fragment through this cast field, so it has to be
		// assigned before initViews runs.
		mColorInfoFragment = (ColorInfoFragment) fragment;
	}

	@Override
	public void initViews(BaseFragment fragment)
	{
		// The action buttons are fetched by slot 1 to 5 on the right side of the title bar, and
		// onClick tells them apart by these references.
		btnFavorite = (CustomButton) mColorInfoFragment.getRightSideButtonAtIndex(1, true);
		btnHarmony = (CustomButton) mColorInfoFragment.getRightSideButtonAtIndex(2, true);
		btnPremaskedPictures = (CustomButton) mColorInfoFragment.getRightSideButtonAtIndex(3, true);
		btnColorReplace = (CustomButton) mColorInfoFragment.getRightSideButtonAtIndex(4, true);
		btnSelectColor = (CustomButton) mColorInfoFragment.getRightSideButtonAtIndex(5, true);

		ivFandeckImage = (ImageView) mColorInfoFragment.mRoot.findViewById(R.id.color_info_fandeck_cover_iv);
		tvStripName = (CustomTextView) mColorInfoFragment.mRoot.findViewById(R.id.color_info_strip_number_tv);
		tvColorName = (CustomTextView) mColorInfoFragment.mRoot.findViewById(R.id.color_info_color_name_tv);
		tvColorCode = (CustomTextView) mColorInfoFragment.mRoot.findViewById(R.id.color_info_color_code_tv);
		
		backBtn	= (CustomButton) mColorInfoFragment.getLeftSideButtonAtIndex(2, true);
		mColorInfoFragment.showMenuButton(false);
	}

	@Override
	public void afterInitViews()
	{
		// Fixed opaque default background; bindValueToView replaces it with the color itself
		// whenever color_info is present.
		mColorInfoFragment.setBackgroundColor(0xFFAABBCC);
		btnFavorite.setBackgroundResource(R.drawable.selector_ic_favorite);
		btnHarmony.setBackgroundResource(R.drawable.selector_ic_harmony);
		btnPremaskedPictures.setBackgroundResource(R.drawable.selector_ic_premasked);
		btnColorReplace.setBackgroundResource(R.drawable.selector_ic_color_replace);
		btnSelectColor.setBackgroundResource(R.drawable.selector_ic_pencil);
	}

	@Override
	public void initListeners()
	{
		btnFavorite.setOnClickListener(this);
		btnHarmony.setOnClickListener(this);
		btnPremaskedPictures.setOnClickListener(this);
		btnColorReplace.setOnClickListener(this);
		btnSelectColor.setOnClickListener(this);
		backBtn.setOnClickListener(this);
	}

	private void hideTitleBarButtons() {
		btnFavorite.setVisibility(View.GONE);
		btnHarmony.setVisibility(View.GONE);
		btnPremaskedPictures.setVisibility(View.GONE);
		btnColorReplace.setVisibility(View.GONE);
		btnSelectColor.setVisibility(View.GONE);
	}

	private void bindValueToView()
	{
		if (color_info != null)
		{
			ivFandeckImage.setImageBitmap(CommonUtils.loadFandeckImage(mColorInfoFragment.getActivity(), color_info.fandeck_id));
			tvStripName.setText(color_info.strip_name);
			tvColorName.setText(color_info.color_name);
			tvColorCode.setText(color_info.color_code);

			// Forces full opacity by setting the top byte: a color_value of 0x336699 becomes
			// 0xFF336699, and any alpha bits already present end up as 0xFF.
			mColorInfoFragment.setBackgroundColor(0xFF << 24 | color_info.color_value);
			ColorPicker activeColor = CommonUtils.getActiveColor(mColorInfoFragment.getActivity());
			if (activeColor != null)
			{
				// equals compares the stored values rather than references, so an active color
				// loaded separately but with the same value still counts as a match.
				if (activeColor.color_value.equals(color_info.color_value))
				{
					// this color has been already selected as active color so
					// we should hide the select color button
					btnSelectColor.setVisibility(View.GONE);
				}
			}
		}
	}

	@Override
	public void onClick(View v)
	{
		if (v == btnFavorite)
		{
			Intent intent = new Intent(mColorInfoFragment.getActivity(), FavouritesPalettesActivity.class);
			// A PaletteColor is always sent, even when color_info is null; in that case its fields
			// keep their defaults.
			PaletteColor paletteColor = new PaletteColor();
			if (color_info != null)
			{
				paletteColor.name = color_info.color_name;
				paletteColor.code = color_info.color_code;
				paletteColor.fandeck = color_info.fandeck_name;
				paletteColor.stripe = color_info.strip_name;
				paletteColor.rgb = color_info.color_value;
				paletteColor.colorId=color_info.color_id;

			}
			intent.putExtra("color_info_object", paletteColor);
			mColorInfoFragment.startActivity(intent);

		} else if (v == btnHarmony)
		{
			Intent intent = new Intent(mColorInfoFragment.getActivity(), HarmonyActivity.class);
			intent.putExtra("color_info_object", color_info);
			
			// screen_mode is forwarded only when it equals FROM_MENU; getInt gives 0 for a missing
			// key, and any other value leaves the extra off the new intent.
			if(mColorInfoFragment.getActivity().getIntent().getExtras() != null) {
				int screenMode = mColorInfoFragment.getActivity().getIntent().getExtras().getInt("screen_mode");
				if(screenMode == AppConstant.SCREEN_MODE.FROM_MENU) {
					intent.putExtra("screen_mode", AppConstant.SCREEN_MODE.FROM_MENU);
				}
			}
			
			// Clearing the top and finishing this activity replaces the detail screen instead of
			// stacking harmony above it. Premasked pictures does the same, while favourites and
			// color replace open on top and keep this screen.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			mColorInfoFragment.startActivity(intent);
			mColorInfoFragment.getActivity().finish();
		} else if (v == btnPremaskedPictures)
		{
			Intent intent = new Intent(mColorInfoFragment.getActivity(), PremaskActivity.class);
			intent.putExtra("color_details", color_info);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			mColorInfoFragment.startActivity(intent);
			mColorInfoFragment.getActivity().finish();
		} else if (v == btnColorReplace)
		{

			Intent intent = new Intent(mColorInfoFragment.getActivity(), ColorReplaceActivity.class);
			intent.putExtra("color_details", color_info);
			mColorInfoFragment.startActivity(intent);

		} else if (v == btnSelectColor)
		{
			// Stores the color as the active color that getActiveColor returns to bindValueToView
			// and ColorReplaceFragment; the screen stays open.
			CommonUtils.saveActiveColor(mColorInfoFragment.getActivity(), color_info);
		}else if(v == backBtn)
		{
			mColorInfoFragment.getActivity().finish();
		}
	}
}
