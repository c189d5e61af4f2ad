/*
 * Supplies the pages of a ViewPager, one per fandeck in the list given at construction, with the
 * same indicator icon for each page. Each page's FandeckView is built the first time the pager
 * asks for it. It is then kept in fandeckViews at the page's index, so later requests for that
 * page reuse the same view. Destroying a page only detaches its view from the pager, and the
 * cached FandeckView stays.
 */
package com.evvotec.android.screens.fandeck.adapter;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.viewpagerindicator.IconPagerAdapter;
import com.evvotec.android.R;
import com.evvotec.android.customviews.fandeck.FandeckView;
import com.evvotec.android.screens.fandeck.SearchByFandeckFragmentController;
import com.evvotec.android.screens.fandeck.bean.FandeckDetail;

import java.util.ArrayList;

public class MyPagerAdapter extends PagerAdapter implements IconPagerAdapter {
	private Activity mContext;
	private ArrayList<FandeckDetail> mFandecks;

	/**
	 * Cache of built page views, where index i holds the view for page i. This class never removes
	 * entries, so the list grows to at most getCount() items.
	 */
	public ArrayList<FandeckView> fandeckViews;

	private SearchByFandeckFragmentController mSearchByFandeckFragmentController;

	public MyPagerAdapter(Activity context, ArrayList<FandeckDetail> fandecks,
			SearchByFandeckFragmentController searchByFandeckController) {
		this.mContext = context;
		this.mFandecks = fandecks;
		this.mSearchByFandeckFragmentController = searchByFandeckController;
		fandeckViews = new ArrayList<FandeckView>();
	}

	@Override
	public int getCount() {
		return mFandecks.size();
	}

	@Override
	public Object instantiateItem(View collection, int position) {
		View view=null;
		// A cached view exists when the list is longer than the position. For example, position 2
		// with three cached entries reuses the entry at index 2.
		if (fandeckViews.size()>position) {
			FandeckView fandeckView = fandeckViews.get(position);
			view = fandeckView.getView();
		} else {
			FandeckView fandeckView = getNewFandeckView(position);
			view = fandeckView.getView();
		}
		((ViewPager) collection).addView(view, 0);
		// The key handed back to the pager is the view itself, which is what isViewFromObject
		// compares against.
		return view;
	}

	private FandeckView getNewFandeckView(int position){
		// Pages before this one that the pager has not asked for yet are built first, so each view
		// sits at its page's index, e.g. when the pager starts on a later page.
		while (fandeckViews.size() < position)
			fandeckViews.add(new FandeckView(mContext, mFandecks.get(fandeckViews.size())));
		FandeckView fandeckView = new FandeckView(mContext,mFandecks.get(position));
		fandeckViews.add(position, fandeckView);
		return fandeckView;
	}
	
	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return (view == (View) object);
	}

	@Override
	public int getIconResId(int index) {
		return R.drawable.selector_ic_page_indicator;
	}

}
