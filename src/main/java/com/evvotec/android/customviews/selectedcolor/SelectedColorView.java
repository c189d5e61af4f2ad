/*
 * Wraps one selection-list row view and hands out its name, code, delete and arrow child views.
 * The row is either passed to the second constructor or inflated lazily by getView. With the first
 * constructor, getView must be called before any child getter, because those getters look up
 * children on mainView.
 */
package com.evvotec.android.customviews.selectedcolor;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvotec.android.R;

public class SelectedColorView {
    private Context mActivity;
    private View mainView;

    public SelectedColorView(Context _activity) {
        mActivity = _activity;
    }
    public SelectedColorView(Context _activity, View _mainView) {
        mActivity = _activity;
        mainView	= _mainView;
    }
    public View getView(){
        // Inflates only once; later calls return the same view.
        if(mainView == null){
            mainView = View.inflate(mActivity, R.layout.capsure_color_selection_list_item, null);
        }
        return mainView;
    }
    public TextView getColorNameTV(){
        return (TextView)mainView.findViewById(R.id.search_by_colour_color_name_tv);
    }
    public TextView getColorCodeTV(){
        return (TextView)mainView.findViewById(R.id.search_by_colour_color_code_tv);
    }
    public ImageView getDeleteIV(){
        return (ImageView)mainView.findViewById(R.id.search_by_colour_delete_iv);
    }
    public ImageView getArrowIV(){
        return (ImageView)mainView.findViewById(R.id.search_by_colour_arrow_iv);
    }

}
