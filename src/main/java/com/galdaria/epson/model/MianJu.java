/*
 * Holder for one MianJu entry: a name, image strings, an is_local flag that defaults to false, and
 * a resource id.
 */
package com.galdaria.epson.model;

public class MianJu {
	public String name;
	public String button_image;
	public boolean is_local = false;
	public int resid;
	public String image_rar;

	public MianJu(String name, boolean isLocal, int resid) {
		this.name = name;
		this.is_local = isLocal;
		this.resid = resid;
	}

}
