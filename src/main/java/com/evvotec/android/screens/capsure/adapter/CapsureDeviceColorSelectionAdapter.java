/*
 * Backs a list of chosen colors. Each row gets a swatch that opens the color's detail screen when
 * tapped and a delete icon that reports the color to the listener. getView recycles rows and binds
 * the ColorPicker at the position. It stores that same object as the tag on the row, the swatch
 * and the delete icon, so the click handlers read the color back from the tapped view rather than
 * keeping the position.
 */
package com.evvotec.android.screens.capsure.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.evvotec.android.R;
import com.evvotec.android.Utils.CommonUtils;
import com.evvotec.android.customviews.selectedcolor.SelectedColorView;
import com.evvotec.android.screens.activities.ColorInfoActivity;
import com.evvotec.android.screens.home.bean.ColorPicker;

import java.util.ArrayList;

public class CapsureDeviceColorSelectionAdapter extends BaseAdapter implements View.OnClickListener
{

	public interface OnCapsureColorItemListener
	{
		public void OnColorDelete(ColorPicker colorPicker);
	}

	private Context					mContext;
	private OnCapsureColorItemListener	mListener;
	/**
	 * Held by reference, not copied, and read live by getCount and getView, so a caller that
	 * changes the list must call notifyDataSetChanged for the rows to follow.
	 */
	private ArrayList<ColorPicker>		mColors;

	public CapsureDeviceColorSelectionAdapter(Context context, ArrayList<ColorPicker> colors, OnCapsureColorItemListener listener)
	{
		mContext = context;
		mColors = colors;
		mListener = listener;
	}

	@Override
	public int getCount()
	{
		return mColors.size();
	}

	@Override
	public Object getItem(int position)
	{
		return mColors.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		View rowView = null;
		// A null convertView means no recycled row is available, so a new SelectedColorView
		// supplies the layout; otherwise the recycled row is reused as is and fully rebound below.
		if (convertView == null)
		{
			SelectedColorView selectedColorView = new SelectedColorView(mContext);
			rowView = selectedColorView.getView();
		}
		else
		{
			SelectedColorView selectedColorView = new SelectedColorView(mContext, convertView);
			rowView = convertView;
		}

		ColorPicker color = mColors.get(position);
		View view = CommonUtils.showSingleColorView(rowView, color, true, false, false, false);

		ImageView ivDelete = (ImageView) rowView.findViewById(R.id.search_by_colour_delete_iv);
		ivDelete.setTag(color);
		// The adapter itself is the listener, and the tag set just above is how its onClick learns
		// which color to hand to OnColorDelete.
		ivDelete.setOnClickListener(this);

		view.setTag(color);
		view.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View view)
			{
				ColorPicker color_info = (ColorPicker) view.getTag();
				Intent intent = new Intent(mContext, ColorInfoActivity.class);
				intent.putExtra("color_details", color_info);
				// Passing false keeps ColorInfoFragmentController from hiding its title bar action
				// buttons.
				intent.putExtra("remove_title_button", Boolean.FALSE);
				mContext.startActivity(intent);
			}
		});
		rowView.setTag(color);
		rowView.setBackgroundResource(R.drawable.selector_favourite_pallete_middle);
		return rowView;
	}

	@Override
	public void onClick(View view)
	{
		mListener.OnColorDelete((ColorPicker) view.getTag());
	}
}
