/*
 * Shows the server's datas.msg text as a short toast after each reply, whatever status the base
 * class computed.
 */
package com.galdaria.epson.net.http;

import android.content.Context;
import android.widget.Toast;

import org.json.JSONObject;

public class OpinionControl extends BaseControl {

	@Override
	public void dataCallback(String url, JSONObject object, int status,
			String errorMsg) {
		super.dataCallback(url, object, status, errorMsg);
		JSONObject datas = object.optJSONObject("datas");
		String msg = datas.optString("msg");
		Toast.makeText((Context) viewHandler, msg, Toast.LENGTH_SHORT).show();
	}

}
