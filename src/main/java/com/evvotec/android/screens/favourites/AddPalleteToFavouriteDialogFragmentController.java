/*
 * Drives the palette-naming screen. It takes its fragment in beforeInitialize, then initViews
 * styles the window and finds the name field and buttons, and initListeners routes both buttons to
 * onClick. Add returns the typed name to the calling activity under "type_pallete_name" with
 * RESULT_OK and finishes it. Cancel finishes with RESULT_CANCELED. An empty name shows an alert
 * instead and keeps the screen open.
 */
package com.evvotec.android.screens.favourites;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.evvotec.android.R;
import com.evvotec.android.customviews.CustomButton;
import com.evvotec.android.customviews.CustomEditText;
import com.evvotec.android.screens.common.BaseController;
import com.evvotec.android.screens.common.BaseFragment;
import com.evvotec.android.screens.common.beans.Message;

import java.util.ArrayList;

public class AddPalleteToFavouriteDialogFragmentController extends
		BaseController {
	private CustomEditText palleteEditText;
	private CustomButton btnAdd;
	private CustomButton btnCancel;
	private AddPalleteToFavouriteDialogFragment mAddPalleteToFavouriteDialogFragment;

	public AddPalleteToFavouriteDialogFragmentController(
			BaseFragment baseFragment) {
		super(baseFragment);
	}

	@Override
	public void beforeInitialize(BaseFragment baseFragment) {
		// Kept as the concrete type because initViews and onClick use its activity, its root view
		// and its message box.
		mAddPalleteToFavouriteDialogFragment = (AddPalleteToFavouriteDialogFragment) baseFragment;
	}

	@Override
	public void initViews(BaseFragment baseFragment) {
		// Resize mode shrinks the window when the keyboard opens, so the field and buttons are not
		// hidden behind it.
		mAddPalleteToFavouriteDialogFragment.getActivity().getWindow().setSoftInputMode(
		android.view.WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		mAddPalleteToFavouriteDialogFragment.setBackgroundColor(mAddPalleteToFavouriteDialogFragment.getActivity()
				.getResources().getColor(R.color.color_alert_bg));
		mAddPalleteToFavouriteDialogFragment.showTitleBar(false);
		mAddPalleteToFavouriteDialogFragment.removeSideMenu();
		btnCancel = (CustomButton) mAddPalleteToFavouriteDialogFragment.mRoot.findViewById(R.id.add_pallete_button_cancel);
		btnAdd = (CustomButton) mAddPalleteToFavouriteDialogFragment.mRoot.findViewById(R.id.add_pallete_button_add);
		palleteEditText = (CustomEditText) mAddPalleteToFavouriteDialogFragment.mRoot.findViewById(R.id.type_pallete_edit_txt);

		// The launching intent can supply a different caption for the Add button. Without that
		// extra, the layout's own text stays.
		String label = mAddPalleteToFavouriteDialogFragment.getActivity().getIntent().getExtras()
				.getString("add_pallate_button_label");
		if (label != null) {
			btnAdd.setText(label);
		}
	}

	@Override
	public void afterInitViews() {

	}

	@Override
	public void initListeners() {
		btnAdd.setOnClickListener(this);
		btnCancel.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v == btnAdd) {
			// Any non-empty text passes, including spaces only, because the name is not trimmed.
			if (palleteEditText.getText().toString().length() > 0) {
				Intent data = new Intent();
				data.putExtra("type_pallete_name", palleteEditText.getText()
						.toString());
				mAddPalleteToFavouriteDialogFragment.getActivity().setResult(
						Activity.RESULT_OK, data);
				mAddPalleteToFavouriteDialogFragment.getActivity().finish();
			}else{
				// The message box takes a list of messages, and here it holds one with the
				// add-palette warning.
				Message messages = new Message();
				messages.message1 = mAddPalleteToFavouriteDialogFragment.getString(R.string.alert_add_pallete);
				ArrayList<Message> list = new ArrayList<Message>();
				list.add(messages);
				mAddPalleteToFavouriteDialogFragment.showMessageBox(list);
			}
		} else if (v == btnCancel) {
			mAddPalleteToFavouriteDialogFragment.getActivity().setResult(
					Activity.RESULT_CANCELED);
			mAddPalleteToFavouriteDialogFragment.getActivity().finish();
		}
	}

}
