/*
 * Binds a list of Palette objects to rows that show the palette name, a background chosen by the
 * row's position, and a delete icon. A single edit-mode flag controls the icon on every row.
 * toggleEditMode and setToggleMode change that flag and call notifyDataSetChanged so the visible
 * rows redraw.
 */
package com.evvotec.android.screens.favourites.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.evvotec.android.R;
import com.evvotec.android.customviews.CustomTextView;
import com.evvotec.android.database.Model.Palette;

import java.util.List;

public class FavouritesPalettesAdapter extends BaseAdapter {
	private Context mContext;
	private List<Palette> mItems;
	private boolean isEditMode = false;

	public FavouritesPalettesAdapter(Context context, List<Palette> items) {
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
		// The id is the list position, not a database id, so callers that need the palette must
		// call getItem.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View rowView = convertView;
		// A recycled row is reused as is; every branch below resets its background and icon, so no
		// state from its earlier item carries over.
		if (rowView == null) {
			rowView = View.inflate(mContext, R.layout.favourites_palette_row_layout, null);
		}

		Palette palette = mItems.get(position);

		CustomTextView pallateNameView = (CustomTextView) rowView.findViewById(R.id.favourite_pallate_name_view);
		pallateNameView.setText(palette.name);

		// With one item that row gets the single drawable. Otherwise row 0 gets the top drawable
		// and every later row, the last included, gets the middle one; for three items that gives
		// top, middle, middle.
		if (mItems.size() == 1) {
			rowView.setBackgroundResource(R.drawable.selector_favourite_pallete_single);
		} else if (position == 0 && mItems.size() > 1) {
			rowView.setBackgroundResource(R.drawable.selector_favourite_pallete_top);
		} else if (position == (mItems.size() - 1)) {
			rowView.setBackgroundResource(R.drawable.selector_favourite_pallete_middle);
		} else {
			rowView.setBackgroundResource(R.drawable.selector_favourite_pallete_middle);
		}

		ImageView ivDelete = (ImageView) rowView.findViewById(R.id.delete_image_view);
		if (isEditMode) {
			ivDelete.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE keeps the icon's space, so the row layout does not shift when edit mode
			// changes.
			ivDelete.setVisibility(View.INVISIBLE);
		}

		return rowView;
	}

	public void toggleEditMode() {
		isEditMode = !isEditMode;
		notifyDataSetChanged();
	}

	public boolean isEditModeEnabled() {
		return isEditMode;
	}

	/**
	 * Unlike the toggle, this sets the mode explicitly; a null Boolean throws when it is unboxed.
	 */
	public void setToggleMode(Boolean mode) {
		this.isEditMode = mode;
		notifyDataSetChanged();
	}
}
