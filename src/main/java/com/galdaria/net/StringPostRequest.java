/*
 * Volley request that sends an optional form-parameter map and delivers the response body to a
 * listener as a String. Volley runs parseNetworkResponse on its network thread and deliverResponse
 * on the delivery thread, so the listener receives text that is already decoded, together with a
 * cache entry built from the response headers.
 */
package com.galdaria.net;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;
import java.util.Map;

/**
 * 带表单参数的字符串请求（参数可为 null），返回按 UTF-8 解码
 */
public class StringPostRequest extends Request<String> {

	private Response.Listener<String> mListener;
	private Map<String, String> mParams;

	public StringPostRequest(int method, String url, Response.Listener<String> listener,
			Response.ErrorListener errorListener, Map<String, String> params) {
		super(method, url, errorListener);
		mListener = listener;
		mParams = params;
	}

	@Override
	protected Map<String, String> getParams() throws AuthFailureError {
		// Volley encodes a non-empty map as the form body; a null map leaves the body empty.
		return mParams;
	}

	@Override
	protected Response<String> parseNetworkResponse(NetworkResponse response) {
		String parsed;
		try {
			// The charset comes from the Content-Type header, defaulting to UTF-8 when none is
			// given; an unsupported name falls back to the platform default charset.
			parsed = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			parsed = new String(response.data);
		}
		return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
	}

	@Override
	protected void deliverResponse(String response) {
		mListener.onResponse(response);
	}
}
