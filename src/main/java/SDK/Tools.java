/*
 * Posts each JSON event string on the UI thread to Lua's __onUserEvent, using the activity
 * captured when Tools first loads.
 */
package SDK;

import android.app.Activity;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

public class Tools {
	private static Activity currentActivity = SdkInterface.getCurrentActivity();
	
	public static void CallLua(final String event) {
		currentActivity.runOnUiThread(new Runnable() {
			public void run() {
				Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("__onUserEvent", event);
			}
		});
	}
}
