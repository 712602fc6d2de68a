/*
 * Response shape: a status code and data holding a goods list.
 */
package com.galdaria.epson.bean;

import java.util.List;

public class MyItemBean {
	public int code;
	public ItemList datas ;
	
	public class ItemList{
		public List<Item> goods_list;
	}
}
