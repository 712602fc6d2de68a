/*
 * Base for request controllers that run on AQuery. request or requestStr stores the caller, builds
 * an AQuery and sends the call through HttpService, which names callBack as the handler method
 * AQuery invokes on this object. callBack turns the HTTP status and the payload's own status into
 * a status code and passes it to dataCallback, which subclasses override. cache and getCache save
 * whole JSON replies in the "urlData" preferences and read them back.
 */
package com.galdaria.epson.net.http;

import android.content.Context;
import android.content.SharedPreferences;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseControl {
	protected Map<String, Object> params;
	protected int dataState = 0;
	/**
	 * This must be a Context: each request casts it to build the AQuery and to open the
	 * preferences.
	 */
	protected Object viewHandler;
	protected AQuery aq;
	protected SharedPreferences share;

	public BaseControl() {
		super();
	}

	public void request(Object viewHandler, String url,
			Map<String, Object> params, int dataState) {
		this.dataState = dataState;
		this.params = params;
		request(viewHandler, url, params);
		share = ((Context) viewHandler).getSharedPreferences("urlData",
				Context.MODE_PRIVATE);
	}

	public void request(Object viewHandler, String url,
			Map<String, Object> params) {
		this.viewHandler = viewHandler;
		this.params = params;
		this.aq = new AQuery((Context) viewHandler);
		HttpService<JSONObject> service = new HttpService<JSONObject>();
		service.sendHttpAsync(aq, JSONObject.class, url, params, this);
		// share is opened only by the JSON request overloads. cache and getCache therefore need
		// one of those to have run first; requestStr leaves share unset.
		share = ((Context) viewHandler).getSharedPreferences("urlData",
				Context.MODE_PRIVATE);
	}

	public void requestStr(Object viewHandler, String url,
			Map<String, Object> params) {
		this.viewHandler = viewHandler;
		this.params = params;
		this.aq = new AQuery((Context) viewHandler);
		HttpService<String> service = new HttpService<String>();
		service.sendHttpAsync(aq, String.class, url, params, this);
	}

	/**
	 * The status passed on is 1 when the HTTP code is 200, the payload code is 200, datas exists
	 * and datas.error is empty. It is 2, with the error text, when datas.error is set. Otherwise
	 * it is 0, with a message naming the failing code.
	 */
	public void callBack(String url, JSONObject object, AjaxStatus status) {
		if (status.getCode() == 200) {
			int code = object.optInt("code");
			if (code == 200 && object.optJSONObject("datas") != null) {

				JSONObject msgJo = object.optJSONObject("datas");
				String error = msgJo.optString("error");
				if (error != null && !error.equals("")) {
					dataCallback(url, object, 2, error);
				} else {
					dataCallback(url, object, 1, null);
				}

			} else {
				dataCallback(url, object, 0, "code = " + code + "; 数据不正常。");
			}

		} else {

			dataCallback(
					url,
					object,
					0,
					"AjaxStatus = " + status.getCode() + "; aquery错误！"
							+ status.getError());

		}
	}

	public void callBack(String url, String object, AjaxStatus status) {
		if (status.getCode() == 200) {

			dataCallback(url, object, 1, null);

		} else {

			dataCallback(
					url,
					object,
					0,
					"AjaxStatus = " + status.getCode() + "; aquery错误！"
							+ status.getError());

		}
	}

	public void dataCallback(String url, JSONObject object, int status,
			String errorMsg) {

	}

	public void dataCallback(String url, String object, int status,
			String errorMsg) {

	}

	protected void cache(String url_name, JSONObject jo) {
		SharedPreferences.Editor e = share.edit();
		e.putString(url_name, jo.toString());
		e.commit();
	}

	/**
	 * A missing or unparsable entry makes JSONObject throw. The exception is caught and jo stays
	 * null, so callers must check for null.
	 */
	protected JSONObject getCache(String url_name) {
		String string = share.getString(url_name, "");
		JSONObject jo = null;
		try {
			jo = new JSONObject(string);
		} catch (JSONException e) {
		}
		return jo;
	}

}
