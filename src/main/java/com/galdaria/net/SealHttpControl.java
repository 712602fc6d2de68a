/*
 * Fills a shared item list for an adapter, first with image files found in a local directory and
 * then with goods parsed from a server response or from its last saved copy. request calls
 * initLocal itself, and each call appends to the list passed in, so calling request twice adds
 * duplicate entries.
 */
package com.galdaria.net;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.galdaria.adapter.MyAdapter;
import com.galdaria.core.image.LocalImageManager;
import com.galdaria.epson.bean.Item;
import com.galdaria.epson.bean.MyItemBean;
import com.galdaria.utils.Commons;
import com.galdaria.utils.SharePrefUtil;

import java.io.File;
import java.util.List;

/**
 * 一些网络请求控制
 */
public class SealHttpControl {

	private MyAdapter mAdapter;
	private List<Item> mData;

	public SealHttpControl(List<Item> data, MyAdapter adapter) {
		mAdapter = adapter;
		mData = data;
	}

	/**
	 * 初始化自制印章
	 */
	public void initLocal() {
		String path = LocalImageManager.ZDYPath;
		File file = new File(path);
		String names[] = file.list();
		// File.list returns null when the path is not a readable directory, and then no local
		// items are added.
		if (names != null) {
			// Walks the listing backwards; File.list gives no guaranteed order, so this only
			// reverses whatever order it returns. Each Item gets the full path for both arguments.
			for (int i = names.length - 1; i >= 0; i--) {
				String name = names[i];
				mData.add(new Item(path + "/" + name, path + "/" + name));
			}
		}
	}

	/**
	 * 请求印章数据
	 * 
	 * @param context
	 */
	public void request(final Context context) {

		initLocal();

		// Offline with a saved response, the saved copy is used and the network is skipped.
		// Offline without one, the request is still sent, and its error handler finds nothing to
		// add.
		if (CommonUtil.isNetworkAvailable(context) == 0) {
			String value = SharePrefUtil.getString(context, "Seal", "");
			if (!TextUtils.isEmpty(value)) {
				Gson gson = new Gson();
				MyItemBean bean = gson.fromJson(value, MyItemBean.class);
				mData.addAll(bean.datas.goods_list);
				mAdapter.notifyDataSetChanged();
				return;
			}
		}
		// A new Volley queue is created on every call.
		RequestQueue queue = Volley.newRequestQueue(context);
		StringPostRequest request = new StringPostRequest(Request.Method.POST,
				Commons.URL_SEAL, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						// The raw response replaces the saved copy before it is parsed.
						SharePrefUtil.saveString(context, "Seal", response);
						Gson gson = new Gson();
						MyItemBean bean = gson.fromJson(response,
								MyItemBean.class);
						mData.addAll(bean.datas.goods_list);
						mAdapter.notifyDataSetChanged();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						
						// On network failure the last saved response is used instead; with none,
						// the list is left unchanged.
						String value = SharePrefUtil.getString(context, "Seal", "");
						if (!TextUtils.isEmpty(value)) {
							Gson gson = new Gson();
							MyItemBean bean = gson.fromJson(value, MyItemBean.class);
							mData.addAll(bean.datas.goods_list);
							mAdapter.notifyDataSetChanged();
						}
					}
				}, null);
		if (request != null) {
			queue.add(request);
		}
	}
}
