package com.evvotec.android.customviews.sectionalheader;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;

/**
 * Adapter for AmazingListView: rows belong to sections, the first row of a section shows the
 * section header, and the list's pinned header follows the first visible row while scrolling.
 */
public abstract class AmazingAdapter extends BaseAdapter implements SectionIndexer, AbsListView.OnScrollListener {

	public static final int PINNED_HEADER_GONE = 0;
	public static final int PINNED_HEADER_VISIBLE = 1;
	/** The row is the last of its section, so the next section's header pushes the pinned one up. */
	public static final int PINNED_HEADER_PUSHED_UP = 2;

	/** Shows or hides the section header part of a row. */
	protected abstract void bindSectionHeader(View view, int position, boolean displaySectionHeader);

	/** Builds the row without regard to its section header. */
	public abstract View getAmazingView(int position, View convertView, ViewGroup parent);

	/** Fills the pinned header for the section of position; alpha runs from 0 to 255. */
	public abstract void configurePinnedHeader(View header, int position, int alpha);

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		View view = getAmazingView(position, convertView, parent);
		bindSectionHeader(view, position, getPositionForSection(getSectionForPosition(position)) == position);
		return view;
	}

	public int getPinnedHeaderState(int position) {
		if (position < 0 || getCount() == 0) {
			return PINNED_HEADER_GONE;
		}
		if (position + 1 < getCount() && getSectionForPosition(position + 1) != getSectionForPosition(position)) {
			return PINNED_HEADER_PUSHED_UP;
		}
		return PINNED_HEADER_VISIBLE;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (view instanceof AmazingListView) {
			((AmazingListView) view).configureHeaderView(firstVisibleItem);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}
}
