/*
 * Drives the favourites palette screen. It loads rows from the local SQLite "palette" table into a
 * list adapter and handles the header buttons for edit mode, adding a palette, the capture screen
 * and back. An item click does one of several things: it returns a palette id to the caller, asks
 * to delete the palette, opens the palette's colour list, or saves an incoming colour or up to
 * three harmony colours into the chosen palette. Extras in the hosting activity's launching intent
 * decide which path runs, and they are reread on each click. Each method that opens the database
 * closes it before returning.
 */
package com.evvotec.android.screens.favourites;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.evvotec.android.R;
import com.evvotec.android.customviews.CustomButton;
import com.evvotec.android.database.Model.Palette;
import com.evvotec.android.database.Model.PaletteColor;
import com.evvotec.android.database.client.ClientDBHelper;
import com.evvotec.android.screens.activities.AddPalleteToFavouriteDialogActivity;
import com.evvotec.android.screens.activities.CapsureDeviceColorSelectionActivity;
import com.evvotec.android.screens.activities.PalleteColorListActivity;
import com.evvotec.android.screens.common.BaseController;
import com.evvotec.android.screens.common.BaseFragment;
import com.evvotec.android.screens.common.beans.Message;
import com.evvotec.android.screens.favourites.adapter.FavouritesPalettesAdapter;
import com.evvotec.android.screens.home.bean.ColorPicker;

import java.util.ArrayList;
import java.util.List;

public class FavouritesPalettesFragmentController extends BaseController
		implements
			AdapterView.OnItemClickListener {

	private ListView mPalleteListView;
	/**
	 * Request code sent with the add-palette activity launch; its value is 100.
	 */
	public static int REQUEST_CODE_ADD_PALLETE = 100;
	/**
	 * Replaced by a new list on each updateListView call, and the adapter is built over that same
	 * list instance.
	 */
	private List<Palette> mPalleteList = null;

	private FavouritesPalettesFragment mFavouritesPalettesFragment;
	private FavouritesPalettesAdapter mFavouritesPalettesAdapter;

	private CustomButton btnSettings;
	private CustomButton btnAdd;
	private CustomButton btnCam;
	private CustomButton backBtn;
	/**
	 * True only when the launching intent carries "key_select_pallete" set to true; item clicks
	 * then return a palette id instead of opening or editing it.
	 */
	public boolean isScreenToSelectPallete = false;

	public FavouritesPalettesFragmentController(BaseFragment fragment) {
		super(fragment);

		// Any exception here leaves selection mode off, including the NullPointerException raised
		// when the intent has no extras bundle.
		try {
			isScreenToSelectPallete = fragment.getActivity().getIntent()
					.getExtras().getBoolean("key_select_pallete");
			if (isScreenToSelectPallete) {
				btnCam.setVisibility(View.GONE);
			}

		} catch (Exception e) {
			isScreenToSelectPallete = false;
		}

	}

	@Override
	public void beforeInitialize(BaseFragment fragment) {
		// Keeps the concrete fragment type so the later hooks can reach its root view and
		// header-button helpers.
		mFavouritesPalettesFragment = (FavouritesPalettesFragment) fragment;
	}

	@Override
	public void initViews(BaseFragment fragment) {

		mPalleteListView = (ListView) mFavouritesPalettesFragment.mRoot
				.findViewById(R.id.favourites_palettes_list_view);
		// Header buttons are fetched by slot. Right slots 2, 3 and 4 hold settings, add and
		// camera, and left slot 2 holds back.
		btnSettings = (CustomButton) mFavouritesPalettesFragment
				.getRightSideButtonAtIndex(2, true);
		btnAdd = (CustomButton) mFavouritesPalettesFragment
				.getRightSideButtonAtIndex(3, true);

		btnCam = (CustomButton) mFavouritesPalettesFragment
				.getRightSideButtonAtIndex(4, true);

		backBtn = (CustomButton) mFavouritesPalettesFragment
				.getLeftSideButtonAtIndex(2, false);

		// A "color_info_object" extra means the screen was opened to file a colour into a palette,
		// so a back button replaces the menu button.
		PaletteColor paletteColor = (PaletteColor) mFavouritesPalettesFragment
				.getActivity().getIntent()
				.getSerializableExtra("color_info_object");
		if (paletteColor == null) {
			mFavouritesPalettesFragment.showBackButton(false);
			mFavouritesPalettesFragment.showMenuButton(true);
		} else {
			mFavouritesPalettesFragment.showBackButton(true);
			mFavouritesPalettesFragment.showMenuButton(false);
		}

	}

	@Override
	public void afterInitViews() {
		// Dereferences the list view and buttons, so initViews must have run first. updateListView
		// already binds an adapter; the lines below bind a second fresh one over the same list.
		updateListView();

		mFavouritesPalettesAdapter = new FavouritesPalettesAdapter(
				mFavouritesPalettesFragment.getActivity(), mPalleteList);
		mPalleteListView.setAdapter(mFavouritesPalettesAdapter);

		btnSettings.setBackgroundResource(R.drawable.selector_ic_setting);
		btnAdd.setBackgroundResource(R.drawable.selector_ic_add);

		// The camera button is hidden when these two string resources are equal, and otherwise
		// shown with its icon.
		if (mFavouritesPalettesFragment
				.getActivity()
				.getString(R.string.set_capsure_status)
				.equals(mFavouritesPalettesFragment.getActivity().getString(
						R.string.turn_off_capsure))) {
			btnCam.setVisibility(View.GONE);
		} else {
			btnCam.setVisibility(View.VISIBLE);
			btnCam.setBackgroundResource(R.drawable.selector_ic_open_capsure);
		}

	}

	@Override
	public void initListeners() {
		btnSettings.setOnClickListener(this);
		btnAdd.setOnClickListener(this);
		btnCam.setOnClickListener(this);
		backBtn.setOnClickListener(this);
		mPalleteListView.setOnItemClickListener(this);
	}

	@Override
	public void onClick(View v) {

		if (btnSettings == v) {

			// While edit mode is on, an item click asks to delete the palette instead of opening
			// it.
			mFavouritesPalettesAdapter.toggleEditMode();

		} else if (v == btnAdd) {
			Intent addPalleteActivityIntent = new Intent(
					mFavouritesPalettesFragment.getActivity(),
					AddPalleteToFavouriteDialogActivity.class);
			addPalleteActivityIntent
					.putExtra(
							"add_pallate_button_label",
							mFavouritesPalettesFragment
									.getString(R.string.button_add_pallete));
			// The add button's label is passed to the dialog activity, which is launched under
			// REQUEST_CODE_ADD_PALLETE.
			mFavouritesPalettesFragment.startActivityForResult(
					addPalleteActivityIntent, REQUEST_CODE_ADD_PALLETE);
		}

		else if (v == btnCam) {
			Intent addPalleteActivityIntent = new Intent(
					mFavouritesPalettesFragment.getActivity(),
					CapsureDeviceColorSelectionActivity.class);
			mFavouritesPalettesFragment.startActivity(addPalleteActivityIntent);
		} else if (v == backBtn) {
			// Back closes the whole hosting activity, not just this fragment.
			mFavouritesPalettesFragment.getActivity().finish();
		}

	}

	/**
	 * Rereads every palette row and binds a new adapter, keeping edit mode if it was on. It also
	 * runs after each confirmed delete.
	 */
	public void updateListView() {
		SQLiteDatabase db = new ClientDBHelper(
				mFavouritesPalettesFragment.getActivity())
				.getReadableDatabase();
		// Select All Query
		String selectQuery = "SELECT  * FROM palette";
		Cursor cursor = db.rawQuery(selectQuery, null);

		mPalleteList = new ArrayList<Palette>();
		// looping through all rows and adding to list
		while (cursor.moveToNext()) {
			Palette plt = new Palette();
			// Column 0 is read as text and parsed, so a null or non-numeric id throws
			// NumberFormatException. Rows with an id of 0 or below are left out of the list.
			plt._id = Integer.parseInt(cursor.getString(0));
			plt.name = cursor.getString(1);

			if (plt._id != null && plt._id > 0) {
				mPalleteList.add(plt);
			}
		}

		cursor.close();
		db.close(); // Closing database connection

		// Read from the old adapter before it is replaced. If it was on, the new adapter is
		// toggled once.
		Boolean editMode = false;

		if (mFavouritesPalettesAdapter != null)
			editMode = mFavouritesPalettesAdapter.isEditModeEnabled();

		mFavouritesPalettesAdapter = new FavouritesPalettesAdapter(
				mFavouritesPalettesFragment.getActivity(), mPalleteList);
		mPalleteListView.setAdapter(mFavouritesPalettesAdapter);

		if (editMode) {
			mFavouritesPalettesAdapter.toggleEditMode();
		}

		// SHOWS A MESSAGE WHEN NO PALETTE IS SAVED
		if (mPalleteList.size() == 0) {

			ArrayList<Message> msgEntitys = new ArrayList<Message>();

			Message msgEntity = new Message();
			msgEntity.message1 = mFavouritesPalettesFragment.getResources()
					.getString(R.string.alert_no_palette_available);

			msgEntitys.add(msgEntity);

			mFavouritesPalettesFragment.showMessageBox(msgEntitys);

		}

	}

	// DELETE PALLETE

	private void deletePallete(Integer pId) {
		SQLiteDatabase db = new ClientDBHelper(
				mFavouritesPalettesFragment.getActivity())
				.getWritableDatabase();

		// The id is concatenated into the where clause, so a null id gives "_id=null", which
		// matches no row.
		db.delete("palette", "_id=" + pId, null);
		db.close();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// In selection mode the clicked palette's id goes back as "key_selected_pallete" with
		// RESULT_OK, and the activity closes.
		if (isScreenToSelectPallete) {

			Palette pltSelected = (Palette) parent.getItemAtPosition(position);
			Intent data = new Intent();
			data.putExtra("key_selected_pallete", pltSelected._id);
			mFavouritesPalettesFragment.getActivity()
					.setResult(Activity.RESULT_OK, data);
			mFavouritesPalettesFragment.getActivity().finish();

		} else {

			// These four extras are reread from the launching intent on every click, and together
			// they choose the branch below.
			ColorPicker topColor = (ColorPicker) mFavouritesPalettesFragment
					.getActivity().getIntent()
					.getSerializableExtra("harmony_top_color_view");
			ColorPicker leftColor = (ColorPicker) mFavouritesPalettesFragment
					.getActivity().getIntent()
					.getSerializableExtra("harmony_bottom_left_color_view");
			ColorPicker middleColor = (ColorPicker) mFavouritesPalettesFragment
					.getActivity().getIntent()
					.getSerializableExtra("harmony_bottom_middle_color_view");

			PaletteColor paletteColor = (PaletteColor) mFavouritesPalettesFragment
					.getActivity().getIntent()
					.getSerializableExtra("color_info_object");

			final Palette pltSelected = (Palette) parent
					.getItemAtPosition(position);

			// In edit mode the click only opens the delete confirmation.
			if (mFavouritesPalettesAdapter.isEditModeEnabled()) {

				final String title = mFavouritesPalettesFragment
						.getString(R.string.alert_confirm);
				final String message = mFavouritesPalettesFragment
						.getString(R.string.alert_yes_pallete_message);
				showAlertDailog(title, message, pltSelected._id);
			}

			else {

				// With no harmony colours, the absence of a colour extra opens the palette's
				// colour list by id and name, and a present colour is added to the clicked
				// palette. If any harmony colour is present, all three go to addHarmonyColour.
				if (topColor == null && leftColor == null && middleColor == null) {
					if (paletteColor == null) {
						Intent activityIntent = new Intent(
								mFavouritesPalettesFragment.getActivity(),
								PalleteColorListActivity.class);

						activityIntent.putExtra("selected_pallete_id",
								pltSelected._id);
						activityIntent.putExtra("selected_pallete_name",
								pltSelected.name);

						mFavouritesPalettesFragment
								.startActivity(activityIntent);
					} else {

						// The incoming colour is pointed at the clicked palette before the checks
						// below, even when the palette then refuses it.
						paletteColor.pallateId = pltSelected._id;

						// A palette whose name equals the capsure favourite string never takes a
						// colour from here; a message is shown instead.
						if (pltSelected.name
								.equals(mFavouritesPalettesFragment
										.getString(R.string.favourite_capsure))) {

							ArrayList<Message> msgEntitys = new ArrayList<Message>();

							Message msgEntity = new Message();
							msgEntity.message1 = mFavouritesPalettesFragment
									.getString(R.string.alert_adding_color_to_capsure);

							msgEntitys.add(msgEntity);

							mFavouritesPalettesFragment
									.showMessageBox(msgEntitys);
						} else {
							// Checks for a duplicate by colorId within this palette. A new colour
							// is inserted and the activity closes, while a duplicate only shows a
							// message and the screen stays open.
							if (!isColorAvailable(paletteColor.colorId,
									pltSelected._id)) {

								addColorToPallate(paletteColor);
								mFavouritesPalettesFragment.getActivity()
										.finish();
							} else {

								ArrayList<Message> msgEntitys = new ArrayList<Message>();

								Message msgEntity = new Message();
								msgEntity.message1 = mFavouritesPalettesFragment
										.getString(R.string.alert_color_added_already);

								msgEntitys.add(msgEntity);

								mFavouritesPalettesFragment
										.showMessageBox(msgEntitys);
							}

						}

					}
				} else {
					addHarmonyColour(pltSelected);
				}
			}
		}
	}

	/**
	 * Inserts one colour row under paletteColor.pallateId. The success toast shows only when insert does
	 * not return -1, which marks a failed insert.
	 */
	public void addColorToPallate(PaletteColor paletteColor) {

		ClientDBHelper dbHelper = new ClientDBHelper(
				mFavouritesPalettesFragment.getActivity());
		SQLiteDatabase db = dbHelper.getWritableDatabase();

		// Create a new map of values, where column names are the keys
		ContentValues values = new ContentValues();
		values.put("palette_id", Integer.valueOf(paletteColor.pallateId));
		values.put("color_name", paletteColor.name);
		values.put("color_code", paletteColor.code);
		values.put("rgb", Integer.valueOf(paletteColor.rgb));
		values.put("color_id", Integer.valueOf(paletteColor.colorId));

		values.put("lrv", paletteColor.lrv);
		values.put("lab_l", paletteColor.labL);
		values.put("lab_a", paletteColor.labA);
		values.put("lab_b", paletteColor.labB);

		values.put("cmyk_c", paletteColor.cmykC);
		values.put("cmyk_m", paletteColor.cmykM);
		values.put("cmyk_y", paletteColor.cmykY);
		values.put("cmyk_k", paletteColor.cmykK);

		values.put("stripeName", paletteColor.stripe);
		values.put("fandeckId", Integer.valueOf(paletteColor.fandeckId));
		values.put("fandeckName", paletteColor.fandeck);
		values.put("custom", paletteColor.custom);

		// Insert the new row, returning the row id of the new row
		Long newRowId;
		newRowId = db.insert("color", null, values);

		if (newRowId != -1) {
			Toast.makeText(
					mFavouritesPalettesFragment.getActivity(),
					mFavouritesPalettesFragment
							.getString(R.string.alert_added_color_sucessfully),
					Toast.LENGTH_LONG).show();

		}
		db.close();

	}

	/**
	 * Returns true when at least one color row matches both ids. For example, palleteId 3 and
	 * colorId 42 build "... where palette_id=3 and color_id=42". A null id becomes the text
	 * "null", matches nothing and yields false.
	 */
	private Boolean isColorAvailable(Integer colorId, Integer palleteId) {

		Boolean status = false;
		SQLiteDatabase db = new ClientDBHelper(
				mFavouritesPalettesFragment.getActivity())
				.getReadableDatabase();
		String selectQuery = "SELECT  * FROM color where palette_id="
				+ palleteId + " and color_id=" + colorId;

		Cursor cursor = db.rawQuery(selectQuery, null);
		if (cursor != null) {
			if (cursor.getCount() > 0) {
				status = true;
			}
			cursor.close();
		}

		db.close(); // Closing database connection

		return status;

	}

	// ASKS FOR CONFIRMATION BEFORE DELETING THE PALLETE FROM THE DATABASE

	private void showAlertDailog(String title, String message,
			final Integer palleteId) {
		// Yes deletes the palette row and reloads the list, and No only dismisses the dialog.
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(
				mFavouritesPalettesFragment.getActivity());
		alertDialog.setTitle(title);
		alertDialog.setMessage(message);
		alertDialog.setPositiveButton(
				mFavouritesPalettesFragment.getString(R.string.alert_yes),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The reload refreshes both the list and the empty-list message after the
						// row is removed.
						deletePallete(palleteId);
						updateListView();
					}
				});
		alertDialog.setNegativeButton(
				mFavouritesPalettesFragment.getString(R.string.alert_no),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				});

		// Showing Alert Message
		alertDialog.show();
	}

	private void addHarmonyColour(Palette pltSelected) {

		// onItemClick calls this method only after it found at least one of these extras, so the
		// bundle exists here. Absent entries come back null.
		ColorPicker topColor = (ColorPicker) mFavouritesPalettesFragment
				.getActivity().getIntent().getExtras()
				.getSerializable("harmony_top_color_view");

		ColorPicker leftColor = (ColorPicker) mFavouritesPalettesFragment
				.getActivity()
				.getIntent()
				.getExtras()
				.getSerializable("harmony_bottom_left_color_view");

		ColorPicker middleColor = (ColorPicker) mFavouritesPalettesFragment
				.getActivity()
				.getIntent()
				.getExtras()
				.getSerializable("harmony_bottom_middle_color_view");

		// Colours are saved in the order top, bottom-left, bottom-middle, and each may show its
		// own toast. The activity then closes however many were added.
		addHarmonyColorToPallate(topColor, pltSelected);
		addHarmonyColorToPallate(leftColor, pltSelected);
		addHarmonyColorToPallate(middleColor, pltSelected);

		mFavouritesPalettesFragment.getActivity().finish();

	}

	private void addHarmonyColorToPallate(ColorPicker color,
			Palette pltSelected) {
		// Only the code, id, name, rgb, fandeck and stripe fields are copied. The LRV, Lab and
		// CMYK fields keep PaletteColor's defaults when inserted.
		PaletteColor paletteColor = new PaletteColor();
		paletteColor.pallateId = pltSelected._id;

		// A null colour adds nothing and shows nothing.
		if (color != null) {
			paletteColor.code = color.color_code;
			paletteColor.colorId = color.color_id;
			paletteColor.name = color.color_name;
			paletteColor.rgb = color.color_value;
			paletteColor.fandeckId = color.fandeck_id;
			paletteColor.fandeck = color.fandeck_name;
			paletteColor.stripe = color.strip_name;

			// Unlike the single-colour path, a duplicate here shows a toast instead of a message
			// box, and the remaining harmony colours still proceed.
			if (!isColorAvailable(paletteColor.colorId, pltSelected._id)) {

				addColorToPallate(paletteColor);
			} else {

				Toast.makeText(
						mFavouritesPalettesFragment.getActivity(),
						mFavouritesPalettesFragment
								.getString(R.string.alert_color_added_already),
						Toast.LENGTH_LONG).show();

			}

		}

	}
}
