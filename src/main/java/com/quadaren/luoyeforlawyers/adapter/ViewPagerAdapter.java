/*
 * Pager adapter over a fixed list of ready-made page views: instantiateItem adds the page's view
 * to the container and returns that same view as the page's key, so isViewFromObject compares by
 * identity, and destroyItem takes the view off the container again.
 */
package com.quadaren.luoyeforlawyers.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 以一组现成的View为页面的ViewPager适配器
 */
public class ViewPagerAdapter extends PagerAdapter {

	private final List<View> views;

	public ViewPagerAdapter(List<View> views) {
		this.views = views;
	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(View container, int position) {
		((ViewGroup) container).addView(views.get(position));
		return views.get(position);
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewGroup) container).removeView(views.get(position));
	}
}
