/*
 * Asks the server whether a given app version is current by posting it as a single "version" form
 * parameter to the version URL through Tools_send.send, and returns the reply string unparsed.
 */
package com.epson.service;

import com.galdaria.utils.Commons;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/*
 * 版本检查：{"status":0 最新 / 非0 有新版本,"data":下载地址}
 */
public class getversion_impl implements getversion_service {

	public static final String URL_VERSION = Commons.URL_BASE + "old/version";

	@Override
	public String get_info(String version) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("version", version));
		return Tools_send.send(URL_VERSION, params);
	}
}
