/*
 * Pager adapter that turns each row of the stamp path table into one page. Each page is a
 * four-column GridView backed by a StampBitmapAdapter over that row's paths. Pages are built on
 * demand and removed when the pager discards them, and the page object is the view itself.
 */
package com.epson.smartprint.editor.stamp.local;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import java.util.ArrayList;

public class StampPagerAdapter extends PagerAdapter {
	private Context mContext;
	private String[][] mStampItems;
	AdapterView.OnItemClickListener mStampItemClickListener;
	
	public StampPagerAdapter(Context context, String[][] stampItems,
			AdapterView.OnItemClickListener  stampItemClickListener) {
		super();
		mContext = context;
		mStampItems = stampItems;
		mStampItemClickListener = stampItemClickListener;
	}
	
	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager)container).removeView((View)object);
	}

	@Override
	public int getCount() {
		return mStampItems.length;
	}
	

	@Override
	public Object instantiateItem(View container, int position) {
		// GridView
		GridView gridview = new GridView(mContext);
		
		// Copies the row into a fresh list so each grid has its own backing list.
		ArrayList list = new ArrayList();
		for (String item : mStampItems[position]) {
			list.add(String.valueOf(item));
		}
		StampBitmapAdapter adapter = new StampBitmapAdapter(mContext, list);
		
		// Clicks on every page go to the same shared listener.
		gridview.setOnItemClickListener(mStampItemClickListener);
		gridview.setAdapter(adapter);
		gridview.setNumColumns(4);
		gridview.setVerticalSpacing(20);
		gridview.setBackgroundColor(Color.rgb(229, 230, 232));
		
		// Add to ViewPager
		((ViewPager) container).addView(gridview, 0);
		
		return gridview;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Identity check works because instantiateItem returns the GridView itself.
		return view.equals(object);
	}


}
