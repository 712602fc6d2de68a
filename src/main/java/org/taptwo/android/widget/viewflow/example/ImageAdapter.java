/*
 * Serves one full-size, stretched image for each resource id in ids. Tapping the image at the last
 * position finishes the hosting Activity.
 */
package org.taptwo.android.widget.viewflow.example;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

/**
 * 引导页图片；点最后一页关闭引导
 */
public class ImageAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * The constructor does not set this array. It must be assigned before the adapter is used,
	 * because getCount and getView read it directly.
	 */
	int[] ids;

	public ImageAdapter(Context context) {
		mContext = context;
	}

	@Override
	public int getCount() {
		return ids.length;
	}

	@Override
	public Object getItem(int position) {
		return ids[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView;
		if (convertView == null) {
			imageView = new ImageView(mContext);
			imageView.setLayoutParams(new AbsListView.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		} else {
			imageView = (ImageView) convertView;
		}
		imageView.setImageResource(ids[position]);
		if (position == ids.length - 1) {
			// The context is cast to Activity here, so the adapter must be created with an
			// Activity context.
			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					((Activity) mContext).finish();
				}
			});
		} else {
			// A recycled view may have been the last page. Without this reset, tapping an earlier
			// page would also close the screen.
			imageView.setOnClickListener(null);
		}
		return imageView;
	}
}

