/*
 * Lets the user page through four bundled drawables, each shown as a zoomable PhotoView page, and
 * pick one. The pager and an inflated title bar are stacked in a FrameLayout built in code. The
 * static adapter writes the current page into the static currentPosition and the shared allCount
 * label. The select button returns the drawable resource id of that page as the extra "id" with
 * RESULT_OK, and the back image cancels.
 */
package com.epson.smartprint;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.epson.android.smartprint.R;
import com.epson.smartprint.editor.ActivityCanvasEditor;

import uk.co.senab.photoview.PhotoView;

public class ViewPagerActivity extends Activity {

	private ViewPager  mViewPager;
	/**
	 * It is static so the static adapter can reach it. It keeps its value across instances until
	 * the pager sets a primary item.
	 */
	private static int currentPosition;
	/**
	 * This page counter label is static for the same reason, so the adapter writes to whichever
	 * view the latest onCreate assigned.
	 */
	private static TextView allCount;
	/**
	 * The array order sets the page order, and the entry at the current index is the resource id
	 * that select returns.
	 */
	private static int[] sDrawables = { R.drawable.card1, R.drawable.card2,
			R.drawable.card3, R.drawable.card };

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		mViewPager = new HackyViewPager(this);
		mViewPager.setAdapter(new SamplePagerAdapter());

		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		FrameLayout parent = (FrameLayout) inflater.inflate(
				R.layout.view_page, null);
		RelativeLayout title = (RelativeLayout) inflater.inflate(
				R.layout.pic_title, null);

		ImageView imgback = (ImageView) title.findViewById(R.id.imgback);
		imgback.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(RESULT_CANCELED);
				finish();
			}
		});
		TextView select;
		select = (TextView) title.findViewById(R.id.select);
		select.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ViewPagerActivity.this,
						ActivityCanvasEditor.class);
				Bundle bundle = new Bundle();
				// Uses the page last reported by setPrimaryItem.
				bundle.putInt("id", sDrawables[currentPosition]);
				intent.putExtras(bundle);
				setResult(RESULT_OK, intent);
				finish();
			}
		});
		allCount = (TextView) title.findViewById(R.id.img_center_text);
		// The pager is added first, so the title bar added after it draws above it in the
		// FrameLayout.
		parent.addView(mViewPager);
		parent.addView(title);
		setContentView(parent);
	}

	static class SamplePagerAdapter extends PagerAdapter {

		@Override
		public void setPrimaryItem(View container, int position, Object object) {
			currentPosition = position;
			allCount.setText("(" + (position + 1) + " / "
					+ sDrawables.length + ")");
			super.setPrimaryItem(container, position, object);
		}

		@Override
		public void setPrimaryItem(ViewGroup container, int position,
				Object object) {
			currentPosition = position;
			allCount.setText("(" + (position + 1) + " / "
					+ sDrawables.length + ")");
			super.setPrimaryItem(container, position, object);
		}

		@Override
		public int getCount() {
			return sDrawables.length;
		}

		@Override
		public View instantiateItem(ViewGroup container, int position) {
			PhotoView photoView = new PhotoView(container.getContext());
			BitmapFactory.Options opts = new BitmapFactory.Options();
			// Each drawable is decoded subsampled, so the bitmap is much smaller than the source
			// in each dimension and the pages use little memory.
			opts.inSampleSize = 10;
			Bitmap bm = BitmapFactory.decodeResource(container.getContext()
					.getResources(), sDrawables[position], opts);
			photoView.setImageBitmap(bm);
			container.addView(photoView, LayoutParams.FILL_PARENT,
					LayoutParams.FILL_PARENT);
			// The view itself is the page key: isViewFromObject compares it by identity and
			// destroyItem removes it.
			return photoView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}

}
