package com.nornetia.gameplus.impl;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.nornetia.gameplus.GamePlus;
import com.nornetia.gameplus.callback.my_activateCodeCallback;
import com.nornetia.gameplus.config.Assembly;
import com.nornetia.gameplus.model.GeneralModel;
import com.nornetia.gameplus.util.JsonUtils;
import com.nornetia.gameplus.util.ResourceUtil;
import com.nornetia.gameplus.util.StringUtils;
import com.nornetia.gameplus.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 账号激活对话框：输入激活码并提交，激活成功或关闭时回调
 */
public class ActivateDialog extends Dialog implements View.OnClickListener {

	// 防止重复显示
	public static boolean hasShowDialog = false;

	private Activity myact;
	private my_activateCodeCallback mCallback;
	private String mPhone;
	private String mUserid;
	private EditText mActivateCode;
	private boolean processingFlag = false;

	// 请求结束（成功时为SHOW_PROGRESS，失败时为REMOVE_PROGRESS）
	private Handler mHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			processingFlag = false;
		}
	};

	public ActivateDialog(Activity ctx, int themeResId, my_activateCodeCallback callback, String phone, String userid) {
		super(ctx, themeResId);
		myact = ctx;
		mCallback = callback;
		mPhone = phone;
		mUserid = userid;
		setCanceledOnTouchOutside(false);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (Assembly.isPortrait) {
			setContentView(ResourceUtil.getLayoutId(myact, "gl_login_activate_portrait"));
		} else {
			setContentView(ResourceUtil.getLayoutId(myact, "gl_login_activate"));
		}
		((Button) findViewById(ResourceUtil.getId(myact, "gl_btn_close"))).setOnClickListener(this);
		((Button) findViewById(ResourceUtil.getId(myact, "gl_btn_activate"))).setOnClickListener(this);
		mActivateCode = (EditText) findViewById(ResourceUtil.getId(myact, "gl_edit_login_activate"));
	}

	@Override
	public void show() {
		if (hasShowDialog) {
			return;
		}
		hasShowDialog = true;
		super.show();
	}

	@Override
	public void onBackPressed() {
		close();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == ResourceUtil.getId(myact, "gl_btn_close")) {
			close();
		} else if (id == ResourceUtil.getId(myact, "gl_btn_activate")) {
			activate();
		}
	}

	private void close() {
		dismiss();
		mCallback.callback(-100, new HashMap<String, String>());
	}

	private void activate() {
		String code = mActivateCode.getText().toString().trim();
		if (StringUtils.isNull(code)) {
			ToastUtil.showMessage(myact, "请输入激活码");
			return;
		}
		if (processingFlag) {
			return;
		}
		processingFlag = true;
		GamePlus.my_activateCode(myact, new my_activateCodeCallback() {
			@Override
			public void callback(int code, final Map<?, ?> data) {
				if (!"0".equals(data.get("code"))) {
					ToastUtil.showMessage(myact, "" + data.get("message"));
					return;
				}
				GeneralModel model = JsonUtils.bindData((String) data.get("data"), GeneralModel.class);
				if (model == null) {
					ToastUtil.showMessage(myact, "请求数据错误");
				} else if ("1".equals(model.getResult())) {
					// 激活失败
					ToastUtil.showMessage(myact, model.getMessage());
				} else {
					myact.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							dismiss();
							mCallback.callback(0, data);
						}
					});
				}
			}
		}, mPhone, mUserid, code, mHandler);
	}
}
