package com.epson.smartprint.service;

import com.epson.service.Tools_send;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

/*
 * 印章图片地址：{"tuan":[..],"shengdan":[..],"wanju":[..],"katong":[..],"hongbao":[..]}
 */
public class Get_imgs_impl implements Get_imgs_service {

	public static final String URL_STAMPS = System.getProperty("smartprint.server",
			"http://server.example/") + "old/stamps";

	@Override
	public String get_imgs() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		return Tools_send.send(URL_STAMPS, params);
	}
}
