/*
 * Runs the phone-and-password login screen inside a shared login dialog, along with a one-step
 * login that sends an SMS and then polls the server for the result. initDataAndSetListener binds
 * the widgets and pre-fills the phone field from the static phoneNum that this and other views
 * write. It also starts a rotating ad banner on a main-looper handler, and onClick routes each
 * widget to its action. Both login paths decrypt the server data with Config.RANDOM_KEY, then
 * either hand off to the activation view or report success through the dialog. The dialog's
 * processingFlag, its progress messages, the static phone fields and CountryCodeView.countryCode
 * are shared state, and each switch away from this view also removes the banner task.
 */
package com.nornetia.gameplus.viewhodler;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nornetia.gameplus.GamePlus;
import com.nornetia.gameplus.callback.LoginCallback;
import com.nornetia.gameplus.callback.my_adInfoCallback;
import com.nornetia.gameplus.callback.my_handshakeCallback;
import com.nornetia.gameplus.callback.my_loginCallback;
import com.nornetia.gameplus.callback.my_oneStepLoginCallback;
import com.nornetia.gameplus.config.Assembly;
import com.nornetia.gameplus.config.Config;
import com.nornetia.gameplus.model.AdInfoModel;
import com.nornetia.gameplus.model.LoginInfoModel;
import com.nornetia.gameplus.util.AgreementUtil;
import com.nornetia.gameplus.util.AlertAndToastUtil;
import com.nornetia.gameplus.util.DESUtil;
import com.nornetia.gameplus.util.ErrorCodeUtil;
import com.nornetia.gameplus.util.JsonUtils;
import com.nornetia.gameplus.util.MD5Util;
import com.nornetia.gameplus.util.PhoneSendMessageUtil;
import com.nornetia.gameplus.util.ResourceUtil;
import com.nornetia.gameplus.util.StringUtils;
import com.nornetia.gameplus.util.ToastUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LoginInputPasswordView extends ViewHodler implements View.OnClickListener{
	
	/**
	 * Recomputed on every getlayoutId call, so it always holds the layout chosen by the most
	 * recent call.
	 */
	private static int layoutId;
	
	/**
	 * Written by loginFromPassword as "country-number" (for example "+86-13800000000") but by
	 * RegisterOrLostPassword as bare digits, which is why the pre-fill code handles both shapes.
	 */
	public static String phoneNum = "";
	/**
	 * The number without country code or extension, as last taken from the phone field.
	 */
	public static String phoneNumPart= "";
	/**
	 * Either empty or "#" followed by the extension piece of the last password login.
	 */
	public static String subAccount="";
	
	/**
	 * Field initializers run after the superclass constructor, so myact is already set here; the
	 * main looper makes banner updates run on the UI thread.
	 */
	private Handler mHandler = new  Handler(myact.getMainLooper());
	
	private EditText mPhone;
	private EditText mPassword;
	private Button mCloseButton;
	private Button mLogin;
	private Button mOneStepRegister;
	private TextView mCountryCode;
	private TextView mLostPassword;
	private TextView mRegisterNext;
	private TextView mLoginMessage;
	private TextView mOneStepRegistertext;
	private LinearLayout mSelectCountryCode;
	private LoginInfoModel mLoginInfo;
	
	private TextView agreementtextview ;
	private RelativeLayout agreementRelative ;
	
	/**
	 * Resolves the orientation-specific layout before delegating to the private constructor.
	 */
	public LoginInputPasswordView(Activity act , GLoginDialog dialog , LoginCallback logincallback){
		this(act,getlayoutId(act),logincallback,dialog);
		this.mydialog = dialog;
	}
	private LoginInputPasswordView(Activity context , int layoutId,LoginCallback logincallback , GLoginDialog _dialog){
		super(context,layoutId,logincallback,_dialog);
	}
	public static int getlayoutId(Activity act){
		if(Assembly.isPortrait){
			layoutId = ResourceUtil.getLayoutId(act, "gl_login_password_portrait");
		}else{
			layoutId = ResourceUtil.getLayoutId(act, "gl_login_password");
		}
		return layoutId;
	}
	
	
	@Override
	public void initDataAndSetListener() {
		System.out.println("init data and setLiscener");
		mCloseButton = (Button)mydialog.findViewById(ResourceUtil.getId(myact,"gl_btn_close"));
		mSelectCountryCode = (LinearLayout)mydialog.findViewById(ResourceUtil.getId(myact,"gl_edit_login_phone_countrycode"));
		mCountryCode = (TextView)mydialog.findViewById(ResourceUtil.getId(myact,"gl_login_phone_countrycode"));
		mPhone = (EditText)mydialog.findViewById(ResourceUtil.getId(myact,"gl_edit_login_phone"));
		mPassword = (EditText)mydialog.findViewById(ResourceUtil.getId(myact,"gl_edit_login_pw"));
		mRegisterNext = (TextView)mydialog.findViewById(ResourceUtil.getId(myact,"gl_btn_login_next_register"));
		mLostPassword = (TextView)mydialog.findViewById(ResourceUtil.getId(myact,"gl_btn_login_lost_pw"));
		mLogin = (Button)mydialog.findViewById(ResourceUtil.getId(myact,"gl_btn_login_submit"));
		mOneStepRegister = (Button)mydialog.findViewById(ResourceUtil.getId(myact,"gl_btn_onestep_register"));
		mLoginMessage = (TextView)mydialog.findViewById(ResourceUtil.getId(myact,"gl_text_login_message"));
		mOneStepRegistertext = (TextView)mydialog.findViewById(ResourceUtil.getId(myact,"gl_text_onestep_register"));
		
		agreementRelative = (RelativeLayout)mydialog.findViewById(ResourceUtil.getId(myact, "agreementrelativeLayout"));
		agreementtextview = (TextView)mydialog.findViewById(ResourceUtil.getId(myact, "gl_text_agreement"));
		agreementtextview.setOnClickListener(this);
		
		mCloseButton.setOnClickListener(this);
		mCountryCode.setOnClickListener(this);
		mSelectCountryCode.setOnClickListener(this);
		mRegisterNext.setOnClickListener(this);
		mLostPassword.setOnClickListener(this);
		mLogin.setOnClickListener(this);
		mOneStepRegister.setOnClickListener(this);
		
		// A stored "+86-" number with exactly 11 digits after the dash pre-fills the field, so
		// "+86-13800000000" gives "13800000000", while "+1-5551234" leaves it empty. Without a
		// dash, the number is only used when the current country is "+86" and it is 11 characters
		// long.
		if(mPhone!=null){
			if (phoneNum.indexOf("-")>0) {
				if(phoneNum!=null &&
						phoneNum.substring(0, phoneNum.indexOf("-")).equals("+86") &&
						( phoneNum.substring(phoneNum.indexOf("-")+1, phoneNum.length()).length()== 11) ) {
					mPhone.setText(phoneNum.substring(phoneNum.indexOf("-")+1, phoneNum.length()));
				}else {
					mPhone.setText("");
				}
			}else {
				// For an 11-character string this substring is the whole string.
				if(CountryCodeView.countryCode!=null && CountryCodeView.countryCode.equals("+86") && (phoneNum.length()==11) ) {
					mPhone.setText(phoneNum.substring(phoneNum.length()-11, phoneNum.length()));
				}else {
					mPhone.setText("");
				}
			}
		}

		// One-step SMS login and the agreement row are mutually exclusive: SMS is offered only
		// when it is enabled in Assembly and an SMS center is available.
		if(mOneStepRegister!=null){
			if (Assembly.smsLogin_enable !=0 && GamePlus.getSmsCenter()!=null) {
				mOneStepRegister.setVisibility(View.VISIBLE);
				mOneStepRegistertext.setVisibility(View.VISIBLE);
				agreementRelative.setVisibility(View.GONE);
			}else {
				mOneStepRegister.setVisibility(View.GONE);
				mOneStepRegistertext.setVisibility(View.GONE);
				agreementRelative.setVisibility(View.VISIBLE);
			}
		}
		
		// Falls back to tempCountryCode when no country has been chosen yet.
		if(mCountryCode != null){
			if(CountryCodeView.countryCode != null ){
				mCountryCode.setText(CountryCodeView.countryCode);
			}else{
				mCountryCode.setText(CountryCodeView.tempCountryCode);
			}
		}
		
		// The ad list arrives asynchronously, and the banner starts only if at least one ad is
		// returned.
		if(Assembly.adBannerEnable){
			// EGamePlus 获取运营广告信息
			GamePlus.my_getAdInfo(myact,"storm", new my_adInfoCallback() {
				@Override
				public void callback(List<AdInfoModel> data) {
					if(data != null && data.size()>0){
						mAdInfoList = data;
						initAdInfoView();
					}
				}
			});
		}
	}
	
	private List<AdInfoModel> mAdInfoList;
	private AdInfoModel mAdInfoCur;
	private TextView adInfoView;
	private int[] periodArray;
	/**
	 * Position of the ad the next task run will show; it wraps to 0 after the last ad.
	 */
	private int index=0;
	private Runnable task;
	
	/**
	 * Each ad's duration is parsed as whole seconds; a non-numeric duration makes Integer.valueOf
	 * throw before the banner starts.
	 */
	private void initAdInfoView(){
		int[] duration = new int[mAdInfoList.size()];
		for(int i=0;i<mAdInfoList.size();i++){
			duration[i]=Integer.valueOf(mAdInfoList.get(i).getDuration());
		}
		
		adInfoView = (TextView)mydialog.findViewById(ResourceUtil.getId(myact, "gl_adInfoView"));
		periodArray = duration;
		// Shows the current ad, schedules itself again after that ad's duration, then advances the
		// index. With durations [5,3], ad 0 shows, ad 1 follows 5 s later, and ad 0 returns 3 s
		// after that.
		task =  new  Runnable() {
	      public  void  run() {
	    	  mAdInfoCur = mAdInfoList.get(index);
	    	  adInfoView.setText(mAdInfoCur.getAdtext());
	          // The next run is scheduled before index changes, so the delay is the duration of
	          // the ad just shown.
	          mHandler.postDelayed(task, periodArray[index]*1000);
	    	  if (index>=mAdInfoList.size()-1){
	    		  index = 0;
	    	  }else{
	    		  index++;
	    	  }
	      }
	  };
	  // The first ad shows at once, and the task keeps reposting itself until removeCallbacks is
	  // called.
	  mHandler.postDelayed(task, 0);
	  // Opens the URL of the ad currently displayed with an ACTION_VIEW intent; clicks before the
	  // first run do nothing.
	  adInfoView.setOnClickListener(new View.OnClickListener(){
		public void onClick(View v) {
			if(mAdInfoCur!=null){
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse(mAdInfoCur.getUrl()));
				myact.startActivity(intent);
			}
		}
	  });
	}
	

	/**
	 * Widget ids are looked up by resource name on every click and compared in turn.
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if(id == ResourceUtil.getId(myact, "gl_edit_login_phone_countrycode") 
				||id == ResourceUtil.getId(myact, "gl_login_phone_countrycode")){
			selectCountryCodeView();
		}else if(id == ResourceUtil.getId(myact, "gl_btn_login_submit")){
			loginFromPassword();
		}else if(id == ResourceUtil.getId(myact, "gl_btn_close")){
			// Closing also stops the banner so the task does not keep reposting after the view is
			// gone.
			gobackView();
			if(task!=null)
				mHandler.removeCallbacks(task);
		}else if(id == ResourceUtil.getId(myact, "gl_btn_onestep_register")){
			oneStepLogin();
		}else if(id == ResourceUtil.getId(myact,"gl_btn_login_next_register") 
			|| id == ResourceUtil.getId(myact,"gl_btn_login_lost_pw")){
			RegisterOrLostPassword(id);
		}else if (id == ResourceUtil.getId(myact, "gl_text_agreement")) {
			showagreement();
		}
	}
	
	//描述：ID为gl_btn_login_submit的按钮点击事件，点击后用输入的手机号码和密码进行登录
	private void loginFromPassword(){
		String phoneStrTemp = mPhone.getText().toString().trim();
		String countryStr = mCountryCode.getText().toString().trim();
		// Only one or two pieces are accepted; the first must be the number and an optional second
		// is kept as the extension.
		final String[] phoneStr = StringUtils.splitPond(phoneStrTemp);
		if(StringUtils.isNull(countryStr)){
			countryStr = "+86";
		}
		if(phoneStr.length>2||phoneStr.length==0){
			ToastUtil.showMessage(myact, "请输入正确手机号码");
			return ;
		}else {
			// Under "+86" the number must be exactly 11 characters. Every country then requires 6
			// to 15 numeric characters, so "1380000000" (10 characters) is rejected under "+86"
			// but accepted under "+44".
			if(countryStr.equals("+86") && (StringUtils.isNULL(phoneStr[0])|| phoneStr[0].length()!= 11) ){
				ToastUtil.showMessage(myact, "请输入正确手机号码");
				return;
			}else{
				if(StringUtils.isNull(phoneStr[0])|| phoneStr[0].length()<6 ||phoneStr[0].length()>15  || !StringUtils.isNumber(phoneStr[0])){
					ToastUtil.showMessage(myact, "请输入正确手机号码");
					return ;
		       }
			}
		}

		// The password is only trimmed and checked for emptiness before being sent.
		String  password = mPassword.getText().toString().trim();;
		if(StringUtils.isNull(password)){
			ToastUtil.showMessage(myact, "请输入密码！");
			return;
		}

		// The static fields are updated before the request, so other views see this number even if
		// the login then fails.
		phoneNumPart = phoneStr[0];
		subAccount = "";
		// The extension is attached only when there is a second piece, for example
		// "+86-13800000000#12".
		if (phoneStr.length==2 && phoneStr[1] !="") {//有分线号才拼接#
			subAccount = "#"+phoneStr[1];
		}
		// phoneNum is kept without the extension, while the login call gets the number with the
		// extension appended.
		phoneNum = countryStr+"-"+phoneStr[0];
		loginAccount(phoneNum+subAccount,password);
	}
	//描述：点击ID为gl_edit_login_phone_countrycode和gl_login_phone_countrycode的按钮，用来展示国家号码列表
	private void selectCountryCodeView(){
		switchViews("VIEW_TAG_SELECT_COUNTRY_CODE");
		if(task!=null)
			mHandler.removeCallbacks(task);
	}
	//描述：点击ID为gl_btn_onestep_register的按钮，握手成功后发送一键登录短信
	private void oneStepLogin(){ 
		if (!mydialog.processingFlag) {
			mydialog.sendMessage(GamePlus.SHOW_PROGRESS);
			GamePlus.my_handshake(myact,new my_handshakeCallback() {
				@Override
				public void callback(Map<?, ?> data) {
					if (data !=null && data.get("code")!=null && "0".equals(data.get("code"))) {
						// The SMS text is MSG_PROFIX, then TOKEN, an underscore, and the first 16
						// characters of the lowercased MD5 of RANDOM_KEY.
						String simMessage = GamePlus.MSG_PROFIX+Config.TOKEN+"_"+(MD5Util.md5(Config.RANDOM_KEY)).toLowerCase().subSequence(0, 16);
						System.out.println(simMessage);
						PhoneSendMessageUtil.sendSimMessage(myact, GamePlus.getSmsCenter(), simMessage);
					}else {
						mydialog.sendMessage(GamePlus.REMOVE_PROGRESS);
						doToastAndCallback(-10869623, ErrorCodeUtil.getMessageByErrorCode("-10869623",""),new HashMap<>());
						System.out.println("一键登录，握手失败！");
					}
				}
			});
		}
	}
	//描述：用手机号码和密码进行账号登录
	private void loginAccount(final String phoneNum,String password){
		if(!mydialog.processingFlag){
			mydialog.processingFlag = true;
			my_loginCallback _callback = new my_loginCallback() {
				@Override
				public void callback(Map<?, ?> data) {
	                if(data !=null && data.get("code")!=null){
	                    // A non-zero code shows the server's message with a display type mapped
	                    // from that code; code "18" first resets the secure key.
	                    if(!("0".equals(data.get("code")))){
	                        if("18".equals(data.get("code"))){
	                            GamePlus.resetSecureKey();
	                        }
	                        final String myCode =data.get("code").toString();
	                        final String myMsg =data.get("message").toString();
	                        myact.runOnUiThread(new Runnable() {
	                            public void run() {
	                                AlertAndToastUtil.showMessage(myact, myMsg, ErrorCodeUtil.getTypeByErrorCode(myCode));
	                            }
	                        });
	                    }else{
	                        // On code "0" the payload is 3DES-decrypted with RANDOM_KEY; if
	                        // decryption fails, an empty string is passed on to bindData.
	                        String dataStr = (String)data.get("data");
	                        try {
	                            dataStr = DESUtil.des3decrypt(dataStr, Config.RANDOM_KEY);
	                        } catch (Exception e) {
	                            e.printStackTrace();
	                            dataStr = "";
	                        }

	                        mLoginInfo = JsonUtils.bindData(dataStr, LoginInfoModel.class);
	                        if(mLoginInfo==null){
	                            doToastAndCallback(-10869602, ErrorCodeUtil.getMessageByErrorCode("-10869602","请求数据错误"),new HashMap<>());
	                        }else{
	                            // A result of "1" means the login failed. Otherwise the phone
	                            // number is stored on the model and the separate "activation"
	                            // value in the JSON decides the next step.
	                            if("1".equals(mLoginInfo.getResult())){
	                                doToastAndCallback(-10869608, ErrorCodeUtil.getMessageByErrorCode("-10869608","登录失败"),new HashMap<>());
	                            }else{
	                                mLoginInfo.setPhone(phoneNum);
	                                String activation = JsonUtils.getValue(dataStr, "activation");
	                               
	                                	// ActivateView receives the model through its static field
	                                	// before the view switch.
	                                	if("1".equals(activation)){
		                                    //激活判断
		                                    ActivateView.mloginInfo = mLoginInfo;
		                                    switchViews("VIEW_TAG_ACTIVE");
		                                    if(task!=null)
		                        	      		 mHandler.removeCallbacks(task);
		                                }else{
		                                    if(task!=null)
		                            	      	mHandler.removeCallbacks(task);
		                                    mydialog.successLogin(mLoginInfo);
		                                }
	                               
	                            }
	                        }
	                    }
	                }else{
	                    doToastAndCallback(-10869601,ErrorCodeUtil.getMessageByErrorCode("-10869601","网络超时"),new HashMap<>());
	                }
	                // Reached on every response path, so the progress indicator is always cleared
	                // after a reply.
	                mydialog.sendMessage(GamePlus.REMOVE_PROGRESS);
	            }
	        };
			mydialog.sendMessage(GamePlus.SHOW_PROGRESS);
			GamePlus.my_login(myact, _callback, phoneNum, password);
		}
	}
	//描述：处理一键登录短信的发送结果
	public void oneStepLoginResult(Context context, Intent intent, BroadcastReceiver receiver) {
		if (intent.getAction().equals("SENT_SMS_ACTION")) {
			switch (receiver.getResultCode()) {
			case Activity.RESULT_OK: {
				System.out.println("一键登录短信发送成功！");
				GamePlus.my_oneStepLogin(context, new my_oneStepLoginCallback() {
					@Override
					public void callback(Map<?, ?> data) {
						// Counts every polling response, whatever its code.
						GamePlus.timeCount++;
						if(data !=null && data.get("code")!=null){
							if(!("0".equals(data.get("code")))){
								// Code "70" means the login is not ready yet. Up to 7 responses
								// each post needLoopsmsup to GamePlus.mHandler after 2 s; on the
								// 8th, timeCount is reset and a timeout is reported.
								if ("70".equals(data.get("code"))) {
									if (GamePlus.timeCount<=7) {
										Message msg = new Message();
										msg.what = GamePlus.needLoopsmsup;
										GamePlus.mHandler.sendMessageDelayed(msg, 2*1000);
									}else {
										GamePlus.timeCount = 0;
										doToastAndCallback(-10869601,ErrorCodeUtil.getMessageByErrorCode("-10869601","网络超时"),new HashMap<>());
									}
								}else{
									if("18".equals(data.get("code"))){
										GamePlus.resetSecureKey();
									}
									// Other codes are reported with the server's message as
									// fallback text, and code "18" resets the secure key first.
									doToastAndCallback(Integer.valueOf(data.get("code").toString()),ErrorCodeUtil.getMessageByErrorCode(data.get("code").toString(),data.get("message").toString()),new HashMap<>());
								}
							}else{
								String dataStr = (String)data.get("data");
								try {
									dataStr = DESUtil.des3decrypt(dataStr, Config.RANDOM_KEY);
								} catch (Exception e) {
									e.printStackTrace();
									dataStr ="";
								}
								mLoginInfo = JsonUtils.bindData(dataStr, LoginInfoModel.class);
								if(mLoginInfo==null){
									doToastAndCallback(-10869602, ErrorCodeUtil.getMessageByErrorCode("-10869602","请求数据错误"),new HashMap<>());
								}else{
									if("1".equals(mLoginInfo.getResult())){
										// In this path a result of "1" is reported as a
										// registration failure rather than a login failure.
										doToastAndCallback(-10869615, ErrorCodeUtil.getMessageByErrorCode("-10869615","注册失败"),new HashMap<>());
									}else{
										String activation = JsonUtils.getValue(dataStr, "activation");
										if ("1".equals(activation)) {
											//激活判断
											ActivateView.mloginInfo = mLoginInfo;
											switchViews("VIEW_TAG_ACTIVE");
											if(task!=null)
											mHandler.removeCallbacks(task);
										}else {
											if(task!=null)
												mHandler.removeCallbacks(task);
											mydialog.successLogin(mLoginInfo);
										}
									}
								}
							}
						}else{
							doToastAndCallback(-10869601,ErrorCodeUtil.getMessageByErrorCode("-10869601","网络超时"),new HashMap<>());
						}
						// Runs after every response, including one that has just scheduled another
						// poll.
						mydialog.sendMessage(GamePlus.REMOVE_PROGRESS);
					}
				},"1");
				break;
			}
			// Any other send result counts as a failed SMS and clears the progress indicator.
			default:
				mydialog.sendMessage(GamePlus.REMOVE_PROGRESS);
				doToastAndCallback(-10869621, ErrorCodeUtil.getMessageByErrorCode("-10869621","发送短信失败"),new HashMap<>());
				System.out.println("一键登录短信发送失败！");
				break;
			}
		}
		
	}
	//描述：点击ID为gl_btn_login_next_register或gl_btn_login_lost_pw的按钮，切换到注册或找回密码的手机号输入界面
	private void RegisterOrLostPassword(int id){
		if (!GLoginDialog.update) {
			phoneNum = mPhone.getText().toString().trim();
    		phoneNumPart = mPhone.getText().toString().trim();
    		String countryStr = mCountryCode.getText().toString().trim();
    		// An empty country field defaults the shared code to "+86", but the check below still
    		// clears phoneNum in that case because countryStr is empty.
    		if(StringUtils.isNull(countryStr)){
    			CountryCodeView.countryCode = "+86";
    		}else{
    			CountryCodeView.countryCode=countryStr;
    		}
    		// The same rules as login apply ("+86" needs 11 characters, any country needs 6 to 15
    		// numeric characters). An invalid number blanks only phoneNum, while phoneNumPart
    		// keeps the raw input.
    		if(CountryCodeView.countryCode.equals("+86") && (StringUtils.isNull(phoneNum)|| phoneNum.length()!= 11) ){
    			phoneNum = "";
    		}
    		if (StringUtils.isNull(phoneNum)|| phoneNum.length()<6 ||   phoneNum.length()>15 || StringUtils.isNull(countryStr) || !StringUtils.isNumber(phoneNum)) {
    			phoneNum= "";
			}
   
			if(id == ResourceUtil.getId(myact,"gl_btn_login_next_register")){
				mydialog.register = true;
				mydialog.restpw = false;
			}else{
				mydialog.register = false;
				mydialog.restpw = true;
			}
			switchViews("VIEW_TAG_INPUT_PHONE");
			if(task!=null)
				mHandler.removeCallbacks(task);
		}else {
			switchViews("VIEW_TAG_RESET");
			if(task!=null)
				mHandler.removeCallbacks(task);
		}
	}
	
		/**
		 * Builds a dialog with the agreement style. Its onCreate inflates the agreement layout,
		 * fills the WebView through AgreementUtil, and wires the close button to dismiss.
		 */
		private void showagreement(){
			
			Dialog dialog = new Dialog(myact,ResourceUtil.getStyleId(myact, "gl_dialog_agreement")){

				@Override
				protected void onCreate(Bundle savedInstanceState) {

					
					super.onCreate(savedInstanceState);
					setContentView(ResourceUtil.getLayoutId(myact, "gl_login_agreement"));
					
					Button closeBtn = (Button)findViewById(ResourceUtil.getId(myact, "gl_button_close"));
					WebView webView = (WebView)findViewById(ResourceUtil.getId(myact, "gl_web_agreement"));
					
					AgreementUtil.invokeWebView(myact, webView);
					
					closeBtn.setOnClickListener(new View.OnClickListener(){
						public void onClick(View view) {
							dismiss();
						}
					});
					
					// Touches outside the dialog do not dismiss it.
					setCanceledOnTouchOutside(false);
				}
				
			};
			dialog.show();
			
		}

}
