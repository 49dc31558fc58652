/*
 * Drives the SDK's login flows and holds a few small helpers for file caching, SMS handling and
 * date comparison. autoLogin is the entry point: it picks the third-party ticket path (ThirdLogin
 * then doThirdLogin) or the stored-autokey path (AutoLogin). Each path sends one request through
 * GamePlus with a callback that checks the response code, decrypts and binds the payload, and ends
 * in one of three places: AutoLoginSuccess, the activation screen, or autoLoginFailure, which
 * shows the login UI. The static myProcessingFlag is shared by both paths and blocks a second
 * request until removeProgress clears it. checkToken is an instance method that reports its
 * outcome as Handler messages instead of a LoginCallback.
 */
package com.nornetia.gameplus.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.SmsMessage;
import android.view.KeyEvent;

import com.nornetia.gameplus.GamePlus;
import com.nornetia.gameplus.callback.CheckAccountAppInstalledCallback;
import com.nornetia.gameplus.callback.LoginCallback;
import com.nornetia.gameplus.callback.my_autoLoginCallback;
import com.nornetia.gameplus.callback.my_checkTokenCallback;
import com.nornetia.gameplus.callback.my_loginCallback;
import com.nornetia.gameplus.config.Assembly;
import com.nornetia.gameplus.config.Config;
import com.nornetia.gameplus.impl.LoginUI;
import com.nornetia.gameplus.log.LogDebugger;
import com.nornetia.gameplus.model.LoginInfoModel;
import com.nornetia.gameplus.model.SubLoginInfoModel;
import com.nornetia.gameplus.model.ThirdLoginInfoModel;
import com.nornetia.gameplus.viewhodler.ActivateView;
import com.nornetia.gameplus.viewhodler.SelectLoginModeView;
import com.nornetia.gameplus.viewhodler.ShowBox;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Util {
	public static final int LOGIN_CODE = 100;
	public static final String LOGIN_SUCCESS = "login_success";
	/**
	 * Set when a third-party or auto login request starts and cleared only in removeProgress;
	 * while it is true, a new doThirdLogin or AutoLogin call returns without sending a request and
	 * without invoking its callback.
	 */
	private static boolean myProcessingFlag = false;
	/**
	 * Shared parser for DateCompare, so both arguments must use the "yyyy-MM-dd HH:mm:ss" layout.
	 */
	static public SimpleDateFormat sdf = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss");

	/**
	 * Holds 27 labels: one non-Latin entry first, then the letters A through Z in order.
	 */
	public static String[] mAlphabetList = { "热", "A", "B", "C", "D", "E", "F",
			"G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S",
			"T", "U", "V", "W", "X", "Y", "Z" };

	/**
	 * Returns the index of the first sub-account whose subname equals the last login name stored
	 * by GamePlus, or -1 when none match or the list is empty.
	 */
	public static int CheckLastLoginSubName(Context context,List<SubLoginInfoModel> msmallAcountObjs) {
		int resultnum = -1;
		String subname = GamePlus.getLastLoginName(context);
		for (int j = 0; j < msmallAcountObjs.size(); j++) {
			if (subname.equals(msmallAcountObjs.get(j).getSubname())) {
				resultnum = j;
				break;
			}
		}
		return resultnum;

	}

	/**
	 * Only reached from autoLogin when a third-party model is present; a missing ticket falls
	 * straight through to the login UI.
	 */
	private static void ThirdLogin(final Activity act,
			final LoginCallback mLoginCallback) {
		final LoginInfoModel mLoginInfoModel = GamePlus.getLoginInfo(act);
		final String userid = mLoginInfoModel.getUserid();
		final ThirdLoginInfoModel model = GamePlus.getThirdLoginInfoModel();
		if (model.thirdTicket != null) {
			// A confirmation box is shown only when an account is already stored (non-empty
			// userid) and it differs from the third-party user. If no account is stored or the ids
			// match, the ticket login runs directly.
			if (!model.thirdUserId.equals(userid) && !userid.equals("")) {
				act.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						ShowBox.showUI(act, "您正在切换账号登陆游戏",
								"您正在使用另一账号登录游戏\n原有账号将会被注销，所有未保存的游戏\n进度将会丢失，是否继续？", "继续登陆",
								"取消登陆", new LoginCallback() {

									@Override
									public void callback(int code, String desc,
											Map<String, String> rsp) {
										// Code 0 means the user chose to continue and -100 means
										// they cancelled; any other code leaves the flow where it
										// is, with no login and no UI.
										switch (code) {
										case 0:
											doThirdLogin(act, mLoginCallback,
													model);
											break;
										case -100:
											autoLoginFailure(act, mLoginCallback);
											break;
										}

									}

								}, 2);

					}

				});

			} else {
				doThirdLogin(act, mLoginCallback, model);
			}

		} else {
			autoLoginFailure(act, mLoginCallback);

		}

	}

	/**
	 * Shows a non-cancellable progress dialog, sends the third-party ticket and type through
	 * GamePlus.my_thirdlogin, and routes the response to success, activation or failure. The
	 * callback always dismisses the dialog at its end, which also clears myProcessingFlag.
	 */
	private static void doThirdLogin(final Activity act,
			final LoginCallback mLoginCallback, final ThirdLoginInfoModel model) {

		// Guards against overlapping requests; a call made while one is in flight is dropped
		// silently.
		if (!myProcessingFlag) {
			myProcessingFlag = true;
			final ProgressDialog mProgressDialog = new ProgressDialog(act);
			mProgressDialog.setMessage(act
					.getString(ResourceUtil.getStringId(act, "gl_waitting")));
			mProgressDialog.setCancelable(false);
			my_loginCallback thirdLoginCallback = new my_loginCallback() {

				@Override
				public void callback(Map<?, ?> data) {
					// A null response or one without a code is treated as a network timeout. Only
					// the string "0" counts as success.
					if (data != null && data.get("code") != null) {
						if (!"0".equals(data.get("code"))) {
							if ("18"
									.equals(data.get("code"))) {
								// Code "18" resets the secure key before the error is reported, so
								// the next request starts from a fresh key.
								GamePlus.resetSecureKey();

							}
							doToastAndCallback(act,
									Integer.valueOf(data.get("code")
											.toString()), ErrorCodeUtil
											.getMessageByErrorCode(data.get(
													"code").toString(), data
													.get("message").toString()),
									new HashMap<String, String>(),
									mLoginCallback);

							// The caller's callback first receives the error code, and then the
							// login UI is shown, so the same callback may later receive a success
							// from a manual login.
							autoLoginFailure(act, mLoginCallback);

						} else {

							// The payload is triple-DES encrypted with Config.RANDOM_KEY. If
							// decryption throws, the string is replaced with "" and the binding
							// step below decides whether it is usable.
							String dataStr = (String) data.get("data");
							try {
								dataStr = DESUtil
										.des3decrypt(dataStr, Config.RANDOM_KEY);
							} catch (Exception e) {
								e.printStackTrace();
								dataStr = "";
							}
							LoginInfoModel mLoginInfo = JsonUtils.bindData(
									dataStr, LoginInfoModel.class);

							// A null model after binding is reported as code -10869601 with a data
							// error message.
							if (mLoginInfo == null) {
								doToastAndCallback(
										act,
										-10869601,
										ErrorCodeUtil
												.getMessageByErrorCode(
														"-10869601",
														"请求数据错误"),
										new HashMap<String, String>(),
										mLoginCallback);

								autoLoginFailure(act, mLoginCallback);

							} else {
								// A result of "1" means the server refused the login; its own
								// message is passed through as error -10869615.
								if ("1".equals(mLoginInfo.getResult())) {

									doToastAndCallback(
											act,
											-10869615,
											ErrorCodeUtil
													.getMessageByErrorCode(
															"-10869615",
															mLoginInfo
																	.getMessage()),
											new HashMap<String, String>(),
											mLoginCallback);
									autoLoginFailure(act, mLoginCallback);

								} else {

									// Carries the phone number from the third-party model onto the
									// new login info, so the success callback can report it.
									mLoginInfo.setPhone(model.phoneNum);

									String activation = JsonUtils.getValue(
											dataStr, "activation");

									// Accounts flagged for activation go to the activation screen.
									// ActivateView.mloginInfo is set first so that screen can read
									// the pending login info.
									if ("1".equals(activation)) {
										ActivateView.mloginInfo = mLoginInfo;
										act.runOnUiThread(new Runnable() {

											@Override
											public void run() {
												LoginUI.showActivateUI(act,
														mLoginCallback);
											}

										});
									} else {
										AutoLoginSuccess(act, mLoginCallback,
												mLoginInfo);

									}
								}

							}
						}
					} else {
						doToastAndCallback(act, -10869601,
								ErrorCodeUtil
										.getMessageByErrorCode(
												"-10869601", "网络超时，请稍候再试。"),
								new HashMap<String, String>(), mLoginCallback);

						autoLoginFailure(act, mLoginCallback);

					}

					// Runs after every branch above, so the dialog is dismissed and the processing
					// flag cleared whatever the outcome.
					act.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							removeProgress(mProgressDialog);
						}

					});

				}
			};

			showProgress(mProgressDialog);
			GamePlus.my_thirdlogin(act, thirdLoginCallback, model.thirdTicket,
					model.thirdType);
		}

	}

	/**
	 * Chooses the flow by whether GamePlus holds a third-party login model; autoLoginFlag applies
	 * only to the native stored-credential path.
	 */
	public static void autoLogin(Activity act, boolean autoLoginFlag,
			LoginCallback mLoginCallback) {
		if (GamePlus.getThirdLoginInfoModel() != null) {
			// 第三方登陆
			ThirdLogin(act, mLoginCallback);
		} else {
			// native登陆
			AutoLogin(act, autoLoginFlag, mLoginCallback);
		}

	}

	/**
	 * Tries a silent login with the stored userid and autokey. Response handling matches
	 * doThirdLogin, except that the phone number comes from the stored login info.
	 */
	private static void AutoLogin(final Activity act, boolean autoLoginFlag,
			final LoginCallback mLoginCallback) {
		final LoginInfoModel mLoginInfoModel = GamePlus.getLoginInfo(act);
		String userid = mLoginInfoModel.getUserid();
		String autokey = mLoginInfoModel.getAutokey();
		final String phone = mLoginInfoModel.getPhone();

		// Without the flag or either stored credential, no request is made and the login UI is
		// shown.
		if (autoLoginFlag && !StringUtils.isNull(userid)
				&& !StringUtils.isNull(autokey)) {
			if (!myProcessingFlag) {
				myProcessingFlag = true;
				final ProgressDialog mProgressDialog = new ProgressDialog(act);
				mProgressDialog.setMessage(act.getString(ResourceUtil
						.getStringId(act, "gl_waitting")));
				mProgressDialog.setCancelable(false);
				my_autoLoginCallback autoLoginCallback = new my_autoLoginCallback() {

					@Override
					public void callback(Map<?, ?> data) {
						if (data != null && data.get("code") != null) {
							if (!"0".equals(data.get("code"))) {
								if ("18"
										.equals(data.get("code"))) {
									GamePlus.resetSecureKey();
								}
								doToastAndCallback(act, Integer
										.valueOf(data.get("code").toString()),
										ErrorCodeUtil.getMessageByErrorCode(
												data.get("code").toString(),
												data.get("message").toString()),
										new HashMap<String, String>(),
										mLoginCallback);

								autoLoginFailure(act, mLoginCallback);

							} else {

								String dataStr = (String) data.get("data");
								try {
									dataStr = DESUtil
											.des3decrypt(dataStr,
													Config.RANDOM_KEY);
								} catch (Exception e) {
									e.printStackTrace();
									dataStr = "";
								}
								LoginInfoModel mLoginInfo = JsonUtils.bindData(
										dataStr, LoginInfoModel.class);

								if (mLoginInfo == null) {
									doToastAndCallback(
											act,
											-10869601,
											ErrorCodeUtil
													.getMessageByErrorCode(
															"-10869601",
															"请求数据错误"),
											new HashMap<String, String>(),
											mLoginCallback);

									autoLoginFailure(act, mLoginCallback);

								} else {
									if ("1".equals(mLoginInfo.getResult())) {
										doToastAndCallback(
												act,
												-10869615,
												ErrorCodeUtil
														.getMessageByErrorCode(
																"-10869615",
																mLoginInfo
																		.getMessage()),
												new HashMap<String, String>(),
												mLoginCallback);
										autoLoginFailure(act, mLoginCallback);

									} else {

										// The phone is read from stored info before the request
										// and copied onto the freshly bound model.
										mLoginInfo.setPhone(phone);
										String activation = JsonUtils
												.getValue(dataStr, "activation");

										if ("1".equals(activation)) {
											ActivateView.mloginInfo = mLoginInfo;
											act.runOnUiThread(new Runnable() {

												@Override
												public void run() {
													LoginUI.showActivateUI(act,
															mLoginCallback);
												}

											});
										} else {
											AutoLoginSuccess(act,
													mLoginCallback, mLoginInfo);

										}
									}

								}
							}
						} else {
							doToastAndCallback(act, -10869601,
									ErrorCodeUtil
											.getMessageByErrorCode(
													"-10869601",
													"网络超时，请稍候再试。"),
									new HashMap<String, String>(),
									mLoginCallback);

							autoLoginFailure(act, mLoginCallback);

						}

						act.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								removeProgress(mProgressDialog);
							}

						});

					}
				};

				showProgress(mProgressDialog);
				GamePlus.my_autoLogin(act, autoLoginCallback, userid, autokey);
			}
		} else {

			autoLoginFailure(act, mLoginCallback);
		}

	}

	/**
	 * The message is shown first, with a display type chosen from the error code, and then the
	 * callback is invoked on the UI thread with the same code and text. A null callback only
	 * suppresses the second step.
	 */
	private static void doToastAndCallback(final Activity act, final int code,
			final String msg, final Map<String, String> data,
			final LoginCallback mLoginCallback) {

		AlertAndToastUtil.showMessage(act, msg,
				ErrorCodeUtil.getTypeByErrorCode(String.valueOf(code)));
		// runOnUiThread runs the task at once when already on the UI thread and posts it
		// otherwise, so callers always receive results on the main thread.
		act.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (mLoginCallback != null) {
					mLoginCallback.callback(code, msg, data);
				}
			}

		});

	}

	/**
	 * Exceptions from showing the dialog, for example when the activity is already finishing, are
	 * printed and ignored, so the request still proceeds without a visible dialog.
	 */
	protected static void showProgress(ProgressDialog mProgressDialog) {
		try {
			mProgressDialog.show();
			mProgressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

				@Override
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
					// Consumes only the search key. Other keys return false and get default
					// handling, which cannot cancel this dialog because it is set non-cancellable.
					return keyCode == KeyEvent.KEYCODE_SEARCH;
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Clears myProcessingFlag before dismissing, so the flag is released even if dismiss throws.
	 */
	protected static void removeProgress(ProgressDialog mProgressDialog) {
		try {
			myProcessingFlag = false;
			mProgressDialog.dismiss();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Ends a failed or skipped automatic login by clearing any third-party model and showing the
	 * login UI on the main thread.
	 */
	private static void autoLoginFailure(final Activity act,
			final LoginCallback mLoginCallback) {

		act.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// Clearing the model makes the next autoLogin call take the native path instead of
				// retrying the same ticket.
				GamePlus.setThirdLoginInfoModel(null);

				CheckAccountAppInstalledCallback ghomeInstallCallback = new CheckAccountAppInstalledCallback() {

					@Override
					public void callback(int code, String message,
							String ticket, String mphoneNum) {
						System.out.println("code ==   " + code);
						// Code 0 means the account app was found; its ticket and phone are stored
						// on SelectLoginModeView, and showGAPPEnable stays 1. Any other code sets
						// showGAPPEnable to 0. The login UI is shown in both cases.
						switch (code) {
						case 0: { // gplus is installed
							Assembly.showGAPPEnable = 1;
							SelectLoginModeView.ghomePhoneNum = mphoneNum;
							SelectLoginModeView.ghomeTicket = ticket;
							break;
						}
						default:
							Assembly.showGAPPEnable = 0;
							break;
						}
						LoginUI.showUI(act, mLoginCallback);
					}
				};
				// The account app is probed only when it is enabled and not force-disabled;
				// otherwise the login UI opens without waiting on the probe.
				if (Assembly.showGAPPEnable == 1
						&& !Assembly.forceGAPPDisable) {
					CheckAccountAppInstalled
							.registerReceiverAndGetTicket(act,
									ghomeInstallCallback);

				} else {

					if (Assembly.accountAppLogin_enable == 1) {

						LoginUI.showUI(act, mLoginCallback);

					} else {
						LoginUI.showUI(act, mLoginCallback);

					}

				}
			}

		});

	}

	/**
	 * Clears the third-party model and reports success on the UI thread.
	 */
	private static void AutoLoginSuccess(final Activity act,
			final LoginCallback mLoginCallback, final LoginInfoModel logininfo) {

		act.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				GamePlus.setThirdLoginInfoModel(null);
				AutoLoginSuccessCallBack(act, mLoginCallback, logininfo);
				System.out.println("登录成功！！！！！！！！！！！！！！！！！！");

			}

		});

	}

	/**
	 * Builds the success map with the keys phone, userid and ticket, and reports it with code 0
	 * and an empty description.
	 */
	private static void AutoLoginSuccessCallBack(Activity act,
			final LoginCallback mLoginCallback, final LoginInfoModel mLoginInfo) {
		Map<String, String> data = new HashMap<String, String>();
		String phone = mLoginInfo.getPhone();
		String ticket = mLoginInfo.getTicket();
		String userid = mLoginInfo.getUserid();
		data.put("phone", phone);
		data.put("userid", userid);
		data.put("ticket", ticket);
		// The login info is saved before the callback runs, so code in the callback that reads
		// GamePlus login info sees the new account.
		GamePlus.setLoginInfo(act, mLoginInfo);

		if (mLoginCallback != null) {
			mLoginCallback.callback(0, "", data);
		}
	}

	/**
	 * Returns the first run of consecutive digits, or "" if there is none. Example: in
	 * "abc123def45", the first digit sets start to 3 and the 'd' at index 6 sets end, giving
	 * "123"; later digits are ignored because start is already set.
	 */
	public static String getValidationNum(String validationMessage) {
		int start = -1;
		int end = -1;
		// end is recorded only at the first non-digit after start; non-digits before any digit
		// leave both markers unset.
		for (int i = 0; i < validationMessage.length(); i++) {
			Character c = validationMessage.charAt(i);
			if (isNumeric(c) && start < 0) {
				start = i;
			}
			if (!isNumeric(c) && start >= 0 && end < 0) {
				end = i;
			}
		}
		// digits running to the end of the message
		if (start >= 0 && end < 0) {
			end = validationMessage.length();
		}
		// Example of the trailing case: "code 4821" has start 5 and end still -1 after the loop,
		// so end becomes 9 and the result is "4821".
		if (start >= 0 && end >= 0) {
			return validationMessage.substring(start, end);
		} else {
			return "";
		}
	}

	/**
	 * Checks the current token and sends exactly one message to the handler: MESSAGE_CHECK_SUCCESS
	 * or MESSAGE_CHECK_FAILURE. No progress dialog is used and myProcessingFlag is neither read
	 * nor set.
	 */
	protected void checkToken(final Activity activity, final Handler handler) {
		final LoginInfoModel mLoginInfoModel = GamePlus
				.getLoginInfo(activity);
		final String userid = mLoginInfoModel.getUserid();
		final String autokey = mLoginInfoModel.getAutokey();
		if (GamePlus.isLogin(activity)) {
			my_checkTokenCallback checkTokenCallback = new my_checkTokenCallback() {

				@Override
				public void callback(Map<?, ?> data) {
					if (data != null && data.get("code") != null) {
						if (!"0".equals(data.get("code"))) {
							ToastUtil.showMessage(activity, ""
									+ data.get("message"));
							sendMessage(GamePlus.MESSAGE_CHECK_FAILURE, handler);

						} else {
							String dataStr = (String) data.get("data");
							String status = JsonUtils.getValue(dataStr,
									"status");
							// Status "1" means the token is valid. Any other status resets the
							// secure key and tries a silent re-login with the stored userid and
							// autokey.
							if ("1".equals(status)) {// 账户状态正常

								sendMessage(GamePlus.MESSAGE_CHECK_SUCCESS, handler);

							} else {
								GamePlus.resetSecureKey();

								// 自动登陆一下
								if (StringUtils.isNull(userid)
										|| StringUtils.isNull(autokey)) {
									ToastUtil.showMessage(activity, "请您先登录。");

									sendMessage(GamePlus.MESSAGE_CHECK_FAILURE,
											handler);

								} else {
									// Re-login response handling matches AutoLogin, except that
									// every outcome is turned into a handler message rather than
									// UI.
									my_autoLoginCallback autoLoginCallback = new my_autoLoginCallback() {

										@Override
										public void callback(Map<?, ?> data) {
											if (data != null
													&& data.get("code") != null) {
												if (!"0"
														.equals(data
																.get("code"))) {
													ToastUtil.showMessage(
															activity,
															""
																	+ data.get("message"));
													sendMessage(
															GamePlus.MESSAGE_CHECK_FAILURE,
															handler);

												} else {

													String dataStr = (String) data
															.get("data");
													try {
														dataStr = DESUtil
																.des3decrypt(
																		dataStr,
																		Config.RANDOM_KEY);
													} catch (Exception e) {
														e.printStackTrace();
														dataStr = "";
													}
													LoginInfoModel mLoginInfoModel = JsonUtils
															.bindData(
																	dataStr,
																	LoginInfoModel.class);

													if (mLoginInfoModel == null) {
														ToastUtil
																.showMessage(
																		activity,
																		"请求数据错误");
														sendMessage(
																GamePlus.MESSAGE_CHECK_FAILURE,
																handler);

													} else {

														if ("1".equals(mLoginInfoModel
																.getResult())) {
															ToastUtil
																	.showMessage(
																			activity,
																			""
																					+ mLoginInfoModel
																							.getMessage());
															sendMessage(
																	GamePlus.MESSAGE_CHECK_FAILURE,
																	handler);

														} else {
															// 更新登录用户信息
															String phoneNum = SharedPreferencesUtil
																	.getSharedPreferencesValue(
																			activity,
																			"gl_phone",
																			"");
															// The phone is taken from the "gl_phone" shared
															// preference, with "" if it is absent, and the
															// merged model replaces the stored login before
															// success is signalled.
															mLoginInfoModel
																	.setPhone(phoneNum);
															GamePlus.setLoginInfo(
																	activity,
																	mLoginInfoModel);
															sendMessage(
																	GamePlus.MESSAGE_CHECK_SUCCESS,
																	handler);

														}
													}

												}
											} else {

												ToastUtil
														.showMessage(activity,
																"网络超时，请稍候再试。");
												sendMessage(
														GamePlus.MESSAGE_CHECK_FAILURE,
														handler);

											}
										}
									};

									GamePlus.my_autoLogin(activity,
											autoLoginCallback, userid, autokey);
								}

							}

						}
					} else {
						ToastUtil.showMessage(activity, "网络超时，请稍候再试。");
						sendMessage(GamePlus.MESSAGE_CHECK_FAILURE, handler);

					}
				}
			};
			GamePlus.my_checkToken(activity, checkTokenCallback);

		} else {
			ToastUtil.showMessage(activity, "请您先登录。");
			sendMessage(GamePlus.MESSAGE_CHECK_FAILURE, handler);

		}
	}

	/**
	 * obtainMessage takes a message from the handler's pool with its target set, and sendMessage
	 * queues it for that handler's thread.
	 */
	private void sendMessage(int what, Handler handler) {
		handler.sendMessage(handler.obtainMessage(what));
	}

	/**
	 * The pattern allows zero or more characters, but a single-character string matches only when
	 * that character is 0 to 9.
	 */
	private static boolean isNumeric(Character ch) {
		Pattern pattern = Pattern.compile("[0-9]*");
		Matcher isNum = pattern.matcher(String.valueOf(ch));

		return isNum.matches();
	}

	/**
	 * Acts only on the SMS_RECEIVED broadcast action; any other intent, or one without extras, is
	 * ignored.
	 */
	public static void handsmsReceive(Context context, Intent intent) {
		String ACTION = "android.provider.Telephony.SMS_RECEIVED";

		if (ACTION.equals(intent.getAction())) {
			Bundle bundle = intent.getExtras();
			if (null != bundle) {
				// Each "pdus" entry is one raw PDU byte array and is turned into its own
				// SmsMessage.
				Object[] pdus = (Object[]) bundle.get("pdus");
				SmsMessage[] messages = new SmsMessage[pdus.length];
				for (int i = 0; i < pdus.length; i++) {
					messages[i] = SmsMessage.createFromPdu((byte[]) pdus[i]);
				}
				for (SmsMessage currentMessage : messages) {
					String smsMessage = currentMessage.getDisplayMessageBody();
					if (!StringUtils.isNull(smsMessage)) {
						// The offset is taken from where the verification code label starts, plus
						// the label length, plus one more character. If the label is absent,
						// indexOf gives -1 and the sum is 3.
						if ((smsMessage.indexOf("示例厂商") > -1||smsMessage.indexOf("样例厂商") > -1)) {
							// position right after the verification code label
							int start = smsMessage.indexOf("验证码")
									+ "验证码".length() + 1;
						}
					}
					// Sender and body are logged for every message, whether or not it matched the
					// text checks above.
					LogDebugger.println("来信号码："
							+ currentMessage.getDisplayOriginatingAddress()
							+ "\n短信内容："
							+ currentMessage.getDisplayMessageBody());
				}
			}
		}
	}

	/**
	 * Serializes the object into a private file in the app's internal files directory, replacing
	 * any earlier contents. Returns true only when the write and flush both complete; errors while
	 * closing are ignored.
	 */
	public static boolean saveObject(Context ctx, Object ser, String file) {
		boolean saved = false;
		FileOutputStream fos = null;
		ObjectOutputStream oos = null;
		try {
			fos = ctx.openFileOutput(file, Context.MODE_PRIVATE);
			oos = new ObjectOutputStream(fos);
			oos.writeObject(ser);
			oos.flush();
			saved = true;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// If opening fails, the streams are still null and the close attempts throw, which
			// these empty catches absorb.
			try {
				oos.close();
			} catch (Exception e) {
			}
			try {
				fos.close();
			} catch (Exception e) {
			}
		}
		return saved;
	}

	/**
	 * Returns null when the file is absent or when reading fails for any reason.
	 */
	public static Object readObject(Context ctx, String file) {
		if (!isExistDataCache(ctx, file)) {
			return null;
		}
		FileInputStream fis = null;
		ObjectInputStream ois = null;
		Object data = null;
		try {
			fis = ctx.openFileInput(file);
			ois = new ObjectInputStream(fis);
			data = ois.readObject();

		} catch (FileNotFoundException e) {
		} catch (Exception e) {
			e.printStackTrace();
			// An InvalidClassException means the stored data no longer fits the current class, so
			// the file is deleted and the next read returns null at the existence check.
			if (e instanceof InvalidClassException) {
				File cacheFile = ctx.getFileStreamPath(file);
				cacheFile.delete();
			}
		} finally {
			try {
				ois.close();
			} catch (Exception e) {
			}
			try {
				fis.close();
			} catch (Exception e) {
			}
		}

		return data;
	}

	/**
	 * Reads a serialized object from the asset named by Config.errorCode_filename; the file
	 * argument only names the internal file deleted on an InvalidClassException.
	 */
	public static Object readObjectFromResource(Context ctx, String file) {

		InputStream fis = null;
		ObjectInputStream ois = null;
		Object data = null;
		try {
			fis = ctx.getAssets().open(
					Config.errorCode_filename);
			ois = new ObjectInputStream(fis);
			data = ois.readObject();

		} catch (FileNotFoundException e) {
		} catch (Exception e) {
			e.printStackTrace();
			if (e instanceof InvalidClassException) {
				File cacheFile = ctx.getFileStreamPath(file);
				cacheFile.delete();
			}
		} finally {
			try {
				ois.close();
			} catch (Exception e) {
			}
			try {
				fis.close();
			} catch (Exception e) {
			}
		}

		return data;
	}

	public static boolean isExistDataCache(Context ctx, String cachefile) {
		boolean exist = false;
		File data = ctx.getFileStreamPath(cachefile);
		if (data.exists())
			exist = true;
		return exist;
	}

	/**
	 * Reports whether the app's internal files directory exists; the cachefile argument is not
	 * consulted.
	 */
	public static boolean isExistSDCard(Context ctx, String cachefile) {
		boolean exist = false;
		File data = ctx.getFilesDir();
		if (data.exists())
			exist = true;
		return exist;
	}

	/**
	 * Returns true only when the two timestamps parse and lie less than four whole minutes apart,
	 * in either order; a parse failure returns false.
	 */
	static public boolean DateCompare(String d1s, String d2s) {

		boolean result = false;
		try {
			Date d1 = sdf.parse(d1s);
			Date d2 = sdf.parse(d2s);
			System.out.println(Math.abs(d1.getTime() - d2.getTime()));// 毫秒级单位

			// Integer division floors the result: 239999 ms gives 3 minutes and returns true,
			// while 240000 ms gives 4 and returns false.
			long minutes = Math.abs(d1.getTime() - d2.getTime()) / 1000 / 60;
			if (minutes < 4) {
				result = true;
			}

			return result;
		} catch (Exception e) {
			e.printStackTrace();
			return result;
		}

	}

	  /**
	   * Writes the string to the given path, creating or truncating the file; failures are printed
	   * and not reported to the caller.
	   */
	  public static void saveFileFromBytes(String str, String address) {  
	        // getBytes uses the platform's default charset, so the bytes on disk depend on that
	        // setting.
	        byte[] bytes = str.getBytes();  
	        BufferedOutputStream bos = null;  
	  
	        try
	        {  
	            File file = new File(address);  
	            FileOutputStream fos = new FileOutputStream(file);  
	            bos = new BufferedOutputStream(fos);  
	            bos.write(bytes); 
	        }  
	        catch (Exception e)  
	        {  
	            e.printStackTrace();  
	        }  
	        finally  
	        {  
	            if(bos != null)
	            {
	                try {  
	                    bos.close();  
	                } catch (IOException e) {  
	                    e.printStackTrace();  
	                }  
	            }
	            
	        }  
	    }  
}
