/*
 * Backs a list of fandecks in which each row shows the fandeck's name and image. The row whose id
 * matches the selected fandeck is highlighted, and each row has an arrow that opens a dialog
 * describing its fandeck. The arrow carries its row's FandeckDetail as a tag, and the adapter
 * itself is the click listener, so onClick reads the tag to learn which fandeck to describe. The
 * description is JSON stored per fandeck in shared preferences, and the text shown is picked by
 * the device language.
 */
package com.evvotec.android.screens.fandeck.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.evvotec.android.LocalStorage.UserSharedPreferences;
import com.evvotec.android.R;
import com.evvotec.android.Utils.CommonUtils;
import com.evvotec.android.customviews.CustomAlertDialog;
import com.evvotec.android.database.Model.FandeckDescription;
import com.evvotec.android.screens.fandeck.bean.FandeckDetail;

import java.util.ArrayList;
import java.util.Locale;

public class SelectAnotherFandeckAdapter extends BaseAdapter implements
		View.OnClickListener {
	private ArrayList<FandeckDetail> mFandeckDetails;
	private Activity mContext;
	/**
	 * Currently selected fandeck
	 */
	private int selectedFandeck = 0;

	public SelectAnotherFandeckAdapter(Activity context,
			ArrayList<FandeckDetail> fandeckDetails) {
		mContext = context;
		mFandeckDetails = fandeckDetails;
	}

	@Override
	public int getCount() {
		return mFandeckDetails.size();
	}

	@Override
	public Object getItem(int position) {
		return mFandeckDetails.get(position);
	}

	@Override
	public long getItemId(int position) {
		return mFandeckDetails.get(position).id;
	}

	public void setSelectedFandeckId(int fandeckId) {
		selectedFandeck = fandeckId;
		// Redraws every visible row so the highlight moves to the newly chosen fandeck.
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View listItemView = null;
		FandeckDetail fandeckDetail = mFandeckDetails.get(position);
		listItemView = convertView;
		// Rows are recycled, so a passed-in view is reused and only a missing one is inflated.
		// Because of this, every widget below is rebound on each call.
		if (convertView == null) {
			listItemView = View.inflate(mContext,
					R.layout.select_another_fandeck_list_item, null);

		}
		TextView tvFandeckName = (TextView) listItemView
				.findViewById(R.id.select_another_fandeck_list_item_fandeck_name_tv);
		ImageView ivFandeckImage = (ImageView) listItemView
				.findViewById(R.id.select_another_fandeck_list_item_iv);
		ImageView ivArrow = (ImageView) listItemView
				.findViewById(R.id.select_another_fandeck_list_item_iv_arrow);
		ivArrow.setOnClickListener(this);
		// The tag is reset on every bind so a recycled arrow reports the fandeck now shown in its
		// row, not the one it showed before.
		ivArrow.setTag(fandeckDetail);

		// An id of -1 skips loading an image for this row.
		if (fandeckDetail.id != -1)
			ivFandeckImage.setImageBitmap(CommonUtils.loadFandeckImage(
					mContext, fandeckDetail.id));

		tvFandeckName.setText(fandeckDetail.fandeckName);

		// when item is selected
		if (selectedFandeck == fandeckDetail.id)
			listItemView
					.setBackgroundResource(R.drawable.bg_select_another_fandeck_list_item_selected);
		else
			listItemView
					.setBackgroundResource(R.drawable.bg_select_another_fandeck_list_item);
		return listItemView;
	}

	@Override
	public void onClick(View v) {
		FandeckDetail detail = (FandeckDetail) v.getTag();
		// Only the language code is used, for example "fr", which below becomes the key
		// "description_fr".
		String locale = Locale.getDefault().getLanguage();
		System.out.println("@Locale "+locale);
		Gson gson = new Gson();
		// Descriptions are stored per fandeck under "fandeck_" plus its id, for example
		// "fandeck_12", as JSON of a FandeckDescription.
		String json = UserSharedPreferences.getInstanceForFandeckDescription(
				mContext).getString("fandeck_" + detail.id);
		FandeckDescription descriptionObj = gson.fromJson(json,
				FandeckDescription.class);
		 String message = detail.fandeckDetails;
		 // Without a stored description (or its local key) the fandeck's own details are shown. The
		 // local text is used only when its key matches the device language, ignoring case.
		 // Otherwise the default description is shown.
		 if(descriptionObj!=null && descriptionObj.getLocalDescriptionKey()!=null){
			 if (descriptionObj.getLocalDescriptionKey()
						.equalsIgnoreCase("description_" + locale)) {
					message = descriptionObj.getLocalDescription();
				} else {
					message = descriptionObj.getDescription();
				}
		 }
		
		 // A new dialog is built on each arrow click and shows the text chosen above.
		 CustomAlertDialog alert = CustomAlertDialog.createAlertDialog(mContext,
		 null);
		 alert.setMessage(message);
		 alert.show();
	}

}
