/*
 * Shows a swipeable, zoomable pager of saved images from the list in the "ImageList" extra,
 * opening at the "position" extra, and lets the user print or delete the current one. Each entry
 * maps "path" to a directory and "name" to a file name. Printing hands the file to
 * EpsonPrintManager with a paper size parsed from the name. Deleting removes the file, animates to
 * a neighbour, then drops the entry from the list the adapter shares.
 */
package com.galdaria.epson.activity.me;

import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.epson.android.smartprint.R;
import com.galdaria.cache.saveImg.ImageCache;
import com.galdaria.core.image.BitmapManager;
import com.galdaria.epson.activity.BaseActivity;
import com.galdaria.epson.activity.print.EpsonPrintManager;
import com.galdaria.epson.dialog.CustomProgressDialog;
import com.galdaria.utils.DeviceUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import uk.co.senab.photoview.PhotoView;

public class ImageBrowseActivity extends BaseActivity {
	private ViewPager mViewPager;
	private TextView tv_print, tv_delete;
	private int position;
	private SamplePagerAdapter samplePagerAdapter;
	/**
	 * This is the same list object the adapter holds as mImageList, so removing from it changes
	 * the pager's data.
	 */
	private ArrayList<HashMap<String, String>> imageList;

	@Override
	public void initView() {
		setContentView(R.layout.image_browse);
		mViewPager = (ViewPager) findViewById(R.id.view_pager);
		mViewPager.setPageMargin(DeviceUtil.dip2px(context, 20));
		tv_delete = (TextView) findViewById(R.id.tv_delete);
		tv_print = (TextView) findViewById(R.id.tv_print);

		tv_delete.setOnClickListener(this);
		tv_print.setOnClickListener(this);
	}

	@Override
	public void initTitle() {
		TextView title_text = (TextView) findViewById(com.galdaria.epson.lib.R.id.title_text);
		String title = getResources().getString(R.string.my_image);
		title_text.setText(Html.fromHtml(title));
		ImageView left_image = (ImageView) findViewById(com.galdaria.epson.lib.R.id.left_image);
		left_image.setImageResource(R.drawable.back);
		left_image.setOnClickListener(this);
		ImageView right_image = (ImageView) findViewById(com.galdaria.epson.lib.R.id.right_image);
		right_image.setVisibility(View.GONE);

	}

	public void initData() {
		customProgressDialog = new CustomProgressDialog(context);

		// Unchecked cast of the list of path/name maps sent by ImagesActivity.
		imageList = (ArrayList<HashMap<String, String>>) getIntent().getExtras().get("ImageList");
		position = getIntent().getExtras().getInt("position");
		samplePagerAdapter = new SamplePagerAdapter(imageList);
		mViewPager.setAdapter(samplePagerAdapter);
		mViewPager.setCurrentItem(position);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.tv_delete:
			deleteSDFile();
			break;
		case R.id.tv_print:
			printImage();
			break;
		case com.galdaria.epson.lib.R.id.left_image:
			onBackPressed();
			break;
		default:
			break;
		}
	}

	private void printImage() {
		int location = mViewPager.getCurrentItem();

		HashMap<String, String> map = samplePagerAdapter.mImageList.get(location);
		// the paper size is stored as the file name prefix before "_"
		int paperSize = Integer.parseInt(map.get("name").split("_")[0]);
		// A name such as 0_123.jpg yields paper size 0, the prefix both edit activities write; a
		// prefix that is not an integer makes parseInt throw NumberFormatException before the
		// manager is created.
		EpsonPrintManager epsonPrintManager = new EpsonPrintManager(context);
		// Printing is attempted only when printState() is not -1; otherwise the tap does nothing.
		if (epsonPrintManager.printState() != -1) {
			epsonPrintManager.printSetting(paperSize);
			epsonPrintManager.setprogressDialog(customProgressDialog);
			epsonPrintManager.start(map.get("path") + "/" + map.get("name"), 1);
		}
	}

	private void deleteSDFile() {

		final int location = mViewPager.getCurrentItem();
		HashMap<String, String> map = samplePagerAdapter.mImageList.get(location);
		File file = new File(map.get("path") + "/" + map.get("name"));
		// If the delete fails, the list and the pager stay unchanged.
		final boolean success = file.delete();
		if (success) {
			Log.d("test", "location" + location);
			// Deleting the only image closes the browser.
			if (imageList.size() == 1) {
				onBackPressed();
			} else {
				// Moves to the previous page when the last one was deleted and to the next page
				// otherwise, with animation.
				if (location + 1 == imageList.size()) {
					mViewPager.setCurrentItem(location - 1, true);
				} else {
					mViewPager.setCurrentItem(location + 1, true);
				}
			}
			// Blocks a second delete until the delayed removal has run; otherwise that delete
			// would read a stale index.
			tv_delete.setEnabled(false);
			mViewPager.postDelayed(new Runnable() {

				@Override
				public void run() {
					// After removal, the neighbour now on screen sits at location: deleting index
					// 1 of 3 animates to 2, which becomes 1. Deleting the last index points past
					// the end, and ViewPager clamps it to the new last page.
					imageList.remove(location);
					samplePagerAdapter.notifyDataSetChanged();
					mViewPager.setCurrentItem(location, false);
					tv_delete.setEnabled(true);
				}
			}, 300);
		}

	}

	class SamplePagerAdapter extends PagerAdapter {

		public ArrayList<HashMap<String, String>> mImageList;

		public SamplePagerAdapter(ArrayList<HashMap<String, String>> list) {
			mImageList = list;
		}

		@Override
		public int getCount() {
			return mImageList.size();
		}

		@Override
		public View instantiateItem(ViewGroup container, int position) {
			PhotoView photoView = new PhotoView(container.getContext());
			HashMap<String, String> map = mImageList.get(position);

			ImageCache imageCache = ImageCache.getInstance();
			Bitmap bitmap = null;
			// Decoded bitmaps are cached under the name plus "max"; ImagesActivity clears the
			// cache in onDestroy.
			bitmap = imageCache.get(map.get("name") + "max");
			if (bitmap == null) {
				bitmap = BitmapManager.compressImageFromFile(map.get("path") + "/" + map.get("name"), 480, 800);
				imageCache.put(map.get("name") + "max", bitmap);
			}
			photoView.setImageBitmap(bitmap);
			container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			return photoView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes the pager rebuild every page on notifyDataSetChanged, so pages
			// after a removed entry show their new images.
			return POSITION_NONE;
		}

	}
}
