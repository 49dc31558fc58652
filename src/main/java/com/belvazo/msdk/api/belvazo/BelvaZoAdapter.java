/*
 * Adapts the BelvaZo core SDK to the SQSdkInterface used by the rest of the program. Each
 * operation forwards to the singleton BelvaZo instance with a small callback object that turns
 * results back into calls on the caller's SQResultListener. Login, requested account changes and
 * floating-window switches all end in handleLoginResult, which stores the user's credentials and
 * builds the bundle returned to the game. Payment goes first through PayRequester and reaches the
 * SDK only from PayRequestCallback. The constructor runs initSdk, so sdk and payHelper are set
 * before any other method is called.
 */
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
	/**
	 * Holds the last "beta" value from a login bundle. When it is non-empty, the user must pass
	 * the activation-code dialog before login completes.
	 */
	private String activationCode;

	public BelvaZoAdapter(Context context,
			SdkInitParams initParams,
			SQResultListener listener) {

		initSdk(context, initParams, true, listener);

	}

	private void initSdk(Context context,
			SdkInitParams initParams,
			boolean paramBoolean,
			SQResultListener listener) {

		this.context = context;
		this.payHelper = new PayRequester(this.context);
		this.sdk = BelvaZo.getInstance();
		// The key read from MultiSDKUtils is passed through ZipCodec.decodeAndUnzip, and the
		// result is the key handed to BelvaZo.init.
		String key = MultiSDKUtils.getKey(this.context);
		String appKey = ZipCodec.decodeAndUnzip(key);

		BelvaZoCore.sendLog("初始化信息：id:" + initParams.getId());

		InitCallback initCallback = new InitCallback(this,listener);

		this.sdk.init(this.context, appKey, initCallback);
	}

	@Override
	public void changeAccount(Context context,
			SQResultListener listener) {

		ChangeAccountCallback changeAccountCallback = new ChangeAccountCallback(
				this, listener);

		this.sdk.changeAccount(context, changeAccountCallback);

	}

	/**
	 * Shared completion step for login, account change and switch. It saves userid, username and
	 * token through MultiSDKUtils, then builds a new bundle holding only token, gid and pid, so no
	 * other entry of the SDK bundle reaches the listener. If "beta" holds a code, success waits
	 * for ActivationCallback; otherwise any open activation dialog is hidden and the listener
	 * succeeds at once.
	 */
	final void handleLoginResult(SQResultListener listener,
			Bundle bundle) {

		this.activationCode = bundle.getString("beta");
		Bundle loginBundle = new Bundle();
		String userid = bundle.getString("userid");
		String username = bundle.getString("username");
		String token = bundle.getString("token");

		MultiSDKUtils.setUserid(this.context, userid);
		MultiSDKUtils.setUsername(this.context, username);
		MultiSDKUtils.setToken(this.context, token);
		SQAppConfig appConfig = BelvaZoCore.getInstance()
				.getAppConfig();
		loginBundle.putString("token", token);
		loginBundle.putString("gid", appConfig.getGameid());
		loginBundle.putString("pid", appConfig.getPartner());

		if (!TextUtils.isEmpty(this.activationCode)){
			MultiSDKUtils.showActivationCodeDialog(this.context,
					this.activationCode,
					new ActivationCallback(this, listener, loginBundle));
		}else{
			MultiSDKUtils.hideActivationCodeDialog();
			listener.onSuccess(loginBundle);
		}
	}

	@Override
	public void creatRole(Context context, String role) {

	}

	@Override
	public void login(Context context,
			SQResultListener listener) {
		// With a null listener, no login request is made at all.
		if (listener != null) {
			
			this.sdk.login(context, new LoginCallback(this, context, listener));
		}
	}

	@Override
	public void logout(Context context,
			SQResultListener listener) {

		this.sdk.logout(context, new LogoutCallback(this, listener));
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

	}

	@Override
	public void onDestroy() {

	}

	@Override
	public void onNewIntent(Intent intent) {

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
	public void pay(Context context, String moid,
			String productName, String productDesc, String productPrice,
			String productId, String extrasParams, String serverId,
			String ext, int diamond, float balance, int coinsRatio,
			SQResultListener listener) {

		String token = MultiSDKUtils.getToken(context);
		// An empty stored token fails the payment with code 201, and no order request is sent.
		if ("".equals(token))
			listener.onFailture(201, "用户信息已过期，请重新登录");

		else {
			// The order is registered through PayRequester first, and PayRequestCallback calls the
			// SDK's pay only after the server replies. Arguments shift roles here: productPrice
			// becomes the callback's amount, extrasParams extra1, serverId extra2, ext extra3,
			// diamond payType, balance price and coinsRatio count.
			this.payHelper.requestPay(moid, productPrice, productId, extrasParams, serverId, ext, diamond, balance, coinsRatio,
					new PayRequestCallback(this, context, moid,
							productName, productDesc, productPrice, extrasParams,
							serverId, ext, diamond, balance, coinsRatio,
							listener), false);
		}
	}

	@Override
	public void setContext(Context context) {

		// Keeps the adapter, the SDK and the pay helper on the same Context.
		this.context = context;
		if (this.sdk != null){
			this.sdk.setContext(context);
		}
		if (this.payHelper != null)
			this.payHelper.setContext(context);

	}
	@Override
	public void setSwitchAccountListener(SQResultListener listener) {

		SwitchAccountCallback switchAccountCallback = new SwitchAccountCallback(
				this, listener);

		// Later floating-window switches report through SwitchAccountCallback and then into
		// handleLoginResult.
		this.sdk.setSwitchAccountListener(switchAccountCallback);
	}

	@Override
	public void submitRoleInfo(HashMap<String, String> roleInfo) {
		this.sdk.submitRoleInfo(roleInfo);
	}
}
