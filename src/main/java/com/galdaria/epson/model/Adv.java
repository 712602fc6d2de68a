/*
 * Plain holder for one advertisement: an image, a link title and a link URL.
 */
package com.galdaria.epson.model;

public class Adv {
	public String image;
	public String link_title;
	public String link_url;

	public Adv(String image, String link_title, String link_url) {
		this.image = image;
		this.link_title = link_title;
		this.link_url = link_url;
	}

}
