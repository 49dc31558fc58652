package com.nornetia.gameplus.callback;

import java.util.Map;

/**
 * 国家区号回调
 */
public interface my_getCountryCodesCallback {
	/**
	 * CountryCodeView reads keys code, message and data, and handles a null map.
	 */
	public void callback(Map<?, ?> data);
}
