/*
 * Pager adapter over a fixed list of prebuilt views. Each view is added to the container at the
 * given width and height when its page is created, and removed when the page is destroyed.
 */
package com.galdaria.epson.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 首页分页
 */
public class ViewPagerAdapter extends PagerAdapter {

	private List<View> list;
	private int width, height;

	public ViewPagerAdapter(List<View> list, int width, int height) {
		this.list = list;
		this.width = width;
		this.height = height;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the view itself as the page key, so an identity comparison
		// matches a page to its view.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = list.get(position);
		container.addView(view, width, height);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
