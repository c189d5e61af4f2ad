/*
 * Drives the premask screen. It picks the color to apply, fetches the premasked image list from a
 * web service on a background task, and hands the photo and mask entries to a PremaskPagerAdapter
 * that renders each page. The color comes from the launching intent or else the stored active
 * color, and setActiveColor can replace it and trigger a new fetch. The adapter keeps references
 * to this controller's two lists and reads the color through getColorPicker on its worker thread.
 * The page counter and the share button work from the pager's current position.
 */
package com.evvotec.android.screens.premask;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.evvotec.android.R;
import com.evvotec.android.Utils.CommonUtils;
import com.evvotec.android.Webservice.ResponseBean.InspirationResponse;
import com.evvotec.android.Webservice.ResponseBean.Masks;
import com.evvotec.android.Webservice.WebServiceManager;
import com.evvotec.android.customviews.CustomButton;
import com.evvotec.android.customviews.CustomProgressbar;
import com.evvotec.android.customviews.CustomTextView;
import com.evvotec.android.customviews.color.SingleColorView;
import com.evvotec.android.screens.activities.ColorInfoActivity;
import com.evvotec.android.screens.activities.ShareDialogActivity;
import com.evvotec.android.screens.common.BaseController;
import com.evvotec.android.screens.common.BaseFragment;
import com.evvotec.android.screens.common.beans.Message;
import com.evvotec.android.screens.home.bean.ColorPicker;
import com.evvotec.android.screens.premask.adapter.PremaskPagerAdapter;

import java.util.ArrayList;

public class PremaskFragmentController extends BaseController implements
		ViewPager.OnPageChangeListener {

	PremaskFragment mPremaskFregment;
	SingleColorView btnSelectedColour;
	CustomButton btnShare;
	CustomTextView pagerNumbers;
	SingleColorView viewSelectedColor;
	CustomTextView tvColorCode, tvColorName;
	/**
	 * These same list objects are passed to every adapter created here and are refilled in place
	 * by getPremaskList, so index i of each always describes the same page.
	 */
	ArrayList<String> photoUrls = new ArrayList<String>();
	ArrayList<String> maskUrls = new ArrayList<String>();
	ViewPager viewPager;
	View premaskTopBarColor;
	PremaskPagerAdapter premaskPageAdapter;
	ColorPicker color_info;
	InspirationResponse mInspirationResponse;

	public PremaskFragmentController(BaseFragment fragment) {
		super(fragment);

		CommonUtils.showSingleColorView(premaskTopBarColor, color_info, false, true, false, false);
	
	}

	/**
	 * The adapter's worker calls this when it recolors a page, so a color set later affects only
	 * pages processed after the change.
	 */
	public ColorPicker getColorPicker(){
		return color_info;
	}
	
	@Override
	public void beforeInitialize(BaseFragment fragment) {
		
		// The intent extra takes priority over the stored active color. When neither exists, an
		// error is shown and nothing is fetched.
		color_info = (ColorPicker) fragment
				.getActivity()
				.getIntent()
				.getSerializableExtra(
						"color_details");
		mPremaskFregment = (PremaskFragment)fragment;
		if(color_info == null){
			color_info = CommonUtils.getActiveColor(fragment.getActivity());
		}
		if(color_info == null ){
			ArrayList<Message> errors = new ArrayList<Message>();
			Message message = new Message();
			message.message1 = mPremaskFregment.getString(R.string.alert_messages_no_colour_found);
			errors.add(message);
			mPremaskFregment.showMessageBox(errors);
		}else {
			// The fetch starts only when a network is reported. Otherwise the network alert is
			// shown and the pager stays empty.
			if (CommonUtils.isNetworkAvailable(mPremaskFregment
					.getActivity())) {
				new PremaskTask().execute();
			} else {
				ArrayList<Message> errors = new ArrayList<Message>();
				Message message = new Message();
				message.message1 = mPremaskFregment.getString(R.string.alert_on_network_not_available);;
				errors.add(message);
				mPremaskFregment.showMessageBox(errors);
			}
		}
	}


	@Override
	public void initViews(BaseFragment fragment) {
		
		// Header buttons come from the fragment's side slots, and the other views come from the
		// inflated root, so this runs after the fragment's view exists.
		btnSelectedColour = (SingleColorView) mPremaskFregment.getLeftSideButtonAtIndex(BaseFragment.BUTTON_LEFT_3, true);
		btnShare = (CustomButton) mPremaskFregment.getRightSideButtonAtIndex(BaseFragment.BUTTON_RIGHT_2, true);
		viewSelectedColor = (SingleColorView) mPremaskFregment.mRoot.findViewById(R.id.search_by_colour_selected_color_view);
		tvColorCode = (CustomTextView) mPremaskFregment.mRoot.findViewById(R.id.search_by_colour_color_code_tv);
		tvColorName = (CustomTextView) mPremaskFregment.mRoot.findViewById(R.id.search_by_colour_color_name_tv);
		viewPager= (ViewPager) mPremaskFregment.mRoot.findViewById(R.id.inspiration_view_pager);
		premaskTopBarColor =  mPremaskFregment.mRoot.findViewById(R.id.premask_top_bar_color);
		pagerNumbers = (CustomTextView) mPremaskFregment.mRoot.findViewById(R.id.inspiration_view_pager_numbers);
		
		pagerNumbers.setVisibility(View.VISIBLE);
	}

	@Override
	public void afterInitViews() {
		btnShare.setBackgroundResource(R.drawable.selector_ic_share);
	}

	@Override
	public void initListeners() {
		// The controller itself is the click listener, and onClick tells the top color bar and the
		// share button apart by reference.
		viewPager.setOnPageChangeListener(this);
		premaskTopBarColor.setOnClickListener(this);
		btnShare.setOnClickListener(this);
	
	}

	@Override
	public void onClick(View v) {
		// Tapping the color bar opens the color details screen with its title button removed, but
		// only once a color is known.
		if(premaskTopBarColor == v){
			if(color_info != null){
				Intent intent = new Intent(mPremaskFregment.getActivity(), ColorInfoActivity.class);
				intent.putExtra("color_details",
						color_info);
				intent.putExtra("remove_title_button",
						Boolean.TRUE);
				mPremaskFregment.startActivity(intent);
			}
		}else if(btnShare == v){

			// The current page's result file is decoded scaled to the device dimensions. Any
			// exception, such as no adapter yet or no entry for that position, counts as no image.
			int[] size = CommonUtils.getDeviceHeightWidth(mPremaskFregment.getActivity());
			Bitmap bitmap = null;
			boolean imagesAvailble = true;
			try{
				bitmap = CommonUtils.decodeFile(premaskPageAdapter.premaskedList.get(viewPager.getCurrentItem()).outputFileName, size[0], size[1]);
			}catch(Exception e){
				imagesAvailble = false;
			}
			
			if(bitmap == null || !imagesAvailble){
				ArrayList<Message> messages = new ArrayList<Message>();
				Message msg = new Message();
				msg.message1 = mPremaskFregment.getString(R.string.alert_premasked_picture_not_available);
				messages.add(msg);
				mPremaskFregment.showMessageBox(messages);
			}else{
				// The decoded bitmap is saved first and then the share dialog is opened, so the
				// saved photo must be in place before the dialog starts.
				CommonUtils.saveSelectedPhoto(mPremaskFregment.getActivity(), bitmap);
				Intent intent = new Intent(mPremaskFregment.getActivity(), ShareDialogActivity.class);
				mPremaskFregment.startActivity(intent);
			}
		}
	}

	private class PremaskTask extends AsyncTask<String, Void, InspirationResponse> {
		
		
		@Override
		protected void onPreExecute() {
			CustomProgressbar.showProgressBar(mPremaskFregment.getActivity(), false);
		}
		@Override
		protected InspirationResponse doInBackground(String... params) {
			
			WebServiceManager serviceManager = WebServiceManager.getInstance(mPremaskFregment.getActivity());
			// The request URL is the inspiration picture URL resource with the app id resource
			// appended directly, with no separator between them.
			return serviceManager.getInspirationResponse(mPremaskFregment.getActivity().getResources().getString(R.string.inspiration_picture_url)+mPremaskFregment.getActivity().getResources().getString(R.string.app_id));
		}
		@Override
		protected void onPostExecute(InspirationResponse result) {
			
			CustomProgressbar.hideProgressBar();
			
			// A status code of "0" counts as failure and shows the network alert. A null result
			// only hides the progress bar.
			if(result !=null && !"0".equals(result.statusCode)){
				mInspirationResponse = result;
				getPremaskList();
				
				// A fresh adapter is built on every successful fetch, so a color change rebuilds
				// all pages and their download jobs.
				premaskPageAdapter = new PremaskPagerAdapter(mPremaskFregment,photoUrls,maskUrls);
				viewPager.setAdapter(premaskPageAdapter);
				// With a limit of 1, only the current page and one page on each side stay alive.
				// Pages further away go through destroyItem, which drops their queued jobs.
				viewPager.setOffscreenPageLimit(1);
				// The counter starts at the first page. With 5 images it reads "1 of 5".
				pagerNumbers.setText((1)+" of "+photoUrls.size());

				
			}else if(result != null && "0".equals(result.statusCode)){
				ArrayList<Message> messages = new ArrayList<Message>();
				Message msg = new Message();
				msg.message1 = mPremaskFregment.getString(R.string.alert_on_network_not_available);
				messages.add(msg);
				mPremaskFregment.showMessageBox(messages);
			}
			
		}
		
	}

	/**
	 * The two lists are filled in step, so index i of photoUrls and maskUrls belong to one image: its file
	 * name and its mask URL. Only the "images" entry of the "general" group is read, and both must
	 * be present.
	 */
	private void getPremaskList(){
		if(mInspirationResponse != null){
			if(mInspirationResponse.premasked !=null){
				// Clearing first makes a repeated fetch replace the entries instead of appending
				// duplicates.
				photoUrls.clear();
				maskUrls.clear();

				for(Masks masks 
						: mInspirationResponse.premasked.get("general").get("images")){
					photoUrls.add(masks.filename);
					maskUrls.add(masks.masksData.url);
				}
			}
		}
	}
	
	/**
	 * The top bar color is refreshed straight away, and the list is fetched again so the pages are
	 * rebuilt and recolored with the new color.
	 */
	public void setActiveColor(ColorPicker color){
		color_info = color;
		CommonUtils.showSingleColorView(premaskTopBarColor, color_info, false, true, false, false);
	
		if (CommonUtils.isNetworkAvailable(mPremaskFregment
				.getActivity())) {
			new PremaskTask().execute();
		} else {
			ArrayList<Message> errors = new ArrayList<Message>();
			Message message = new Message();
			message.message1 = mPremaskFregment.getString(R.string.alert_on_network_not_available);;
			errors.add(message);
			mPremaskFregment.showMessageBox(errors);
		}
	}
	@Override
	public void onPageScrollStateChanged(int state) {
		
		
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		
		
	}

	@Override
	public void onPageSelected(int position) {
	
		// Positions are zero-based, so selecting position 2 of 5 shows "3 of 5".
		pagerNumbers.setText(position+1+" of "+photoUrls.size());
	}
	
}
