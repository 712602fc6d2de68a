/*
 * Response envelope for the ad list: a status code plus the list under datas.
 */
package com.galdaria.epson.model;

import java.util.List;

public class AdvMode {
	public int code;
	public AdvList datas;

	public class AdvList {
		public List<Adv> adv_list;
	}
}
