package com.nornetia.gameplus.upgradeutil.exception;

/**
 * 网络请求错误；错误码为HTTP状态码，连接或读写出错时为0
 */
public class HttpException extends Exception {
	private static final long serialVersionUID = 1L;

	private int exceptionCode;

	public HttpException(int exceptionCode, String detailMessage) {
		super(detailMessage);
		this.exceptionCode = exceptionCode;
	}

	public int getExceptionCode() {
		return exceptionCode;
	}
}
