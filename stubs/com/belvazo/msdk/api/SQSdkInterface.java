/*
 * Stand-in for the BelvaZo multi-SDK's channel interface (com.belvazo.msdk.api.SQSdkInterface);
 * the project's BelvaZoAdapter implements it.
 */
package com.belvazo.msdk.api;

import android.content.Context;
import android.content.Intent;

import java.util.HashMap;

public interface SQSdkInterface {

	void changeAccount(Context context, SQResultListener listener);

	void creatRole(Context context, String role);

	void login(Context context, SQResultListener listener);

	void logout(Context context, SQResultListener listener);

	void onActivityResult(int requestCode, int resultCode, Intent data);

	void onDestroy();

	void onNewIntent(Intent intent);

	void onPause();

	void onResume();

	void onStop();

	void pay(Context context, String moid, String productName, String productDesc, String productPrice,
			String productId, String extrasParams, String serverId, String ext, int diamond, float balance,
			int coinsRatio, SQResultListener listener);

	void setContext(Context context);

	void setSwitchAccountListener(SQResultListener listener);

	void submitRoleInfo(HashMap<String, String> roleInfo);
}
