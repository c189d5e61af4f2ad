/*
 * Supplies grid cells for colors read from a Cursor: newView inflates a color item layout and
 * bindView fills it, showing an overlay image on the row whose cursor position matches the stored
 * selection and painting the color from the "rgb" column. Calling setSelectedItemPosition stores
 * the new position and invalidates the data so every visible cell is bound again.
 */
package com.evvotec.android.screens.home.adapter;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.evvotec.android.R;
import com.evvotec.android.customviews.color.SingleColorView;
import com.evvotec.android.screens.home.bean.ColorPicker;

import java.util.ArrayList;

/**
 * Adapter used in grid view to render color items
 */
public class ColorGridAdapter extends CursorAdapter {
	/**
	 * Column names in a fixed order; bindView reads only index 3, so reordering them changes which
	 * column supplies the color.
	 */
	final String projection[] = new String[] { "_id",
			"color_name", "color_code",
			"rgb" };
	private ArrayList<ColorPicker> mColors;
	/**
	 * Cursor positions start at 0, so the initial -1 leaves every cell unhighlighted.
	 */
	private int mSelectedPosition = -1;

	public ColorGridAdapter(final Context ctx, final Cursor cursor,
			final boolean autoRequery) {
		super(ctx, cursor, autoRequery);
	}

	/**
	 * Set selected item position
	 */
	public void setSelectedItemPosition(int itemPostion) {
		mSelectedPosition = itemPostion;
		notifyDataSetInvalidated();
	}

	/**
	 * @see android.support.v4.widget.CursorAdapter#bindView(android.view.View,
	 *      android.content.Context, android.database.Cursor)
	 */
	@Override
	public void bindView(final View view, final Context ctx, Cursor cursor) {

		// Both branches set visibility because views are reused; with selection 2, only the third
		// row shows the overlay, and a recycled view that showed it before is hidden again.
		if (cursor.getPosition() == mSelectedPosition) {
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
		colorItem.setColorForView(cursor.getInt(cursor
				.getColumnIndex(projection[3])));
	}

	/**
	 * @see android.support.v4.widget.CursorAdapter#newView(android.content.Context,
	 *      android.database.Cursor, android.view.ViewGroup)
	 */
	@Override
	public View newView(final Context ctx, final Cursor cursor,
			final ViewGroup parent) {
		final LayoutInflater inf = (LayoutInflater) ctx
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		return inf
				.inflate(R.layout.search_by_color_grid_color_item, null);
	}
}
