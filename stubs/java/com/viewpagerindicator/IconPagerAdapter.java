// Stands in for com.viewpagerindicator.IconPagerAdapter of Android-ViewPagerIndicator, whose
// apklib does not build against API 35. Written from this app's callers.
package com.viewpagerindicator;

/**
 * A pager adapter that names one indicator icon per page.
 */
public interface IconPagerAdapter {
	int getIconResId(int index);

	int getCount();
}
