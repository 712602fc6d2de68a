/*
 * Runs the seal picker panel. At construction it fills a horizontal RecyclerView with Items
 * requested through SealHttpControl. Tapping an item adds its image to the CanvasView, either by
 * reading a local file or by fetching it asynchronously through Volley's ImageLoader. A click
 * toggles the panel. Before opening, it hides whichever panel is recorded in the static
 * ControlView.curentView, then records itself there. addItem inserts new entries at the top of the
 * list.
 */
package com.galdaria.epson.edit_control;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.View.OnClickListener;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader.ImageContainer;
import com.android.volley.toolbox.ImageLoader.ImageListener;
import com.galdaria.adapter.MyAdapter;
import com.galdaria.anima.AnimationController;
import com.galdaria.cache.ImageCacheManager;
import com.galdaria.epson.bean.Item;
import com.galdaria.epson.lib.R;
import com.galdaria.epson.view.canvas.BitmapMode;
import com.galdaria.epson.view.canvas.CanvasView;
import com.galdaria.net.SealHttpControl;
import com.galdaria.utils.DeviceUtil;
import com.galdaria.viewholder.MyItemClickListener;

import java.util.ArrayList;
import java.util.List;

public class SealControl implements OnClickListener, MyItemClickListener {
	private View sealcontrol;
	private CanvasView canvasView;
	private RecyclerView mRecyclerView;
	private MyAdapter mAdapter;
	private List<Item> mData;
	private View parentView;
	private Context context;
	
	/**
	 * initView must run before initData, because initData attaches the adapter to mRecyclerView.
	 */
	public SealControl(View parentView, Context context, CanvasView canvasView) {
		this.context = context;
		this.canvasView = canvasView;
		this.parentView = parentView;
		initView();
		initData();
		
	}
	
	/**
	 * The view id is never checked, so any view that has this listener toggles the panel.
	 */
	@Override
	public void onClick(View v) {
		if (sealcontrol.isShown()) {
			AnimationController.slideFadeOut(sealcontrol, 300, 100);
			AnimationController.slideFadeIn(parentView.findViewById(R.id.layout_top_control), 300, 50);
		} else {
			// The previously open panel is hidden at once with GONE, without animation, before
			// this panel records itself as the current one.
			if (ControlView.curentView != null && ControlView.curentView.isShown()) {
				ControlView.curentView.setVisibility(View.GONE);
			}
			ControlView.curentView = sealcontrol;
			AnimationController.slideFadeIn(sealcontrol, 300, 100);
			AnimationController.slideFadeOut(parentView.findViewById(R.id.layout_top_control), 300, 50);
		}
	}
	private void initView() {
		sealcontrol = parentView.findViewById(R.id.layout_sealcontrol);
		mRecyclerView = (RecyclerView) sealcontrol
				.findViewById(R.id.recyclerView);
		mRecyclerView.setHasFixedSize(true);
		LinearLayoutManager layoutManager = new LinearLayoutManager(context);
		layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		mRecyclerView.setLayoutManager(layoutManager);
		mRecyclerView.setItemAnimator(new DefaultItemAnimator());
	}
	
	/** 初始化数据 */
	private void initData() {
		// The same list instance is passed to the adapter and to SealHttpControl. Adapter
		// positions therefore index into the list that onItemClick and addItem use.
		mData = new ArrayList<Item>();
		mAdapter = new MyAdapter(mData);
		mRecyclerView.setAdapter(mAdapter);
		mAdapter.setOnItemClickListener(this);
		SealHttpControl control = new SealHttpControl(mData, mAdapter);
		control.request(context);
	}
	
	@Override
	public void onItemClick(View view, int postion) {
		ImageCacheManager mInstance = ImageCacheManager.getInstance();
		Bitmap bitmap = null;
		// is_local decides whether goods_image is read as a device file path or handed to the
		// ImageLoader as a network address.
		if (mData.get(postion).is_local) {
			bitmap = DeviceUtil.getLoacalBitmap(mData.get(postion).goods_image);
			canvasView.addImageBitamp(new BitmapMode(bitmap));
		} else {
			// Volley's ImageLoader can answer first with an empty container, when the image is not
			// cached, and again once the image arrives. The null check skips the empty answer.
			// Errors are ignored, so a failed load adds nothing to the canvas.
			mInstance.getImageLoader().get(mData.get(postion).goods_image,
					new ImageListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
						}

						@Override
						public void onResponse(ImageContainer imageContainer,
								boolean isImmediate) {
							if (imageContainer.getBitmap() != null) {
								canvasView.addImageBitamp(new BitmapMode(imageContainer.getBitmap()));
							}
						}
					});
		}

	}
	
	/**
	 * 将新项添加到列表首位并刷新视图
	 * 
	 * @param item
	 */
	public void addItem(Item item) {
		// mData is null only until initData runs. Inserting at index 0 shifts every existing
		// position up by one, and a full notifyDataSetChanged redraws the whole list.
		if (mData != null) {
			mData.add(0, item);
			mAdapter.notifyDataSetChanged();
		}
	}
}
