package com.nornetia.gameplus.viewhodler;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.nornetia.gameplus.GamePlus;
import com.nornetia.gameplus.callback.LoginCallback;
import com.nornetia.gameplus.callback.my_handshakeCallback;
import com.nornetia.gameplus.callback.my_oneStepLoginCallback;
import com.nornetia.gameplus.config.Assembly;
import com.nornetia.gameplus.config.Config;
import com.nornetia.gameplus.model.LoginInfoModel;
import com.nornetia.gameplus.util.DESUtil;
import com.nornetia.gameplus.util.ErrorCodeUtil;
import com.nornetia.gameplus.util.JsonUtils;
import com.nornetia.gameplus.util.PhoneSendMessageUtil;
import com.nornetia.gameplus.util.ResourceUtil;
import com.nornetia.gameplus.util.StringUtils;
import com.nornetia.gameplus.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 
 * 类名:SetPasswordAndEnterGameView<br/>
 * 包名:com.nornetia.gameplus.viewhodler<br/>
 * 描述: 设置密码并进入游戏界面<br/>
 */
public class SetPasswordAndEnterGameView extends ViewHodler implements
		View.OnClickListener {
	private static int layoutId;
	private Button mCloseButton;
	private Button mComfirmPw;
	private EditText mPassword;
	private String mPasswordStr;
	private TextView mSimCodeSendMessage;
	private CheckBox mCheckBox;
	private TextView textview;
	private TextView goneTextview;

	private SetPasswordAndEnterGameView(Activity context, int layoutId,
			LoginCallback logincallback, GLoginDialog _dialog) {
		super(context, layoutId, logincallback, _dialog);
	}

	public SetPasswordAndEnterGameView(Activity act, GLoginDialog dialog,
			LoginCallback logincallback) {
		this(act, getlayoutId(act), logincallback, dialog);
		mydialog = dialog;
	}

	public static int getlayoutId(Activity act) {
		if (Assembly.isPortrait) {
			layoutId = ResourceUtil.getLayoutId(act,
					"gl_account_spw_andentergame_portrait");
		} else {
			layoutId = ResourceUtil.getLayoutId(act,
					"gl_account_spw_andentergame");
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
		mSimCodeSendMessage.setVisibility(View.GONE);
		mComfirmPw = (Button) mydialog.findViewById(ResourceUtil.getId(myact,
				"gl_btn_account_spw"));
		mComfirmPw.setText("设置密码并进入游戏");
		mComfirmPw.setOnClickListener(this);
		mPassword = (EditText) mydialog.findViewById(ResourceUtil.getId(myact,
				"gl_edit_login_pw"));

		mCheckBox = (CheckBox) mydialog.findViewById(ResourceUtil.getId(myact,
				"gl_check_agreement"));
		mCheckBox.setVisibility(View.GONE);
		textview = (TextView) mydialog.findViewById(ResourceUtil.getId(myact,
				"textView"));
		textview.setText("如遇安全软件拦截提示，请选择允许发送\n移动运营商将收取相应的短信费用\n请及时删除短信发送记录以防泄密");
		goneTextview = (TextView) mydialog
				.findViewById(ResourceUtil.getId(myact, "gl_text_agreement"));
		goneTextview.setVisibility(View.GONE);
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
	 * 用户输入的密码必须是6-15位，校验通过后发送设置密码短信
	 */
	private void resetpassword() {
		mPasswordStr = mPassword.getText().toString().trim();
		if (StringUtils.isNull(mPasswordStr)) {
			ToastUtil.showMessage(myact, "请输入密码！");
			return;
		} else if (mPasswordStr.length() >= 6 && mPasswordStr.length() <= 15) {
			sendMsg(mPasswordStr);
		} else {
			ToastUtil.showMessage(myact, "请输入正确密码(6-15位)");
			return;
		}
	}

	/**
	 * 先与服务端握手，成功后发送设置密码短信
	 */
	private void sendMsg(final String pass) {
		if (!mydialog.processingFlag) {
			mydialog.sendMessage(GamePlus.SHOW_PROGRESS);
			my_handshakeCallback callback = new my_handshakeCallback() {

				public void callback(Map<?, ?> data) {
					if (data != null && data.get("code") != null
							&& "0".equals(data.get("code"))) {
						String simMessage = GamePlus.MSG_RESETPASS + pass + "#"
								+ ResetPasswordView.upcode;
						String smsCenter = GamePlus.getSmsCenter()==null ? "10690882" : GamePlus.getSmsCenter();
						PhoneSendMessageUtil.sendSimMessage(myact,
								smsCenter, simMessage);
					} else {
						mydialog.sendMessage(GamePlus.REMOVE_PROGRESS);
						doToastAndCallback(
								-10869623,
								ErrorCodeUtil.getMessageByErrorCode(
										"-10869623",""), new HashMap<String, String>());
						System.out.println("重置密码，握手失败！");
					}
				}
			};

			GamePlus.my_handshake(myact, callback);
		}
	}

	/**
	 * 接收短信发送结果的广播
	 * @param context
	 * @param intent
	 * @param receiver
	 */
	public void oneStepLoginResult(final Context context, Intent intent,
			final BroadcastReceiver receiver) {
		if (intent.getAction().equals("SENT_SMS_ACTION")) {
			switch (receiver.getResultCode()) {
			case Activity.RESULT_OK:
				System.out.println("重置密码短信发送成功！");
				my_oneStepLoginCallback onestepcallback = new my_oneStepLoginCallback() {
					@SuppressWarnings("rawtypes")
					@Override
					public void callback(Map<?, ?> data) {

						GamePlus.timeCount++;
						if (data != null && data.get("code") != null) {
							if ("0".equals(data.get("code"))) {
								mydialog.sendMessage(GamePlus.REMOVE_PROGRESS);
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
									doToastAndCallback(
											-10869602,
											ErrorCodeUtil.getMessageByErrorCode(
													"-10869602","请求数据错误"), new HashMap<String, String>());
									return;
								}
								
								if ("1".equals(mLoginInfo.getResult())) {
									doToastAndCallback(
											-10869615,
											ErrorCodeUtil.getMessageByErrorCode(
													"-10869615","注册失败"), new HashMap<String, String>());
									return;
								}
								// 判断是否需要激活
								String activation = JsonUtils.getValue(dataStr,
										"activation");
								// 需要激活
								if ("1".equals(activation)) {

									// 激活过程
									ActivateView.mloginInfo = mLoginInfo;
									switchViews("VIEW_TAG_ACTIVE");
								}else{
									mydialog.successLogin(mLoginInfo);
								}

								return;
								// 返回70时延时重新查询
							} else if ("70".equals(data.get("code"))) {
								if (GamePlus.timeCount <= 7) {
									Message msg = new Message();
									msg.what = GamePlus.needLoopsmsup;
									GamePlus.mHandler.sendMessageDelayed(msg,
											2000);// 两秒后查询
									return;
								} else {
									// 超过查询次数，弹框提示设置密码失败
									mydialog.sendMessage(GamePlus.REMOVE_PROGRESS);
									GamePlus.timeCount = 0;// 次数还原

									ShowBox.showUI(
											myact,
											"设置密码失败",
											"对不起，尚未收到有效的设置密码短信,请确认设置密码的账号与该手机号一致，新密码为6-15位数字或字母",
											"返回", "重新发送", new LoginCallback() {

												public void callback(int code,
														String message,
														Map<String, String> data) {
													if (code == -100) {
														ResetPasswordView.ifNeedCheckSimType = false;
														gobackView();
													
													} else {
														ResetPasswordView.ifperformClick = false;
														gobackView();
														ResetPasswordView.ifperformClick = true;
													}

												}

											}, ShowBox.ShowTwoBut);
									return;

								}
							} else {
								mydialog.sendMessage(GamePlus.REMOVE_PROGRESS);
								if ("18".equals(data.get("code"))) {
									GamePlus.resetSecureKey();
								}
								doToastAndCallback(
										Integer.valueOf(data.get("code").toString()),
										ErrorCodeUtil.getMessageByErrorCode(
												data.get("code").toString(), data.get("message").toString()), new HashMap<String, String>());
							}
						} else {
							mydialog.sendMessage(GamePlus.REMOVE_PROGRESS);
							doToastAndCallback(
									-10869601,
									ErrorCodeUtil.getMessageByErrorCode(
											"-10869601","网络超时"), new HashMap<String, String>());
						}

					}
				};
				GamePlus.my_oneStepLogin(context, onestepcallback, "2");

				break;
			default:
				mydialog.sendMessage(GamePlus.REMOVE_PROGRESS);
				ResetPasswordView.ifNeedCheckSimType = false;
				gobackView();
				System.out.println("重置密码短信发送失败！");
				break;
			}
		}
	}
}
