/*
 * Drives the screen where a user sets or resets a password with an SMS verification code for the
 * phone number held in LoginInputPasswordView.phoneNum. Setup wires the buttons and, when
 * ifperformClick is set, requests a code at once; each request goes through GamePlus, and its
 * asynchronous callback decrypts the response with DESUtil, binds it to a model, then reports an
 * error through doToastAndCallback or moves on to login, activation or another view. The static
 * isregistered flag picks between the register and reset server calls. When code delivery fails,
 * getUpcode fetches an authorization code and shows a dialog that lets the user set the password
 * by sending an SMS themselves, after which hasOtherPhoneSend polls for the outcome. A countdown
 * in getCodeTime, started at 60, throttles code requests and drives the get-code button text.
 */
package com.nornetia.gameplus.viewhodler;

import android.app.Activity;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.nornetia.gameplus.GamePlus;
import com.nornetia.gameplus.callback.LoginCallback;
import com.nornetia.gameplus.callback.my_guestGetUpcodeCallback;
import com.nornetia.gameplus.callback.my_oneStepLoginCallback;
import com.nornetia.gameplus.callback.my_registerCallback;
import com.nornetia.gameplus.callback.my_requestSmsCodeCallback;
import com.nornetia.gameplus.callback.my_resetPasswordCallback;
import com.nornetia.gameplus.config.Assembly;
import com.nornetia.gameplus.config.Config;
import com.nornetia.gameplus.model.GeneralModel;
import com.nornetia.gameplus.model.LoginInfoModel;
import com.nornetia.gameplus.util.AlertAndToastUtil;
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
 * Uses myact, mydialog, switchViews, gobackView and doToastAndCallback inherited from ViewHodler,
 * and routes all four buttons through the single onClick below.
 */
public class ResetPasswordView extends ViewHodler implements View.OnClickListener{//重设密码
	
	/**
	 * Select which dialog text getUpcode shows; getsmsCode maps specific server error codes onto
	 * them.
	 */
	private static final int TYPE_CANNOT_RECEIVE_MSG = 1;
	private static final int TYPE_MSG_CHANNEL_CLOSE = 2;
	private static final int TYPE_TEMP_UNABLE_TOGET = 3;
	/**
	 * TYPE_RESET is also the type passed to my_guestgetUpcode, whichever flow is running.
	 */
	private static final String TYPE_RESET = "2";//发送短信的类型
	private static final String TYPE_GUEST_UPGRADE = "3";//发送短信的类型
	
	private static int layoutId;
	/**
	 * Static, so these values are shared by every instance: isregistered picks registration or
	 * reset, upcode holds the last authorization code fetched by getUpcode, and smsCenter is the
	 * number quoted in the SMS instructions.
	 */
	public static boolean isregistered = false;
	public static String upcode = "";
	public static String smsCenter = "";
	/**
	 * ifperformClick decides whether setup requests a code automatically; ifNeedCheckSimType is
	 * read by getsmsCode and set back to true by every getUpcode callback.
	 */
	public static boolean ifperformClick = true;
	public static boolean ifNeedCheckSimType = true;
	private EditText mPassword,mCode;
	private Button mResetPw,mGetCode,mCloseButton;
	private TextView mSimCodeSendMessage,mcannotGetMsg;
	/**
	 * A positive getCodeTime means a request or cooldown is running, so getsmsCode refuses a new
	 * request.
	 */
	private final int CODE_TIME_MAX=60;
	private int getCodeTime=0;
	
	private ResetPasswordView(Activity context, int layoutId,LoginCallback logincallback,GLoginDialog _dialog) {
		super(context,layoutId,logincallback,_dialog);
	}
	
	/**
	 * The layout ID is resolved before the superclass constructor runs, since it is an argument to
	 * it.
	 */
	public ResetPasswordView(Activity act,GLoginDialog dialog,LoginCallback logincallback){
		this(act,getlayoutId(act),logincallback,dialog);
		mydialog = dialog;
	}
	
	/**
	 * Picks the portrait or landscape layout by Assembly.isPortrait, resolving it by name and
	 * caching it in the static layoutId.
	 */
	public static int getlayoutId(Activity act) {
		if(Assembly.isPortrait){
			layoutId = ResourceUtil.getLayoutId(act, "gl_login_reset_password_portrait");
		}else{
			layoutId = ResourceUtil.getLayoutId(act, "gl_login_reset_password");
		}
		return layoutId;
	}
	
	/**
	 * Looks up each view by resource name inside mydialog, so it must run after the dialog holds
	 * this layout; both input boxes are cleared so a reused dialog starts empty.
	 */
	public void initDataAndSetListener() {
		System.out.println("init data and setLiscener");
		// When getSmsCenter() returns null the default is used; otherwise the GamePlus.smsCenter
		// field is read directly.
		smsCenter = GamePlus.getSmsCenter() == null? GamePlus.defaultSmsCenter : GamePlus.smsCenter;
		mCloseButton = (Button) mydialog.findViewById(ResourceUtil.getId(myact, "gl_btn_close"));
		mCloseButton.setOnClickListener(this);
		mCode = (EditText) mydialog.findViewById(ResourceUtil.getId(myact, "gl_edit_login_code"));
		mCode.setText("");
		mPassword = ( EditText) this.mydialog.findViewById(ResourceUtil.getId(myact, "gl_edit_login_pw"));
		mPassword.setText("");
		mcannotGetMsg = (TextView) mydialog.findViewById(ResourceUtil.getId(myact, "gl_btn_cannot_getmsg"));
		// The link only makes sense with an SMS center to send to; INVISIBLE hides it but keeps
		// its layout space.
		if(GamePlus.getSmsCenter() != null){
			mcannotGetMsg.setOnClickListener(this);
		}else{
			mcannotGetMsg.setVisibility(View.INVISIBLE);
		}
		mResetPw =  (Button) this.mydialog.findViewById(ResourceUtil.getId(myact, "gl_btn_login_reset_password"));
		mResetPw.setOnClickListener(this);
		mSimCodeSendMessage = (TextView) mydialog.findViewById(ResourceUtil.getId(myact, "gl_text_sendcode_message"));
		mGetCode = (Button) mydialog.findViewById(ResourceUtil.getId(myact, "gl_btn_login_getcode"));
		// 0xffdd2026 is the enabled text colour that UpdateGetcode restores; 0xffbfbfbf is the
		// disabled one.
		mGetCode.setTextColor(0xffdd2026);
		mGetCode.setOnClickListener(this);
		// performClick goes through onClick, so the automatic request passes the same throttle as
		// a user tap.
		if(ifperformClick){
			mGetCode.performClick();
		}
	}

	/**
	 * Each branch compares the clicked ID with one looked up by name at click time, so an if chain
	 * is used instead of a switch.
	 */
	public void onClick(View v) {
		int id = v.getId();
		if(id==ResourceUtil.getId(myact, "gl_btn_close")){
			gobackView();
		}else if(id==ResourceUtil.getId(myact, "gl_btn_login_getcode")){
			getsmsCode(ifNeedCheckSimType);
		}else if(id==ResourceUtil.getId(myact, "gl_btn_login_reset_password")){
			resetPassword();
		}else if(id == ResourceUtil.getId(myact, "gl_btn_cannot_getmsg")){
			showCannotGetMsgBox();
		}
	}
	
	/**
	 * The outer test reads the static ifNeedCheckSimType; the parameter is only forwarded to
	 * getUpcode. With the flag off, no code is requested and the fallback dialog opens straight
	 * away with no SIM check.
	 */
	public void getsmsCode(final boolean ifneedCheck){
		if(ifNeedCheckSimType){
			if(getCodeTime >0){
				ToastUtil.showMessage(myact, "请不要频繁请求");
			}else{
				// Set before the request is sent, so a second tap while the request is pending
				// already sees a positive count.
				getCodeTime = CODE_TIME_MAX;
				my_requestSmsCodeCallback _callback = new my_requestSmsCodeCallback(){

					// A missing map or code is reported as a network timeout. Code "0" leads to
					// decrypting and binding a GeneralModel: result "1" shows the server message
					// and ends the countdown, and any other result shows the code-sent notice.
					public void callback(Map<?, ?> data) {
						String dataStr;
						GeneralModel mGeneralModel;
						if(data == null || data.get("code")==null){
							doToastAndCallback(-10869601, ErrorCodeUtil.getMessageByErrorCode("-10869601", "网络超时，请稍候再试"),new HashMap<String, String>());
						}else{
							if("0".equals( data.get("code"))){
								dataStr = (String) data.get("data");
								// A decryption failure is logged and binding goes ahead with an
								// empty string; the null check below covers a model that fails to
								// bind.
								try {
									dataStr = DESUtil.des3decrypt(dataStr, Config.RANDOM_KEY);
								} catch (Exception e1) {
									e1.printStackTrace();
									dataStr = "";
								}
								mGeneralModel = JsonUtils.bindData(dataStr, GeneralModel.class);
								if(mGeneralModel==null){
									doToastAndCallback(-10869602,ErrorCodeUtil.getMessageByErrorCode("-10869602", "请求数据错误"),new HashMap<String,String>());
								}else{
									if("0".equals(mGeneralModel.getResult())){
										MessageHasSend();
									}else if("1".equals(mGeneralModel.getResult())){
										doToastAndCallback(Integer.valueOf(data.get("code").toString()),ErrorCodeUtil.getMessageByErrorCode(String.valueOf(data.get("code")), mGeneralModel.getMessage()),new HashMap<String, String>());
										// Forcing 0 and calling UpdateGetcode makes its runnable
										// decrement to -1, take the else branch, re-enable the
										// button and clear the hint.
										getCodeTime = 0;
										UpdateGetcode();
									}else{
										MessageHasSend();
									}
								}
							}else{
								// Code "18" makes GamePlus reset its secure key before the error
								// is shown.
								if("18".equals(data.get("code"))){
									GamePlus.resetSecureKey();
								}
								// simtype is only logged here; getUpcode works out its own value.
								int simtype = PhoneSendMessageUtil.checkPhoneType(myact);
								System.out.println("simtype==  "+simtype+" code ===  "+data.get("code"));
								// Only these codes open the fallback dialog, each with its own
								// text; every other code just shows the error below.
								if("-10264039".equals(data.get("code"))){
									getUpcode(TYPE_MSG_CHANNEL_CLOSE,ifneedCheck);
								}else if("-10264022".equals(data.get("code"))){
									getUpcode(TYPE_CANNOT_RECEIVE_MSG,ifneedCheck);
								}else if("1022".equals(data.get("code")) || "1023".equals(data.get("code")) || "1024".equals(data.get("code"))){
									getUpcode(TYPE_TEMP_UNABLE_TOGET,ifneedCheck);
								}
								// An empty code becomes -10869602; any other code goes through
								// Integer.valueOf, which throws NumberFormatException on
								// non-numeric text.
								doToastAndCallback("".equals(data.get("code")) ? -10869602 : Integer.valueOf(data.get("code").toString()),ErrorCodeUtil.getMessageByErrorCode(data.get("code").toString(), data.get("message").toString()),new HashMap<String, String>());		
								getCodeTime = 0;
								UpdateGetcode();
							}
						}
					}				
				};
				// The first tick turns 60 into 59 and shows "(59)", then reschedules itself once a
				// second.
				UpdateGetcode();
				// isregistered picks a registration-code request or a typed code request for the
				// same phone number.
				if(!isregistered){
					System.out.println("register");
					GamePlus.my_requestRegisterSmsCode(myact, _callback, LoginInputPasswordView.phoneNum);
				}else{
					if(GLoginDialog.update && !isregistered){
						System.out.println("update");
						GamePlus.my_requestSmsCode(myact, _callback, LoginInputPasswordView.phoneNum,TYPE_GUEST_UPGRADE);
					}else{    
						System.out.println("reset");
						GamePlus.my_requestSmsCode(myact, _callback, LoginInputPasswordView.phoneNum,TYPE_RESET);
					}
				}
			}
		}else{
			getUpcode(TYPE_CANNOT_RECEIVE_MSG, false);
		}
	}
	
	/**
	 * The link always runs the SIM check, so which of the two dialog variants appears depends on
	 * the device.
	 */
	private void showCannotGetMsgBox(){
		getUpcode(TYPE_CANNOT_RECEIVE_MSG, true);
	}
	
	/**
	 * Shows progress and asks the server for an authorization code for the phone. On success it
	 * stores the code in upcode and shows a two-button dialog chosen by type and simtype. With
	 * simtype 0 the dialog offers a switch to VIEW_TAG_SETPASSWORD_AND_ENTERGAME; otherwise its
	 * text quotes upcode and smsCenter, and confirming starts hasOtherPhoneSend. A failure toasts
	 * the server message.
	 */
	public void getUpcode(final int type,final boolean ifCheckSimType){
		my_guestGetUpcodeCallback _callback = new my_guestGetUpcodeCallback(){
			public void callback(final int code,final String message,final Map<String,String> data){
				if(code == 0){
						upcode = data.get("upcode");
						// Defaults to 1 when no check is asked for. For example, getsmsCode with
						// the flag off passes false, so simtype stays 1 and the dialog with the
						// SMS instructions is shown.
						int simtype = 1;
						System.out.println("ifchecksimtype !!!!!!!!!!!!!"+ifCheckSimType);
						if(ifCheckSimType){
							simtype = PhoneSendMessageUtil.checkPhoneType(myact);
						}
						String title,content,positiveBut,negativeBut;
						int buttonNumber;
						// A type matching no case shows no dialog, but progress is still removed
						// below.
						switch(type){
						case TYPE_CANNOT_RECEIVE_MSG:
								if(simtype == 0){
									title = "无法收到验证码？";
									content = "短信验证码可能被拦截\n您可以尝试使用该账号注册手机发送短信的方法直接设置密码；移动运营商将收取相应短信费用";
									positiveBut = "返回";
									negativeBut = "立即设置密码";
									buttonNumber = 2;
									// Only a callback code of -100 moves on; any other code leaves
									// the dialog's result unused.
									ShowBox.showUI(myact, title, content, positiveBut, negativeBut, new LoginCallback(){
										public void callback(int code, String message, Map<String, String> data) {
											if(code == -100){
												switchViews("VIEW_TAG_SETPASSWORD_AND_ENTERGAME");
											}
										}
									}, buttonNumber);
								}else{
									title = "无法收到验证码？";
									// The text embeds upcode, set just above, and smsCenter, set
									// in initDataAndSetListener, so the user can compose the SMS
									// by hand.
									content = "短信验证码可能被拦截\n您可以尝试使用该账号对应手机编辑短信“gua#新密码#"+upcode+"”发送到"+smsCenter+"直接设置密码；新密码需为6-15位数字或字母，此授权码10分钟内有效，请及时发送；移动运营商将收取相应的短信费用";
									positiveBut = "返回";
									negativeBut = "我已发送短信";
									buttonNumber = 2;
									ShowBox.showUI(myact, title, content, positiveBut, negativeBut, new LoginCallback(){
										public void callback(int code, String message, Map<String, String> data) {
											if(code == -100){
												hasOtherPhoneSend(myact);
											}
										}
									}, buttonNumber);
								}
								break;
						// Same two variants as the previous case, with a different title and
						// lead-in.
						case TYPE_MSG_CHANNEL_CLOSE:
								if(simtype == 0){
									title = "无法收到验证码？";
									content = "短信验证码可能被拦截\n您可以尝试使用该账号注册手机发送短信的方法直接设置密码；移动运营商将收取相应短信费用";
									positiveBut = "返回";
									negativeBut = "立即设置密码";
									buttonNumber = 2;
									ShowBox.showUI(myact, title, content, positiveBut, negativeBut, new LoginCallback(){
										public void callback(int code, String message, Map<String, String> data) {
											if(code == -100){
												switchViews("VIEW_TAG_SETPASSWORD_AND_ENTERGAME");
											}
										}
									}, buttonNumber);
								}else{
									title = "短信通道因故关闭";
									content = "抱歉为您带来不便\n您可以尝试使用该账号注册手机编辑短信“gua#新密码#"+upcode+"”发送到"+smsCenter+"直接设置密码；新密码需为6-15位数字或字母，此授权码10分钟内有效，请及时发送；移动运营商将收取相应的短信费用";
									positiveBut = "返回";
									negativeBut = "我已发送短信";
									buttonNumber = 2;
									ShowBox.showUI(myact, title, content, positiveBut, negativeBut, new LoginCallback(){
										public void callback(int code, String message, Map<String, String> data) {
											if(code == -100){
												hasOtherPhoneSend(myact);
											}
										}
									}, buttonNumber);
								}
								break;
						case TYPE_TEMP_UNABLE_TOGET:
								if(simtype == 0){
									title = "暂时无法获取短信验证码";
									content = "您获取短信验证码过于频繁\n您可以尝试使用该账号注册手机发送短信的方法直接设置密码；移动运营商将收取相应短信费用";
									positiveBut = "返回";
									negativeBut = "立即设置密码";
									buttonNumber = 2;
									ShowBox.showUI(myact, title, content, positiveBut, negativeBut, new LoginCallback(){
										public void callback(int code, String message, Map<String, String> data) {
											if(code == -100){
												switchViews("VIEW_TAG_SETPASSWORD_AND_ENTERGAME");
											}
										}
									}, buttonNumber);
								}else{
									title = "暂时无法获取短信验证码";
									content = "您获取短信验证码过于频繁\n您可以尝试使用该账号注册手机编辑短信“gua#新密码#"+upcode+"”发送到"+smsCenter+"直接设置密码；新密码需为6-15位数字或字母，此授权码10分钟内有效，请及时发送；移动运营商将收取相应的短信费用";
									positiveBut = "返回";
									negativeBut = "我已发送短信";
									buttonNumber = 2;
									ShowBox.showUI(myact, title, content, positiveBut, negativeBut, new LoginCallback(){
										public void callback(int code, String message, Map<String, String> data) {
											if(code == -100){
												hasOtherPhoneSend(myact);
											}
										}
									}, buttonNumber);
								}
								break;
						}
				}else{
					// Posted with runOnUiThread so the toast shows on the UI thread, whichever
					// thread delivers the callback.
					myact.runOnUiThread(new Runnable(){
						public void run(){
								ToastUtil.showMessage(myact, message);
						}
					});
				}
				// Runs on success and failure alike, pairing with the SHOW_PROGRESS sent before
				// the request.
				mydialog.sendMessage(GamePlus.REMOVE_PROGRESS);
				// Restores the default so the next get-code tap makes a normal request.
				ifNeedCheckSimType = true;
			}
		};
		mydialog.sendMessage(GamePlus.SHOW_PROGRESS);
		// Always sends TYPE_RESET as the type, whether or not the user is registered.
		GamePlus.my_guestgetUpcode(myact, _callback, TYPE_RESET, LoginInputPasswordView.phoneNum);
	}
	
	/**
	 * 修改获取验证码按钮显示内容
	 */
	private void UpdateGetcode(){
		// Each tick runs on the UI thread, and a background thread sleeps one second before
		// calling again; once the dialog is no longer showing, the chain stops at the next tick.
		if(mydialog.isShowing()){
			myact.runOnUiThread(new Runnable(){
				public void run() {
					// Decrementing before the test means a start of 60 shows 59 down to 1, and the
					// tick that reaches 0 re-enables the button.
					getCodeTime--;
					if(getCodeTime>0){
						if(mGetCode !=null){
							mGetCode.setClickable(false);
							mGetCode.setEnabled(false);
							mGetCode.setTextColor(0xffbfbfbf);
							mGetCode.setText("("+getCodeTime+")");
						}
						// Each tick waits on a fresh thread so that the one-second sleep never
						// blocks the UI thread.
						Thread t = new Thread(new Runnable(){
							public void run() {
								try {
									Thread.sleep(1000);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
								UpdateGetcode();
							}
							
						});
						t.start();
						
					}else{
						// Clamps to 0, since a forced reset arrives here at -1.
						getCodeTime = 0;
						if(mGetCode!=null){
							mGetCode.setClickable(true);
							mGetCode.setEnabled(true);
							mGetCode.setText(ResourceUtil.getStringId(myact, "gl_get_code"));
							mGetCode.setTextColor(0xffdd2026);
						}
						GetCodeTimeout();
					}
				}
			});
		}
	}
	
	/**
	* 倒计时结束后清空验证码提示文字
	*/
	private void GetCodeTimeout(){
		// Already on the UI thread when called from UpdateGetcode, so this post simply runs after
		// the current tick.
		myact.runOnUiThread(new Runnable(){
			public void run() {
				mSimCodeSendMessage.setText("");

			}
		});
	}
	
	/**
	* 提示短信已经发送
	*/
	private void MessageHasSend(){
		// Message text and display type are both looked up by the same error code, with a built-in
		// default text.
		myact.runOnUiThread(new Runnable(){
			public void run() {
				AlertAndToastUtil.showMessage(myact, ErrorCodeUtil.getMessageByErrorCode("-10869627", "短信验证码已发送"), ErrorCodeUtil.getTypeByErrorCode("-10869627"));
			}
		});
	}
	
	/**
	 * Checks that both fields are non-empty, then registers or resets depending on isregistered;
	 * both branches handle their responses the same way. Note the argument order differs:
	 * my_register takes code before password, and my_resetPassword takes password before code.
	 */
	private void resetPassword(){
		final String password = mPassword.getText().toString().trim();
		String code = mCode.getText().toString().trim();
		if(StringUtils.isNull(password)){
			ToastUtil.showMessage(myact, "请输入新密码！");
		}
		else if(StringUtils.isNull(code)){
			ToastUtil.showMessage(myact, "请输入验证码！");
		}else{
			// Set before sending, so repeated taps are ignored while processingFlag stays true.
			if(!mydialog.processingFlag){
				 mydialog.processingFlag = true;
				 if(!isregistered){
						my_registerCallback _callback = new my_registerCallback(){
							public void callback(Map<?, ?> data) {
								String dataStr;
								if(data == null || data.get("code")==null){
									doToastAndCallback(-10869601, ErrorCodeUtil.getMessageByErrorCode("-10869601", "网络超时，请稍候再试。"),new HashMap<String, String>());
								}else{
									// Result "0" with activation "1" stores the login info in
									// ActivateView.mloginInfo and opens VIEW_TAG_ACTIVE; otherwise
									// it completes the login. Any other result is a request-data
									// error.
									if("0".equals(data.get("code"))){
										dataStr = (String) data.get("data");
										try {
											dataStr = DESUtil.des3decrypt(dataStr, Config.RANDOM_KEY);
										} catch (Exception e1) {
											e1.printStackTrace();
											dataStr = "";
										}
										LoginInfoModel mLoginInfo = JsonUtils.bindData(dataStr, LoginInfoModel.class);
										if(mLoginInfo==null){
											doToastAndCallback(-10869602, ErrorCodeUtil.getMessageByErrorCode("-10869602", "请求数据错误"),new HashMap<String, String>());
										}else if("0".equals(mLoginInfo.getResult())){
											// The phone typed earlier is attached, since it is
											// taken from the input screen rather than the
											// response.
											mLoginInfo.setPhone(LoginInputPasswordView.phoneNum);
											String activation = JsonUtils.getValue(dataStr, "activation");
											if("1".equals(activation)){//未认证激活
												ActivateView.mloginInfo=mLoginInfo;
												switchViews("VIEW_TAG_ACTIVE");
											}else{//成功
												mydialog.successLogin(mLoginInfo);
											}
										}else{
											doToastAndCallback(-10869602, ErrorCodeUtil.getMessageByErrorCode("-10869602", "请求数据错误"),new HashMap<String, String>());
										}
									}else{
										if("18".equals(data.get("code"))){
											GamePlus.resetSecureKey();
										}
										doToastAndCallback(Integer.valueOf(data.get("code").toString()),ErrorCodeUtil.getMessageByErrorCode(data.get("code").toString(), data.get("message").toString()),new HashMap<String, String>());
									}
								}
								// Removes progress on every path of this callback.
								mydialog.sendMessage(GamePlus.REMOVE_PROGRESS);
							}
						};
						GamePlus.my_register(myact, _callback, LoginInputPasswordView.phoneNum, code, password);
				 }else{
						my_resetPasswordCallback _callback = new my_resetPasswordCallback(){
							public void callback(Map<?, ?> data) {
								String dataStr;
								if(data == null || data.get("code")==null){
									doToastAndCallback(-10869601, ErrorCodeUtil.getMessageByErrorCode("-10869601", "网络超时，请稍候再试。"),new HashMap<String, String>());
								}else{
									if("0".equals(data.get("code"))){
										dataStr = (String) data.get("data");
										try {
											dataStr = DESUtil.des3decrypt(dataStr, Config.RANDOM_KEY);
										} catch (Exception e1) {
											e1.printStackTrace();
											dataStr = "";
										}
										LoginInfoModel mLoginInfo = JsonUtils.bindData(dataStr, LoginInfoModel.class);
										if(mLoginInfo==null){
											doToastAndCallback(-10869602, ErrorCodeUtil.getMessageByErrorCode("-10869602", "请求数据错误"),new HashMap<String, String>());
										}else if("0".equals(mLoginInfo.getResult())){
											mLoginInfo.setPhone(LoginInputPasswordView.phoneNum);
											String activation = JsonUtils.getValue(dataStr, "activation");
											if("1".equals(activation)){//未认证激活
												ActivateView.mloginInfo=mLoginInfo;
												switchViews("VIEW_TAG_ACTIVE");
											}else{//成功
												mydialog.successLogin(mLoginInfo);
											}
										}else{
											doToastAndCallback(-10869602, ErrorCodeUtil.getMessageByErrorCode("-10869602", "请求数据错误"),new HashMap<String, String>());
										}
									}else{
										if("18".equals(data.get("code"))){
											GamePlus.resetSecureKey();
										}
										doToastAndCallback(Integer.valueOf(data.get("code").toString()),ErrorCodeUtil.getMessageByErrorCode(data.get("code").toString(), data.get("message").toString()),new HashMap<String, String>());
									}
								}
								mydialog.sendMessage(GamePlus.REMOVE_PROGRESS);
							}
						};
						// Progress is shown here, just before the reset request is sent.
						mydialog.sendMessage(GamePlus.SHOW_PROGRESS);
						GamePlus.my_resetPassword(myact,_callback, LoginInputPasswordView.phoneNum, password, code);
					}
			}
		}
	}
	
	/**
	 * Fills the code box; ignored before setup has found the view, or for a null code.
	 */
	public void setsmsCode(String code){
		if(mCode != null && code != null){
			mCode.setText(code);
		}
	}
	
	/**
	 * Asks GamePlus to complete a one-step login after the user reports sending the SMS. Code "70"
	 * schedules another attempt through GamePlus.mHandler until the attempt limit, then offers to
	 * resend; other codes end in login, activation or an error.
	 */
	public void hasOtherPhoneSend(final Activity context){
		my_oneStepLoginCallback _callback = new my_oneStepLoginCallback(){
			public void callback(Map<?, ?> data) {
				// Counted on every response, including this one.
				GamePlus.timeCount++;
				if(data == null || data.get("code")==null){
					mydialog.sendMessage(GamePlus.REMOVE_PROGRESS);
					doToastAndCallback(-10869601, ErrorCodeUtil.getMessageByErrorCode("-10869601", "网络超时"),new HashMap<String, String>());
				}else if("0".equals( data.get("code"))){
						mydialog.sendMessage(GamePlus.REMOVE_PROGRESS);
						String dataStr = (String) data.get("data");
						try {
							dataStr = DESUtil.des3decrypt(dataStr, Config.RANDOM_KEY);
						} catch (Exception e1) {
							e1.printStackTrace();
							dataStr = "";
						}
						LoginInfoModel mLoginInfo = JsonUtils.bindData(dataStr, LoginInfoModel.class);
						if(mLoginInfo==null){
							doToastAndCallback(-10869602, ErrorCodeUtil.getMessageByErrorCode("-10869602", "请求数据错误"),new HashMap<String, String>());
						}else if("1".equals(mLoginInfo.getResult())){
							doToastAndCallback(-10869615, ErrorCodeUtil.getMessageByErrorCode("-10869615", "注册失败"),new HashMap<String, String>());
						}else{
							String activation = JsonUtils.getValue(dataStr, "activation");
							if("1".equals(activation)){//未认证激活
								ActivateView.mloginInfo=mLoginInfo;
								switchViews("VIEW_TAG_ACTIVE");
							}else{
								mydialog.successLogin(mLoginInfo);
							}
						}
 			}else if("70".equals(data.get("code"))){
				// Example: responses 1 to 7 with code "70" each post needLoopsmsup after 2000 ms;
				// the eighth brings timeCount to 8, which resets the counter and shows the failure
				// dialog.
				if(GamePlus.timeCount<=7){
					Message msg = new Message();
					msg.what = GamePlus.needLoopsmsup;
					GamePlus.mHandler.sendMessageDelayed(msg, 2000);
				}else{
					mydialog.sendMessage(GamePlus.REMOVE_PROGRESS);
					GamePlus.timeCount = 0;
					ShowBox.showUI(myact, "设置密码失败",
							"对不起，尚未收到有效的设置密码短信,请确认设置密码的账号与该手机号一致，新密码为6-15位数字或字母", "返回",
							"重新发送", new LoginCallback() {
								public void callback(int code, String message, Map<String, String> data) {
									if(code == -100){
										// Resending skips the SIM check, so a new authorization
										// code is fetched and the SMS-instructions dialog appears.
										getUpcode(TYPE_CANNOT_RECEIVE_MSG,false);
									}
								}
							}, 2);
				}
			}else{
				mydialog.sendMessage(GamePlus.REMOVE_PROGRESS);
				if("18".equals(data.get("code"))){
					GamePlus.resetSecureKey();
				}
				doToastAndCallback(Integer.valueOf(data.get("code").toString()),ErrorCodeUtil.getMessageByErrorCode(data.get("code").toString(), data.get("message").toString()),new HashMap<String, String>());
			}
		
		}
		};
		// The request goes out before progress is shown; every callback path except a retry
		// removes it.
		GamePlus.my_oneStepLogin(context, _callback, "1");
		mydialog.sendMessage(GamePlus.SHOW_PROGRESS);
		
	}
	
}
