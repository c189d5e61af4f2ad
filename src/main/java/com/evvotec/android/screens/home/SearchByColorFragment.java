/*
 * Hosts the color grid screen and hands its behaviour to SearchByColorFragmentController, which it
 * creates right after the layout is built. On start it restores the color saved as active. It also
 * takes back the color picked on the search results screen through onActivityResult. In both cases
 * it moves the grid through the controller.
 */
package com.evvotec.android.screens.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evvotec.android.R;
import com.evvotec.android.Utils.CommonUtils;
import com.evvotec.android.screens.common.BaseFragment;
import com.evvotec.android.screens.home.bean.ColorPicker;

public class SearchByColorFragment extends BaseFragment {


    private String TAG = SearchByColorFragment.class.getSimpleName();

    SearchByColorFragmentController mByColourFragmentController;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View wholeContent = getContainerView(getActivity(), R.layout.frag_search_by_color_main,
                TAG);
        initControllers();
        // The logo is shown only when these two string resources hold equal text, so the choice is
        // made by resources and not by code.
        if (getActivity().getString(R.string.show_branding_logo).equals(
                getActivity().getString(R.string.show_branding_on))) {
            showBrandingLogo(Boolean.TRUE);
        }
        return wholeContent;
    }

    private void initControllers() {
        mByColourFragmentController = new SearchByColorFragmentController(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restores the color that the controller's setCurrentSelectedColor saved. The grid list is
        // filled by a background task, and that task repeats this restore when it finishes.
        ColorPicker color = CommonUtils.getActiveColor(getActivity());
        if (color != null) {
            mByColourFragmentController.setGridPositionBasedOnColor(color);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {

                // Answers the search started by the controller's onEditorAction. The color comes
                // under the same selected_color key that
                // SearchByColorResultFragmentController.onItemClick writes.
                case SearchByColorFragmentController.REQUEST_SELECT_COLOR:
                    ColorPicker color = (ColorPicker) data.getExtras()
                            .getSerializable("selected_color");
                    if (color != null)
                        mByColourFragmentController.setGridPositionBasedOnColor(color);
                    break;
            }
        }

    }
}
