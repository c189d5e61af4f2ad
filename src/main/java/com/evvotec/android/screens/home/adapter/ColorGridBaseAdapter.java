/*
 * Provides the same color grid cells as the cursor-based adapter, but from an in-memory list of
 * ColorPicker beans. getView reuses a passed-in view or inflates one, toggles the overlay image
 * for the selected position and paints the item's color_value; setSelectedItemPosition invalidates
 * the data so the grid redraws with the new highlight.
 */
package com.evvotec.android.screens.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.evvotec.android.R;
import com.evvotec.android.customviews.color.SingleColorView;
import com.evvotec.android.screens.home.bean.ColorPicker;

import java.util.ArrayList;

/**
 * Adapter used in grid view to render color items
 * 
 * 
 */
public class ColorGridBaseAdapter extends BaseAdapter {
	final String projection[] = new String[] { "_id",
			"color_name", "color_code",
			"rgb" };
	/**
	 * Holds the caller's list reference, not a copy, so count and items follow its current
	 * contents.
	 */
	private ArrayList<ColorPicker> mColors;
	private Context mContext;
	private int mSelectedPosition = -1;

	public ColorGridBaseAdapter(final Context ctx,
			ArrayList<ColorPicker> arrColors) {
		mContext = ctx;
		mColors = arrColors;
	}

	/**
	 * Set selected item position
	 */
	public void setSelectedItemPosition(int itemPostion) {
		mSelectedPosition = itemPostion;
		notifyDataSetInvalidated();
	}

	@Override
	public int getCount() {
		return mColors.size();
	}

	@Override
	public Object getItem(int position) {
		return mColors.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so it follows the item's place in the list rather than the
		// color itself.
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		// A null view means there is nothing to recycle; otherwise the passed view is rebound in
		// place.
		if (view == null) {
			final LayoutInflater inf = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = inf
					.inflate(R.layout.search_by_color_grid_color_item, null);
		}
		if (position == mSelectedPosition) {
			((ImageView) view
					.findViewById(R.id.search_by_color_grid_item_layer_iv))
					.setVisibility(View.VISIBLE);
		} else {
			((ImageView) view
					.findViewById(R.id.search_by_color_grid_item_layer_iv))
					.setVisibility(View.INVISIBLE);
		}
		SingleColorView colorItem = (SingleColorView) view
				.findViewById(R.id.search_by_color_grid_item_view);
		colorItem.setColorForView(mColors.get(position).color_value);

		return view;
	}

}
