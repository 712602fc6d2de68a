/*
 * Builds a vertical stamp picker: a StampCategoryView tab strip above a ViewPager with one grid
 * page per category. The constructor fills four categories of image file paths on external
 * storage. Each path is the storage path plus /epson/, a prefix, an index and .png, with counts
 * read from the map returned by Get_info.get_yz_accounts. bg 2 or 3 picks a different first
 * category from other values. Tab clicks set the pager's page and page changes move the tab
 * highlight, so the strip and pager stay in step.
 */
package com.epson.smartprint.editor.stamp.local;

import android.content.Context;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.epson.service.Get_info;

public class StampLayout extends LinearLayout {
	private Context mContext;
	private StampCategoryView mStampCategoryView;
	private ViewPager mStampPager;

	AdapterView.OnItemClickListener mStampItemClickListener;
	/**
	 * Only used to choose the first category in the constructor.
	 */
	private int bg=-111;
	private String [] categoryPaths;
	private String [][] stampPaths;
	
	/**
	 * Same array as stampPaths, captured after the try blocks so the final field is assigned
	 * exactly once.
	 */
	final String[][] stampItems;

	public StampLayout(Context context,	AdapterView.OnItemClickListener stampItemClickListener,int bg,String stampJson) {
		super(context);
		this.bg=bg;
		// For bg 2 or 3 the first category uses count key yz5 and prefix hongbao_; otherwise it
		// uses yz1 and prefix tuan_. Categories 1 to 3 are the same in both branches.
		if (bg == 2 || bg == 3) {
			try {

				// Each count is unboxed from the map, so a missing key throws. The catch below
				// swallows that and leaves later categories unset. A count of 3 for yz4 gives
				// katong_0.png through katong_2.png.
				int total = (Integer) Get_info.get_yz_accounts(context).get("yz5");
				stampPaths=new String [4][];
				categoryPaths = new String[total];
				for (int i = 0; i < categoryPaths.length; i++) {
					categoryPaths[i] = Environment
							.getExternalStorageDirectory().getPath()
							+ "/epson/"
							+ "hongbao_"
							+String.valueOf(i)
							+ ".png";
				}
				stampPaths[0]=categoryPaths;

				total = (Integer) Get_info.get_yz_accounts(context).get("yz2");
				categoryPaths = new String[total];
				// 圣诞的戳
				for (int i = 0; i < categoryPaths.length; i++) {
					categoryPaths[i] = Environment
							.getExternalStorageDirectory().getPath()
							+ "/epson/"
							+ "shengdan_"
							+String.valueOf(i)
							+ ".png";
				}
				stampPaths[1]=categoryPaths;

				total = (Integer) Get_info.get_yz_accounts(context).get("yz3");
				categoryPaths = new String[total];
				for (int i = 0; i < categoryPaths.length; i++) {
					categoryPaths[i] = Environment
							.getExternalStorageDirectory().getPath()
							+ "/epson/"
							+ "wanju_"
							+String.valueOf(i)
							+ ".png";
				}
				stampPaths[2]=categoryPaths;

				total = (Integer) Get_info.get_yz_accounts(context).get("yz4");
				categoryPaths = new String[total];
				for (int i = 0; i < categoryPaths.length; i++) {
					categoryPaths[i] = Environment
							.getExternalStorageDirectory().getPath()
							+ "/epson/"
							+ "katong_"
							+String.valueOf(i)
							+ ".png";
				}
				stampPaths[3]=categoryPaths;

			} catch (Exception e) {
			}
		}else {// 圣诞 团圆 万聚 可爱
			try {

				stampPaths=new String [4][];
				int total = (Integer) Get_info.get_yz_accounts(context).get("yz1");
				// 团圆的戳
				categoryPaths = new String[total];
				for (int i = 0; i < categoryPaths.length; i++) {
					categoryPaths[i] = Environment
							.getExternalStorageDirectory().getPath()
							+ "/epson/"
							+ "tuan_"
							+String.valueOf(i)
							+ ".png";
				}
				stampPaths[0]=categoryPaths;

				total = (Integer) Get_info.get_yz_accounts(context).get("yz2");
				categoryPaths = new String[total];
				// 圣诞的戳
				for (int i = 0; i < categoryPaths.length; i++) {
					categoryPaths[i] = Environment
							.getExternalStorageDirectory().getPath()
							+ "/epson/"
							+ "shengdan_"
							+String.valueOf(i)
							+ ".png";
				}
				stampPaths[1]=categoryPaths;

				total = (Integer) Get_info.get_yz_accounts(context).get("yz3");
				categoryPaths = new String[total];
				for (int i = 0; i < categoryPaths.length; i++) {
					categoryPaths[i] = Environment
							.getExternalStorageDirectory().getPath()
							+ "/epson/"
							+ "wanju_"
							+String.valueOf(i)
							+ ".png";
				}
				stampPaths[2]=categoryPaths;

				total = (Integer) Get_info.get_yz_accounts(context).get("yz4");
				categoryPaths = new String[total];
				for (int i = 0; i < categoryPaths.length; i++) {
					categoryPaths[i] = Environment
							.getExternalStorageDirectory().getPath()
							+ "/epson/"
							+ "katong_"
							+String.valueOf(i)
							+ ".png";
				}
				stampPaths[3]=categoryPaths;

			} catch (Exception e) {
			}
		}
		// initLayout reads stampItems[i][0] for all four rows, so each category must hold at least
		// one path; a null or empty row throws there.
		stampItems = stampPaths;
		mContext = context;
		mStampItemClickListener = stampItemClickListener;

		initLayout();
	}

	private void initLayout() {
		// LinearLayout
		this.setOrientation(LinearLayout.VERTICAL);

		// Category
		String[] thumbnailImageIds = new String[stampItems.length];

		for (int i = 0; i < thumbnailImageIds.length; i++) {
			// Only the first path of each category is passed on, and StampCategoryView uses just
			// the count.
			thumbnailImageIds[i] = stampItems[i][0];
		}
		Log.e("__1","__");
		mStampCategoryView = new StampCategoryView(mContext, thumbnailImageIds,
				stampCategoryClickListener);
		Log.e("__2","__");

		this.addView(mStampCategoryView);
		
		// ViewPager
		Log.e("__3","__");
		
		// mStampPager is set here, before the tab strip is shown, so stampCategoryClickListener
		// can rely on it.
		mStampPager = new ViewPager(mContext);
		StampPagerAdapter stampPagerAdapter = new StampPagerAdapter(mContext,
				stampItems, mStampItemClickListener);
		mStampPager.setAdapter(stampPagerAdapter);
		mStampPager.setOnPageChangeListener(stampPageChangeListener);
		this.addView(mStampPager);
		Log.e("__5","__");
	}
	
	View.OnClickListener stampCategoryClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The tag is the tab index set by StampCategoryView, which matches the page index.
			int index = (Integer)v.getTag();
			mStampPager.setCurrentItem(index);
			Log.e("________:", index+"");
		}
	};
	
	ViewPager.OnPageChangeListener stampPageChangeListener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageScrollStateChanged(int state) {}
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
		@Override
		public void onPageSelected(int position) {
			// Keeps the tab highlight in step when the user swipes pages.
			mStampCategoryView.selectCategory(position);
			Log.e("_____2___:", position+"");
		}
	};
}
