package com.nornetia.gameplus.upgradeutil.http;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;

/**
 * 请求参数（表单）
 */
public class RequestParams {
	private List<NameValuePair> bodyParams = new ArrayList<NameValuePair>();

	public void addBodyParameter(List<NameValuePair> nameValuePairs) {
		bodyParams.addAll(nameValuePairs);
	}

	public HttpEntity getEntity() throws UnsupportedEncodingException {
		return new UrlEncodedFormEntity(bodyParams, "UTF-8");
	}
}
