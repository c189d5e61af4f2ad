/*
 * Binds ColorDetail items to rows that show the colour's name, a swatch drawn from colorValue, its
 * code, a background chosen by position, and a delete icon. An edit-mode flag, flipped only by
 * toggleEditMode, shows or hides that icon on every row, and notifyDataSetChanged redraws them. A
 * new adapter always starts with edit mode off.
 */
package com.evvotec.android.screens.favourites.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.evvotec.android.R;
import com.evvotec.android.customviews.CustomTextView;
import com.evvotec.android.customviews.color.SingleColorView;
import com.evvotec.android.screens.favourites.beans.ColorDetail;

import java.util.List;

public class PalleteColorAdapter extends BaseAdapter {
	private Context mContext;
	private List<ColorDetail> mItems;
	private boolean isEditMode = false;

	public PalleteColorAdapter(Context context, List<ColorDetail> items) {
		this.mContext = context;
		this.mItems = items;
	}

	@Override
	public int getCount() {
		return mItems.size();
	}

	@Override
	public Object getItem(int position) {
		return mItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the list position, so PalleteColorListFragmentController reads the row's
		// database _id from the item itself.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View rowView = convertView;
		// A recycled row is reused as is; every field and the background are set again below, so
		// nothing stale stays on it.
		if (rowView == null) {
			rowView = View.inflate(mContext, R.layout.pallete_color_row_layout, null);
		}

		ColorDetail colorDetail = mItems.get(position);

		CustomTextView pallateNameView = (CustomTextView) rowView.findViewById(R.id.pallete_color_name_view);
		pallateNameView.setText(colorDetail.colorName);

		SingleColorView viewSelectedColor = (SingleColorView) rowView.findViewById(R.id.pallete_item_color_view);
		// The swatch takes the integer colorValue that was parsed from the database row.
		viewSelectedColor.setColorForView(colorDetail.colorValue);

		CustomTextView palleteColorCode = (CustomTextView) rowView.findViewById(R.id.pallete_color_code_view);
		palleteColorCode.setText(colorDetail.colorCode);

		// One item gets the single drawable; for three items, position 0 gets top, 1 gets middle
		// and 2 gets bottom.
		if (mItems.size() == 1) {
			rowView.setBackgroundResource(R.drawable.pallate_list_single_normal);
		} else if (position == 0 && mItems.size() > 1) {
			rowView.setBackgroundResource(R.drawable.pallate_list_top_normal);
		} else if (position == (mItems.size() - 1)) {
			rowView.setBackgroundResource(R.drawable.pallate_list_bottom_normal);
		} else {
			rowView.setBackgroundResource(R.drawable.pallate_list_middle_normal);
		}

		ImageView ivDelete = (ImageView) rowView.findViewById(R.id.delete_image_view);
		if (isEditMode) {
			ivDelete.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE rather than GONE keeps the row width the same in both modes.
			ivDelete.setVisibility(View.INVISIBLE);
		}

		return rowView;
	}

	/**
	 * Flipping the flag and then notifying redraws the visible rows, so the delete icon appears or
	 * disappears at once.
	 */
	public void toggleEditMode() {
		isEditMode = !isEditMode;
		notifyDataSetChanged();
	}

	public boolean isEditModeEnabled() {
		return isEditMode;
	}
}
