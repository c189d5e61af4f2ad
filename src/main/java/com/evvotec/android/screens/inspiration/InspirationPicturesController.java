/*
 * Drives the inspiration pictures screen: when the network is available, GetInspirationTask loads
 * the data, which is flattened into mImagesList (one entry per picture, tagged with its category)
 * and fed to the pager, the category spinner and the color bar. onPageSelected and onItemSelected
 * keep the pager and the spinner in step, and mCategorySelectionStatus stops a spinner change made
 * by paging from moving the pager again. Each picture's palette is parsed from the response's
 * color strings into packed RGB values. A color reported by the bar is looked up in the fandeck
 * content provider on a background task, and a match switches the screen to a single-color panel
 * whose arrow opens ColorInfoActivity.
 */
package com.evvotec.android.screens.inspiration;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.AsyncTask;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;

import com.viewpagerindicator.IconPageIndicator;
import com.evvotec.android.R;
import com.evvotec.android.Utils.CommonUtils;
import com.evvotec.android.Webservice.ResponseBean.CategoriesData;
import com.evvotec.android.Webservice.ResponseBean.ColorData;
import com.evvotec.android.Webservice.ResponseBean.ImagesData;
import com.evvotec.android.Webservice.ResponseBean.InspirationResponse;
import com.evvotec.android.Webservice.WebServiceManager;
import com.evvotec.android.customviews.ContainerLayout;
import com.evvotec.android.customviews.CustomProgressbar;
import com.evvotec.android.customviews.CustomTextView;
import com.evvotec.android.customviews.color.MyOwnColorView;
import com.evvotec.android.customviews.color.OnColorChangeListener;
import com.evvotec.android.database.client.FandeckProvider;
import com.evvotec.android.screens.activities.ColorInfoActivity;
import com.evvotec.android.screens.common.BaseController;
import com.evvotec.android.screens.common.BaseFragment;
import com.evvotec.android.screens.common.beans.Message;
import com.evvotec.android.screens.home.bean.ColorPicker;
import com.evvotec.android.screens.inspiration.adapter.InspirationPagerAdater;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class InspirationPicturesController extends BaseController implements OnColorChangeListener, ViewPager.OnPageChangeListener,
		AdapterView.OnItemSelectedListener {
	
	private InspirationPicturesFragment mInspirationPicturesFragment;
	private MyOwnColorView				colorBar;
	private MyOwnColorView 				mSingleColorView;
	private ViewPager 					viewPager;
	private IconPageIndicator 			mIndicator;
	private CustomTextView				pagerNumbers;
	private InspirationResponse 		mInspirationResponse;
	/**
	 * Every picture of every category, flattened by extractImagesFromResponse; pager positions
	 * index straight into this list, which is the same instance handed to the pager adapter.
	 */
	private ArrayList<ImagesData>		mImagesList = new ArrayList<ImagesData>();
	private InspirationPagerAdater 		inspirationPagerAdater;
	private Spinner 					mCategorySpinner;
	/**
	 * True unless onPageSelected has just moved the spinner itself; onItemSelected then skips its
	 * pager jump once and sets the flag back to true.
	 */
	private Boolean 					mCategorySelectionStatus = true;
	/**
	 * Palette of the current picture, as last handed to colorBar.
	 */
	private ArrayList<ColorPicker> 		colors;
	/**
	 * Color sent to ColorInfoActivity by the arrow; set to the first palette entry on a category
	 * change, or to the database match after a bar selection.
	 */
	private ColorPicker 				mSelectedColorPicker;
	private ImageView 					mArrowView;
	private ImageView 					mInspirationCategoryArrowView;
	private CustomTextView				mCategoryLblView;
	/**
	 * The two containers are shown alternately: the palette list while browsing, the single-color
	 * panel after a database match.
	 */
	private ContainerLayout 			mContainerColorList;
	private ContainerLayout 			mContainerColorBarLayout;
	/**
	 * Upper clamp for each parsed RGB component, so a component of 300 becomes 255.
	 */
	private final static Short 			MAX_COLOR_COMPONENET_VALUE = 255;
	

	public InspirationPicturesController(BaseFragment callback) {
		super(callback);
	}

	@Override
	public void beforeInitialize(BaseFragment callback) {
		// Every other method reaches views, resources and message boxes through this cast field.
		mInspirationPicturesFragment = (InspirationPicturesFragment)callback;
		
		// Without a connection no request is made; only the alert is shown and no data is loaded.
		if (CommonUtils.isNetworkAvailable(mInspirationPicturesFragment.getActivity())) {
			new GetInspirationTask().execute();
		}
		else {
			ArrayList<Message> errors = new ArrayList<Message>();
			Message message = new Message();
			message.message1 = mInspirationPicturesFragment.getString(R.string.alert_on_network_not_available);
			errors.add(message);
			mInspirationPicturesFragment.showMessageBox(errors);
		}
	}
	
	@Override
	public void initViews(BaseFragment callback)
	{
		colorBar = (MyOwnColorView) mInspirationPicturesFragment.mRoot.findViewById(R.id.inspiration_color_bar_view);
		viewPager = (ViewPager) mInspirationPicturesFragment.mRoot.findViewById(R.id.inspiration_view_pager);
		// Keeps one neighbouring page on each side alive while paging.
		viewPager.setOffscreenPageLimit(1);
		mIndicator = (IconPageIndicator) mInspirationPicturesFragment.mRoot.findViewById(R.id.inspiration_view_pager_indicator);
		mCategorySpinner = (Spinner) mInspirationPicturesFragment.mRoot.findViewById(R.id.category_spinner_view);
		
		colorBar.setCornerRadius(mInspirationPicturesFragment.getResources().getDimensionPixelSize(R.dimen.selected_color_corner_radius));
		
		mSingleColorView = (MyOwnColorView) mInspirationPicturesFragment.mRoot.findViewById(R.id.inspiration_item_color_view);
		mSingleColorView.setCornerRadius(mInspirationPicturesFragment.getResources().getDimensionPixelSize(R.dimen.selected_color_corner_radius));
		
		mContainerColorList = (ContainerLayout) mInspirationPicturesFragment.mRoot.findViewById(R.id.inspiration_color_list_layout);
		mContainerColorBarLayout = (ContainerLayout) mInspirationPicturesFragment.mRoot.findViewById(R.id.inspiration_color_bar_layout);
		mArrowView = (ImageView) mInspirationPicturesFragment.mRoot.findViewById(R.id.inspiration_arrow_view);
		mInspirationCategoryArrowView = (ImageView) mInspirationPicturesFragment.mRoot.findViewById(R.id.inspiration_category_arrow_iv);
		mCategoryLblView = (CustomTextView) mInspirationPicturesFragment.mRoot.findViewById(R.id.categoty_lbl_view);
		
		
		
		pagerNumbers = (CustomTextView)mInspirationPicturesFragment.mRoot.findViewById(R.id.inspiration_view_pager_numbers);
	    mInspirationPicturesFragment.getLeftSideButtonAtIndex(BaseFragment.BUTTON_LEFT_2, false);
	    
	    pagerNumbers.setVisibility(View.VISIBLE);
	}

	@Override
	public void afterInitViews() {
		
	}
	
	@Override
	public void initListeners()
	{
		colorBar.setOnColorChangeListener(this);
		mIndicator.setOnPageChangeListener(this);
		mCategorySpinner.setOnItemSelectedListener(this);
		mSingleColorView.setOnClickListener(this);
		mArrowView.setOnClickListener(this);
		mCategoryLblView.setOnClickListener(this);
		mInspirationCategoryArrowView.setOnClickListener(this);
		
		
		// Any color change on the single-color view returns the screen to the palette list.
		mSingleColorView.setOnColorChangeListener(new OnColorChangeListener() {
			@Override
			public void onColorChange(int color, int colorPosition) {
				mContainerColorList.setVisibility(View.VISIBLE);
				mContainerColorBarLayout.setVisibility(View.GONE);
			}
		});
	}

	@Override
	public void onClick(View v) {
		if (v == mArrowView) {
			
			Intent intent = new Intent(mInspirationPicturesFragment.getActivity(), ColorInfoActivity.class);
			// Sends whichever color was last set by onItemSelected or by the database task.
			intent.putExtra("color_details", mSelectedColorPicker);
			mInspirationPicturesFragment.startActivity(intent);
		}
		else if (v == mCategoryLblView || mInspirationCategoryArrowView == v) {
			
			// The label and its arrow open the spinner's drop-down as if the spinner itself were
			// tapped.
			mCategorySpinner.performClick();
		}
	}

	@Override
	public void onColorChange(int color, int position) {
		// Zero is ignored; any other value goes to the database task as a decimal string and is
		// parsed back to an int there.
		if (color != 0) {
			new GetColorPickerFromDBTask().execute(String.valueOf(color));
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
		
		// Paging always returns the screen to the palette list.
		mContainerColorList.setVisibility(View.VISIBLE);
		mContainerColorBarLayout.setVisibility(View.GONE);
		
		// When the new picture belongs to another category, the spinner is moved to it and the
		// flag is cleared, so the resulting onItemSelected does not jump the pager back to that
		// category's first picture.
		if (mCategorySpinner.getSelectedItemPosition() !=  getCategryIndex(mImagesList.get(viewPager.getCurrentItem()).category)) {
			mCategorySpinner.setSelection(getCategryIndex(mImagesList.get(viewPager.getCurrentItem()).category));
			mCategorySelectionStatus = false;
		}
		// The palette is read under the spinner's current selection, which matches the picture's
		// category after the step above.
		colors = (ArrayList<ColorPicker>) getColorListBySelectedImage(mImagesList.get(viewPager.getCurrentItem()).url,
				mCategorySpinner.getSelectedItem().toString());
		colorBar.setStripeColors(colors);
		
		// For example, position 2 of 10 pictures shows "3 of 10".
		pagerNumbers.setText((position+1)+" of "+mImagesList.size());
	}
	
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		
		// Only a category choice not made by onPageSelected moves the pager; see
		// mCategorySelectionStatus.
		if (mCategorySelectionStatus) {
			
			mContainerColorList.setVisibility(View.VISIBLE);
			mContainerColorBarLayout.setVisibility(View.GONE);
			
			// Jumps to the first picture of the chosen category in mImagesList.
			viewPager.setCurrentItem(getInitialIndex(mCategorySpinner.getSelectedItem().toString()));
			colors = (ArrayList<ColorPicker>) getColorListBySelectedImage(mImagesList.get(viewPager.getCurrentItem()).url,
					mCategorySpinner.getSelectedItem().toString());
			colorBar.setStripeColors(colors);
			
			// An empty palette leaves the previously selected color in place.
			if (colors != null && colors.size() > 0) {
				mSelectedColorPicker = colors.get(0);
			}
		}
		// Reset in every case so the next selection counts as a user choice again.
		mCategorySelectionStatus = true;
	}
	
	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		
		
	}
	
	/**
	 * Category names in the response map's own iteration order, which fixes the spinner positions;
	 * the list is empty before a response is loaded.
	 */
	private List<String> getCategoryList()
	{
		List<String> categories = new ArrayList<String>();
		if (mInspirationResponse != null && mInspirationResponse.categories != null) {	
			categories.addAll(mInspirationResponse.categories.keySet());
			return categories;
		}
		return categories;
	}
	
	/**
	 * Case-insensitive position of categoryName in getCategoryList, falling back to 0 (the first
	 * category) when nothing matches.
	 */
	private int getCategryIndex(String categoryName)
	{
		List<String> categories = getCategoryList();
		Integer index = 0;
		for (int i = 0; i < categories.size(); i++) {
			if (categoryName.equalsIgnoreCase(categories.get(i))) {
				index = i;
				break;
			}			
		}
		return index;
	}
	
	/**
	 * Looks up a category by its exact key; before any response is loaded it returns a fresh
	 * CategoriesData instead.
	 */
	private CategoriesData getCategoryDataByName(String catName)
	{
		CategoriesData categoriesData = new CategoriesData();
		if (mInspirationResponse != null && mInspirationResponse.categories != null) {	
			categoriesData = mInspirationResponse.categories.get(catName);
		}
		return categoriesData;
	}
	
	@SuppressWarnings("unused")
	private List<ImagesData> getImagesDataList(String categoryName)
	{
		List<ImagesData> images = new ArrayList<ImagesData>();
		CategoriesData categoriesData = getCategoryDataByName(categoryName);
		images.addAll(categoriesData.images.values());
		
		return images;
	}
	
	/**
	 * Image URLs of one category in its map's iteration order; onPostExecute relies on index 0
	 * being that category's first picture.
	 */
	private List<String> getURLListByCategory(String catName)
	{
		List<String> images = new ArrayList<String>();
		CategoriesData categoriesData = getCategoryDataByName(catName);
		
		Iterator<ImagesData> iterator = categoriesData.images.values().iterator();
		while (iterator.hasNext()) {
			ImagesData imagesData = iterator.next();
			images.add(imagesData.url);
		}
		
		return images;
	}
	
	/**
	 * Finds the palette entry of the given picture with the same packed RGB value; when none
	 * matches, a new empty ColorPicker is returned so the caller can still fill in its fields.
	 */
	private ColorPicker getColorPickerByValue(int colorValue, String imageURL, String catName)
	{
		ColorPicker colorPicker = new ColorPicker();
		List<ColorPicker> colorPickers = getColorListBySelectedImage(imageURL, catName);
		
		for (ColorPicker curColorPicker : colorPickers) {
			if (curColorPicker.color_value.intValue() == colorValue) {
				colorPicker = curColorPicker;
				break;
			}
		}
		return colorPicker;
	}
	
	/**
	 * Builds one picture's palette: it finds the picture in its category by case-insensitive URL,
	 * then converts each ColorData string into a ColorPicker. If the picture is not found, an
	 * empty ImagesData is used, which yields an empty list when its colors are null.
	 */
	private List<ColorPicker> getColorListBySelectedImage(String imageURL, String catName)
	{
		List<ColorPicker> colorPickers = new ArrayList<ColorPicker>();
		CategoriesData categoriesData = getCategoryDataByName(catName);
		ImagesData imagesData = new ImagesData();
		
		Iterator<ImagesData> iterator = categoriesData.images.values().iterator();
		while (iterator.hasNext()) {
			ImagesData data = iterator.next();
			if (data.url.equalsIgnoreCase(imageURL)) {
				imagesData = data;
				break;
			}			
		}
		if (imagesData.colors != null) {
			Iterator<ColorData> iter = imagesData.colors.values().iterator();
			while (iter.hasNext()) {
				ColorData colorData = iter.next();
				ColorPicker colorPicker = new ColorPicker();
				colorPicker.color_name = colorData.colorName;
				
				String[] colorComponents = null;
				
				// Components are separated by ':' or ';'
				if (colorData.color.contains(":")) {
					colorComponents = colorData.color.split(":");	
				}
				else {
					colorComponents = colorData.color.split(";");	
				}
				
				// Components missing from the string stay 0, so "255" alone gives pure red; each
				// component that is present must parse as a short and is clamped to 255.
				Short red = 0;
				Short green = 0;
				Short blue = 0;
				
				if (colorComponents != null && colorComponents.length > 0) {
					red = Short.valueOf(colorComponents[0]);
					
					if (red > MAX_COLOR_COMPONENET_VALUE) {
						red = MAX_COLOR_COMPONENET_VALUE;
					}
					
					if (colorComponents.length > 1)
					green = Short.valueOf(colorComponents[1]);
					
					if (green > MAX_COLOR_COMPONENET_VALUE) {
						green = MAX_COLOR_COMPONENET_VALUE;
					}
					if (colorComponents.length > 2)
					blue = Short.valueOf(colorComponents[2]);
					
					if (blue > MAX_COLOR_COMPONENET_VALUE) {
						blue = MAX_COLOR_COMPONENET_VALUE;
					}					
				}
								
				// The Color.rgb result is replaced below by a value packed without an alpha byte,
				// e.g. "12:200:300" gives (12<<16)+(200<<8)+255 = 837887; getColorPickerByValue
				// compares this form with the database rgb.
				int value = Color.rgb(red, green, blue);
				int redPart = red;
				int greenPart = green;
				int bluePart = blue;
				redPart = redPart << 16;
				greenPart = greenPart << 8;				
				value = redPart + greenPart + bluePart;
				colorPicker.color_value = value;
				colorPickers.add(colorPicker);
			}
		}
		return colorPickers;
	}

	/**
	 * Queries the content provider for fandeck rows whose rgb column equals colorValue, reads each
	 * row into a ColorPicker and returns the first one, or null when nothing matches. It is called
	 * from GetColorPickerFromDBTask off the main thread.
	 */
	public ColorPicker getColorPickerFromDB(int colorValue)
	{
		String[] projection = new String[] {
				"color_code",
				"fandeckName",
				"stripeName",
				"rgb",
				"fandeckId",
				"color_name"
		};
		
		Cursor colorCursor = mInspirationPicturesFragment.getActivity().getContentResolver().query(FandeckProvider.allColorsUri(), projection,
				"rgb = ?",
				new String[] { String.valueOf(colorValue) }, "");
		
		List<ColorPicker> colorPickers = new ArrayList<ColorPicker>();
		
		// moveToFirst, then moveToNext until isAfterLast, visits every row once.
		if (colorCursor != null && colorCursor.getCount() > 0) {
			colorCursor.moveToFirst();
			while (colorCursor.isAfterLast() == false) {
				
				ColorPicker color = new ColorPicker();
				
				color.color_code = colorCursor.getString(colorCursor.getColumnIndex(projection[0]));
				color.fandeck_name = colorCursor.getString(colorCursor.getColumnIndex(projection[1]));
				color.strip_name = colorCursor.getString(colorCursor.getColumnIndex(projection[2]));
				color.color_value = colorCursor.getInt(colorCursor.getColumnIndex(projection[3]));
				color.fandeck_id = colorCursor.getInt(colorCursor.getColumnIndex(projection[4]));
				color.color_name = colorCursor.getString(colorCursor.getColumnIndex(projection[5]));
				
				if (colorValue == color.color_value) {
					System.out.println("colorValue=  "+colorValue+"Mached Data:= "+color.color_value);
				}
				
				colorPickers.add(color);
				colorCursor.moveToNext();
			}
		}
		// The cursor is closed even when it had no rows.
		if (colorCursor != null)
			colorCursor.close();

		ColorPicker colorPicker = null;
		
		if (colorPickers.size() > 0) {
			colorPicker = colorPickers.get(0);
		}
		return colorPicker;
	}
	
	/**
	 * Appends each category's pictures to mImagesList and tags each with its category key, so the
	 * pictures of one category sit together; getInitialIndex relies on that grouping. It appends
	 * rather than replaces, and it runs once for each loaded response.
	 */
	private void extractImagesFromResponse()
	{
		if (mInspirationResponse != null && mInspirationResponse.categories != null) {	
			Iterator<Map.Entry<String, CategoriesData>> iterator = mInspirationResponse.categories.entrySet().iterator();
			
			while (iterator.hasNext()) {
				Map.Entry<String, CategoriesData> entry = iterator.next();
				CategoriesData value = entry.getValue();
				
				Iterator<Map.Entry<String, ImagesData>> iteratorImages = value.images.entrySet().iterator();
				while (iteratorImages.hasNext()) {
					Map.Entry<String, ImagesData> imageEntry = iteratorImages.next();
					ImagesData imData = imageEntry.getValue();
					imData.category = entry.getKey();
					mImagesList.add(imData);					
				}
			}
		}
	}
	
	/**
	 * Position of the first picture in mImagesList whose category matches, ignoring case; 0 when
	 * none does.
	 */
	private int getInitialIndex(String categoryName)
	{
		Integer index = 0;
		if (mImagesList != null) {
			for (int i = 0; i < mImagesList.size(); i++) {
				ImagesData data = mImagesList.get(i);
				if (data != null && data.category.equalsIgnoreCase(categoryName)) {
					index = i;
					break;
				}
			}
		}
		return index;
	}

	/**
	 * Fetches the inspiration data from a URL built by joining two string resources, then on the
	 * main thread wires up the spinner, pager, indicator and first palette.
	 */
	private class GetInspirationTask extends AsyncTask<String, Void, InspirationResponse > {
		@Override
		protected void onPreExecute() {
			CustomProgressbar.showProgressBar(mInspirationPicturesFragment.getActivity(), false);
		}

		@Override
		protected InspirationResponse  doInBackground(String... params) {
			return WebServiceManager.
					getInstance(mInspirationPicturesFragment.getActivity()).getInspirationResponse(
							mInspirationPicturesFragment.getActivity().getResources().getString(R.string.inspiration_picture_url) +
                            mInspirationPicturesFragment.getActivity().getResources().getString(R.string.app_id));
		}

		@Override
		protected void onPostExecute(InspirationResponse  response) {
			CustomProgressbar.hideProgressBar();
			// A null response returns silently; a statusCode of "0" shows the network alert before
			// returning.
			if (response == null || "0".equals(response.statusCode)) {
				if (response != null && "0".equals(response.statusCode)) {
					
					ArrayList<Message> messages = new ArrayList<Message>();
					Message msg = new Message();
					msg.message1 = mInspirationPicturesFragment.getString(R.string.alert_on_network_not_available);
					messages.add(msg);
					mInspirationPicturesFragment.showMessageBox(messages);
				}
				return;
	        }
			try {
				// An empty category map leaves the screen unchanged.
				if (response.categories != null && response.categories.size() > 0) {
					mInspirationResponse = response;
					extractImagesFromResponse();
					
					ArrayAdapter<String> categoryAdapter = new ArrayAdapter<String>(mInspirationPicturesFragment.getActivity(),
							R.layout.simple_spinner_item, getCategoryList());
					categoryAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					mCategorySpinner.setAdapter(categoryAdapter);
					
					inspirationPagerAdater = new InspirationPagerAdater(mInspirationPicturesFragment.getActivity(), mImagesList);
					viewPager.setAdapter(inspirationPagerAdater);
					mIndicator.setViewPager(viewPager);
					// The pager starts at item 0, so the counter starts at 1.
					pagerNumbers.setText("1 of "+mImagesList.size());
					
					// Right after setAdapter the spinner is on its first category and the pager on
					// item 0, so this takes that category's first URL, which is also the first
					// entry in mImagesList.
					String url = getURLListByCategory(mCategorySpinner.getSelectedItem().toString()).get(viewPager.getCurrentItem());
					colors = (ArrayList<ColorPicker>) getColorListBySelectedImage(url,
							mCategorySpinner.getSelectedItem().toString());
					colorBar.setStripeColors(colors);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Resolves a bar color to a fandeck entry in the background, then shows it in the single-color
	 * panel and merges its details into mSelectedColorPicker.
	 */
	private class  GetColorPickerFromDBTask extends AsyncTask<String, Void, ColorPicker > {
		@Override
		protected void onPreExecute() {
			CustomProgressbar.showProgressBar(mInspirationPicturesFragment.getActivity(), false);
		}

		@Override
		protected ColorPicker doInBackground(String... params) {
			return getColorPickerFromDB(Integer.valueOf(params[0]));
		}

		@Override
		protected void onPostExecute(ColorPicker  response) {
			CustomProgressbar.hideProgressBar();
			
			if (response != null) {
				
				// Switches to the single-color panel; the palette list comes back on paging, on a
				// category change or on a change in the single view.
				mContainerColorList.setVisibility(View.GONE);
				mContainerColorBarLayout.setVisibility(View.VISIBLE);
				
				ArrayList<ColorPicker> list = new ArrayList<ColorPicker>();
				list.add(response);
				mSingleColorView .setStripeColors(list);
				
				
				String imageURL = mImagesList.get(viewPager.getCurrentItem()).url;
				
				
				// The palette entry for this value is looked up again (or a fresh picker is made
				// if there is none) and given the database's code, fandeck, stripe and name.
				mSelectedColorPicker = getColorPickerByValue(response.color_value, imageURL,
						mCategorySpinner.getSelectedItem().toString());
				
				mSelectedColorPicker.color_code = response.color_code;
				mSelectedColorPicker.fandeck_name = response.fandeck_name;
				mSelectedColorPicker.strip_name = response.strip_name;
				mSelectedColorPicker.fandeck_id = response.fandeck_id;
				mSelectedColorPicker.color_name = response.color_name;
				
				
				CustomTextView cusViewColorName = (CustomTextView) mInspirationPicturesFragment.mRoot.findViewById(R.id.inspiration_color_name_view);
				cusViewColorName.setText(mSelectedColorPicker.color_name);
				
				CustomTextView cusViewColorCode = (CustomTextView) mInspirationPicturesFragment.mRoot.findViewById(R.id.inspiration_color_code_view);
				cusViewColorCode.setText(mSelectedColorPicker.color_code);
				
				// When name equals code, the code view is hidden so the text shows once.
				if (mSelectedColorPicker.color_name.equals(mSelectedColorPicker.color_code)) {
					
					cusViewColorName.setVisibility(View.VISIBLE);
					cusViewColorCode.setVisibility(View.GONE);
				}
				else {
					cusViewColorName.setVisibility(View.VISIBLE);	
					cusViewColorCode.setVisibility(View.VISIBLE);
				}
				
			}
			else {
				// No fandeck row has this rgb value, so an alert is shown and the panel stays as
				// it was.
				ArrayList<Message> messages = new ArrayList<Message>();
				Message msg = new Message();
				msg.message1 = mInspirationPicturesFragment.getString(R.string.alert_messages_no_colour_found);
				messages.add(msg);
				mInspirationPicturesFragment.showMessageBox(messages);
			}
			
		}
	}
}
