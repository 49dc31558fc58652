package com.nornetia.gameplus.viewhodler;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nornetia.gameplus.GamePlus;
import com.nornetia.gameplus.callback.LoginCallback;
import com.nornetia.gameplus.callback.my_isRegisterCallback;
import com.nornetia.gameplus.config.Assembly;
import com.nornetia.gameplus.util.ErrorCodeUtil;
import com.nornetia.gameplus.util.JsonUtils;
import com.nornetia.gameplus.util.ResourceUtil;
import com.nornetia.gameplus.util.StringUtils;
import com.nornetia.gameplus.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 输入手机号界面：注册、找回密码、游客升级。查询手机号是否已注册后进入验证码界面
 */
public class InputPhoneView extends ViewHodler implements View.OnClickListener {
	/**
	 * Shared by all instances and overwritten on every getlayoutId call, so it holds the layout
	 * picked last.
	 */
	private static int layoutId;
	private Button mCloseButton;
	private Button mNext;
	private TextView mTitle;
	private TextView mCountryCode;
	private LinearLayout mSelectCountryCode;
	private EditText mPhone;

	public InputPhoneView(Activity act, GLoginDialog dialog, LoginCallback logincallback) {
		// The layout is picked before the superclass constructor runs, because this(...) must come
		// first; that is why getlayoutId is static.
		this(act, getlayoutId(act), logincallback, dialog);
		mydialog = dialog;
	}

	private InputPhoneView(Activity context, int layoutId, LoginCallback logincallback, GLoginDialog _dialog) {
		super(context, layoutId, logincallback, _dialog);
	}

	public static int getlayoutId(Activity act) {
		if (Assembly.isPortrait) {
			layoutId = ResourceUtil.getLayoutId(act, "gl_login_input_phone_portrait");
		} else {
			layoutId = ResourceUtil.getLayoutId(act, "gl_login_input_phone");
		}
		return layoutId;
	}

	@Override
	public void initDataAndSetListener() {
		mTitle = (TextView) mydialog.findViewById(ResourceUtil.getId(myact, "gl_txt_title"));
		if (GLoginDialog.update) {
			mTitle.setText(ResourceUtil.getStringId(myact, "gl_title_update_account"));
		} else if (mydialog.register) {
			mTitle.setText(ResourceUtil.getStringId(myact, "gl_title_register"));
		} else {
			mTitle.setText(ResourceUtil.getStringId(myact, "gl_title_repwd"));
		}
		mCloseButton = (Button) mydialog.findViewById(ResourceUtil.getId(myact, "gl_btn_close"));
		mCloseButton.setOnClickListener(this);
		mNext = (Button) mydialog.findViewById(ResourceUtil.getId(myact, "gl_btn_login_next"));
		mNext.setOnClickListener(this);
		mSelectCountryCode = (LinearLayout) mydialog.findViewById(ResourceUtil.getId(myact, "gl_edit_login_phone_countrycode"));
		mSelectCountryCode.setOnClickListener(this);
		mCountryCode = (TextView) mydialog.findViewById(ResourceUtil.getId(myact, "gl_login_phone_countrycode"));
		mCountryCode.setOnClickListener(this);
		// A code chosen in CountryCodeView wins; tempCountryCode is used only while none has been
		// chosen.
		if (CountryCodeView.countryCode != null) {
			mCountryCode.setText(CountryCodeView.countryCode);
		} else {
			mCountryCode.setText(CountryCodeView.tempCountryCode);
		}
		mPhone = (EditText) mydialog.findViewById(ResourceUtil.getId(myact, "gl_edit_login_phone"));
		// 带入登录界面输入的手机号
		String phone = LoginInputPasswordView.phoneNum;
		// phoneNum is kept as "code-number", e.g. "+86-13800000000" shows "13800000000". indexOf >
		// 0 means a string with no dash, or one that starts with a dash, is shown unchanged.
		mPhone.setText(phone.indexOf("-") > 0 ? phone.substring(phone.indexOf("-") + 1) : phone);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == ResourceUtil.getId(myact, "gl_btn_close")) {
			gobackView();
		} else if (id == ResourceUtil.getId(myact, "gl_btn_login_next")) {
			checkPhone();
		} else if (id == ResourceUtil.getId(myact, "gl_edit_login_phone_countrycode")
				|| id == ResourceUtil.getId(myact, "gl_login_phone_countrycode")) {
			switchViews("VIEW_TAG_SELECT_COUNTRY_CODE");
		}
	}

	// 校验手机号，查询是否已注册
	private void checkPhone() {
		String phoneStr = mPhone.getText().toString().trim();
		String countryStr = mCountryCode.getText().toString().trim();
		if (StringUtils.isNull(countryStr)) {
			// An empty code falls back to +86, so the 11-digit rule below applies.
			countryStr = "+86";
		}
		// +86 needs exactly 11 digits. Every code needs 6 to 15 characters, all digits.
		if ((countryStr.equals("+86") && phoneStr.length() != 11) || phoneStr.length() < 6
				|| phoneStr.length() > 15 || !StringUtils.isNumber(phoneStr)) {
			ToastUtil.showMessage(myact, "请输入正确手机号码");
			return;
		}
		// Checked after validation, so a bad number still shows its toast while a request is in
		// progress. No second query is sent.
		if (mydialog.processingFlag) {
			return;
		}
		// Written before the request, so the next view reads the number that was queried. phoneNum
		// is also the value sent below.
		LoginInputPasswordView.phoneNumPart = phoneStr;
		LoginInputPasswordView.phoneNum = countryStr + "-" + phoneStr;
		mydialog.sendMessage(GamePlus.SHOW_PROGRESS);
		GamePlus.my_isRegister(myact, new my_isRegisterCallback() {
			@Override
			public void callback(Map<?, ?> data) {
				// No response or no code is reported as a network timeout, -10869601.
				if (data == null || data.get("code") == null) {
					doToastAndCallback(-10869601, ErrorCodeUtil.getMessageByErrorCode("-10869601", "网络超时，请稍候再试。"),
							new HashMap<String, String>());
				} else if (!"0".equals(data.get("code"))) {
					// Any code other than the string "0" is passed on with the server message as
					// the fallback text.
					doToastAndCallback(Integer.valueOf(data.get("code").toString()), ErrorCodeUtil.getMessageByErrorCode(
							data.get("code").toString(), "" + data.get("message")), new HashMap<String, String>());
				} else {
					// Only the value "1" counts as registered; a missing field or any other value
					// means not registered.
					boolean registered = "1".equals(JsonUtils.getValue((String) data.get("data"), "registered"));
					// The guest upgrade flow and the register or reset flow go to different views,
					// each told whether the number is taken.
					if (GLoginDialog.update) {
						GuestGetCodeView.isregistered = registered;
						switchViews("VIEW_TAG_GUEST_GET_CODE");
					} else {
						ResetPasswordView.isregistered = registered;
						switchViews("VIEW_TAG_RESET");
					}
				}
				// Progress is removed on every path, after any view switch has been requested.
				mydialog.sendMessage(GamePlus.REMOVE_PROGRESS);
			}
		}, LoginInputPasswordView.phoneNum);
	}
}
