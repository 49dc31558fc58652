package com.nornetia.gameplus.api.impl.network;

/**
 * 平台接口请求（POST），body 原样以 application/x-www-form-urlencoded 发送，sign 放在 X-SIGN（"" 为不签名）
 */
public class GLPostRequest extends GLRequest {

	public GLPostRequest(String url, String postBody, String sign) {
		super(url);
		mMethod = "POST";
		mPostBody = postBody;
		mSign = sign;
	}
}
