/*
 * Feeds a fixed list of page views to a ViewPager, adding and removing the same view objects by
 * position, and stores the flag that marks the guide as seen.
 */
package com.belnelin.boomplay.tv.views.guide;

import android.app.Activity;
import android.os.Parcelable;
import android.view.View;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.belnelin.boomplay.tv.util.PreferenceUtils;

import java.util.List;

public class GuidePagerAdapter extends PagerAdapter {
	private List<View> pageViews;

	public GuidePagerAdapter(List<View> pageViews, Activity activity) {
		this.pageViews = pageViews;
	}

	/**
	 * Removes the view at this position; the views stay in the list for reuse.
	 */
	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView(pageViews.get(position));
	}

	@Override
	public void finishUpdate(View container) {

	}

	/**
	 * A null list counts as zero pages.
	 */
	public int getCount() {
		if (pageViews != null)
			return pageViews.size();
		else
			return 0;
	}

	/**
	 * The view itself is returned as the page key, which isViewFromObject matches by identity.
	 */
	public Object instantiateItem(View container, int position) {
		((ViewPager) container).addView(pageViews.get(position), 0);
		return pageViews.get(position);
	}

	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	/**
	 * No page state is saved or restored.
	 */
	public void restoreState(Parcelable state, ClassLoader loader) {
	}

	public Parcelable saveState() {
		return null;
	}

	@Override
	public void startUpdate(View container) {
	}

	public void markGuideSeen() {
		// Writes "isFirstIn" as false to preferences.
		PreferenceUtils.putBoolean("isFirstIn", false);
	}

}
