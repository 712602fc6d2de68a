/*
 * Contract for the version check: takes the app's version string and returns the server's reply.
 */
package com.epson.service;

/*
 * 版本检查接口
 */
public interface getversion_service {
	String get_info(String version);
}
