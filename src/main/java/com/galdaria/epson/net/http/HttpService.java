package com.galdaria.epson.net.http;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.galdaria.utils.Commons;

import java.util.Map;

public class HttpService<T> {
	/**
	 * 异步http请求
	 * 
	 * @param aq
	 * @param clazz
	 * @param url
	 * @param params
	 * @param handler
	 */
	public void sendHttpAsync(AQuery aq, Class clazz, String url,
			Map<String, Object> params, Object handler) {
		sendHttpAsync(aq, clazz, url, params, handler, "callBack");
	}

	/**
	 * 异步http请求
	 * 
	 * @param aq
	 * @param clazz
	 * @param url
	 * @param handler
	 * @param methodCallBack
	 */
	public void sendHttpAsync(AQuery aq, Class clazz, String url,
			Map<String, Object> params, Object handler, String methodCallBack) {
		AjaxCallback<T> cb = new AjaxCallback<T>();
		cb.url(url).type((Class<T>) clazz).expire(Commons.expire)
				.handler(handler, methodCallBack);
		if (params != null) {
			cb.params(params);
		}
		aq.ajax(cb);
	}

	/**
	 * 同步 http请求
	 * 
	 * @param aq
	 * @param clazz
	 * @param url
	 * @param params
	 * @return AjaxCallback<T>
	 */
	public AjaxCallback<T> sendHttpSync(AQuery aq, Class clazz, String url,
			Map<String, Object> params) {
		AjaxCallback<T> cb = new AjaxCallback<T>();
		cb.url(url).type(clazz);
		if (params != null) {
			cb.params(params);
		}
		aq.sync(cb);
		return cb;
	}
}
