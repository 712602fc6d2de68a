package com.galdaria.net;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;

import java.util.Map;

/** 
 * @ClassName: HttpService 类实现描述：网络请求封装
 */
public class HttpService<T> {
	/**
	 * 
	 * @Description: 指定返回数据类型、TAG异步网络请求
	 * @param aQuery
	 * @param type
	 * @param url
	 * @param handler
	 * @param method
	 * @param params
	 * @param headers
	 */
	public void sendHttpAsync(AQuery aQuery, Class type, String url,
			Object handler, String method, Map<String, Object> params,
			Map<String, String> headers) {
		AjaxCallback<T> callback = new AjaxCallback<T>();
		callback.url(url).type(type).weakHandler(handler, method);
		if (params != null) {
			callback.params(params);
		}
		if (headers != null) {
			for (Map.Entry<String, String> header : headers.entrySet()) callback.header(header.getKey(), header.getValue());
		}
		aQuery.ajax(callback);
	}

	/**
	 * 
	 * <p>
	 * Title: sendHttpSync
	 * </p>
	 * <p>
	 * Description: 指定返回数据类型,同步请求,返回声明泛泛型
	 * </p>
	 * 
	 * @param aQuery
	 * @param type
	 * @param url
	 * @param params
	 * @param headers
	 */
	public AjaxCallback<T> sendHttpSync(AQuery aQuery, Class type, String url,
			Map<String, Object> params, Map<String, String> headers) {
		AjaxCallback<T> callback = new AjaxCallback<T>();
		callback.url(url).type(type);
		if (params != null) {
			callback.params(params);
		}
		if (headers != null) {
			for (Map.Entry<String, String> header : headers.entrySet()) callback.header(header.getKey(), header.getValue());
		}
		aQuery.sync(callback);
		return callback;
	}
}
