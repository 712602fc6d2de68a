/*
 * 替身（不是 xUtils 2）：com.lidroid.xutils.http.ResponseInfo 的替代，只有应用用到的成员。
 */
package com.lidroid.xutils.http;

public class ResponseInfo<T> {
	public final int statusCode;
	public final T result;

	public ResponseInfo(int statusCode, T result) {
		this.statusCode = statusCode;
		this.result = result;
	}
}
