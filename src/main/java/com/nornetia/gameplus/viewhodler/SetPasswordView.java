package com.nornetia.gameplus.viewhodler;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.nornetia.gameplus.GamePlus;
import com.nornetia.gameplus.callback.LoginCallback;
import com.nornetia.gameplus.callback.my_resetPasswordCallback;
import com.nornetia.gameplus.config.Assembly;
import com.nornetia.gameplus.config.Config;
import com.nornetia.gameplus.model.LoginInfoModel;
import com.nornetia.gameplus.util.DESUtil;
import com.nornetia.gameplus.util.JsonUtils;
import com.nornetia.gameplus.util.ResourceUtil;
import com.nornetia.gameplus.util.SharedPreferencesUtil;
import com.nornetia.gameplus.util.StringUtils;
import com.nornetia.gameplus.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 
 * 类名:SetPasswordView<br/>
 * 包名:com.nornetia.gameplus.viewhodler<br/>
 * 描述: 设置密码界面<br/>
 */
public class SetPasswordView extends ViewHodler implements View.OnClickListener {
	private static int layoutId;
	private Button mCloseButton;
	private Button mComfirmPw;
	private String mGuestPassword;
	private EditText mPassword;
	private TextView mSimCodeSendMessage;

	private SetPasswordView(Activity context, int layoutId,
			LoginCallback logincallback, GLoginDialog _dialog) {
		super(context, layoutId, logincallback, _dialog);
	}

	public SetPasswordView(Activity act, GLoginDialog dialog,
			LoginCallback logincallback) {
		this(act, getlayoutId(act), logincallback, dialog);
		mydialog = dialog;
	}

	public static int getlayoutId(Activity act) {
		if (Assembly.isPortrait) {
			layoutId = ResourceUtil.getLayoutId(act,
					"gl_account_spw_portrait");
		} else {
			layoutId = ResourceUtil.getLayoutId(act,
					"gl_account_spw");
		}
		return layoutId;
	}

	@Override
	public void initDataAndSetListener() {
		System.out.println("init data and setLiscener");
		mCloseButton = (Button) mydialog.findViewById(ResourceUtil.getId(
				myact, "gl_btn_set_password_close"));
		mCloseButton.setOnClickListener(this);
		mSimCodeSendMessage = (TextView) mydialog.findViewById(ResourceUtil
				.getId(myact, "gl_text_sendcode_message"));
		mComfirmPw = (Button) mydialog.findViewById(ResourceUtil.getId(myact,
				"gl_btn_account_spw"));
		mComfirmPw.setOnClickListener(this);
		mPassword = (EditText) mydialog.findViewById(ResourceUtil.getId(myact,
				"gl_edit_login_pw"));
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == ResourceUtil.getId(myact, "gl_btn_account_spw")) {
			resetpassword();
		} else if (id == ResourceUtil.getId(myact,
				"gl_btn_set_password_close")) {
			gobackView();
		}
	}

	/**
	 * 设置密码
	 * 用户输入的密码必须是6-15位，校验通过后向服务端提交新密码
	 */
	private void resetpassword() {
		mGuestPassword = mPassword.getText().toString().trim();
		if (StringUtils.isNull(mGuestPassword)) {
			ToastUtil.showMessage(myact, "请输入密码！");
			return;
		} else if (mGuestPassword.length() >= 6
				&& mGuestPassword.length() <= 15) {

			if (!mydialog.processingFlag) {
				mydialog.processingFlag = true;
				my_resetPasswordCallback callback = new my_resetPasswordCallback() {

					@Override
					public void callback(Map<?, ?> data) {
						if (data != null && data.get("code") != null) {
							if ("0".equals(data.get("code"))) {
								String dataStr = (String) data.get("data");
								try {
									dataStr = DESUtil.des3decrypt(dataStr,
											Config.RANDOM_KEY);
								} catch (Exception e) {
									e.printStackTrace();
									dataStr = "";
								}
								LoginInfoModel mLoginInfo = JsonUtils.bindData(
										dataStr, LoginInfoModel.class);

								if (mLoginInfo == null) {
									doToastAndCallback(-1, "请求数据错误",
											new HashMap<String, String>());
								} else {
									if ("0".equals(mLoginInfo.getResult())) {
										mLoginInfo
												.setPhone(LoginInputPasswordView.phoneNum);
										
										// 判断是否需要激活
										String activation = JsonUtils.getValue(
												dataStr, "activation");
										// 需要激活
										if ("1".equals(activation)) {
											ActivateView.mloginInfo = mLoginInfo;
											switchViews("VIEW_TAG_ACTIVE");
										} else {
											GamePlus.setLoginInfo(myact,
													mLoginInfo);
											SharedPreferencesUtil
													.setSharedPreferences(myact,
															"mGuestAccountLoginSuccess",
															true);
											switchViews("VIEW_TAG_ACCOUNT_UPDATE_SUCCESS");
										}
									} else {
										doToastAndCallback(-1, ""
												+ mLoginInfo.getMessage(),
												new HashMap<String, String>());
									}
								}
							} else if ("18".equals(data.get("code"))) {
								GamePlus.resetSecureKey();
								doToastAndCallback(-1, "" + data.get("message"),
										new HashMap<String, String>());

							} else {
								doToastAndCallback(-1, "" + data.get("message"),
										new HashMap<String, String>());
							}
						} else {
							doToastAndCallback(-1, "网络超时，请稍候再试。",
									new HashMap<String, String>());
						}
						mydialog.sendMessage(GamePlus.REMOVE_PROGRESS);
					}
				};

				mydialog.sendMessage(GamePlus.SHOW_PROGRESS);
				GamePlus.my_resetPassword(myact, callback,
						LoginInputPasswordView.phoneNum, mGuestPassword,
						GuestGetCodeView.mSmsGuid);
			}
		} else {
			ToastUtil.showMessage(myact, "请输入正确密码(6-15位)");
			return;
		}
	}
}
