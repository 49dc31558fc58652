/*
 * Shows the login-mode chooser inside a login dialog and sends each tap to one of these paths: an
 * account-app ticket login, a GApp ticket login using the static ghomeTicket, a switch to the
 * phone/password view, or a guest login. initDataAndSetListener binds the widgets by resource name
 * and shows, hides or relabels them from Assembly flags. onClick then matches the tapped view's id
 * against those same names. Each network path checks and sets the dialog's processingFlag, shows
 * progress and calls a GamePlus login method. Its callback reads the response code, decrypts the
 * payload with Config.RANDOM_KEY and binds it into LoginInfoModel. It then finishes with
 * successLogin, the activation view or an error toast, and removes the progress indicator.
 */
package com.nornetia.gameplus.viewhodler;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.nornetia.gameplus.GamePlus;
import com.nornetia.gameplus.callback.GlobalCallback;
import com.nornetia.gameplus.callback.LoginCallback;
import com.nornetia.gameplus.callback.my_guestLoginCallback;
import com.nornetia.gameplus.callback.my_loginCallback;
import com.nornetia.gameplus.config.Assembly;
import com.nornetia.gameplus.config.Config;
import com.nornetia.gameplus.model.LoginInfoModel;
import com.nornetia.gameplus.util.AgreementUtil;
import com.nornetia.gameplus.util.CheckAccountAppInstalled;
import com.nornetia.gameplus.util.DESUtil;
import com.nornetia.gameplus.util.ErrorCodeUtil;
import com.nornetia.gameplus.util.JsonUtils;
import com.nornetia.gameplus.util.LogIDUtil;
import com.nornetia.gameplus.util.ResourceUtil;
import com.nornetia.gameplus.util.SharedPreferencesUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 登录方式选择界面
 */
public class SelectLoginModeView extends ViewHodler implements
		View.OnClickListener {
	/**
	 * Static, so every call to getlayoutId overwrites it for all instances.
	 */
	private static int layoutId;
	// 登录方式按钮
	private Button mLoginFromAPPButton;
	private Button mLoginGhomeButton;
	private Button mLoginGuestButton;
	private Button mCloseButton;//关闭按钮
	private View mLoginFromGApp;
	private TextView mLoginFromGAppText;
	private TextView mAgreement;

	// 登录返回的用户信息
	private LoginInfoModel mLoginInfo;
	/**
	 * Static fields are shared by every instance; ghomeTicket is passed as the ticket for the GApp
	 * login, and ghomePhoneNum is shown in the GApp label only when it is non-null.
	 */
	public static String ghomeTicket;//记录ghome登录成功后返回的ticket数据
	public static String ghomePhoneNum;//记录G家账号信息

	public SelectLoginModeView(Activity act,GLoginDialog mydialog,LoginCallback logincallback){
		// getlayoutId is static, so it can be evaluated as a constructor argument before the
		// superclass constructor runs.
		this(act, getlayoutId(act), logincallback, mydialog);
		this.mydialog = mydialog;
	}
	/**
	 * Picks the portrait or landscape layout from Assembly.isPortrait, stores it in the shared
	 * static and returns it.
	 */
	public static int getlayoutId(Activity act){
		if (Assembly.isPortrait) {
			layoutId = ResourceUtil.getLayoutId(act, "gl_login_type_choose_portrait");
		} else {
			layoutId = ResourceUtil.getLayoutId(act, "gl_login_type_choose");
		}
		return layoutId;
	}
	private SelectLoginModeView(Activity context, int layoutId, LoginCallback logincallback, GLoginDialog mydialog) {
		super(context, layoutId, logincallback, mydialog);
	}

	@Override
	public void initDataAndSetListener() {
		System.out.println("SelectLoginModeView init data and setLiscener");
		mLoginFromGApp = mydialog.findViewById(ResourceUtil
				.getId(myact, "gl_btn_login_from_gapp"));
		mLoginGhomeButton = (Button) mydialog.findViewById(ResourceUtil.getId(
				myact, "gl_btn_login_ghome"));
		mLoginGuestButton = (Button) mydialog.findViewById(ResourceUtil.getId(
				myact, "gl_btn_login_guest"));
		mLoginFromGAppText = (TextView) mydialog.findViewById(ResourceUtil
				.getId(myact, "gl_text_login_from_gapp"));
		mCloseButton = (Button) mydialog.findViewById(ResourceUtil.getId(myact, "gl_btn_close"));
		mAgreement = (TextView) mydialog.findViewById(ResourceUtil.getId(myact, "gl_text_agreement"));
		mAgreement.setOnClickListener(this);
		mLoginFromGApp.setOnClickListener(this);
		mLoginGhomeButton.setOnClickListener(this);
		mLoginGuestButton.setOnClickListener(this);
		mCloseButton.setOnClickListener(this);
		
		/*添加使用账号通用登录按钮*/
		mLoginFromAPPButton = (Button) mydialog.findViewById(ResourceUtil.getId(myact, "gl_btn_login_app"));
		mLoginFromAPPButton.setOnClickListener(this);
		// The account-app button appears only when the flag equals 1 and the host app is not the
		// account app itself; in that case the ghome button is relabeled as "change account".
		if(Assembly.accountAppLogin_enable==1 && !myact.getPackageName().equals(Assembly.accountAppPackageName)){
			mLoginFromAPPButton.setVisibility(View.VISIBLE);
			mLoginGhomeButton.setText(ResourceUtil.getStringId(myact, "gl_login_change_account"));
			mLoginFromAPPButton.setText(ErrorCodeUtil.getMessageByErrorCode("10298300", ""));
		}else{
			mLoginFromAPPButton.setVisibility(View.GONE);
		}
		
		// 判断是否使用GHOME登陆标示
		if (Assembly.showGAPPEnable == 1 && !Assembly.forceGAPPDisable) {
			mLoginFromGApp.setVisibility(View.VISIBLE);
			mLoginGhomeButton.setText(ResourceUtil.getStringId(myact, "gl_login_change_account"));
			if (ghomePhoneNum != null) {
				mLoginFromGAppText.setText("G" + "家账号" + ghomePhoneNum);
			}
		} else {
			mLoginFromGApp.setVisibility(View.GONE);
			mLoginGhomeButton.setText(ResourceUtil.getStringId(myact, "gl_login_ghome_account"));
		}
		if(Assembly.guestSubLoginEnable){
			mLoginGuestButton.setVisibility(View.VISIBLE);
		}else{
			mLoginGuestButton.setVisibility(View.GONE);
		}
	}
	@Override
	public void onClick(View v) {

		// Ids are looked up by name on every tap, using the same names that initDataAndSetListener
		// bound.
		int id = v.getId();
		if (id == ResourceUtil.getId(myact, "gl_btn_login_from_gapp")) {

			loginAccountFromGApp(myact,ghomeTicket,Config.ThirdLoginType_GAPP);

		} else if (id == ResourceUtil.getId(myact, "gl_btn_login_app")) {
			// A stored third-party ticket is passed on when GamePlus has one; a null ticket makes
			// loginAccountFromApp launch the account app instead of logging in.
			loginAccountFromApp(myact,GamePlus.getThirdLoginInfoModel()==null?null:GamePlus.getThirdLoginInfoModel().thirdTicket,Config.ThirdLoginType_AccAPP);
		} else if (id == ResourceUtil.getId(myact, "gl_btn_login_ghome")) {

			loginAccountFromPhoneNumber();

		} else if (id == ResourceUtil.getId(myact, "gl_btn_login_guest")) {

			loginAccountFromGuest();
		}else if (id == ResourceUtil.getId(myact, "gl_btn_close")) {
			gobackView();
		}else if (id == ResourceUtil.getId(myact, "gl_text_agreement")) {
			showagreement();
		}
	}

	private void showagreement(){
		// Anonymous Dialog subclass: onCreate inflates the agreement layout, loads it into the
		// WebView through AgreementUtil and wires the close button to dismiss. Touches outside the
		// dialog do not cancel it.
		Dialog agreement = new Dialog(myact,ResourceUtil.getStyleId(myact, "gl_dialog_agreement")) {
			protected void onCreate(Bundle savedInstanceState) {
				super.onCreate(savedInstanceState);
				setContentView(ResourceUtil.getLayoutId(myact, "gl_login_agreement"));
				Button agreement_close = (Button)findViewById(ResourceUtil.getId(myact, "gl_button_close"));
				WebView mWebView = (WebView)findViewById(ResourceUtil.getId(myact, "gl_web_agreement"));
				AgreementUtil.invokeWebView(myact, mWebView);
				agreement_close.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						dismiss();
					}
				});
				setCanceledOnTouchOutside(false);
			}
		};
		agreement.show();
	}
	/**
	 * acc APP登录
	 *@param act 
	 * @param thirdTicket
	 * @param thirdType
	 */
	private void loginAccountFromApp(final Activity act , String thirdTicket, String thirdType) {
		// A login already in flight makes the tap a silent no-op.
		if (mydialog.processingFlag) {
			return;
		} else {
			// The dialog is dismissed before either branch, so the chooser is gone whether the
			// account app is launched or a ticket login starts.
			mydialog.dismiss();
			// With no ticket, the account app is started with this app's package name in the
			// bundle. If that launch fails, a two-button box appears. State -100 opens the
			// download URL; any other state reports code -10869624 through the global callback.
			if(thirdTicket == null){
				Bundle bundle = new Bundle();
				bundle.putString("packageName", act.getPackageName());
				if(!CheckAccountAppInstalled.doStartApplicationWithPackageName(act,Assembly.accountAppPackageName,bundle)){
					ShowBox.showUI(act,ErrorCodeUtil.getMessageByErrorCode("10298312",""), ErrorCodeUtil.getMessageByErrorCode("10298313",""), "返回", ErrorCodeUtil.getMessageByErrorCode("10298322",""),new LoginCallback() {
						@Override
						public void callback(int state, String msg, Map<String, String> data) {
							//去下载账号中心
							if(state==-100){
								CheckAccountAppInstalled.doStartDownloadIntent(act,Assembly.accountAppDownloadUrl);
							}else{
								GlobalCallback callback = GamePlus.my_getGlobalCallback();
								
								HashMap<String, String> hashdata = new HashMap<String, String>();
								hashdata.put("code", "-10869624");
								callback.callback(hashdata);//如果没有安装账号中心，返回
								mydialog.dismiss();
							}
						}
					}, ShowBox.ShowTwoBut);
				}
			}else{
				// processingFlag is set only on this ticket branch; the launch branch above leaves
				// it unchanged.
				mydialog.processingFlag = true;
				my_loginCallback callback = new my_loginCallback() {

					@Override
					public void callback(Map<?,?> data) {
						//返回信息错误
						if (data == null || data.get("code") == null) {
							doToastAndCallback(-10869601,
									ErrorCodeUtil.getMessageByErrorCode("-10869601","网络超时"), new HashMap<String, String>());
						} else {
							if (!"0".equals(data.get("code"))) {
								// Code "18" also resets the secure key before the error is
								// reported; the string code is parsed to an int for the callback,
								// so "18" becomes 18.
								if("18".equals(data.get("code"))) {
									GamePlus.resetSecureKey();
								}
								doToastAndCallback(Integer.valueOf(data.get("code").toString()), ErrorCodeUtil.getMessageByErrorCode(
										data.get("code").toString(), data.get("message").toString()),
										new HashMap<String, String>());
							} else {
								String dataStr = (String)data.get("data");
								// If decryption throws, json stays empty and is still handed to
								// bindData; the null check below catches a failed bind.
								String json = "";
								try {
									json = DESUtil.des3decrypt(dataStr,Config.RANDOM_KEY);
								} catch (Exception e) {
									e.printStackTrace();
								}
								mLoginInfo = JsonUtils.bindData(json, LoginInfoModel.class);
								//返回信息为空
								if (mLoginInfo == null) {
									doToastAndCallback(-10869602,
											ErrorCodeUtil.getMessageByErrorCode("-10869602","请求数据错误"), new HashMap<String, String>());
								} else {
									//Result为1为登录失败
									if ("1".equals(mLoginInfo.getResult())) {
										doToastAndCallback(-10869608,
												ErrorCodeUtil.getMessageByErrorCode("-10869608","登录失败"), new HashMap<String, String>());
									} else {
										String activation = JsonUtils.getValue(json, "activation");
										if ("1".equals(activation)) {//未激活进入激活界面
											ActivateView.mloginInfo = mLoginInfo;
											switchViews("VIEW_TAG_ACTIVE");
										} else {
											mydialog.successLogin(mLoginInfo);
										}
									}
								}

							}
						}
						// Runs after every branch above, so the progress indicator is removed
						// whatever the outcome.
						mydialog.sendMessage(GamePlus.REMOVE_PROGRESS);
					}
				};
				mydialog.sendMessage(GamePlus.SHOW_PROGRESS);
				// 发起第三方登录
				GamePlus.my_thirdlogin(myact, callback, thirdTicket, thirdType);
			}
		}
	}

	/**
	 * GAPP登录
	 *@param act 
	 * @param thirdTicket
	 * @param thirdType
	 */
	private void loginAccountFromGApp(Activity act , String thirdTicket, String thirdType){
			// Same flow as loginAccountFromApp, but the dialog is not dismissed first, and a
			// timeout, a non-zero code or result "1" also switches to the password view. A null
			// bound model does not switch views.
			if (mydialog.processingFlag) {
				return;
			} else {
				mydialog.processingFlag = true;
				my_loginCallback callback = new my_loginCallback() {
	
					@Override
					public void callback(Map<?,?> data) {
						//返回信息错误
						if (data == null || data.get("code") == null) {
							doToastAndCallback(-10869601,
									ErrorCodeUtil.getMessageByErrorCode("-10869601","网络超时"), new HashMap<String, String>());
							switchViews("VIEW_TAG_INPUT_PASSWORD");
						} else {
							if (!"0".equals(data.get("code"))) {
								if("18".equals(data.get("code"))) {
									GamePlus.resetSecureKey();
								}
								// On server error, the view switches before the toast and callback
								// are issued, the reverse of the timeout branch above.
								switchViews("VIEW_TAG_INPUT_PASSWORD");
								doToastAndCallback(Integer.valueOf(data.get("code").toString()), ErrorCodeUtil.getMessageByErrorCode(
										data.get("code").toString(), data.get("message").toString()),
										new HashMap<String, String>());
							} else {
								String dataStr = (String)data.get("data");
								String json = "";
								try {
									json = DESUtil.des3decrypt(dataStr,Config.RANDOM_KEY);
								} catch (Exception e) {
									e.printStackTrace();
								}
								mLoginInfo = JsonUtils.bindData(json, LoginInfoModel.class);
								//返回信息为空
								if (mLoginInfo == null) {
									doToastAndCallback(-10869602,
											ErrorCodeUtil.getMessageByErrorCode("-10869602","请求数据错误"), new HashMap<String, String>());
								} else {
									//Result为1为登录失败
									if ("1".equals(mLoginInfo.getResult())) {
										doToastAndCallback(-10869608,
												ErrorCodeUtil.getMessageByErrorCode("-10869608","登录失败"), new HashMap<String, String>());
										switchViews("VIEW_TAG_INPUT_PASSWORD");
									} else {
										String activation = JsonUtils.getValue(json, "activation");
										if ("1".equals(activation)) {//未激活进入激活界面
											ActivateView.mloginInfo = mLoginInfo;
											switchViews("VIEW_TAG_ACTIVE");
										} else {
											mydialog.successLogin(mLoginInfo);
										}
									}
								}
	
							}
						}

						mydialog.sendMessage(GamePlus.REMOVE_PROGRESS);
					}
				};
				mydialog.sendMessage(GamePlus.SHOW_PROGRESS);
				// 发起第三方登录
				GamePlus.my_thirdlogin(myact, callback, thirdTicket, thirdType);
			}
	}
	
	/**
	 * Phone-number login makes no network call; it only switches to the password-entry view.
	 */
	private void loginAccountFromPhoneNumber() {
		switchViews("VIEW_TAG_INPUT_PASSWORD");
	}

	private void loginAccountFromGuest() {
		// When guest login is disabled, this reports -10869617. When another login is in flight,
		// the method does nothing and reports nothing.
		if(!Assembly.guestSubLoginEnable){
			doToastAndCallback(-10869617, ErrorCodeUtil.getMessageByErrorCode("-10869617",
					"请先打开游客登录开关。"), new HashMap<String, String>());
		}else if(!mydialog.processingFlag) {
			mydialog.processingFlag = true;
			my_guestLoginCallback callback = new my_guestLoginCallback() {
				@Override
				public void callback(Map<?,?> data) {
					// 返回信息错误
					if (data == null || data.get("code") == null) {
						doToastAndCallback(-10869601,
								ErrorCodeUtil.getMessageByErrorCode("-10869601", "网络超时"), new HashMap<String, String>());
					} else {
						if (!"0".equals(data.get("code"))) {
							if ("18".equals(data.get("code"))) {
								GamePlus.resetSecureKey();
							}
							doToastAndCallback(Integer.valueOf(data.get("code").toString()), ErrorCodeUtil
									.getMessageByErrorCode(data.get("code").toString(), data.get("message").toString()),
									new HashMap<String, String>());

							// Code 76 means the guest is already bound to an account. After the
							// error toast, a two-button box offers a choice: state -100 goes to
							// phone-number entry; any other state resets the log id and calls this
							// method again to log in as a new guest.
							if ("76".equals(data.get("code"))) {
								//76绑定G家账号的要弹出使用G家账号登录的按钮
								ShowBox.showUI(myact, "游客登录", "您已经绑定至G家账号，请使用手机号码登录！", "生成新游客", "返回登录", new LoginCallback() {
									@Override
									public void callback(final int state, String msg, Map<String, String> data) {
										if(-100 == state){//跳转至手机号码输入页面
											switchViews("VIEW_TAG_INPUT_PASSWORD");
										}else{
											LogIDUtil.resetLogID(myact);//重新获取新的游客ID
											loginAccountFromGuest();//以新的游客ID重新登录
										}
									}
								}, ShowBox.ShowTwoBut);
							}

						} else {
							String dataStr = (String) data.get("data");
							String json = "";
							try {
								json = DESUtil.des3decrypt(dataStr, Config.RANDOM_KEY);
							} catch (Exception e) {
								e.printStackTrace();
							}
							mLoginInfo = JsonUtils.bindData(json, LoginInfoModel.class);
							// 返回信息为空
							if (mLoginInfo == null) {
								doToastAndCallback(-10869602,
										ErrorCodeUtil.getMessageByErrorCode("-10869602", "请求数据错误"), new HashMap<String, String>());
							} else {
								// Result为1为登录失败
								if ("1".equals(mLoginInfo.getResult())) {
									doToastAndCallback(-10869608,
											ErrorCodeUtil.getMessageByErrorCode("-10869608", "登录失败"), new HashMap<String, String>());
								} else {
									// Unlike the ticket paths, a guest success needs a guestId and
									// skips the activation check. The id is saved to shared
									// preferences under "guestid" and set on the model before
									// successLogin.
									String guestId = JsonUtils.getValue(json, "guestId");
									if(guestId == null){
										doToastAndCallback(-10869602,
												ErrorCodeUtil.getMessageByErrorCode("-10869602", "返回信息错误"), new HashMap<String, String>());
									}else{
										SharedPreferencesUtil.setSharedPreferences(myact, "guestid", guestId);
										mLoginInfo.setGuestid(guestId);
										mydialog.successLogin(mLoginInfo);
									}
								}
							}
						}
					}
					// Removes progress after every outcome, including the code-76 case where the
					// two-button box stays open.
					mydialog.sendMessage(GamePlus.REMOVE_PROGRESS);
				}
			};
			mydialog.sendMessage(GamePlus.SHOW_PROGRESS);
			GamePlus.my_guestLogin(myact, callback);
		}
	}
}
