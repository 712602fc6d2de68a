/*
 * Response envelope for the MianJu list: a status code plus the list under datas.
 */
package com.galdaria.epson.model;

import java.util.List;

public class MianJuMode {
	public int code;
	public MianJuList datas;

	public class MianJuList {
		public List<MianJu> mianju_list;
	}
}
