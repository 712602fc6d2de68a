/*
 * Shows each list item as a wrap-content ImageView that is scaled with FIT_CENTER. Every item is
 * cast to Bitmap, and a recycled view is reused when one is passed in.
 */
package com.epson.smartprint.editor;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import java.util.List;

public class FilterBitmapAdapter extends ArrayAdapter<Object> {

	private Context context;

	public FilterBitmapAdapter(Context context, List objects) {
		// Resource id 0 is harmless here because getView is overridden and never inflates a
		// layout.
		super(context, 0, objects);
		this.context = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView ret;

		// A recycled view is taken to be one of this adapter's ImageViews, with its layout and
		// scale type already set, so only the bitmap changes.
		if (convertView != null) {
			ret = (ImageView)convertView;
		} else {
			ret = new ImageView(context);
			ret.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.WRAP_CONTENT, AbsListView.LayoutParams.WRAP_CONTENT));
			ret.setScaleType(ImageView.ScaleType.FIT_CENTER);
		}

		ret.setImageBitmap((Bitmap)getItem(position));

		return ret;
	}
}
