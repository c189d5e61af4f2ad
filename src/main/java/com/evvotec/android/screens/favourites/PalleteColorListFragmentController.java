/*
 * Shows the colours saved in one palette and lets the user open a colour's details or delete it.
 * The palette id and name come from the hosting activity's intent extras, and the rows are read
 * from the local "color" table. beforeInitialize must run first, because every other method
 * reaches views through the fragment it stores. The settings button toggles the adapter's edit
 * mode: in edit mode a tapped row is deleted after confirmation and the list is rebuilt from the
 * database, otherwise it opens ColorInfoActivity. FindColor and AddToCapsureCategory chain two
 * background tasks that add a matched colour to a category and then reload the list.
 */
package com.evvotec.android.screens.favourites;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.evvotec.android.R;
import com.evvotec.android.capsure.CapsureCommonMethods;
import com.evvotec.android.customviews.CustomButton;
import com.evvotec.android.customviews.CustomProgressbar;
import com.evvotec.android.customviews.CustomTextView;
import com.evvotec.android.database.client.ClientDBHelper;
import com.evvotec.android.screens.activities.ColorInfoActivity;
import com.evvotec.android.screens.common.BaseController;
import com.evvotec.android.screens.common.BaseFragment;
import com.evvotec.android.screens.favourites.adapter.PalleteColorAdapter;
import com.evvotec.android.screens.favourites.beans.ColorDetail;
import com.evvotec.android.screens.home.bean.ColorPicker;
import com.evvotec.android.services.bean.CapsureDetails;

import java.util.ArrayList;
import java.util.List;

public class PalleteColorListFragmentController extends BaseController implements AdapterView.OnItemClickListener {

	private PalleteColorListFragment mColorListFragment;
	private ListView mPalleteColorListView;
	private CustomButton btnSettings;
	/**
	 * This field is replaced whenever the list is reloaded, and a new adapter starts with edit
	 * mode off.
	 */
	private PalleteColorAdapter mColorAdapter;
	private CustomButton backBtn;

	public PalleteColorListFragmentController(BaseFragment fragment) {
		super(fragment);
	}

	@Override
	public void beforeInitialize(BaseFragment fragment) {
		// The cast throws ClassCastException unless the fragment is a PalleteColorListFragment.
		mColorListFragment = (PalleteColorListFragment) fragment;
	}

	@Override
	public void initViews(BaseFragment fragment) {
		mPalleteColorListView = (ListView) mColorListFragment.mRoot.findViewById(R.id.palettes_color_list_view);
		btnSettings = (CustomButton) mColorListFragment.getRightSideButtonAtIndex(2, true);
		backBtn = (CustomButton) mColorListFragment.getLeftSideButtonAtIndex(2, true);
		mColorListFragment.showBackButton(true);
		mColorListFragment.showMenuButton(false);
	}

	@Override
	public void afterInitViews() {
		btnSettings.setBackgroundResource(R.drawable.selector_ic_setting);
		// The adapter is built here, before initListeners runs, so onClick and onItemClick can use
		// mColorAdapter without a null check.
		setAdapterToView();
		CustomTextView palleteNameView = (CustomTextView) mColorListFragment.mRoot.findViewById(R.id.my_pallate_name_view);
		// The launching intent must carry extras; getExtras() returns null when it has none, and
		// this line would then throw.
		palleteNameView.setText(mColorListFragment.getActivity().getIntent().getExtras().getString("selected_pallete_name"));

	}

	@Override
	public void initListeners() {
		mPalleteColorListView.setOnItemClickListener(this);
		btnSettings.setOnClickListener(this);
		backBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The click is matched by identity against the stored button references, so clicks from
		// any other view are ignored.
		if (btnSettings == v) {
			mColorAdapter.toggleEditMode();
		} else if (backBtn == v) {
			mColorListFragment.getActivity().finish();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
		final ColorDetail colorDetail = (ColorDetail) parent.getItemAtPosition(position);
		if (mColorAdapter.isEditModeEnabled()) {
			// In edit mode a tap only offers deletion, keyed by the row's database _id
			// (colorDetail.id), not by its colorId.
			showAlertDailog(mColorListFragment.getString(R.string.alert_confirm), mColorListFragment.getString(R.string.alert_yes_color_message), colorDetail.id);
		} else {
			ColorPicker colorPicker = new ColorPicker();
			colorPicker.color_code = colorDetail.colorCode;
			colorPicker.color_name = colorDetail.colorName;
			colorPicker.color_value = colorDetail.colorValue;
			colorPicker.color_id = colorDetail.colorId;
			colorPicker.fandeck_id = colorDetail.fandeckId;

			// putExtra accepts colorPicker, so ColorPicker is Serializable or Parcelable and is
			// passed to ColorInfoActivity by value.
			Intent colorInfoIntent = new Intent(mColorListFragment.getActivity(), ColorInfoActivity.class);
			colorInfoIntent.putExtra("color_details", colorPicker);
			mColorListFragment.startActivity(colorInfoIntent);
		}

	}

	public void setAdapterToView() {

		// Bundle.getInt returns 0 when the key is absent, so a missing extra queries palette 0.
		Integer palleteId = mColorListFragment.getActivity().getIntent().getExtras().getInt("selected_pallete_id");
		mColorAdapter = new PalleteColorAdapter(mColorListFragment.getActivity(), getColorListByPallete(palleteId));
		mPalleteColorListView.setAdapter(mColorAdapter);
	}

	/**
	 * Rows come back newest first by _id, so rows with _id 3, 7 and 5 are listed as 7, 5, 3.
	 */
	public List<ColorDetail> getColorListByPallete(Integer pallletId) {
		List<ColorDetail> palleteList = new ArrayList<ColorDetail>();
		ClientDBHelper dbHelper = new ClientDBHelper(mColorListFragment.getActivity());
		SQLiteDatabase dataBase = dbHelper.getReadableDatabase();

		String selectQuery = "SELECT  * FROM color where palette_id=" + pallletId + " order by _id desc";

		Cursor cursor = dataBase.rawQuery(selectQuery, null);

		// looping through all rows and adding to list
		while (cursor.moveToNext()) {
			ColorDetail colorDetail = new ColorDetail();

			// Columns are read by position from SELECT *, so 0 is _id, 2 is name, 3 is code, 4 is
			// value, 5 is colour id and 15 is fandeck id; changing the table's column order shifts
			// these. parseInt throws NumberFormatException on a null or non-numeric value.
			colorDetail.id = Integer.parseInt(cursor.getString(0));
			colorDetail.colorName = (cursor.getString(2));
			colorDetail.colorCode = (cursor.getString(3));
			colorDetail.colorValue = Integer.parseInt(cursor.getString(4));
			colorDetail.colorId = Integer.parseInt(cursor.getString(5));
			colorDetail.fandeckId = Integer.parseInt(cursor.getString(15));

			palleteList.add(colorDetail);
		}
		// The cursor and database are closed before returning, because the list holds copied
		// values and does not need the cursor.
		cursor.close();
		dataBase.close();

		return palleteList;
	}

	private void deleteColor(Integer colorID) {
		ClientDBHelper dbHelper = new ClientDBHelper(mColorListFragment.getActivity());
		SQLiteDatabase dataBase = dbHelper.getWritableDatabase();
		// Deleting an id that no longer exists removes zero rows without error.
		dataBase.delete("color", "_id=" + colorID, null);
		dataBase.close();
	}

	private void showAlertDailog(String title, String message, final Integer colourId) {
		AlertDialog.Builder alertDailog = new AlertDialog.Builder(mColorListFragment.getActivity());
		alertDailog.setTitle(title);
		alertDailog.setMessage(message);

		alertDailog.setPositiveButton(mColorListFragment.getString(R.string.alert_yes), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				deleteColor(colourId);
				Integer palleteId = mColorListFragment.getActivity().getIntent().getExtras().getInt("selected_pallete_id");
				// Reloading from the database after the delete keeps the list in step with the
				// table.
				mColorAdapter = new PalleteColorAdapter(mColorListFragment.getActivity(), getColorListByPallete(palleteId));
				mPalleteColorListView.setAdapter(mColorAdapter);
				// The new adapter starts with edit mode off, so this toggle turns it back on and
				// the user can keep deleting.
				mColorAdapter.toggleEditMode();
			}
		});

		alertDailog.setNegativeButton(mColorListFragment.getString(R.string.alert_no), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Choosing No only closes the dialog, and nothing is deleted.
				dialog.cancel();
			}
		});

		alertDailog.show();
	}

	class FindColor extends AsyncTask<CapsureDetails, Void, ColorPicker> {

		CapsureDetails capsureDetail;

		@Override
		protected ColorPicker doInBackground(CapsureDetails... params) {

			ColorPicker colorInfo = null;
			if (params != null && params.length > 0) {
				// The first detail is kept in capsureDetail; with no params the task returns null
				// and nothing is chained.
				capsureDetail = params[0];
				colorInfo = CapsureCommonMethods.findMatchingColor(mColorListFragment.getActivity(), params[0].colorName);
			}

			return colorInfo;
		}

		@Override
		protected void onPostExecute(ColorPicker result) {
			super.onPostExecute(result);

			if (result != null) {
				// The second task is started only when a matching colour was found.
				new AddToCapsureCategory().execute(result);
			}
		}
	}

	class AddToCapsureCategory extends AsyncTask<ColorPicker, Void, Void> {

		@Override
		protected Void doInBackground(ColorPicker... params) {

			if (params != null && params.length > 0) {
				ArrayList<ColorPicker> colorList = new ArrayList<ColorPicker>();
				// A single colour is wrapped in a list because addColorsToCapsureCategory takes a
				// list.
				colorList.add(params[0]);
				CapsureCommonMethods.addColorsToCapsureCategory(mColorListFragment.getActivity(), colorList);
			}
			return null;
		}

		// for deleting existing capsure colors.
		public void deleteExistingCapsureList() {
			ClientDBHelper dbHelper = new ClientDBHelper(mColorListFragment.getActivity());
			SQLiteDatabase dataBase = dbHelper.getWritableDatabase();
			Cursor cursor = dataBase.query("palette", new String[] { "_id" }, "name=?", new String[] { mColorListFragment.getString(R.string.favourite_capsure) }, null, null, null);
			// If no palette has that name, the id stays 0 and the delete below targets palette_id
			// 0.
			int capsurePalletId = 0;

			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();

				capsurePalletId = cursor.getInt(cursor.getColumnIndex("_id"));
			}

			dataBase.delete("color", "palette_id=" + capsurePalletId, null);
			dataBase.close();

		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			// The progress bar is shown on the UI thread before the background work starts, and it
			// is hidden in onPostExecute.
			CustomProgressbar.showProgressBar(mColorListFragment.getActivity(), false);
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			CustomProgressbar.hideProgressBar();

			// The list is reloaded after the insert so that the added colour appears.
			setAdapterToView();
		}
	}

}
