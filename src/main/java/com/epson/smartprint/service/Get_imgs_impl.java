/*
 * Fetches the list of stamp image addresses by sending an empty parameter list to the stamps URL
 * through Tools_send.send, and returns the reply unparsed for the caller.
 */
package com.epson.smartprint.service;

import com.epson.service.Tools_send;
import com.galdaria.utils.Commons;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

/*
 * 印章图片地址：{"tuan":[..],"shengdan":[..],"wanju":[..],"katong":[..],"hongbao":[..]}
 */
public class Get_imgs_impl implements Get_imgs_service {

	public static final String URL_STAMPS = Commons.URL_BASE + "old/stamps";

	@Override
	public String get_imgs() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		return Tools_send.send(URL_STAMPS, params);
	}
}
