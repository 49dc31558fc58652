package com.nornetia.gameplus.impl;

import android.app.Activity;
import android.app.ProgressDialog;

import com.nornetia.gameplus.api.impl.network.GLPostRequest;
import com.nornetia.gameplus.callback.CheckPayOrderStatusCallback;
import com.nornetia.gameplus.network.RequestConstant;
import com.nornetia.gameplus.util.EncoderUtil;
import com.nornetia.gameplus.util.JsonUtils;
import com.nornetia.gameplus.util.ResourceUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 查询订单支付状态（在后台线程运行）：已支付回调0，否则回调非0。界面操作交给activity的UI线程
 */
public class CheckPayOrderStatusThread implements Runnable {

	private Activity mActivity;
	private String mOrderId;
	private CheckPayOrderStatusCallback mCallback;
	private ProgressDialog mProgressDialog;

	public CheckPayOrderStatusThread(Activity activity, String orderId, CheckPayOrderStatusCallback callback) {
		mActivity = activity;
		mOrderId = orderId;
		mCallback = callback;
	}

	@Override
	public void run() {
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mProgressDialog = new ProgressDialog(mActivity);
				mProgressDialog.setMessage(mActivity.getString(ResourceUtil.getStringId(mActivity,
						"gl_pay_check_order_status_wait_prompt")));
				mProgressDialog.setCancelable(false);
				mProgressDialog.show();
			}
		});
		new GLPostRequest(RequestConstant.getPayResultUrl(), "orderid=" + EncoderUtil.encode(mOrderId), "") {
			protected void onSuccess(Map<?, ?> map) {
				// status: "1" 已支付
				if ("1".equals(JsonUtils.getValue((String) map.get("data"), "status"))) {
					result(0, "支付成功");
				} else {
					result(-10869605, "支付暂未成功");
				}
			}

			protected void onFailure(Map<?, ?> map) {
				result(-10869601, map == null ? "网络超时，请稍候再试。" : "" + map.get("message"));
			}
		}.run();
	}

	private void result(final int code, final String message) {
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mProgressDialog.dismiss();
				mCallback.callback(code, message, new HashMap<String, String>());
			}
		});
	}
}
