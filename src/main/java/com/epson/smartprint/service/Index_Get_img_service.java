/*
 * Declares one method, get_img, taking no arguments and returning a String.
 */
package com.epson.smartprint.service;

public interface Index_Get_img_service {
	String get_img();
}
