/*
 * 替身（不是 xUtils 2）：com.lidroid.xutils.exception.HttpException 的替代。
 * 下载失败的原因：HTTP 状态码（连接出错时为 0）和说明。
 */
package com.lidroid.xutils.exception;

public class HttpException extends Exception {
	private final int exceptionCode;

	public HttpException(int exceptionCode, String detailMessage) {
		super(detailMessage);
		this.exceptionCode = exceptionCode;
	}

	public int getExceptionCode() {
		return exceptionCode;
	}
}
