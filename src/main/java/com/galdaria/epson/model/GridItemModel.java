/*
 * Plain data holder for one grid cell: an id, an image resource id and optional caption text.
 */
package com.galdaria.epson.model;

/**
 * 网格项（首页、模板选择）
 */
public class GridItemModel {
	public int id;
	/** 图片资源 id（首页中 -1 为广告位） */
	public int image;
	public String text;

	/**
	 * text stays null when this constructor is used.
	 */
	public GridItemModel(int id, int image) {
		this.id = id;
		this.image = image;
	}

	public GridItemModel(int id, int image, String text) {
		this.id = id;
		this.image = image;
		this.text = text;
	}
}
