package com.evvotec.android.screens.home.adapter;

import android.content.Context;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvotec.android.R;
import com.evvotec.android.Utils.CommonUtils;
import com.evvotec.android.customviews.sectionalheader.AmazingAdapter;
import com.evvotec.android.customviews.selectedcolor.SelectedColorView;
import com.evvotec.android.screens.home.bean.ColorPicker;

import java.util.List;

/**
 * Lists colors grouped by fandeck. Sections are the fandeck names; each row is a header strip,
 * shown on a section's first row only, above a color row tagged with its ColorPicker.
 * The header strip and the pinned header both come from search_by_color_result_color_header,
 * whose android:id/text1 TextView takes the fandeck name.
 */
public class SectionComposerAdapter extends AmazingAdapter {

	private Context mContext;
	private List<Pair<String, List<ColorPicker>>> mSections;

	public SectionComposerAdapter(Context context, List<Pair<String, List<ColorPicker>>> sections) {
		mContext = context;
		mSections = sections;
	}

	@Override
	public int getCount() {
		int count = 0;
		for (Pair<String, List<ColorPicker>> section : mSections) {
			count += section.second.size();
		}
		return count;
	}

	@Override
	public ColorPicker getItem(int position) {
		// Walks the sections, taking off each one's size until position falls inside one.
		for (Pair<String, List<ColorPicker>> section : mSections) {
			if (position < section.second.size()) {
				return section.second.get(position);
			}
			position -= section.second.size();
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public Object[] getSections() {
		String[] names = new String[mSections.size()];
		for (int i = 0; i < names.length; i++) {
			names[i] = mSections.get(i).first;
		}
		return names;
	}

	@Override
	public int getPositionForSection(int section) {
		int position = 0;
		for (int i = 0; i < section && i < mSections.size(); i++) {
			position += mSections.get(i).second.size();
		}
		return position;
	}

	@Override
	public int getSectionForPosition(int position) {
		int first = 0;
		for (int i = 0; i < mSections.size(); i++) {
			first += mSections.get(i).second.size();
			if (position < first) {
				return i;
			}
		}
		// Past the end counts as the last section.
		return mSections.size() - 1;
	}

	@Override
	protected void bindSectionHeader(View view, int position, boolean displaySectionHeader) {
		View header = ((ViewGroup) view).getChildAt(0);
		if (displaySectionHeader) {
			((TextView) header.findViewById(android.R.id.text1))
					.setText(mSections.get(getSectionForPosition(position)).first);
			header.setVisibility(View.VISIBLE);
		} else {
			header.setVisibility(View.GONE);
		}
	}

	@Override
	public View getAmazingView(int position, View convertView, ViewGroup parent) {
		LinearLayout row = (LinearLayout) convertView;
		if (row == null) {
			row = new LinearLayout(mContext);
			row.setOrientation(LinearLayout.VERTICAL);
			row.addView(LayoutInflater.from(mContext).inflate(R.layout.search_by_color_result_color_header, row, false));
			row.addView(new SelectedColorView(mContext).getView(), new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		}
		// Fills the name, code, swatch and arrow, and tags the row with the color for the tap.
		CommonUtils.showSingleColorView(row, getItem(position), false, true, false, false);
		return row;
	}

	@Override
	public void configurePinnedHeader(View header, int position, int alpha) {
		((TextView) header.findViewById(android.R.id.text1))
				.setText(mSections.get(getSectionForPosition(position)).first);
		header.setAlpha(alpha / 255f);
	}
}
