/*
 * Lists the fandecks from the provider in sort_order, optionally led by an "all fandecks" entry
 * with id -1, and marks the caller's current fandeck. The caller's choices arrive as extras on the
 * hosting activity's intent. Tapping a row returns that row's id as selected_fandeck_id with
 * RESULT_OK and finishes the activity.
 */
package com.evvotec.android.screens.fandeck;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.evvotec.android.R;
import com.evvotec.android.database.client.FandeckProvider;
import com.evvotec.android.screens.common.BaseController;
import com.evvotec.android.screens.common.BaseFragment;
import com.evvotec.android.screens.fandeck.adapter.SelectAnotherFandeckAdapter;
import com.evvotec.android.screens.fandeck.bean.FandeckDetail;

import java.util.ArrayList;

public class SelectAnotherFandeckFragmentController extends BaseController implements AdapterView.OnItemClickListener {

	SelectAnotherFandeckFragment mSelectAnotherFandeckFragment;

	private ListView lvFandeckList;
	private SelectAnotherFandeckAdapter mAdapter;

	/**
	 * Columns are read by their position in this array, so the order must not change.
	 */
	final String[] projection = { "_id", "name", "desc", "sort_order" };

	/**
	 * Stays -1 when the intent has no extras; when extras exist but lack the key, getInt gives 0
	 * instead.
	 */
	private int selectedFandeck = -1;
	private boolean showAllFandeck = false;

	public SelectAnotherFandeckFragmentController(BaseFragment fragment) {
		super(fragment);

		// Any exception, such as a null extras bundle, falls back to the default in the catch.
		try {

			selectedFandeck = mSelectAnotherFandeckFragment.getActivity().getIntent().getExtras().getInt("selected_fandeck_id");

		} catch (Exception e) {

			selectedFandeck = -1;
		}

		try {

			showAllFandeck = mSelectAnotherFandeckFragment.getActivity().getIntent().getExtras().getBoolean("show_all_fandeck_selection");

		} catch (Exception e) {

			showAllFandeck = false;
		}

		// The fandeck list must be built before loadAdapter, which creates the adapter from it.
		loadFandecks();
		loadAdapter();

		// the adapter is only created when there are fandecks to show
		if (mAdapter != null) {
			mAdapter.setSelectedFandeckId(selectedFandeck);
		}

	}

	@Override
	public void beforeInitialize(BaseFragment fragment) {

		mSelectAnotherFandeckFragment = (SelectAnotherFandeckFragment) fragment;

	}

	@Override
	public void initViews(BaseFragment fragment) {

		lvFandeckList = (ListView) fragment.mRoot.findViewById(R.id.select_another_fandeck_lv);

	}

	@Override
	public void afterInitViews() {

	}

	@Override
	public void initListeners() {

		lvFandeckList.setOnItemClickListener(this);
	}

	@Override
	public void onClick(View v) {

	}

	public void loadAdapter() {

		// With no rows and no "all" entry, the list view is left without an adapter.
		if(fandeckDetails != null && fandeckDetails.size() > 0){

		mAdapter = new SelectAnotherFandeckAdapter(mSelectAnotherFandeckFragment.getActivity(), fandeckDetails);
		lvFandeckList.setAdapter(mAdapter);
		}
	}

	ArrayList<FandeckDetail> fandeckDetails;

	public void loadFandecks() {

		fandeckDetails = new ArrayList<FandeckDetail>();

		// Added first, so it is row 0 and every provider fandeck moves down one position.
		if (showAllFandeck) {

			FandeckDetail fandeckDetailAll = new FandeckDetail();

			fandeckDetailAll.id = -1;
			fandeckDetailAll.fandeckName = mSelectAnotherFandeckFragment.getResources().getString(R.string.select_another_fandeck_option_select_all_fandeck);
			fandeckDetailAll.fandeckDetails = mSelectAnotherFandeckFragment.getResources()
					.getString(R.string.select_another_fandeck_option_select_all_fandeck_details);
			fandeckDetails.add(fandeckDetailAll);

		}

		Cursor cursor = null;
		FandeckDetail fandeckDetail;

		cursor = mSelectAnotherFandeckFragment.getActivity()
				.getContentResolver()
				.query(FandeckProvider.allFandecksUri(), projection, null, null, "sort_order ASC");

		// An empty result leaves only the "all" entry, if one was added.
		if (cursor != null && cursor.getCount() > 0) {

			cursor.moveToFirst();

			do {

				fandeckDetail = new FandeckDetail();

				fandeckDetail.id = cursor.getInt(cursor.getColumnIndex(projection[0]));
				fandeckDetail.fandeckName = cursor.getString(cursor.getColumnIndex(projection[1]));
				fandeckDetail.fandeckDetails = cursor.getString(cursor.getColumnIndex(projection[2]));

				fandeckDetails.add(fandeckDetail);

				cursor.moveToNext();

			} while (!cursor.isAfterLast());

		}

		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
			cursor = null;
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		Intent resultIntent = new Intent();

		// The position indexes fandeckDetails directly because the adapter is built on that list;
		// for example, with the "all" entry present, row 0 returns -1.
		resultIntent.putExtra("selected_fandeck_id", fandeckDetails.get(position).id);

		mSelectAnotherFandeckFragment.getActivity().setResult(Activity.RESULT_OK, resultIntent);
		mSelectAnotherFandeckFragment.getActivity().finish();

	}

}
