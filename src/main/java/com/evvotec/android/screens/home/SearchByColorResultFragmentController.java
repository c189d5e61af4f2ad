/*
 * Runs the text search for colors and lists the matches grouped under fandeck headers. The
 * searched text arrives in the launch intent, and the query looks for it inside the color code or
 * the color name. Each run of consecutive rows with the same fandeck name becomes one section of
 * ColorPicker entries for the sectioned list. Tapping an entry returns it to the caller with
 * RESULT_OK and closes the activity.
 */
package com.evvotec.android.screens.home;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.evvotec.android.R;
import com.evvotec.android.customviews.sectionalheader.AmazingListView;
import com.evvotec.android.database.client.FandeckProvider;
import com.evvotec.android.screens.common.BaseController;
import com.evvotec.android.screens.common.BaseFragment;
import com.evvotec.android.screens.home.adapter.SectionComposerAdapter;
import com.evvotec.android.screens.home.bean.ColorPicker;

import java.util.ArrayList;
import java.util.List;

public class SearchByColorResultFragmentController extends BaseController implements AdapterView.OnItemClickListener {

    SearchByColorResultFragment mSearchByColorResultFragment;

    /**
     * Column order matters, because the methods below read columns by index. Index 6 (fandeckName)
     * is used for grouping, and every column is copied onto a ColorPicker field.
     */
    private static final String[] colorProjection = {
            "_id",
            "color_code",
            "color_name",
            "rgb",
            "stripeName",
            "fandeckId",
            "fandeckName"
    };

    /** lvColors represents colors **/
    AmazingListView lvColors;

    SectionComposerAdapter adapter;

    /** empty view **/
    View emptyView;

    /**
     * Kept so that a later search can close the previous cursor before querying again.
     */
    private Cursor resultsCursor;


    public SearchByColorResultFragmentController(BaseFragment fragment) {
        super(fragment);

    }

    @Override
    public void beforeInitialize(BaseFragment fragment) {
        mSearchByColorResultFragment = (SearchByColorResultFragment)fragment;
    }

    @Override
    public void initViews(BaseFragment fragment) {
        mSearchByColorResultFragment.showMenuButton(false);
        lvColors = (AmazingListView) fragment.mRoot
                .findViewById(R.id.search_by_color_result_colors_lv);
        emptyView = (LinearLayout) fragment.mRoot.findViewById(android.R.id.empty);
    }

    @Override
    public void afterInitViews() {
        lvColors.setCornerRadius(mSearchByColorResultFragment.getActivity().getResources()
                .getDimensionPixelSize(R.dimen.result_colors_list_radius));
        lvColors.setPinnedHeaderView(LayoutInflater.from(mSearchByColorResultFragment.getActivity())
                .inflate(R.layout.search_by_color_result_color_header, lvColors, false));
        // The search runs here, before the adapter is set and the empty view attached, so an empty
        // result list shows emptyView.
        loadSearchedColors(mSearchByColorResultFragment.getActivity().getIntent().getExtras()
                .getString("searched_text"));
        if (adapter != null) {
            lvColors.setAdapter(adapter);
        }
        lvColors.setEmptyView(emptyView);
    }

    @Override
    public void initListeners() {
        lvColors.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Load all colors containing the searched text in their color name or color code.
     */
    private void loadSearchedColors(String keyWord) {

        if (resultsCursor != null) {
            resultsCursor.close();
        }

        List<Pair<String, List<ColorPicker>>> allColors = new ArrayList<Pair<String, List<ColorPicker>>>();
        // Wrapping in % makes LIKE match anywhere, so red becomes %red%. The text is a bound
        // argument, but % or _ typed by the user still act as wildcards.
        String keyValue = "%" + keyWord + "%";
        resultsCursor = mSearchByColorResultFragment
                .getActivity()
                .managedQuery(
                        FandeckProvider.COLORS_URI,
                        colorProjection,
                        "color_code LIKE ? or color_name LIKE ?",
                        new String[] {
                                keyValue, keyValue
                        }, null);

        if (resultsCursor != null && resultsCursor.getCount() > 0) {
            resultsCursor.moveToFirst();
            // Rows with no fandeck name are skipped, and each other row starts a section that
            // generateFandeckSection fills. No sort order is passed, so a fandeck whose rows are
            // not adjacent yields more than one section.
            while (!resultsCursor.isAfterLast()) {
                String fandeckName = resultsCursor.getString(resultsCursor
                        .getColumnIndex(colorProjection[6]));
                if (fandeckName != null) {
                    allColors.add(generateFandeckSection(fandeckName, resultsCursor));
                }
                resultsCursor.moveToNext();
            }

        }
        adapter = new SectionComposerAdapter(mSearchByColorResultFragment.getActivity(), allColors);
    }

    /**
     * Generate a section containing a fandeck name and corresponding list of colors under it.
     */
    private Pair<String, List<ColorPicker>> generateFandeckSection(String fandeckName,
            Cursor resultCursor) {
        String lastFandeckName = fandeckName;
        ArrayList<ColorPicker> colors = new ArrayList<ColorPicker>();
        // Stops at the end of the cursor, or at the first row whose fandeck name differs or is
        // null.
        while (!resultsCursor.isAfterLast()
                && resultCursor.getString(resultCursor.getColumnIndex(colorProjection[6])) != null
                && resultCursor
                        .getString(
                                resultCursor.getColumnIndex(colorProjection[6]))
                        .equals(lastFandeckName)) {
            colors.add(generateColorSection(resultCursor));
            resultCursor.moveToNext();
        }

        // Steps back onto the last row taken, because the outer loop in loadSearchedColors moves
        // forward once after each call. Example with rows A, A, B: the loop reads rows 0 and 1 and
        // stops on row 2. It steps back to row 1, and the outer moveToNext lands on row 2 to start
        // section B.
        resultCursor.moveToPrevious();

        return new Pair<String, List<ColorPicker>>(fandeckName, colors);
    }

    /**
     * Generate ColorPicker instance from the data in cursor.
     */
    private ColorPicker generateColorSection(Cursor resultCursor) {

        ColorPicker colorInfo = new ColorPicker();
        colorInfo.color_id = resultCursor.getInt(resultCursor
                .getColumnIndex(colorProjection[0]));
        colorInfo.color_code = resultCursor.getString(resultCursor
                .getColumnIndex(colorProjection[1]));
        colorInfo.color_name = resultCursor.getString(resultCursor
                .getColumnIndex(colorProjection[2]));
        // The rgb column is read as an int color value.
        colorInfo.color_value = resultCursor.getInt(resultCursor
                .getColumnIndex(colorProjection[3]));
        colorInfo.strip_name = resultCursor.getString(resultCursor
                .getColumnIndex(colorProjection[4]));
        colorInfo.fandeck_id = resultCursor
                .getInt(resultCursor
                        .getColumnIndex(colorProjection[5]));
        colorInfo.fandeck_name = resultCursor
                .getString(resultCursor
                        .getColumnIndex(colorProjection[6]));
        return colorInfo;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        // Expects each row view's tag to hold its ColorPicker. selected_color is the key that
        // SearchByColorFragment.onActivityResult reads.
        ColorPicker colorPicker = (ColorPicker)v.getTag();
        Intent intent = new Intent();
        intent.putExtra("selected_color", colorPicker);
        mSearchByColorResultFragment.getActivity().setResult(Activity.RESULT_OK, intent);
        mSearchByColorResultFragment.getActivity().finish();
    }

}
