/*
 * Binds a list of Item records to RecyclerView rows. Each row shows an image that comes either
 * from a local file or, through the shared ImageCacheManager's Volley ImageLoader, from a URL. The
 * listener given to setOnItemClickListener is passed into each MyViewHolder only when that holder
 * is created, so holders created before the listener is set keep the earlier value.
 */
package com.galdaria.adapter;

import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.galdaria.cache.ImageCacheManager;
import com.galdaria.epson.bean.Item;
import com.galdaria.epson.lib.R;
import com.galdaria.utils.DeviceUtil;
import com.galdaria.viewholder.MyItemClickListener;
import com.galdaria.viewholder.MyViewHolder;

import java.util.List;

public class MyAdapter extends RecyclerView.Adapter<MyViewHolder> {

	/**
	 * The list is kept by reference, and its size is what getItemCount reports.
	 */
	private List<Item> mData;
	private MyItemClickListener mItemClickListener;

	public MyAdapter(List<Item> data) {
		mData = data;
	}

	@Override
	public int getItemCount() {
		return mData.size();
	}

	@Override
	public void onBindViewHolder(final MyViewHolder holder, int position) {
		ImageCacheManager cacheManager = ImageCacheManager.getInstance();
		// Tagging the view with the requested address lets the asynchronous callback below check
		// whether the view has since been rebound to another row.
		holder.iv.setTag(mData.get(position).goods_thumb);
		// is_local picks the source: true decodes goods_thumb as a file path on the spot, and
		// false hands it to the loader as a URL.
		if (mData.get(position).is_local) {
			Bitmap bitmap = DeviceUtil.getLoacalBitmap(mData.get(position).goods_thumb);
			 holder.iv.setImageBitmap(bitmap);
		} else {
			cacheManager.getImageLoader().get(mData.get(position).goods_thumb, new ImageLoader.ImageListener() {
				@Override
				public void onErrorResponse(VolleyError error) {

				}

				@Override
				public void onResponse(ImageLoader.ImageContainer imageContainer, boolean isImmediate) {
					if (imageContainer.getBitmap() != null) {
						Log.d("TEST", imageContainer.getBitmap().getWidth() + "");
					}
					// Suppose the holder is rebound to item B while item A's image is still
					// loading. The tag then holds B's address, so A's bitmap is dropped. Volley
					// can also call onResponse immediately with a null bitmap, and that null is
					// set on the view when the addresses match.
					if (imageContainer.getRequestUrl().equals(holder.iv.getTag())) {
						holder.iv.setImageBitmap(imageContainer.getBitmap());
					}
				}
			});
		}

	}

	@Override
	public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// 实例化展示的view
		View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item, parent, false);
		// 实例化viewholder
		return new MyViewHolder(v, mItemClickListener);
	}

	public void setOnItemClickListener(MyItemClickListener listener) {
		mItemClickListener = listener;
	}

}
