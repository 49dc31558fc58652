/*
 * Stand-in for the BelvaZo multi-SDK's request listener (com.belvazo.msdk.api.RequestListener).
 */
package com.belvazo.msdk.api;

public interface RequestListener {

	void onRequestError(String msg);

	void onRequestSuccess(String json);
}
