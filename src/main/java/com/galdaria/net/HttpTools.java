package com.galdaria.net;

import android.content.Context;

import com.android.volley.Response;

import java.util.Map;

public class HttpTools {

	/**
	 * 网络请求
	 * @param context 上下文
	 * @param method 方法类型
	 * @param clazz 返回值类型
	 * @param url 网络加载地址
	 * @param params 参数
	 * @param listener 监听
	 * @param errorListener 错误监听
	 * @return 网络请求
	 */
	public static <T> GsonRequest loadData2(Context context, int method,
			Class<T> clazz, String url, Map<String, String> params,
			Response.Listener<T> listener, Response.ErrorListener errorListener) {
		
		GsonRequest request = null;
		if(CommonUtil.isNetworkAvailable(context) == 0){
			CommonUtil.showToast(context, "无网络，请检查网络连接！");
		} else {
			request = new GsonRequest<T>(method, url, clazz, listener, errorListener, params);
		}

		return request;
	}
}
