/*
 * Goods entry with full image and thumbnail strings; this constructor marks it as local.
 */
package com.galdaria.epson.bean;

public class Item {

	public boolean is_local = false ;
	public String goods_image;
	public String goods_thumb;

	public Item(String goods_image,String goods_thumb){
		this.goods_image = goods_image;
		this.goods_thumb = goods_thumb;
		is_local = true;
	}
}
