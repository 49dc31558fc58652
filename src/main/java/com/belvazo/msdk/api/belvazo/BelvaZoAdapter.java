package com.belvazo.msdk.api.belvazo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.belvazo.msdk.BelvaZoCore;
import com.belvazo.msdk.api.MultiSDKUtils;
import com.belvazo.msdk.api.PayRequester;
import com.belvazo.msdk.api.SQAppConfig;
import com.belvazo.msdk.api.SQResultListener;
import com.belvazo.msdk.api.SQSdkInterface;
import com.belvazo.msdk.api.SdkInitParams;
import com.belvazo.msdk.util.ZipCodec;
import com.ralrotia.core.BelvaZo;

import java.util.HashMap;

public class BelvaZoAdapter implements SQSdkInterface {
	
	private PayRequester payHelper = null;
	private Context context;
	BelvaZo sdk;
	private String activationCode;

	public BelvaZoAdapter(Context paramContext,
			SdkInitParams paramSdkInitParams,
			SQResultListener paramSQResultListener) {

		initSdk(paramContext, paramSdkInitParams, true, paramSQResultListener);

	}

	private void initSdk(Context paramContext,
			SdkInitParams paramSdkInitParams,
			boolean paramBoolean,
			SQResultListener paramSQResultListener) {

		this.context = paramContext;
		this.payHelper = new PayRequester(this.context);
		this.sdk = BelvaZo.getInstance();
		String str1 = MultiSDKUtils.getKey(this.context);
		String str2 = ZipCodec.decodeAndUnzip(str1);

		BelvaZoCore.sendLog("初始化信息：id:" + paramSdkInitParams.getId());

		InitCallback localInitCallback = new InitCallback(this,paramSQResultListener);

		this.sdk.init(this.context, str2, localInitCallback);
	}

	@Override
	public void changeAccount(Context paramContext,
			SQResultListener paramSQResultListener) {

		ChangeAccountCallback localChangeAccountCallback = new ChangeAccountCallback(
				this, paramSQResultListener);

		this.sdk.changeAccount(paramContext, localChangeAccountCallback);

	}

	final void handleLoginResult(SQResultListener paramSQResultListener,
			Bundle paramBundle) {

		this.activationCode = paramBundle.getString("beta");
		Bundle localBundle = new Bundle();
		String str1 = paramBundle.getString("userid");
		String str2 = paramBundle.getString("username");
		String str3 = paramBundle.getString("token");

		MultiSDKUtils.setUserid(this.context, str1);
		MultiSDKUtils.setUsername(this.context, str2);
		MultiSDKUtils.setToken(this.context, str3);
		SQAppConfig localSQAppConfig = BelvaZoCore.getInstance()
				.getAppConfig();
		localBundle.putString("token", str3);
		localBundle.putString("gid", localSQAppConfig.getGameid());
		localBundle.putString("pid", localSQAppConfig.getPartner());

		if (!TextUtils.isEmpty(this.activationCode)){
			MultiSDKUtils.showActivationCodeDialog(this.context,
					this.activationCode,
					new ActivationCallback(this, paramSQResultListener, localBundle));
		}else{
			MultiSDKUtils.hideActivationCodeDialog();
			paramSQResultListener.onSuccess(localBundle);
		}
	}

	@Override
	public void creatRole(Context paramContext, String paramString) {

	}

	@Override
	public void login(Context paramContext,
			SQResultListener paramSQResultListener) {
		if (paramSQResultListener != null) {
			
			this.sdk.login(paramContext, new LoginCallback(this, paramContext, paramSQResultListener));
		}
	}

	@Override
	public void logout(Context paramContext,
			SQResultListener paramSQResultListener) {

		this.sdk.logout(paramContext, new LogoutCallback(this, paramSQResultListener));
	}

	@Override
	public void onActivityResult(int paramInt1, int paramInt2, Intent paramIntent) {

	}

	@Override
	public void onDestroy() {

	}

	@Override
	public void onNewIntent(Intent paramIntent) {

	}

	@Override
	public void onPause() {

	}

	@Override
	public void onResume() {
		
		this.sdk.onResume();
	}

	@Override
	public void onStop() {

		this.sdk.onStop();
	}

	@Override
	public void pay(Context paramContext, String moid,
			String productName, String productDesc, String productPrice,
			String productId, String extrasParams, String serverId,
			String ext, int diamond, float balance, int coinsRatio,
			SQResultListener paramSQResultListener) {

		String str = MultiSDKUtils.getToken(paramContext);
		if ("".equals(str))
			paramSQResultListener.onFailture(201, "用户信息已过期，请重新登录");

		else {
			this.payHelper.requestPay(moid, productPrice, productId, extrasParams, serverId, ext, diamond, balance, coinsRatio,
					new PayRequestCallback(this, paramContext, moid,
							productName, productDesc, productPrice, extrasParams,
							serverId, ext, diamond, balance, coinsRatio,
							paramSQResultListener), false);
		}
	}

	@Override
	public void setContext(Context paramContext) {

		this.context = paramContext;
		if (this.sdk != null){
			this.sdk.setContext(paramContext);
		}
		if (this.payHelper != null)
			this.payHelper.setContext(paramContext);

	}
	@Override
	public void setSwitchAccountListener(SQResultListener paramSQResultListener) {

		SwitchAccountCallback localSwitchAccountCallback = new SwitchAccountCallback(
				this, paramSQResultListener);

		this.sdk.setSwitchAccountListener(localSwitchAccountCallback);
	}

	@Override
	public void submitRoleInfo(HashMap<String, String> paramHashMap) {
		this.sdk.submitRoleInfo(paramHashMap);
	}
}
