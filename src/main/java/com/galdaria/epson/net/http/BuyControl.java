/*
 * Sends a POST to Commons.URL_HCBUY with Volley listeners supplied by the caller. When CommonUtil
 * reports no network, it shows a long toast instead. A new request queue is built on each call.
 */
package com.galdaria.epson.net.http;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.Volley;
import com.galdaria.epson.adapter.MainGridAdapter;
import com.galdaria.epson.utils.CommonUtil;
import com.galdaria.net.StringPostRequest;
import com.galdaria.utils.Commons;

public class BuyControl {

	private MainGridAdapter mAdapter;

	public void request(final Context context, Response.Listener<String> listener,
			Response.ErrorListener errorListener) {

		// When offline, no request is made, so neither listener is ever called.
		if (CommonUtil.isNetworkAvailable(context) == 0) {
			com.galdaria.epson.utils.CommonUtil.showToastLong(context, "没有网络请链接网络");
		} else {
			RequestQueue mQueue = Volley.newRequestQueue(context);
			StringPostRequest postRequest = new StringPostRequest(
					Request.Method.POST, Commons.URL_HCBUY, listener, errorListener, null);
			if (postRequest != null) {
				mQueue.add(postRequest);
			}
		}

	}

}
