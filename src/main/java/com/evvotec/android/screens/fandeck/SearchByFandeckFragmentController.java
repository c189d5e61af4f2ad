/*
 * Shows one pager page per fandeck, with a bottom bar holding the colour bar of the selected page.
 * At construction the adapter is attached to the empty fandecks list, and an AsyncTask then reads
 * every colour row from the provider, ordered by sort_order. It groups runs of rows into fandecks,
 * stripes and colours, with each level consuming cursor rows for the level above. When loading
 * ends the fandecks are added on the UI thread, the adapter and indicator are notified, and page
 * 0's bar is shown. The fandeck button opens the picker with the current fandeck id; the fragment
 * passes the result to setItemAtFandeckId.
 */
package com.evvotec.android.screens.fandeck;

import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import com.viewpagerindicator.IconPageIndicator;
import com.evvotec.android.R;
import com.evvotec.android.customviews.CustomButton;
import com.evvotec.android.customviews.CustomProgressbar;
import com.evvotec.android.customviews.fandeck.FandeckView;
import com.evvotec.android.database.client.FandeckProvider;
import com.evvotec.android.screens.activities.SelectAnotherFandeckActivity;
import com.evvotec.android.screens.common.BaseController;
import com.evvotec.android.screens.common.BaseFragment;
import com.evvotec.android.screens.fandeck.adapter.MyPagerAdapter;
import com.evvotec.android.screens.fandeck.bean.FandeckDetail;
import com.evvotec.android.screens.fandeck.bean.StripeDetails;
import com.evvotec.android.screens.home.bean.ColorPicker;

import java.util.ArrayList;

public class SearchByFandeckFragmentController extends BaseController implements ViewPager.OnPageChangeListener {

	public static final int REQUEST_CODE_SELECT_FANDECK = 1;

	private SearchByFandeckFragment mSearchByFandeckFragment;
	private ViewPager viewPager;
	private CustomButton btnInfo, btnFandeck;
	IconPageIndicator mIndicator;
	private LinearLayout llBottomColorBarContainer;

	private MyPagerAdapter pagerAdapter;

	@Override
	public void onClick(View v) {

		// The current page index also indexes fandecks, since the adapter is built on that list.
		if (v == btnFandeck) {
			Intent intent = new Intent(mSearchByFandeckFragment.getActivity(), SelectAnotherFandeckActivity.class);
			intent.putExtra("selected_fandeck_id", fandecks.get(viewPager.getCurrentItem()).id);
			mSearchByFandeckFragment.startActivityForResult(intent, REQUEST_CODE_SELECT_FANDECK);
		}

	}

	public void setItemAtFandeckId(int fandeckId) {

		FandeckDetail fd = new FandeckDetail();
		fd.id = fandeckId;
		// indexOf compares with equals, so this probe finds a match only if FandeckDetail equality
		// looks at id. Gives -1 when nothing matches, e.g. a fandeck without colours, and then the
		// pager stays where it is.
		int index = fandecks.indexOf(fd);
		if (index == -1)
			return;

		// Steps one page at a time rather than jumping. For example, moving from page 1 to page 4
		// selects 1, 2, 3 and 4 in turn. When the index equals the current page, nothing is done.
		int currentPosition = viewPager.getCurrentItem();

		if (currentPosition > index) {

			for (int i = currentPosition; i >= index; i--) {
				viewPager.setCurrentItem(i);
			}

		} else if (currentPosition < index) {

			for (int i = currentPosition; i <= index; i++) {
				viewPager.setCurrentItem(i);
			}

		}
	}

	public SearchByFandeckFragmentController(BaseFragment fragment) {

		super(fragment);

		// setAdapterForPager needs viewPager, mIndicator and the fragment, so beforeInitialize and
		// initViews must already have run inside the base constructor.
		setAdapterForPager();
		// The adapter is attached to the still-empty list first. The task then fills that list on
		// the UI thread when it is done.
		new loadColorsTask().execute();
	}

	@Override
	public void beforeInitialize(BaseFragment fragment) {
		mSearchByFandeckFragment = (SearchByFandeckFragment) fragment;
	}

	@Override
	public void initViews(BaseFragment fragment) {

		viewPager = (ViewPager) mSearchByFandeckFragment.mRoot.findViewById(R.id.search_by_fandeck_view_pager);
		// Kept low until loading ends; onPostExecute then raises it to the fandeck count.
		viewPager.setOffscreenPageLimit(1);
		mIndicator = (IconPageIndicator) mSearchByFandeckFragment.mRoot.findViewById(R.id.search_by_fandeck_view_pager_indicator);

		llBottomColorBarContainer = (LinearLayout) mSearchByFandeckFragment.mRoot.findViewById(R.id.search_by_fandeck_color_bar_container);

		btnInfo = (CustomButton) mSearchByFandeckFragment.getRightSideButtonAtIndex(BaseFragment.BUTTON_RIGHT_1, true);
		btnFandeck = (CustomButton) mSearchByFandeckFragment.getRightSideButtonAtIndex(BaseFragment.BUTTON_RIGHT_2, true);
	}

	@Override
	public void afterInitViews() {

		btnFandeck.setBackgroundResource(R.drawable.selector_ic_fandeck);

	}

	@Override
	public void initListeners() {

		// Page changes are listened to through the indicator, which is bound to the pager in
		// setAdapterForPager.
		mIndicator.setOnPageChangeListener(this);
		btnFandeck.setOnClickListener(this);
	}

	boolean stripesAreLoading = false;
	boolean isUserSingleTapProcessCompleted = true;

	/**
	 * Columns are read by their position in this array, such as projection[4] for fandeckId, so
	 * the order here must not change.
	 */
	final String[] projection = { "_id", "color_name", "color_code", "rgb", "fandeckId", "fandeckName", "stripeName",
			"sort_order" };

	public class loadColorsTask extends AsyncTask<Void, Void, Void> {

		/**
		 * Filled off the UI thread and moved into fandecks only in onPostExecute.
		 */
		ArrayList<FandeckDetail> loaded = new ArrayList<FandeckDetail>();

		@Override
		protected void onPreExecute() {

			super.onPreExecute();
			// Shown before loading and hidden at the end of onPostExecute.
			CustomProgressbar.showProgressBar(mSearchByFandeckFragment.getActivity(), false);
		}

		@Override
		protected Void doInBackground(Void... params) {

			loadColors();
			return null;
		}

		/**
		 * Runs off the UI thread and adds to the task's own list. onPostExecute hands it to the list
		 * the adapter holds and notifies the adapter.
		 */
		public void loadColors() {

			Cursor cursor = mSearchByFandeckFragment.getActivity()
					.getContentResolver()
					.query(FandeckProvider.allColorsUri(), projection, null, null, "sort_order ASC");

			// A null or empty cursor leaves loaded empty; onPostExecute then adds nothing and
			// skips the bar update.
			if (cursor != null && cursor.getCount() > 0) {

				cursor.moveToFirst();

				FandeckDetail fandeckDetail;

				// Each call consumes at least one row or returns at a fandeck change, and the next
				// call resumes from that row; the loop ends once the cursor passes the last row.
				do {

					fandeckDetail = getFandeckFromCursor(cursor);

					// A null comes back when a row with fandeckId 0 was skipped, and it is
					// dropped.
					if (fandeckDetail != null) {

						loaded.add(fandeckDetail);
					}

				} while (!cursor.isAfterLast());

			}

			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}

		}



		@Override
		protected void onProgressUpdate(Void... values) {
			super.onProgressUpdate(values);
			pagerAdapter.notifyDataSetChanged();
			mIndicator.notifyDataSetChanged();
			
			if (fandecks.size() == 1){
				// ensures color bar refreshes in case of no swiping to fandeck
				// detail
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						updateBottomBar(0);
					}
				}, 100);
			}
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Changing the adapter's list on the UI thread keeps it from changing while the pager
			// reads it.
			fandecks.addAll(loaded);
			pagerAdapter.notifyDataSetChanged();
			mIndicator.notifyDataSetChanged();
			
			if (fandecks.size() > 0) {
				// ensures color bar refreshes in case of no swiping to fandeck
				// detail
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						updateBottomBar(0);
					}
				}, 100);
			}

			// Raising the limit to the fandeck count keeps every page created; for example, 5
			// fandecks give a limit of 5.
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
				viewPager.setOffscreenPageLimit(fandecks.size());
			}
			CustomProgressbar.hideProgressBar();
		}
	}

	public void setAdapterForPager() {

		pagerAdapter = new MyPagerAdapter(mSearchByFandeckFragment.getActivity(), fandecks, this);
		viewPager.setAdapter(pagerAdapter);
		mIndicator.setViewPager(viewPager);
	}

	ArrayList<FandeckDetail> fandecks = new ArrayList<FandeckDetail>();

	/**
	 * Starts a fandeck at the first row with a non-zero fandeckId and adds stripes until fandeckId
	 * changes. A row with fandeckId 0 is stepped past and ends the fandeck; if it is the very
	 * first row, null is returned. A different non-zero id returns without moving, so the next
	 * call starts on that row.
	 */
	public FandeckDetail getFandeckFromCursor(Cursor cursor) {

		FandeckDetail fandeckDetail = null;

		// -1 means no fandeck has started yet in this call.
		int previousFandeckId = -1;

		do {

			int fandeckId = cursor.getInt(cursor.getColumnIndex(projection[4]));

			if (previousFandeckId == -1 && fandeckId != 0) {

				previousFandeckId = fandeckId;

				fandeckDetail = new FandeckDetail();

				fandeckDetail.id = fandeckId;
				fandeckDetail.fandeckName = cursor.getString(cursor.getColumnIndex(projection[5]));
			}

			if (fandeckId != previousFandeckId) {
				if (fandeckId == 0) {
					cursor.moveToNext();
				}
				return fandeckDetail;
			}

			// getStripFromCursor moves the cursor forward, which is what makes this loop advance.
			fandeckDetail.stripes.add(getStripFromCursor(cursor));

		} while (!cursor.isAfterLast());

		return fandeckDetail;
	}

	/**
	 * Collects colours from consecutive rows whose stripe name equals the first row's name. It
	 * stops without moving on the first row with a different non-null name, leaving that row for
	 * the next stripe. It compares only the stripe name, not fandeckId.
	 */
	public StripeDetails getStripFromCursor(Cursor cursor) {

		StripeDetails stripeDetail = null;

		String previousStripeName = null;

		do {

			String stripName = cursor.getString(cursor.getColumnIndex(projection[6]));

			if (previousStripeName == null) {

				previousStripeName = stripName;

				stripeDetail = new StripeDetails();
				stripeDetail.stripeName = stripName;
			}

			if (previousStripeName != null && stripName != null && stripName.equals(previousStripeName)) {

				stripeDetail.colors.add(getColorFromCursor(cursor));

			} else if (stripName != null) {

				// The cursor stays on the row with the new name so the caller reads it next.
				return stripeDetail;
			}

			cursor.moveToNext();

		} while (!cursor.isAfterLast());

		return stripeDetail;
	}

	/**
	 * Reads only the current row and never moves the cursor; the caller does the stepping.
	 */
	public ColorPicker getColorFromCursor(Cursor cursor) {

		ColorPicker color = new ColorPicker();

		color.color_id = cursor.getInt(cursor.getColumnIndex(projection[0]));
		color.color_name = cursor.getString(cursor.getColumnIndex(projection[1]));
		color.color_code = cursor.getString(cursor.getColumnIndex(projection[2]));
		color.color_value = cursor.getInt(cursor.getColumnIndex(projection[3]));

		color.fandeck_id = cursor.getInt(cursor.getColumnIndex(projection[4]));
		color.fandeck_name = cursor.getString(cursor.getColumnIndex(projection[5]));
		color.strip_name = cursor.getString(cursor.getColumnIndex(projection[6]));

		return color;
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		updateBottomBar(position);
	}

	/**
	 * Replaces whatever the bottom container held with the colour bar of the page's FandeckView.
	 * It then asks that view to load its bar 100 ms later, and does nothing when the adapter has
	 * no view for the position.
	 */
	private void updateBottomBar(int position) {
		final FandeckView fandeckView = pagerAdapter.fandeckViews.get(position);
		if (fandeckView != null){
			llBottomColorBarContainer.removeAllViews();
			View v = fandeckView.getColorBar();
			// getColorBar may return null; the container is then left empty until the delayed
			// load.
			if(v != null)
				llBottomColorBarContainer.addView(v);
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					fandeckView.loadColorBar();
				}
			}, 100);
		}
	}

}
