/*
 * Runs the guest-account upgrade screen. It requests an SMS verification code for the phone number
 * held in LoginInputPasswordView.phoneNum, locks the request button during a countdown, and
 * submits the typed code to upgrade the guest account. If the code request fails with certain
 * codes, or the user taps the "cannot receive" link, it fetches an upcode and shows a dialog. That
 * dialog leads to sending an upgrade SMS from this phone or from another, then a handshake and
 * repeated my_oneStepLogin polls. Static fields (upcode, loopTime, CurrentType, smsCenter) and
 * GamePlus.timeCount carry state between these steps, and mydialog SHOW_PROGRESS/REMOVE_PROGRESS
 * messages wrap the network work.
 */
package com.nornetia.gameplus.viewhodler;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.nornetia.gameplus.GamePlus;
import com.nornetia.gameplus.callback.GlobalCallback;
import com.nornetia.gameplus.callback.LoginCallback;
import com.nornetia.gameplus.callback.my_guestGetUpcodeCallback;
import com.nornetia.gameplus.callback.my_guestUpgradeCallback;
import com.nornetia.gameplus.callback.my_handshakeCallback;
import com.nornetia.gameplus.callback.my_oneStepLoginCallback;
import com.nornetia.gameplus.callback.my_requestSmsCodeCallback;
import com.nornetia.gameplus.config.Assembly;
import com.nornetia.gameplus.config.Config;
import com.nornetia.gameplus.model.GeneralModel;
import com.nornetia.gameplus.model.LoginInfoModel;
import com.nornetia.gameplus.util.AlertAndToastUtil;
import com.nornetia.gameplus.util.CheckAccountAppInstalled;
import com.nornetia.gameplus.util.DESUtil;
import com.nornetia.gameplus.util.ErrorCodeUtil;
import com.nornetia.gameplus.util.JsonUtils;
import com.nornetia.gameplus.util.LogIDUtil;
import com.nornetia.gameplus.util.PhoneSendMessageUtil;
import com.nornetia.gameplus.util.ResourceUtil;
import com.nornetia.gameplus.util.SharedPreferencesUtil;
import com.nornetia.gameplus.util.StringUtils;
import com.nornetia.gameplus.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 游客升级获取验证码
 */
public class GuestGetCodeView extends ViewHodler implements View.OnClickListener{
	
	/**
	 * Static because getlayoutId fills it, and getlayoutId runs as an argument of this(...) before
	 * any instance exists; it holds the last resolved layout.
	 */
	private static int layoutId;
	
	private TextView mCannotReceiveMsg;

	private Button mCloseButton;

	private EditText mCode;

	private Button mGetSmsCode;

	private Button mVerifySmsCode;

	private TextView mSimCodeSendMessage;

	/**
	 * Set from the upgrade response's "smsGuid" only when the account was not yet registered, just
	 * before switching to the set-password view; package-visible so other views in this package
	 * can read it.
	 */
	static String mSmsGuid ;

	/**
	 * Trimmed contents of the code field at the last submit; guestUpgrade sends this value to
	 * verifySmsUpgrade.
	 */
	public static String mSmsCode;

	/**
	 * Number the upgrade SMS is addressed to; shown in the manual-send dialog text and used by
	 * hasSendMsg when sending from this phone.
	 */
	public static String smsCenter;

	public static boolean isregistered = false;

	/**
	 * Length of the request lock, in steps of about one second made by UpdateGetcode.
	 */
	private final int CODE_TIME_MAX  = 60;

	/**
	 * Countdown of the request lock: while above zero, getsmsCode refuses to send and only shows a
	 * toast.
	 */
	private int getCodeTime  = 0;
	
	//本机发送短信时的轮询次数
	public static int LOOP_TIME_SEND_MSG_SELF = 7;
	
	//其他手机发送短信时的轮询次数
	public static int LOOP_TIME_SEND_MSG_OTHER = 7;
	
	/**
	 * Poll limit read by loopMessage; hasSendMsg sets it to the self or other value before polling
	 * starts.
	 */
	public static int loopTime = LOOP_TIME_SEND_MSG_SELF;
	
	/**
	 * Filled from a successful getUpcode response and embedded both in the dialog text and in the
	 * SMS body.
	 */
	public static String upcode = "";
	
	/**
	 * Type strings passed to the SMS-code request and one-step-login calls; TYPE_RESET is not
	 * referenced in this class.
	 */
	private static final String TYPE_RESET = "2";
	private static final String TYPE_GUEST_UPGRADE = "3";
	
	/**
	 * Last type passed to getUpcode, so the "resend" button of showUpdateFailView repeats the same
	 * dialog variant.
	 */
	private static int CurrentType = 0;
	private static final int TYPE_CANNOT_RECEIVE_MSG = 1;
	private static final int TYPE_MSG_CHANNEL_CLOSE = 2;
	private static final int TYPE_TEMP_UNABLE_TOGET = 3;
	
	private GuestGetCodeView(Activity context, int layoutId, LoginCallback callback, GLoginDialog dialog) {
		
		super(context,layoutId,callback,dialog);
	}

	/**
	 * getlayoutId is evaluated before the superclass constructor runs, so the layout id is already
	 * resolved when ViewHodler receives it.
	 */
	public GuestGetCodeView(Activity act, GLoginDialog dialog, LoginCallback callbackGlobal) {
		this(act,getlayoutId(act),callbackGlobal,dialog);
		this.mydialog = dialog;
	}

	public static int getlayoutId(Activity act){
		// Assembly.isPortrait selects between the portrait and landscape layouts, looked up by
		// resource name.
		if(Assembly.isPortrait){
			layoutId = ResourceUtil.getLayoutId(act, "gl_guest_account_smscode_portrait");
		}else{
			layoutId = ResourceUtil.getLayoutId(act, "gl_guest_account_smscode");
		}
		return layoutId;
	}

	@Override
	public void initDataAndSetListener() {
		System.out.println("init data and setLiscener");
		// Falls back to GamePlus.defaultSmsCenter when no SMS center is set; otherwise it uses the
		// GamePlus.smsCenter field.
		smsCenter  = GamePlus.getSmsCenter() == null? GamePlus.defaultSmsCenter: GamePlus.smsCenter;
		mCloseButton = (Button) mydialog.findViewById(ResourceUtil.getId(myact, "gl_btn_close"));
		mCloseButton.setOnClickListener(this);
		this.mCannotReceiveMsg = (TextView)mydialog.findViewById(ResourceUtil.getId(myact, "gl_btn_cannot_getmsg"));
		// The "cannot receive" link only works when an SMS center exists; otherwise it is hidden
		// with INVISIBLE, which keeps its layout space.
		if(GamePlus.getSmsCenter() != null){
			this.mCannotReceiveMsg.setOnClickListener(this);
		}else{
			this.mCannotReceiveMsg.setVisibility(View.INVISIBLE);
		}
		

		mSimCodeSendMessage = (TextView) mydialog.findViewById(ResourceUtil.getId(myact, "gl_text_sendcode_message"));

		mCode = (EditText) mydialog.findViewById(ResourceUtil.getId(myact, "gl_edit_login_code"));
		if (mCode != null) {
			mCode.setText("");
		}

		mGetSmsCode = (Button) mydialog.findViewById(ResourceUtil.getId(myact, "gl_btn_account_getcode"));
		mGetSmsCode.setTextColor(0xffdd2026);

		mGetSmsCode.setOnClickListener(this);
		// The listener is attached first so this simulated click runs getsmsCode, which sends a
		// code request as soon as the view is initialised.
		mGetSmsCode.performClick();

		mVerifySmsCode = (Button) mydialog.findViewById(ResourceUtil.getId(myact, "gl_btn_account_sms_verity"));

		mVerifySmsCode.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		// Ids come from ResourceUtil lookups by name at runtime rather than constants, which is
		// why dispatch uses an if/else chain instead of a switch.
		int id = v.getId();
		if (id == ResourceUtil.getId(myact, "gl_btn_close")) {
			this.gobackView();
		} else if (id == ResourceUtil.getId(myact, "gl_btn_account_getcode")) {
			getsmsCode();
		} else if (id == ResourceUtil.getId(myact, "gl_btn_account_sms_verity")) {
			guestUpgrade();
		}else if(id == ResourceUtil.getId(myact, "gl_btn_cannot_getmsg")){
			getUpcode(TYPE_CANNOT_RECEIVE_MSG);
		}
	}

	@SuppressWarnings("unused")
	public void getsmsCode() {
		// Any remaining countdown blocks a new request.
		if(getCodeTime > 0){
			ToastUtil.showMessage(myact, "请不要频繁请求");

		}else{
			//发送短信
			getCodeTime = CODE_TIME_MAX;
			// The callback reads a raw map: a "code" other than "0" is an error, while "0" carries
			// an encrypted "data" payload whose own result field decides the outcome.
			my_requestSmsCodeCallback requestCallback = new my_requestSmsCodeCallback(){

				@Override
				public void callback(final Map<?, ?> data) {
					if(data != null && data.get("code") != null){
						if(!"0".equals(data.get("code"))){
							// Code "18" makes GamePlus reset its secure key before the error is
							// reported.
							if("18".equals(data.get("code"))){
								GamePlus.resetSecureKey();
							}
							System.out.println("data.getcode ==  "+data.get("code"));
							
							// Specific error codes open the upcode dialog with a matching variant,
							// and an empty code is grouped with the too-frequent cases; other
							// codes only toast.
							if("-10264039".equals(data.get("code"))){
								getUpcode(TYPE_MSG_CHANNEL_CLOSE);
							}else if("-10264022".equals(data.get("code"))){
								getUpcode(TYPE_CANNOT_RECEIVE_MSG);
							}else if("1022".equals(data.get("code")) ||
									"1023".equals(data.get("code")) ||
									"1024".equals(data.get("code")) ||
									"".equals(data.get("code"))){
								getUpcode(TYPE_TEMP_UNABLE_TOGET);
							}
							
							// An empty code is reported as -10869602 because Integer.valueOf("")
							// would throw. Then getCodeTime 0 plus UpdateGetcode decrements to -1,
							// which takes the unlock branch and re-enables the button at once.
							doToastAndCallback("".equals(data.get("code")) ? -10869602 : Integer.valueOf(data.get("code").toString()), ErrorCodeUtil.getMessageByErrorCode(data.get("code").toString(), data.get("message").toString()),new HashMap<String,String>());	
							getCodeTime = 0;
							UpdateGetcode();
						}else{		
							String dataStr = (String)data.get("data");
							try {
								// The payload is decrypted with 3DES under Config.RANDOM_KEY; a
								// decryption exception leaves an empty string, and a model that
								// then binds to null is reported as -10869602.
								dataStr = DESUtil.des3decrypt(
										dataStr,
										Config.RANDOM_KEY);
							} catch (Exception e) {
								e.printStackTrace();
								dataStr = "";

							}
							GeneralModel mGeneralModel = JsonUtils.bindData(dataStr, GeneralModel.class);
							if(mGeneralModel == null){
								doToastAndCallback(-10869602, ErrorCodeUtil.getMessageByErrorCode("-10869602","请求数据错误"),new HashMap<String,String>());
							}else if("1".equals(mGeneralModel.getResult())){
								doToastAndCallback(Integer.valueOf(data.get("code").toString()), ErrorCodeUtil.getMessageByErrorCode(String.valueOf(data.get("code")),mGeneralModel.getMessage()),new HashMap<String,String>());
								getCodeTime = 0;
								UpdateGetcode();
							}else{		
								MessageHasSend();
							}
						}
					}else{
						doToastAndCallback(-10869601, ErrorCodeUtil.getMessageByErrorCode("-10869601","网络超时，请稍候再试"),new HashMap<String,String>());
					}
					

				}

			};
			// Starts the countdown before the request goes out: 60 becomes 59 at once, so the
			// button reads "(59)" and counts down once per second.
			UpdateGetcode();
			GamePlus.my_requestSmsCode(myact, requestCallback, LoginInputPasswordView.phoneNum, TYPE_GUEST_UPGRADE);
		}
	}
	
	/**
	 * 根据情况获得upcode
	 */
	public void getUpcode(final int type){
		// Stored before the request so a later resend can reuse the variant.
		CurrentType = type;
		my_guestGetUpcodeCallback upcodeCallback = new my_guestGetUpcodeCallback(){

			@Override
			public void callback(int code, String message, Map<String, String> data) {
				// On success the phone type picks the dialog. Type 0 offers a one-tap send from
				// this phone via hasSendMsg(true), and type 1 tells the user the text and number
				// to send, then polls via hasSendMsg(false). Any other phone type shows nothing.
				if(code == 0){
					upcode = data.get("upcode");
					int simtype = PhoneSendMessageUtil.checkPhoneType(myact);
					if(0 == simtype){
						// The three cases differ only in title and first line of content; each
						// acts only when ShowBox reports code -100.
						switch(type){
						case TYPE_CANNOT_RECEIVE_MSG:
							String title  = "无法收到验证码？";
							String content = "短信验证码可能被拦截\n您可以尝试使用该账号注册手机发送短信的方法直接设置密码；移动运营商将收取相应短信费用";
							String positiveBut = "返回";
							String negativeBut = "立即绑定";
							int buttonNumber = 2;
							ShowBox.showUI(myact, title, content, positiveBut, negativeBut,new LoginCallback(){

								@Override
								public void callback(int code, String message,
										Map<String, String> data) {
									if(code == -100){
										hasSendMsg(true);
									}
								}
								
							}, buttonNumber);
							break;
						case TYPE_MSG_CHANNEL_CLOSE:
							title  = "短信通道因故关闭";
							content = "抱歉为您带来不便\n您可以尝试使用该账号注册手机发送短信的方法直接设置密码；移动运营商将收取相应短信费用";
							positiveBut = "返回";
							negativeBut = "立即绑定";
							buttonNumber = 2;
							ShowBox.showUI(myact, title, content, positiveBut, negativeBut,new LoginCallback(){

								@Override
								public void callback(int code, String message,
										Map<String, String> data) {
									if(code == -100){
										hasSendMsg(true);
									}
								}
								
							}, buttonNumber);
							break;
						case TYPE_TEMP_UNABLE_TOGET:
							title  = "暂时无法获取短信验证码";
							content = "您获取短信验证码过于频繁\n您可以尝试使用该账号注册手机发送短信的方法直接设置密码；移动运营商将收取相应短信费用";
							positiveBut = "返回";
							negativeBut = "立即绑定";
							buttonNumber = 2;
							ShowBox.showUI(myact, title, content, positiveBut, negativeBut,new LoginCallback(){

								@Override
								public void callback(int code, String message,
										Map<String, String> data) {
									if(code == -100){
										hasSendMsg(true);
									}
								}
								
							}, buttonNumber);
							break;
						}
						
					}else if(1 == simtype){
						switch(type){
						case TYPE_CANNOT_RECEIVE_MSG:
							String title  = "无法收到验证码？";
							// The text shown for manual sending is MSG_GUESTUPDATE plus upcode,
							// without the "#"+Config.TOKEN suffix that hasSendMsg adds when this
							// phone sends the message itself.
							String content = "短信验证码可能被拦截\n您可以尝试使用该账号注册手机编辑短信“"+GamePlus.MSG_GUESTUPDATE+upcode+"”发送到"+smsCenter+";此授权码十分钟内有效，请及时发送;成功发送后请点击“我已发送短信”按钮;移动运营商将收取相应的短信费用";
							String positiveBut = "返回";
							String negativeBut = "我已发送短信";
							int buttonNumber = 2;
							ShowBox.showUI(myact, title, content, positiveBut, negativeBut,new LoginCallback(){

								@Override
								public void callback(int code, String message,
										Map<String, String> data) {
									if(code == -100){//执行握手操作
										hasSendMsg(false);
									}
								}
								
							}, buttonNumber);
							break;
						case TYPE_MSG_CHANNEL_CLOSE:
							title  = "短信通道因故关闭";
							content = "抱歉为您带来不便\n您可以尝试使用该账号注册手机编辑短信“"+GamePlus.MSG_GUESTUPDATE+upcode+"”发送到"+smsCenter+";此授权码十分钟内有效，请及时发送;成功发送后请点击“我已发送短信”按钮;移动运营商将收取相应的短信费用";
							positiveBut = "返回";
							negativeBut = "我已发送短信";
							buttonNumber = 2;
							ShowBox.showUI(myact, title, content, positiveBut, negativeBut,new LoginCallback(){

								@Override
								public void callback(int code, String message,
										Map<String, String> data) {
									if(code == -100){//执行握手操作
										hasSendMsg(false);
									}
								}
								
							}, buttonNumber);
							break;
						case TYPE_TEMP_UNABLE_TOGET:
							title  = "暂时无法获取短信验证码";
							content = "您获取短信验证码过于频繁\n您可以尝试使用该账号注册手机编辑短信“"+GamePlus.MSG_GUESTUPDATE+upcode+"”发送到"+smsCenter+";此授权码十分钟内有效，请及时发送;成功发送后请点击“我已发送短信”按钮;移动运营商将收取相应的短信费用";
							positiveBut = "返回";
							negativeBut = "我已发送短信";
							buttonNumber = 2;
							ShowBox.showUI(myact, title, content, positiveBut, negativeBut,new LoginCallback(){

								@Override
								public void callback(int code, String message,
										Map<String, String> data) {
									if(code == -100){//执行握手操作
										hasSendMsg(false);
									}
								}
								
							}, buttonNumber);
							break;
						}
						
					}
				}else{
					// The toast is posted to the UI thread so it appears no matter which thread
					// delivers the callback.
					myact.runOnUiThread(new Runnable(){

						@Override
						public void run() {
							ToastUtil.showMessage(myact, message);
						}
						
					});
				}
				//关闭进度框
				mydialog.sendMessage(GamePlus.REMOVE_PROGRESS);
			}
			
		};
		//显示进度框
		mydialog.sendMessage(GamePlus.SHOW_PROGRESS);
		// Progress stays visible until the callback removes it, which happens on both success and
		// error.
		GamePlus.my_guestgetUpcode(myact, upcodeCallback, "1", LoginInputPasswordView.phoneNum);
	}

	/**
	 * Each call decrements getCodeTime once. While it stays above zero, the method relabels the
	 * button and starts a thread that sleeps one second and calls again. At zero or below it
	 * resets to 0, restores the button and clears the hint. If the dialog is no longer showing,
	 * the chain stops and getCodeTime keeps its last value.
	 */
	private void UpdateGetcode(){
		if(mydialog.isShowing()){
			myact.runOnUiThread(new Runnable(){
				@Override
				public void run() {
					getCodeTime --;
					if(getCodeTime > 0){
						if(mGetSmsCode != null ){
							mGetSmsCode.setClickable(false);
							mGetSmsCode.setEnabled(false);
							mGetSmsCode.setTextColor(0xffbfbfbf);
							mGetSmsCode.setText("("+getCodeTime+")");
						}

						// Sleeping on a separate thread keeps the UI thread free; the recursive
						// call hops back to it through runOnUiThread.
						new Thread(new Runnable() {

							@Override
							public void run() {
								try {
									Thread.sleep(1000);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
								UpdateGetcode();
							}
						}).start();

					}else{
						getCodeTime = 0;
						if(mGetSmsCode != null ){
							mGetSmsCode.setClickable(true);
							mGetSmsCode.setEnabled(true);
							mGetSmsCode.setText(ResourceUtil.getStringId(myact, "gl_get_code"));
							mGetSmsCode.setTextColor(0xffdd2026);
						}
						GetCodeTimeout();
					}				
				}	
			});
		}
	}

	/**
	 * Runs at the end of every countdown and clears the send-status text.
	 */
	private void GetCodeTimeout() {
		myact.runOnUiThread(new Runnable(){
			@Override
			public void run() {
				mSimCodeSendMessage.setText("");
			}});
	}

	/**
	 * The message and its display type both come from the error-code table entry -10869627, with a
	 * fallback text.
	 */
	private void MessageHasSend() {
		myact.runOnUiThread(new Runnable() {
			public void run() {
				AlertAndToastUtil.showMessage(myact, ErrorCodeUtil.getMessageByErrorCode(
						"-10869627","短信验证码已发送"),
						ErrorCodeUtil.getTypeByErrorCode(
								"-10869627"));

			}
		});

	
	}

	/**
	 * An empty or blank code is rejected locally. Otherwise the code, the stored "guestid"
	 * preference, LogIDUtil.sID and the phone number go to verifySmsUpgrade, with progress removed
	 * after any result code.
	 */
	private void guestUpgrade() {
		mSmsCode = mCode.getText().toString().trim();
		if(StringUtils.isNull(mSmsCode)){
			ToastUtil.showMessage(myact, "请输入验证码！");

		}else{

			my_guestUpgradeCallback upgradeCallback = new my_guestUpgradeCallback(){

				@Override
				public void callback(int code, String message, Map<String, String> data) {
					if(code == 0){
						String registered = data.get("registered");
						String tip =  data.get("tip");
						LoginInfoModel model = new LoginInfoModel();

						// In both branches login info is stored first. When "registered" is "0",
						// the smsGuid is kept for the password step; any other value marks the
						// guest login as done and shows the bind dialog.
						if("0".equals(registered)){
							model.setTicket(data.get("ticket"));
							model.setAutokey(data.get("autokey"));
							model.setUserid(data.get("userid"));
							model.setActivation(data.get("activation"));	

							GamePlus.setLoginInfo(myact, model);

							mSmsGuid = data.get("smsGuid");
							System.out.println("mSmsGuid====  "+mSmsGuid);
							switchViews("VIEW_TAG_ACCOUNT_SET_PW");					

						}else{
							model.setTicket(data.get("ticket"));
							model.setAutokey(data.get("autokey"));
							model.setUserid(data.get("userid"));
							model.setActivation(data.get("activation"));	
							GamePlus.setLoginInfo(myact, model);	

							SharedPreferencesUtil.setSharedPreferences(myact, "mGuestAccountLoginSuccess", true);
							// The bind dialog uses one button when the account app is installed at
							// an accepted version, otherwise two.
							ShowBox.showUI(myact, "游客账号绑定", tip+"\n"+ErrorCodeUtil.getMessageByErrorCode("10298311", ""), 
									ErrorCodeUtil.getMessageByErrorCode("10298321", "下载"), "进入游戏", new LoginCallback(){

										@Override
										public void callback(int code, String message, Map<String, String> data) {
											// Code -100 sends code -10869624 to the global
											// callback and closes the dialog; any other code
											// starts the account app download.
											if(code == -100){
												GlobalCallback callback = GamePlus.my_getGlobalCallback();
												HashMap<String,String> hashdata = new HashMap<String,String>();  
												hashdata.put("code", "-10869624");			
												callback.callback(hashdata);	
												
												mydialog.dismiss();
											}else{
												CheckAccountAppInstalled.doStartDownloadIntent(
														myact, Assembly.accountAppDownloadUrl);
											}
										}
										
									},CheckAccountAppInstalled.chkAccountAppInstalledAndVersion(myact) ? 1 : 2);

						}
					}else if(code == 76){//此游戏存在相同的角色
						// Code 76 opens a one-button dialog that leads back to phone input on
						// -100, and at the same time switches to the update-fail view.
						ShowBox.showUI(myact, "游客账号绑定", "对不起，绑定失败\n您的G家账号"+LoginInputPasswordView.phoneNumPart+"在当前游戏下已存在角色\n请选择其他G家账号进行绑定", 
								"选择其他账号", "选择其他账号", new LoginCallback(){

									@Override
									public void callback(int code, String message, Map<String, String> data) {
										if(code == -100){
											switchViews("VIEW_TAG_INPUT_PHONE");
										}
									}
									
								},1);
						switchViews("VIEW_TAG_ACCOUNT_UPDATE_FAIL");
					}else if(code == 77){
						ToastUtil.showMessage(myact, message);	
					}else{
						doToastAndCallback(code, ""+message, new HashMap<String,String>());
					}
					mydialog.sendMessage(GamePlus.REMOVE_PROGRESS);
				}
			};
			mydialog.sendMessage(GamePlus.SHOW_PROGRESS);
			GamePlus.verifySmsUpgrade(myact, upgradeCallback, mSmsCode, SharedPreferencesUtil.getSharedPreferencesValue(myact, "guestid", ""), LogIDUtil.sID, LoginInputPasswordView.phoneNum);
		}

	}

	/**
	 * mCode is bound in initDataAndSetListener, so this works only after that has run.
	 */
	public void setcode(String code) {
		mCode.setText(code);
	}
	
	//游客升级提交短信请求握手操作
	private void hasSendMsg(final boolean thisPhone){

		// Nothing happens while mydialog.processingFlag is set. After a handshake with code "0",
		// this phone sends MSG_GUESTUPDATE+upcode+"#"+Config.TOKEN to smsCenter and waits for
		// guestUpgradeResult; otherwise polling starts at once. Progress stays shown through
		// polling and is removed on handshake failure.
		if(!mydialog.processingFlag){
			mydialog.sendMessage(GamePlus.SHOW_PROGRESS);
			GamePlus.my_handshake(myact, new my_handshakeCallback(){

				@Override
				public void callback(Map<?, ?> data) {
					if(data != null && data.get("code")!= null && "0".equals(data.get("code"))){

						if(thisPhone){
							loopTime = LOOP_TIME_SEND_MSG_SELF;
							String simMessage = GamePlus.MSG_GUESTUPDATE+upcode+"#"+Config.TOKEN;
							System.out.println(simMessage);
							PhoneSendMessageUtil.sendSimMessage(myact, smsCenter, simMessage);
						}else{
							loopTime = LOOP_TIME_SEND_MSG_OTHER;
							loopMessage(myact);							
						}

					}else{		
						mydialog.sendMessage(GamePlus.REMOVE_PROGRESS);
						doToastAndCallback(-10869623, ErrorCodeUtil.getMessageByErrorCode("-10869623", ""), new HashMap<String,String>());
						System.out.println("游客升级，握手失败！");
					}
				}

			});
		}
	}

	/**
	 * Only the "SENT_SMS_ACTION" broadcast is handled: RESULT_OK starts polling, and any other
	 * result removes progress and reports -10869621. Other actions are ignored.
	 */
	public void guestUpgradeResult(Context context, Intent intent, BroadcastReceiver receiver) {
		String action = intent.getAction();
		if (action.equals("SENT_SMS_ACTION")) {
			switch (receiver.getResultCode()) {
			case Activity.RESULT_OK:
				System.out.println("重置密码短信发送成功！");
				loopMessage(context);
				break;
			default:
				mydialog.sendMessage(GamePlus.REMOVE_PROGRESS);
				this.doToastAndCallback(-10869621, ErrorCodeUtil.getMessageByErrorCode("-10869621", "发送短信失败"), new HashMap<String,String>());
				System.out.println("游客升级短信发送失败！");
				break;
			}
		}
	}

	/**
	 * Each response increments GamePlus.timeCount, and code "70" means keep waiting. While
	 * timeCount ≤ loopTime, a needLoopsmsup message is posted to GamePlus.mHandler two seconds
	 * later. Starting from 0 with loopTime 7, the eighth "70" response gives up, resets timeCount
	 * to 0 and shows the fail view.
	 */
	public void loopMessage(final Context context){

		GamePlus.my_oneStepLogin(context, new my_oneStepLoginCallback(){

			@Override
			public void callback(Map<?, ?> data) {
				GamePlus.timeCount++;
				if(data != null && data.get("code")!= null){
					if(!"0".equals(data.get("code"))){
						if("70".equals(data.get("code"))){
							if(GamePlus.timeCount <= loopTime){
								Message msg = new Message();
								msg.what = GamePlus.needLoopsmsup;
								GamePlus.mHandler.sendMessageDelayed(msg, 2000);
							}else{
								mydialog.sendMessage(GamePlus.REMOVE_PROGRESS);
								GamePlus.timeCount = 0;
								showUpdateFailView();
							}
						}else{
							mydialog.sendMessage(GamePlus.REMOVE_PROGRESS);
							// Any other error code ends polling; "18" also resets the secure key,
							// and timeCount is not reset on this path.
							if("18".equals(data.get("code"))){
								GamePlus.resetSecureKey();
							}
							doToastAndCallback(Integer.valueOf(data.get("code").toString()), ErrorCodeUtil.getMessageByErrorCode(data.get("code").toString(), data.get("message").toString()), new HashMap<String,String>());
						}

					}else{
						// Success decrypts the payload as in getsmsCode. A result of "1" is
						// reported as -10869615, and activation "1" hands the model to
						// ActivateView. Otherwise login info is stored and the same bind dialog as
						// in guestUpgrade is shown.
						mydialog.sendMessage(GamePlus.REMOVE_PROGRESS);
						String dataStr = (String)data.get("data");
						try {
							dataStr = DESUtil.des3decrypt(
									dataStr,
									Config.RANDOM_KEY);
						} catch (Exception e) {
							e.printStackTrace();
							dataStr = "";

						}
						LoginInfoModel mLoginInfo = JsonUtils.bindData(dataStr, LoginInfoModel.class);
						if(mLoginInfo ==null){
							doToastAndCallback(-10869602, ErrorCodeUtil.getMessageByErrorCode("-10869602", "请求数据错误"), new HashMap<String,String>());
						}else if("1".equals(mLoginInfo.getResult())){
							doToastAndCallback(-10869615, ErrorCodeUtil.getMessageByErrorCode("-10869615","注册失败"), new HashMap<String,String>());		
						}else{
							String activation = JsonUtils.getValue(dataStr, "activation");		
							if ("1".equals(activation)) {
								ActivateView.mloginInfo = mLoginInfo;
								switchViews("VIEW_TAG_ACTIVE");
							}else{
								GamePlus.setLoginInfo(myact, mLoginInfo);	
								SharedPreferencesUtil.setSharedPreferences(myact, "mGuestAccountLoginSuccess", true);
								ShowBox.showUI(myact, "游客账号绑定", mLoginInfo.getTip()+"\n"+ErrorCodeUtil.getMessageByErrorCode("10298311", ""), 
										ErrorCodeUtil.getMessageByErrorCode("10298321" ,"下载"), "进入游戏", new LoginCallback(){
											@Override
											public void callback(int code, String message, Map<String, String> data) {
												if(code == -100){
													GlobalCallback callback = GamePlus.my_getGlobalCallback();
													HashMap<String,String> hashdata = new HashMap<String,String>();  
													hashdata.put("code", "-10869624");			
													callback.callback(hashdata);	

													mydialog.dismiss();
												}else{
													CheckAccountAppInstalled.doStartDownloadIntent(
															myact, Assembly.accountAppDownloadUrl);
												}												}

										},CheckAccountAppInstalled.chkAccountAppInstalledAndVersion(myact) ? 1 : 2);
							}
						}
					}
				}else{
					// A null map or missing code is reported as -10869601.
					mydialog.sendMessage(GamePlus.REMOVE_PROGRESS);
					doToastAndCallback(-10869601,ErrorCodeUtil.getMessageByErrorCode("-10869601", "网络超时"), new HashMap<String,String>());
				}
			}
		}, 	TYPE_GUEST_UPGRADE);
	}

	/**
	 * "Resend" (code -100) calls getUpcode with CurrentType, fetching a new upcode and showing the
	 * same dialog variant as before.
	 */
	public void showUpdateFailView(){
		String title  = "游客账号绑定";
		String content = "对不起，尚未收到有效的授权码短信，请确认升级账号与发短信的手机号一致";
		String positiveBut = "返回";
		String negativeBut = "重新发送";
		int buttonNumber = 2;
		ShowBox.showUI(myact, title, content, positiveBut, negativeBut,new LoginCallback(){

			@Override
			public void callback(int code, String message,
					Map<String, String> data) {
				if(code == -100){
					getUpcode(CurrentType);
				}
			}
			
		}, buttonNumber);
	}

}
