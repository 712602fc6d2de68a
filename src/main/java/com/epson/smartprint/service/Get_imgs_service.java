/*
 * Declares one method, get_imgs, taking no arguments and returning a String.
 */
package com.epson.smartprint.service;

public interface Get_imgs_service {
	String get_imgs();
}
