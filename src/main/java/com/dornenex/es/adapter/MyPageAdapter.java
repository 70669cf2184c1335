/*
 * Serves a fixed list of prebuilt page views to a ViewPager: a page's view is added to the pager
 * when the pager asks for it and removed when the pager drops it. The view itself is the key for
 * its page.
 */
package com.dornenex.es.adapter;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.ArrayList;

/** The pages of the home screen, one view each. */
public class MyPageAdapter extends PagerAdapter {
	private ArrayList<View> pageViews;

	public MyPageAdapter(ArrayList<View> pageViews) {
		this.pageViews = pageViews;
	}

	@Override
	public int getCount() {
		return pageViews.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the view as the page's key, so identity is the match here.
		return view == object;
	}

	@Override
	public Object instantiateItem(View container, int position) {
		((ViewPager) container).addView(pageViews.get(position));
		return pageViews.get(position);
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView((View) object);
	}
}
