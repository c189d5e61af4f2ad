/*
 * Hosts the favourite palettes screen and writes palettes and their colours to the local SQLite
 * database. When the naming screen returns RESULT_OK for the add-palette request, the returned
 * name becomes a new palette row and the controller reloads its list. Colours are stored one row
 * each in the color table, tied to a palette by its id. The harmony path reads three colours from
 * the launching intent, stores those present, and then finishes the activity. Each write opens its
 * own helper and database and closes the database when done.
 */
package com.evvotec.android.screens.favourites;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evvotec.android.R;
import com.evvotec.android.database.Model.Palette;
import com.evvotec.android.database.Model.PaletteColor;
import com.evvotec.android.database.client.ClientDBHelper;
import com.evvotec.android.screens.common.BaseFragment;
import com.evvotec.android.screens.home.bean.ColorPicker;

public class FavouritesPalettesFragment extends BaseFragment {
	private String TAG = FavouritesPalettesFragment.class.getSimpleName();
	FavouritesPalettesFragmentController mFavouritesPalettesFragmentController;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View wholeContent = getContainerView(getActivity(),
				R.layout.frag_my_favourites_main, TAG);
		initControllers();
		return wholeContent;
	}

	private void initControllers() {
		mFavouritesPalettesFragmentController = new FavouritesPalettesFragmentController(
				this);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			// Only the add-palette request is handled here. Other request codes and any cancelled
			// result change nothing.
			if (requestCode == FavouritesPalettesFragmentController.REQUEST_CODE_ADD_PALLETE) {
				// The name comes from the extra set by the naming screen's Add button, which
				// returns only when the text is non-empty.
				String pallateName = data.getExtras().getString(
						"type_pallete_name");
				ClientDBHelper clientDBHelper = new ClientDBHelper(
						this.getActivity());
				SQLiteDatabase database = clientDBHelper.getWritableDatabase();
				ContentValues values = new ContentValues();
				values.put("name", pallateName);
				// Only the name column is written here. The insert completes before updateListView
				// runs, so the reloaded list can include the new palette.
				database.insert("palette", null, values);
				database.close();
				mFavouritesPalettesFragmentController.updateListView();
			}

		}
	}

	/**
	 * Copies the PaletteColor's values onto the matching color table columns. For example,
	 * pallateId goes to palette_id, which links the row to its palette. The row is inserted and
	 * the database closed within this call.
	 */
	public void addColorToPallate(PaletteColor paletteColor) {
		ClientDBHelper clientDBHelper = new ClientDBHelper(
				this.getActivity());
		SQLiteDatabase database = clientDBHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("palette_id", paletteColor.pallateId);
		values.put("color_name", paletteColor.name);
		values.put("color_code", paletteColor.code);
		values.put("rgb", paletteColor.rgb);
		values.put("color_id", paletteColor.colorId);
		values.put("lrv", paletteColor.lrv);
		values.put("lab_l", paletteColor.labL);
		values.put("lab_a", paletteColor.labA);
		values.put("lab_b", paletteColor.labB);
		values.put("cmyk_c", paletteColor.cmykC);
		values.put("cmyk_m", paletteColor.cmykM);
		values.put("cmyk_y", paletteColor.cmykY);
		values.put("cmyk_k", paletteColor.cmykK);
		values.put("stripeName", paletteColor.stripe);
		values.put("fandeckId", paletteColor.fandeckId);
		values.put("fandeckName", paletteColor.fandeck);
		values.put("custom", paletteColor.custom);
		database.insert("color", null, values);
		database.close();
	}

	private void addHarmonyColour(Palette palette) {
		// The three colours are serialized ColorPicker extras on the activity's launching intent.
		// A missing key yields null, which addHarmonyColorToPallate skips.
		ColorPicker topColor = (ColorPicker) getActivity().getIntent()
				.getExtras().getSerializable("harmony_top_color_view");
		ColorPicker leftColor = (ColorPicker) getActivity().getIntent()
				.getExtras().getSerializable("harmony_bottom_left_color_view");
		ColorPicker middleColor = (ColorPicker) getActivity().getIntent()
				.getExtras().getSerializable("harmony_bottom_middle_color_view");
		addHarmonyColorToPallate(topColor, palette);
		addHarmonyColorToPallate(leftColor, palette);
		addHarmonyColorToPallate(middleColor, palette);
		// The activity is finished after the three calls, so the screen closes whether or not any
		// colour was stored.
		getActivity().finish();
	}

	private void addHarmonyColorToPallate(ColorPicker color, Palette palette) {
		PaletteColor paletteColor = new PaletteColor();
		// The palette id is set before the null check, but a null colour leads to no insert at
		// all.
		paletteColor.pallateId = palette._id;
		if (color != null) {
			paletteColor.code = color.color_code;
			paletteColor.colorId = color.color_id;
			paletteColor.name = color.color_name;
			// Only seven values are copied from the picker. LRV, Lab and CMYK are not set here, so
			// they are written as whatever a new PaletteColor holds.
			paletteColor.rgb = color.color_value;
			paletteColor.fandeckId = color.fandeck_id;
			paletteColor.fandeck = color.fandeck_name;
			paletteColor.stripe = color.strip_name;
			addColorToPallate(paletteColor);
		}
	}

}
