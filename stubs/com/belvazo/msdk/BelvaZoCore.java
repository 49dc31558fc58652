/*
 * Stand-in for the BelvaZo multi-SDK's facade (com.belvazo.msdk.BelvaZoCore): a singleton that
 * creates the project's BelvaZoAdapter (the only SQSdkInterface) in init and sends every call
 * through it.
 */
package com.belvazo.msdk;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import com.belvazo.msdk.api.MultiSDKUtils;
import com.belvazo.msdk.api.SQAppConfig;
import com.belvazo.msdk.api.SQResultListener;
import com.belvazo.msdk.api.SQSdkInterface;
import com.belvazo.msdk.api.SdkInitParams;
import com.belvazo.msdk.api.belvazo.BelvaZoAdapter;
import com.belvazo.msdk.util.ZipCodec;

import java.util.HashMap;

public class BelvaZoCore {

	private static BelvaZoCore instance;

	private SQSdkInterface sdk;
	private SQAppConfig appConfig;

	public static synchronized BelvaZoCore getInstance() {
		if (instance == null) {
			instance = new BelvaZoCore();
		}
		return instance;
	}

	public static void sendLog(String msg) {
		Log.d("BelvaZoCore", msg);
	}

	public SQAppConfig getAppConfig() {
		return appConfig;
	}

	/** 游戏 id 取自 manifest 的 GAME_ID，合作方为 "1"（官方包） */
	public void init(Activity activity, String appKey, SQResultListener listener) {
		String gameid = "";
		try {
			Bundle meta = activity.getPackageManager().getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA).metaData;
			if (meta != null && meta.get("GAME_ID") != null) {
				gameid = String.valueOf(meta.get("GAME_ID"));
			}
		} catch (PackageManager.NameNotFoundException e) {
			sendLog("no meta-data");
		}
		appConfig = new SQAppConfig(gameid, "1");
		MultiSDKUtils.setKey(activity, ZipCodec.zipAndEncode(appKey));
		sdk = new BelvaZoAdapter(activity, new SdkInitParams(gameid), listener);
	}

	public void setSwitchAccountListener(SQResultListener listener) {
		sdk.setSwitchAccountListener(listener);
	}

	public void login(Activity activity, SQResultListener listener) {
		sdk.login(activity, listener);
	}

	public void logout(Activity activity, SQResultListener listener) {
		sdk.logout(activity, listener);
	}

	public void pay(Activity activity, String moid, String productName, String productDesc, String productPrice,
			String productId, String extrasParams, String serverId, String ext, int diamond, float balance,
			int coinsRatio, SQResultListener listener) {
		sdk.pay(activity, moid, productName, productDesc, productPrice, productId, extrasParams, serverId, ext, diamond,
				balance, coinsRatio, listener);
	}

	public void submitRoleInfo(HashMap<String, String> roleInfo) {
		sdk.submitRoleInfo(roleInfo);
	}

	public void onPause() {
		sdk.onPause();
	}

	public void onResume() {
		sdk.onResume();
	}

	public void onStop() {
		sdk.onStop();
	}

	public void onDestroy() {
		sdk.onDestroy();
	}

	/** 游戏在初始化前也会转来 */
	public void onNewIntent(Intent intent) {
		if (sdk != null) {
			sdk.onNewIntent(intent);
		}
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (sdk != null) {
			sdk.onActivityResult(requestCode, resultCode, data);
		}
	}
}
