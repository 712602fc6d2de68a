/*
 * Fetches the home banner image addresses by sending an empty parameter list to the banner URL
 * through Tools_send.send, returning the reply unparsed.
 */
package com.epson.smartprint.service;

import com.epson.service.Tools_send;
import com.galdaria.utils.Commons;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

/*
 * 首页顶部图片地址：{"number":[图片地址...]}
 */
public class Index_Get_img_impl implements Index_Get_img_service {

	public static final String URL_BANNER = Commons.URL_BASE + "old/banner";

	@Override
	public String get_img() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		return Tools_send.send(URL_BANNER, params);
	}
}
