/*
 * Loads the MianJu list into a MianJuGridAdapter, caching it in SharePrefUtil under "MianJu". With
 * no network, a cached reply is replayed and no request is sent. Otherwise, when the server reply
 * has code 200 and a non-empty list, it is stored as-is and passed to setData. A failed request
 * replays the cache instead.
 */
package com.galdaria.epson.net.http;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.galdaria.epson.adapter.MianJuGridAdapter;
import com.galdaria.epson.model.MianJuMode;
import com.galdaria.net.CommonUtil;
import com.galdaria.net.StringPostRequest;
import com.galdaria.utils.Commons;
import com.galdaria.utils.SharePrefUtil;

public class MianJuControl {
	private MianJuGridAdapter mAdapter;

	public MianJuControl(MianJuGridAdapter mAdapter) {
		this.mAdapter = mAdapter;
	}

	public void request(final Context context) {
		// An empty cache while offline does not stop the request; it is still sent.
		if (CommonUtil.isNetworkAvailable(context) == 0) {
			String json = SharePrefUtil.getString(context, "MianJu", "");
			if (!TextUtils.isEmpty(json)) {
				Gson gson = new Gson();
				MianJuMode itemBean = gson.fromJson(json, MianJuMode.class);
				if (itemBean.code == 200) {
					mAdapter.setData(itemBean.datas.mianju_list);
				}
				return;
			}
		}

		RequestQueue mQueue = Volley.newRequestQueue(context);
		StringPostRequest postRequest = new StringPostRequest(
				Request.Method.POST, Commons.URL_MianJu,

				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Gson gson = new Gson();
						MianJuMode itemBean;
						try {
							// An unparsable reply is ignored without notice, leaving both the
							// adapter and the cache untouched.
							itemBean = gson.fromJson(response, MianJuMode.class);
						} catch (JsonSyntaxException e) {
							return;
						}
						if (itemBean.code == 200) {
							// For example, a 200 reply whose mianju_list has size 0 returns here,
							// so the copy stored from an earlier reply stays as the fallback.
							if (itemBean.datas == null
									|| itemBean.datas.mianju_list == null
									|| itemBean.datas.mianju_list.size() <= 0) {
								return;
							}
							SharePrefUtil.saveString(context, "MianJu", response);
							mAdapter.setData(itemBean.datas.mianju_list);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						String json = SharePrefUtil.getString(context,
								"MianJu", "");
						if (!TextUtils.isEmpty(json)) {
							Gson gson = new Gson();
							MianJuMode itemBean = gson.fromJson(json,
									MianJuMode.class);
							if (itemBean.code == 200) {
								mAdapter.setData(itemBean.datas.mianju_list);
							}
							return;
						}
					}
				}, null);
		if (postRequest != null) {
			mQueue.add(postRequest);
		}
	}
}
