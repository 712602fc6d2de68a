/*
 * Turns an arbitrary key into a lowercase hex MD5 string that can serve as a file name, for
 * example for a disk cache entry.
 */
package com.galdaria.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Utils {

	/**
	 * 用 MD5 把 key 转成可做文件名的字符串
	 */
	public static String hashKeyForDisk(String key) {
		String cacheKey;
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			digest.update(key.getBytes());
			cacheKey = bytesToHexString(digest.digest());
		} catch (NoSuchAlgorithmException e) {
			// If MD5 is unavailable, the decimal String hashCode is used instead, and it can be
			// negative.
			cacheKey = String.valueOf(key.hashCode());
		}
		return cacheKey;
	}

	private static String bytesToHexString(byte[] bytes) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < bytes.length; i++) {
			String hex = Integer.toHexString(0xFF & bytes[i]);
			// Pads single-digit values so each byte gives exactly two characters, so 0x0a becomes
			// "0a" and the full result is 32 characters.
			if (hex.length() == 1) {
				sb.append('0');
			}
			sb.append(hex);
		}
		return sb.toString();
	}
}
