package com.belvatro.guichuideng;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.quararex.ghome.sdk.GHome;

import org.cocos2dx.lib.Cocos2dxHelper;

import SDK.SdkInterface;

/**
 * 游戏主Activity（Cocos2d-x 的 Java 入口）：把自己交给 SdkInterface，初始化SDK，并转发生命周期。
 */
public class AppActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Cocos2dxHelper.init(this);
		// The SDK gets this activity before the app id and init() are applied.
		SdkInterface.setCurrentActivity(this);
		// If the package lookup fails, only the trace is printed and init() still runs with no app
		// id set.
		try {
			// 游戏ID取自Manifest的meta-data
			SdkInterface.setAppId(getPackageManager().getApplicationInfo(getPackageName(),
					PackageManager.GET_META_DATA).metaData.getString("GAME_ID"));
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		SdkInterface.init();
	}

	@Override
	protected void onStart() {
		super.onStart();
		SdkInterface.start();
	}

	@Override
	protected void onResume() {
		super.onResume();
		SdkInterface.resume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		SdkInterface.pause();
	}

	@Override
	protected void onStop() {
		super.onStop();
		SdkInterface.stop();
	}

	@Override
	protected void onDestroy() {
		// The SDK is torn down before super.onDestroy(), the reverse of the other callbacks, which
		// call super first.
		SdkInterface.destory();
		super.onDestroy();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Forwarded so GHome sees intents delivered to this already running activity.
		GHome.getInstance().onNewIntent(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results of activities started from here are passed on to GHome with this activity.
		GHome.getInstance().onActivityResult(this, requestCode, resultCode, data);
	}
}
