/*
 * Builds the side menu view from a layout and turns taps on its ten entries into navigation.
 * getView inflates the layout, keeps each entry container in a field, hides the branding block and
 * the color reader entry when string resources say so, and registers this object as the click
 * listener for every entry. onClick then finishes the hosting activity and starts the activity
 * that matches the tapped entry. Each started activity gets the same screen_mode extra and the
 * same clear-top flag.
 */
package com.evvotec.android.screens.SideMenu;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import com.evvotec.android.R;
import com.evvotec.android.Utils.AppConstant;
import com.evvotec.android.screens.activities.CapsureDeviceColorSelectionActivity;
import com.evvotec.android.screens.activities.ColorReplaceActivity;
import com.evvotec.android.screens.activities.FavouritesPalettesActivity;
import com.evvotec.android.screens.activities.HarmonyActivity;
import com.evvotec.android.screens.activities.InspirationPicturesActivity;
import com.evvotec.android.screens.activities.Pinpoint_Dominant_Activity;
import com.evvotec.android.screens.activities.PremaskActivity;
import com.evvotec.android.screens.activities.SearchByColorActivity;
import com.evvotec.android.screens.activities.SearchByFandeckActivity;
import com.evvotec.android.screens.activities.StoreLocatorActivity;

public class SideMenuScreen implements View.OnClickListener {

	/**
	 * The activity this menu is built for; it inflates the layout, supplies the string resources,
	 * and is the one finished and used to start the next screen.
	 */
	Activity mActivity;

	private LinearLayout llTrends;
	private LinearLayout llMyFavourites;
	private LinearLayout llFindStore;
	private LinearLayout llAllColours;
	private LinearLayout llColourCollection;
	private LinearLayout llPickFromPhoto;
	private LinearLayout llColorReader;
	private LinearLayout llHarmony;
	private LinearLayout llColorReplace;
	private LinearLayout llImpressions;

	public SideMenuScreen(Activity activity) {
		mActivity = activity;
	}

	/**
	 * Each call inflates a fresh layout and rebinds the entry fields to it. onClick compares the
	 * clicked view by reference against these fields, so only clicks from the most recently
	 * returned view are matched.
	 */
	public View getView() {
		View menu = View.inflate(mActivity, R.layout.screen_menu, null);
		llTrends = (LinearLayout) menu
				.findViewById(R.id.screen_menu_ll_trends_container);
		llMyFavourites = (LinearLayout) menu
				.findViewById(R.id.screen_menu_ll_my_favourites_container);
		llFindStore = (LinearLayout) menu
				.findViewById(R.id.screen_menu_ll_find_a_store_container);

		llAllColours = (LinearLayout) menu
				.findViewById(R.id.screen_menu_ll_all_colours_container);
		llColourCollection = (LinearLayout) menu
				.findViewById(R.id.screen_menu_ll_colour_collection_container);
		llPickFromPhoto = (LinearLayout) menu
				.findViewById(R.id.screen_menu_ll_pick_from_photo_container);
		llColorReader = (LinearLayout) menu
				.findViewById(R.id.screen_menu_ll_color_reader_container);
		llHarmony = (LinearLayout) menu
				.findViewById(R.id.screen_menu_ll_harmony_container);
		llColorReplace = (LinearLayout) menu
				.findViewById(R.id.screen_menu_ll_color_replace_container);
		llImpressions = (LinearLayout) menu
				.findViewById(R.id.screen_menu_ll_impressions_container);
		LinearLayout llBranding = (LinearLayout) menu
				.findViewById(R.id.screen_menu_ll_branding_container);
		
		// The branding block is hidden only when the show_branding_logo string equals the
		// show_branding_off string, so the string resources switch it per build without any code
		// change.
		if (mActivity.getString(R.string.show_branding_logo).equals(
				mActivity.getString(R.string.show_branding_off))) {
			llBranding.setVisibility(View.GONE);
		}
		
		// The same string comparison decides whether the color reader entry is shown. Once it is
		// GONE it cannot be tapped, so the branch at the llColorReader check in onClick is only
		// reached when this resource leaves it visible.
		if (mActivity.getString(R.string.set_capsure_status).equals(
				mActivity.getString(R.string.turn_off_capsure))){
			llColorReader.setVisibility(View.GONE);
		}
		

		// All ten entries share this one listener, and onClick tells them apart by identity, not
		// by view id.
		llTrends.setOnClickListener(this);
		llMyFavourites.setOnClickListener(this);
		llFindStore.setOnClickListener(this);
		llAllColours.setOnClickListener(this);
		llColourCollection.setOnClickListener(this);
		llPickFromPhoto.setOnClickListener(this);
		llColorReader.setOnClickListener(this);
		llHarmony.setOnClickListener(this);
		llColorReplace.setOnClickListener(this);
		llImpressions.setOnClickListener(this);

		return menu;
	}

	public void setViewBasedOnLogin() {
	}

	@Override
	public void onClick(View v) {
		// The host is finished whichever entry is tapped, and the startActivity calls below still
		// run from it. The host therefore does not stay behind the new screen for Back to return
		// to.
		mActivity.finish();
		if (v == llTrends) {

			Intent i = new Intent(mActivity, InspirationPicturesActivity.class);
			// Every branch passes FROM_MENU under the key "screen_mode", so the target screen can
			// tell that it was opened from the side menu.
			i.putExtra("screen_mode", AppConstant.SCREEN_MODE.FROM_MENU);
			// With CLEAR_TOP, if an instance of the target is already in the task, the activities
			// above it are removed and that instance is brought forward instead of stacking
			// another copy.
			i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			mActivity.startActivity(i);

		} else if (v == llMyFavourites) {

			Intent intent = new Intent(mActivity,
					FavouritesPalettesActivity.class);
			intent.putExtra("screen_mode", AppConstant.SCREEN_MODE.FROM_MENU);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			mActivity.startActivity(intent);

		} else if (v == llFindStore) {

			Intent intent = new Intent(mActivity, StoreLocatorActivity.class);
			intent.putExtra("screen_mode", AppConstant.SCREEN_MODE.FROM_MENU);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			mActivity.startActivity(intent);

		} else if (v == llAllColours) {

			Intent intent = new Intent(mActivity, SearchByColorActivity.class);
			intent.putExtra("screen_mode", AppConstant.SCREEN_MODE.FROM_MENU);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			mActivity.startActivity(intent);

		} else if (v == llColourCollection) {

			Intent intent = new Intent(mActivity, SearchByFandeckActivity.class);
			intent.putExtra("screen_mode", AppConstant.SCREEN_MODE.FROM_MENU);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			mActivity.startActivity(intent);

		} else if (v == llPickFromPhoto) {

			Intent intent = new Intent(mActivity,
					Pinpoint_Dominant_Activity.class);
			intent.putExtra("screen_mode", AppConstant.SCREEN_MODE.FROM_MENU);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			mActivity.startActivity(intent);

		} else if (v == llHarmony) {

			Intent intent = new Intent(mActivity, HarmonyActivity.class);
			intent.putExtra("screen_mode", AppConstant.SCREEN_MODE.FROM_MENU);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			mActivity.startActivity(intent);

		} else if (v == llColorReader) {

			Intent intent = new Intent(mActivity, CapsureDeviceColorSelectionActivity.class);
			intent.putExtra("screen_mode", AppConstant.SCREEN_MODE.FROM_MENU);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			mActivity.startActivity(intent);

		} else if (v == llColorReplace) {
			
			Intent intent = new Intent(mActivity,ColorReplaceActivity.class);
			intent.putExtra("screen_mode", AppConstant.SCREEN_MODE.FROM_MENU);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			mActivity.startActivity(intent);

		} else if (v == llImpressions) {

			Intent intent = new Intent(mActivity,PremaskActivity.class);
			intent.putExtra("screen_mode", AppConstant.SCREEN_MODE.FROM_MENU);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			mActivity.startActivity(intent);
		}
	}

}
