package com.belvatro.guichuideng;

import android.app.Activity;
import android.os.Bundle;

/**
 * 游戏主Activity（Cocos2d-x 的 Java 入口）。
 * 待 SDK.SdkInterface 编入后，在此交给 SdkInterface 并调用 init 及生命周期方法。
 */
public class AppActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
