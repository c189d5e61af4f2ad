/*
 * Drives the browse-by-color screen: a grid of all colors, a stripe bar that mirrors the grid, a
 * selected-color preview and a search bar. Colors are read on a background task into a private
 * list, then added on the UI thread to the shared colors list, which both the grid adapter and the
 * bar read. Grid clicks, bar drags and grid scrolls keep the grid and the bar in step. A click
 * makes a color current: it is shown, saved as the active color and used to tint a header button.
 * Text search opens a result screen for a result, and tapping the preview either returns the color
 * or opens its details.
 */
package com.evvotec.android.screens.home;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvotec.android.LocalStorage.UserSharedPreferences;
import com.evvotec.android.R;
import com.evvotec.android.Utils.CommonUtils;
import com.evvotec.android.customviews.CustomButton;
import com.evvotec.android.customviews.CustomEditText;
import com.evvotec.android.customviews.CustomProgressbar;
import com.evvotec.android.customviews.CustomTextView;
import com.evvotec.android.customviews.color.MyOwnColorView;
import com.evvotec.android.customviews.color.OnColorChangeListener;
import com.evvotec.android.customviews.color.SingleColorView;
import com.evvotec.android.database.common.Utils;
import com.evvotec.android.screens.activities.ColorInfoActivity;
import com.evvotec.android.screens.activities.InfoDialogActivity;
import com.evvotec.android.screens.activities.SearchByColorResultActivity;
import com.evvotec.android.screens.common.BaseController;
import com.evvotec.android.screens.common.BaseFragment;
import com.evvotec.android.screens.common.beans.Message;
import com.evvotec.android.screens.home.adapter.ColorGridBaseAdapter;
import com.evvotec.android.screens.home.bean.ColorPicker;

import java.util.ArrayList;

public class SearchByColorFragmentController extends BaseController implements
        AdapterView.OnItemSelectedListener, AdapterView.OnItemClickListener, OnColorChangeListener,
        TextView.OnEditorActionListener, AbsListView.OnScrollListener {

    SearchByColorFragment mSearchByColourFrag;

    RelativeLayout layoutSearchBarLayout;

    CustomEditText etSearchBox;

    CustomButton btnSearch;

    /**
     * Container passed to CommonUtils.showSingleColorView, which returns the preview view for each
     * newly selected color.
     */
    View singleColorView;

    /**
     * Header button at left-side index 3, tinted with the current color's value.
     */
    SingleColorView btnSelectedColour;

    /**
     * Preview of the current color. Its tag holds that ColorPicker, and onClick only acts once the
     * tag is set.
     */
    SingleColorView viewSelectedColor;

    CustomTextView tvColorCode;

    CustomTextView tvColorName;

    /** GridView color_grid **/
    GridView gridColors;

    ColorGridBaseAdapter colorPickerAdapter;

    MyOwnColorView colorBar;

    ImageView ivArrow;

    /** Constant REQUEST_SELECT_COLOR for requesting color by controllers **/
    public static final int REQUEST_SELECT_COLOR = 1;

    /**
     * Backing list for the grid adapter and the bar stripes. Positions in it are the grid
     * positions that onItemClick and onColorChange use. Of the code here, only onPostExecute
     * changes it, on the UI thread.
     */
    ArrayList<ColorPicker> colors = new ArrayList<ColorPicker>();

    /**
     * setAdapters needs gridColors and mSearchByColourFrag to be assigned already, which initViews
     * and beforeInitialize do. The adapter is bound to the still empty colors list, and the load
     * task fills that list later.
     */
    public SearchByColorFragmentController(BaseFragment fragment) {
        super(fragment);
        setAdapters();
        new loadAllColors().execute();

        loadHomeScreenInfoScreen();

        showInternetAlertForColorUpdate();
    }

    @Override
    public void beforeInitialize(BaseFragment fragment) {
        // Keeps the typed fragment that every other method uses to reach views, resources and the
        // activity.
        mSearchByColourFrag = (SearchByColorFragment) fragment;
    }

    @Override
    public void initViews(BaseFragment fragment) {

        layoutSearchBarLayout = (RelativeLayout) mSearchByColourFrag.mRoot
                .findViewById(R.id.frag_search_by_colour_search_bar);
        etSearchBox = (CustomEditText) mSearchByColourFrag.mRoot
                .findViewById(R.id.search_by_colour_search_et);
        // Header buttons come from the fragment by index, not from mRoot.
        btnSelectedColour = (SingleColorView) mSearchByColourFrag.getLeftSideButtonAtIndex(
                3, true);
        btnSearch = (CustomButton) mSearchByColourFrag.getRightSideButtonAtIndex(
                2, true);
        singleColorView = mSearchByColourFrag.mRoot
                .findViewById(R.id.search_by_color_single_color_view);
        viewSelectedColor = (SingleColorView) mSearchByColourFrag.mRoot
                .findViewById(R.id.search_by_colour_selected_color_view);
        gridColors = (GridView) mSearchByColourFrag.mRoot.findViewById(R.id.color_grid);
        colorBar = (MyOwnColorView) mSearchByColourFrag.mRoot
                .findViewById(R.id.search_by_colour_color_bar);
        tvColorCode = (CustomTextView) mSearchByColourFrag.mRoot
                .findViewById(R.id.search_by_colour_color_code_tv);
        tvColorName = (CustomTextView) mSearchByColourFrag.mRoot
                .findViewById(R.id.search_by_colour_color_name_tv);
        ivArrow = (ImageView) mSearchByColourFrag.mRoot.findViewById(R.id.search_by_colour_arrow_iv);

    }

    @Override
    public void afterInitViews() {
        btnSearch.setBackgroundResource(R.drawable.ic_search_normal);
        colorBar.setThumbDrawable(mSearchByColourFrag.getResources().getDrawable(R.drawable.thumb));
        colorBar.setLayerBetweenBackgroundColorsAndThumb(mSearchByColourFrag.getResources()
                .getDrawable(R.drawable.over_layer));
        colorBar.setHeightOfViewOfThumb();

    }

    @Override
    public void initListeners() {
        gridColors.setOnItemSelectedListener(this);
        gridColors.setOnItemClickListener(this);
        gridColors.setOnScrollListener(this);
        colorBar.setOnColorChangeListener(this);
        btnSearch.setOnClickListener(this);
        viewSelectedColor.setOnClickListener(this);
        etSearchBox.setOnEditorActionListener(this);
    }

    /**
     * Shows the start-up info dialog only once. The shown flag is stored before the activity
     * starts, so later visits skip the dialog however it is closed.
     */
    private void loadHomeScreenInfoScreen() {

        Boolean shownStatus =

        UserSharedPreferences.getInstance(mSearchByColourFrag.getActivity()).getBoolean(
                UserSharedPreferences.IS_START_UP_DIALOG_SHOWN);

        if (!shownStatus) {
            Intent intent = new Intent(mSearchByColourFrag.getActivity(), InfoDialogActivity.class);
            intent.putExtra("dialog_title_text",
                    mSearchByColourFrag.getString(R.string.info_dialog_app_statup_title));
            intent.putExtra("dialog_body_text", "app_startup");
            intent.putExtra("help_info_flag", Boolean.TRUE);

            UserSharedPreferences.getInstance(mSearchByColourFrag.getActivity()).putBoolean(
                    UserSharedPreferences.IS_START_UP_DIALOG_SHOWN, Boolean.TRUE);

            mSearchByColourFrag.startActivity(intent);
        }
    }

    /**
     * Binds the grid to colors itself, so calling notifyDataSetChanged after the list grows is
     * enough to show new items.
     */
    public void setAdapters() {

        colorPickerAdapter = new ColorGridBaseAdapter(mSearchByColourFrag.getActivity(), colors);
        gridColors.setAdapter(colorPickerAdapter);
    }

    /**
     * Show internet alert for color update
     */
    public void showInternetAlertForColorUpdate() {

        // The flag comes from the hosting activity's launch intent and defaults to false when
        // absent.
        boolean isNeededToShow = mSearchByColourFrag.getActivity().getIntent().getExtras()
                .getBoolean("show_internet_alert_for_color_update", false);

        if (isNeededToShow) {
            ArrayList<Message> messages = new ArrayList<Message>();
            Message msg = new Message();
            msg.message1 = mSearchByColourFrag
                    .getString(R.string.alert_on_network_not_available_to_update);
            messages.add(msg);
            mSearchByColourFrag.showMessageBox(messages);
        }

    }

    @Override
    public void onClick(View v) {
        if (v == btnSearch) {

            // Toggles the search bar, and the icon follows it: pressed while the bar is visible,
            // normal while it is gone. This matches the normal icon set in afterInitViews.
            if (layoutSearchBarLayout.getVisibility() == View.GONE) {
                layoutSearchBarLayout.setVisibility(View.VISIBLE);
                btnSearch.setBackgroundResource(R.drawable.ic_search_pressed);
            } else {

                layoutSearchBarLayout.setVisibility(View.GONE);
                btnSearch.setBackgroundResource(R.drawable.ic_search_normal);
            }

        } else if (v == viewSelectedColor && viewSelectedColor.getTag() != null) {

            // In picker mode the color goes back to the caller with RESULT_OK under
            // selected_color, and the activity closes. Otherwise the color's details screen opens.
            if (CommonUtils.isScreenInColorPickerMode(mSearchByColourFrag.getActivity()
                    .getIntent())) {
                ColorPicker color_info = (ColorPicker) viewSelectedColor.getTag();

                Intent data = new Intent();
                data.putExtra("selected_color", color_info);
                mSearchByColourFrag.getActivity().setResult(Activity.RESULT_OK, data);
                mSearchByColourFrag.getActivity().finish();
            } else {

                ColorPicker color_info = (ColorPicker) viewSelectedColor.getTag();

                Intent intent = new Intent(mSearchByColourFrag.getActivity(),
                        ColorInfoActivity.class);
                intent.putExtra("color_details", color_info);
                mSearchByColourFrag.startActivity(intent);
            }
        }

    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

        // Keyboard or trackball selection only highlights the cell; unlike a click, it does not
        // make the color current.
        if (colorPickerAdapter != null) {
            colorPickerAdapter.setSelectedItemPosition(position);
        }

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // position indexes colors directly, because the adapter was built on that list.
        if (colorPickerAdapter != null) {
            colorPickerAdapter.setSelectedItemPosition(position);

            setCurrentSelectedColor(colors.get(position));
        }
    }

    /**
     * viewSelectedColor is replaced by the view that showSingleColorView returns, and the tag is
     * set on that view for onClick. Saving the active color lets onStart and the load task restore
     * it later.
     */
    public void setCurrentSelectedColor(ColorPicker colorPicker) {
        viewSelectedColor = CommonUtils.showSingleColorView(singleColorView, colorPicker, false,
                true, false, false);
        viewSelectedColor.setTag(colorPicker);
        CommonUtils.saveActiveColor(mSearchByColourFrag.getActivity(), colorPicker);
        btnSelectedColour.setColorForView(colorPicker.color_value);
    }

    /**
     * Finds the color with equals and scrolls the grid to it, then simulates a click so
     * onItemClick marks it and makes it current. Example: a color at index 4 leads to
     * setSelection(4), then onItemClick with position 4, which calls
     * setCurrentSelectedColor(colors.get(4)). Exceptions from these calls are swallowed.
     */
    public void setGridPositionBasedOnColor(ColorPicker colorPicker) {

        try {

            int indexOfColor = colors.indexOf(colorPicker);
            if (indexOfColor >= 0) {
                gridColors.setSelection(indexOfColor);
            }

            gridColors.performItemClick(null, indexOfColor, 0L);
        } catch (Exception e) {

        }

    }

    @Override
    public void onColorChange(int color, int colorPosition) {

        // Clamps a bar position past the end of the list to the last index. With 10 colors, a
        // position of 12 selects index 9.
        int index = colorPosition >= colors.size() ? colors.size() - 1 : colorPosition;
        gridColors.setSelection(index);
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

        boolean handled = false;

        // Only the search key is consumed. Other actions return false, so the editor's default
        // handling still runs.
        switch (actionId) {
            case EditorInfo.IME_ACTION_SEARCH:
                Intent intent = new Intent(mSearchByColourFrag.getActivity(),
                        SearchByColorResultActivity.class);
                intent.putExtra("searched_text", v.getText().toString());
                // Started from the fragment, so the result reaches
                // SearchByColorFragment.onActivityResult under REQUEST_SELECT_COLOR.
                mSearchByColourFrag.startActivityForResult(intent, REQUEST_SELECT_COLOR);

                handled = true;
                break;
        }

        return handled;
    }

    /**
     * Loads the all colours from data base.
     */
    class loadAllColors extends AsyncTask<Void, ColorPicker, Void> {

        /**
         * Filled on the background thread and only copied into colors in onPostExecute, so the
         * adapter's list is not changed off the UI thread.
         */
        ArrayList<ColorPicker> loaded = new ArrayList<ColorPicker>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Not cancelable; it is hidden as the last step of onPostExecute.
            CustomProgressbar.showProgressBar(mSearchByColourFrag.getActivity(), false);
        }

        @Override
        protected Void doInBackground(Void... params) {
            loadColors();
            return null;
        }

        @Override
        protected void onProgressUpdate(ColorPicker... values) {
            super.onProgressUpdate(values);

            synchronized (colors) {
                colorPickerAdapter.notifyDataSetChanged();
                colorBar.post(new Runnable() {

                    @Override
                    public void run() {

                        colorBar.setStripeColors(new ArrayList<ColorPicker>(colors));
                    }
                });

            }
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // On the UI thread this fills the shared list and refreshes the grid and the stripes.
            // It then restores the saved active color, which can now be found in the list, and
            // only after that hides the progress bar.
            colors.addAll(loaded);
            colorPickerAdapter.notifyDataSetChanged();
            colorBar.setStripeColors(colors);

            ColorPicker color = CommonUtils.getActiveColor(mSearchByColourFrag.getActivity());
            if (color != null) {
                setGridPositionBasedOnColor(color);
            }
            CustomProgressbar.hideProgressBar();
        }

        public void loadColors() {
            // Reads the rows into the task's own list on the background thread; onPostExecute adds
            // them to colors on the UI thread.
            Utils.getAllColors(mSearchByColourFrag, loaded);

        }
    }

    @Override
    public void onScroll(AbsListView view, final int firstVisibleItem, int visibleItemCount,
            int totalItemCount) {

        // Moves the bar thumb to the grid's first visible item, the reverse of onColorChange. The
        // move is posted to the UI thread, which owns the bar.
        view.post(new Runnable() {

            @Override
            public void run() {

                if (colorBar != null)
                    colorBar.setThumbPosition(firstVisibleItem);
            }
        });

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }
}
