/*
 * Stand-in for the BelvaZo multi-SDK's PayRequester (com.belvazo.msdk.api): posts the pre-order to
 * the stand-in BelvaZo service and answers on the UI thread.
 */
package com.belvazo.msdk.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;

public class PayRequester {

	static final String PREORDER_URL = "http://sdk.belvazo.example/belvazo/preorder";

	private Context context;
	private final Handler handler = new Handler(Looper.getMainLooper());

	public PayRequester(Context context) {
		this.context = context;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	/** flag：未用 */
	public void requestPay(String moid, String productPrice, String productId, String extrasParams, String serverId,
			String ext, int diamond, float balance, int coinsRatio, final RequestListener listener, boolean flag) {
		final String body = "token=" + MultiSDKUtils.encode(MultiSDKUtils.getToken(context))
				+ "&userid=" + MultiSDKUtils.encode(MultiSDKUtils.get(context, "userid"))
				+ "&moid=" + MultiSDKUtils.encode(moid) + "&price=" + MultiSDKUtils.encode(productPrice)
				+ "&pid=" + MultiSDKUtils.encode(productId) + "&extra=" + MultiSDKUtils.encode(extrasParams)
				+ "&sid=" + MultiSDKUtils.encode(serverId) + "&ext=" + MultiSDKUtils.encode(ext)
				+ "&diamond=" + diamond + "&money=" + balance + "&ratio=" + coinsRatio;
		new Thread(new Runnable() {
			@Override
			public void run() {
				String rsp = null;
				try {
					rsp = MultiSDKUtils.post(PREORDER_URL, body);
				} catch (IOException e) {
					rsp = null;
				}
				final String answer = rsp;
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (answer == null) {
							listener.onRequestError("网络异常，请稍后重试");
						} else {
							listener.onRequestSuccess(answer);
						}
					}
				});
			}
		}).start();
	}
}
