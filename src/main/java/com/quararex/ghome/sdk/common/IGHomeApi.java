package com.quararex.ghome.sdk.common;

import android.app.Activity;
import android.content.Intent;

import java.util.Map;

/**
 * GHome SDK 对游戏提供的接口，由 GHomeApiBase 及各渠道实现（如 GHome）实现。
 */
public interface IGHomeApi {

	/** 异步回调 */
	public interface Callback {
		/**
		 * Carries the outcome of one asynchronous call: a code, a message and named values.
		 */
		void callback(int code, String message, Map<String, String> params);
	}

	void initialize(Activity activity, String gameId, Callback callback);

	void destroy(Activity activity);

	void login(Activity activity, Callback callback);

	void logout(Activity activity, Callback callback);

	/**
	 * This overload names a product; the next one gives an item name and an amount as strings
	 * instead.
	 */
	void pay(Activity activity, String orderId, String areaId, String productId, String extend, Callback callback);

	void pay(Activity activity, String orderId, String areaId, String itemName, String money, String extend, Callback callback);

	/**
	 * For commands without a method of their own, chosen by number, with their arguments in
	 * params.
	 */
	void doExtend(Activity activity, int command, Map<String, String> params, Callback callback);

	String getChannelCode();

	void pause(Activity activity);

	void resume(Activity activity);

	void stop(Activity activity);

	void start(Activity activity);

	void restart(Activity activity);

	void create(Activity activity);

	void setGameEngine(String gameEngine);

	void setReleaseEnvironment(boolean release);

	void loginArea(Activity activity, String areaId);

	void switchAccount(Activity activity, Callback callback);

	void getTicket(Activity activity, String appId, String areaId, Callback callback);

	void showFloatIcon(Activity activity, boolean show, int position);

	void getAreaConfig(Activity activity, Callback callback);

	void getProductConfig(Activity activity, Callback callback);

	/**
	 * The host forwards these activity events so the implementation sees new intents and results.
	 */
	void onNewIntent(Intent intent);

	void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);
}
