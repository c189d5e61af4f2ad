/*
 * Feeds a ViewPager one page per ImagesData entry and gives a page indicator the same icon for
 * every page. instantiateItem builds each page and returns the page view itself as its key;
 * isViewFromObject matches that key by identity, and destroyItem removes it from the pager. A
 * picture loaded before is shown at once from the drawable cached on its ImagesData. Otherwise the
 * image view stays hidden behind the loading view until the image loader delivers the bitmap,
 * which is then cached on that same ImagesData.
 */
package com.evvotec.android.screens.inspiration.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.viewpagerindicator.IconPagerAdapter;
import com.evvotec.android.R;
import com.evvotec.android.Webservice.ResponseBean.ImagesData;
import com.evvotec.android.customviews.CustomImageView;

import java.util.ArrayList;

/**
 * Page i shows the picture at images.get(i).url. The loading view shows until it has arrived;
 * the loaded picture is kept in ImagesData.drawable for when the page is built again.
 */
public class InspirationPagerAdater extends PagerAdapter implements IconPagerAdapter {

	private Activity mContext;
	private ArrayList<ImagesData> mImages;

	public InspirationPagerAdater(Activity context, ArrayList<ImagesData> images) {
		this.mContext = context;
		this.mImages = images;
	}

	@Override
	public int getCount() {
		return mImages.size();
	}

	@Override
	public Object instantiateItem(View collection, int position) {
		View view = View.inflate(mContext, R.layout.inspiration_pager_view, null);
		final ImagesData imagesData = mImages.get(position);
		final CustomImageView imageView = (CustomImageView) view.findViewById(R.id.inspiration_image_view);
		imageView.setCornerRadius(mContext.getResources().getDimensionPixelSize(R.dimen.selected_color_corner_radius));
		final View progressView = view.findViewById(R.id.inspiration_page_loading_view);
		// A page rebuilt after destroyItem reuses the drawable from an earlier load, so it needs
		// no new request.
		if (imagesData.drawable != null) {
			imageView.setImageDrawable(imagesData.drawable);
			progressView.setVisibility(View.GONE);
		} else {
			// The image stays gone while it loads, so only the loading view shows until
			// onLoadingComplete swaps the two.
			imageView.setVisibility(View.GONE);
			ImageLoader.getInstance().displayImage(imagesData.url, imageView, new SimpleImageLoadingListener() {
				@Override
				public void onLoadingComplete(String imageUri, View v, Bitmap loadedImage) {
					// Caching on the ImagesData rather than on the view keeps the picture after
					// this page view is destroyed.
					imagesData.drawable = new BitmapDrawable(mContext.getResources(), loadedImage);
					progressView.setVisibility(View.GONE);
					imageView.setVisibility(View.VISIBLE);
				}
			});
		}
		((ViewPager) collection).addView(view, 0);
		return view;
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Identity is enough because instantiateItem returns the inflated page view itself as the
		// key.
		return view == object;
	}

	@Override
	public int getIconResId(int index) {
		return R.drawable.selector_ic_page_indicator;
	}
}
