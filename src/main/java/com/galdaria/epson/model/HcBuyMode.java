/*
 * Response envelope holding a status code and one record with an id, a url and a time.
 */
package com.galdaria.epson.model;

public class HcBuyMode {
	public int code;
	public HcBuy datas;

	public class HcBuy {
		public String id;
		public String url;
		public String add_time;
	}
}
