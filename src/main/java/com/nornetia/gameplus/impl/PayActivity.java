package com.nornetia.gameplus.impl;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.nornetia.gameplus.api.impl.network.GLPostRequest;
import com.nornetia.gameplus.api.impl.network.GLRequestExecutor;
import com.nornetia.gameplus.config.Config;
import com.nornetia.gameplus.model.OrderModel;
import com.nornetia.gameplus.network.RequestConstant;
import com.nornetia.gameplus.util.DESUtil;
import com.nornetia.gameplus.util.EncoderUtil;
import com.nornetia.gameplus.util.JsonUtils;
import com.nornetia.gameplus.util.SignUtil;
import com.nornetia.gameplus.util.StringUtils;
import com.nornetia.gameplus.util.ToastUtil;

import java.util.Map;

/**
 * 支付界面：向服务器下单，然后在WebView中打开支付页面。
 * 结束时通过event回调一次：-1 用户取消；否则为订单号（下单失败时为null）
 */
public class PayActivity extends Activity {

	public interface ExitPayActivityEvent {
		void onEvent(int code, String orderId);
	}

	public static ExitPayActivityEvent event;

	private WebView mWebView;
	private String mOrderId;
	private boolean mReported = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mWebView = new WebView(this);
		setContentView(mWebView);
		createOrder((OrderModel) getIntent().getSerializableExtra("orderData"));
	}

	// 下单
	private void createOrder(OrderModel order) {
		String cipher = "";
		try {
			cipher = DESUtil.des3encrypt(order.getEncodeString(), Config.RANDOM_KEY);
		} catch (Exception e) {
			e.printStackTrace();
		}
		GLRequestExecutor.doAsync(new GLPostRequest(RequestConstant.getPayParams(), cipher,
				SignUtil.sign(order.getString())) {
			protected void onSuccess(Map<?, ?> map) {
				final String orderId = JsonUtils.getValue((String) map.get("data"), "order_id");
				if (StringUtils.isNull(orderId)) {
					exit(0, null);
					return;
				}
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						showPayPage(orderId);
					}
				});
			}

			protected void onFailure(Map<?, ?> map) {
				ToastUtil.showMessage(PayActivity.this, map == null ? "网络超时，请稍候再试。" : "" + map.get("message"));
				exit(0, null);
			}
		});
	}

	// 打开支付页面；页面支付结束后跳转到 /v1/pay/return
	private void showPayPage(String orderId) {
		mOrderId = orderId;
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (url.indexOf("/v1/pay/return") > -1) {
					exit(0, mOrderId);
					return true;
				}
				return false;
			}
		});
		mWebView.loadUrl(RequestConstant.getPayWeb() + "?order_id=" + EncoderUtil.encode(orderId) + "&token="
				+ EncoderUtil.encode(Config.TOKEN));
	}

	@Override
	public void onBackPressed() {
		exit(-1, null);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 未回调就被关闭时按取消处理
		if (!mReported) {
			mReported = true;
			if (event != null) {
				event.onEvent(-1, null);
			}
		}
	}

	private void exit(final int code, final String orderId) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (mReported) {
					return;
				}
				mReported = true;
				if (event != null) {
					event.onEvent(code, orderId);
				}
				finish();
			}
		});
	}
}
