/*
 * Shows the account-activation screen inside the login dialog and submits the entered code. The
 * layout is chosen by orientation before construction, then initDataAndSetListener binds the close
 * button, the activate button and the code field. Activating sends the code, with the phone number
 * from the static login info, to GamePlus.my_activateCode. The callback either completes login
 * through the dialog or shows an error, and always asks the dialog to remove the progress
 * indicator.
 */
package com.nornetia.gameplus.viewhodler;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.nornetia.gameplus.GamePlus;
import com.nornetia.gameplus.callback.LoginCallback;
import com.nornetia.gameplus.callback.my_activateCodeCallback;
import com.nornetia.gameplus.config.Assembly;
import com.nornetia.gameplus.model.GeneralModel;
import com.nornetia.gameplus.model.LoginInfoModel;
import com.nornetia.gameplus.util.ErrorCodeUtil;
import com.nornetia.gameplus.util.JsonUtils;
import com.nornetia.gameplus.util.ResourceUtil;
import com.nornetia.gameplus.util.StringUtils;
import com.nornetia.gameplus.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 类名称：ActivateView
 * 包名：com.nornetia.gameplus.viewhodler
 * 大概功能描述：账号激活
 */
public class ActivateView extends ViewHodler implements View.OnClickListener{
	/**
	 * Static because getlayoutId runs inside the this(...) call, before any instance exists.
	 */
	private static int layoutId;
	private Button mCloseBut;
	private Button mActivate;
	private EditText mActivateCode;
	/**
	 * Must be assigned before the activate button is used; activateAccount reads its phone number
	 * and passes it to successLogin.
	 */
	public static LoginInfoModel mloginInfo;
	
	public ActivateView(Activity act, GLoginDialog dialog, LoginCallback logincallback) {
		this(act, getlayoutId(act), logincallback, dialog);
		mydialog = dialog;
	}
	
	private ActivateView(Activity context, int layoutId, LoginCallback logincallback, GLoginDialog _dialog) {
		super(context, layoutId, logincallback, _dialog);
	}
	
	/**
	 * Picks the portrait or landscape layout from Assembly.isPortrait, looked up by resource name.
	 */
	public static int getlayoutId(Activity act){
		if(Assembly.isPortrait){
			layoutId = ResourceUtil.getLayoutId(act, "gl_login_activate_portrait");
		}else{
			layoutId = ResourceUtil.getLayoutId(act, "gl_login_activate");
		}
		return layoutId;
	}

	@Override
	public void initDataAndSetListener() {
		System.out.println("init data and setLiscener");
		mCloseBut = (Button) mydialog.findViewById(ResourceUtil.getId(myact, "gl_btn_close"));
		mCloseBut.setOnClickListener(this);
		
		mActivate = (Button) mydialog.findViewById(ResourceUtil.getId(myact, "gl_btn_activate"));
		mActivate.setOnClickListener(this);
		mActivateCode = (EditText) mydialog.findViewById(ResourceUtil.getId(myact, "gl_edit_login_activate"));
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Ids are resolved by resource name on each click rather than compared with constants.
		if(id == ResourceUtil.getId(myact, "gl_btn_close")){
			gobackView();
		}else if(id == ResourceUtil.getId(myact, "gl_btn_activate")){
			activateAccount();
		}
	}

	@SuppressWarnings("rawtypes")
	private void activateAccount() {
		String activateStr = mActivateCode.getText().toString().trim();
		// An empty or blank code only shows a prompt and sends nothing.
		if(StringUtils.isNull(activateStr)){
			ToastUtil.showMessage(myact, "请输入激活码");
		}else{
			// While the dialog's flag is set, further taps return without sending another request.
			if(mydialog.processingFlag){
				return;
			}
			mydialog.processingFlag = true;
			my_activateCodeCallback callback = new my_activateCodeCallback() {
				@Override
				public void callback(int code, Map<?, ?> data) {
					GeneralModel mGeneralModel;
					// A null response or one without a code is treated as a network timeout.
					if(data == null || data.get("code") == null){
						ToastUtil.showMessage(myact, "网络超时，请稍候再试。");
					}else{
						// Code "0" means the request went through. Result "1" in the parsed body
						// is a failed activation shown as its message; any other result completes
						// login with the stored login info.
						if("0".equals(data.get("code"))){
							String dataStr = (String)data.get("data");
							mGeneralModel = JsonUtils.bindData(dataStr, GeneralModel.class);
							if(mGeneralModel == null){
								ToastUtil.showMessage(myact, "请求数据错误");
							}else{
								if("1".equals(mGeneralModel.getResult())){
									/*激活失败*/
									ToastUtil.showMessage(myact, mGeneralModel.getMessage());
								}else{
									/*激活成功*/
									mydialog.successLogin(mloginInfo);
								}
							}							
						}else{
							// Code "18" resets the secure key before the error is reported; every
							// non-zero code is converted to an int and passed on with its mapped
							// message and an empty map.
							if("18".equals(data.get("code"))){
								GamePlus.resetSecureKey();
							}
							doToastAndCallback(Integer.valueOf(data.get("code").toString()), 
									ErrorCodeUtil.getMessageByErrorCode(data.get("code").toString(),
											data.get("message").toString()), new HashMap());
						}
					}
					// Runs after every branch, so the progress indicator is removed whatever the
					// outcome.
					mydialog.sendMessage(GamePlus.REMOVE_PROGRESS);
				}
			};
			// The progress indicator is shown before the request starts; the callback removes it.
			mydialog.sendMessage(GamePlus.SHOW_PROGRESS);
			GamePlus.my_activateCode(myact, callback, mloginInfo.getPhone(), activateStr);
		}
	}
	
}
