/*
 * Static bridge between calls coming from Lua and the GHome SDK, the push service and the upgrade
 * utility. Most GHome* methods post their SDK call onto currentActivity's UI thread and route the
 * SDK's asynchronous answer to the matching SdkCallBack handler, which sends JSON to Lua.
 * setCurrentActivity must run before any method that uses the activity. The finishedInit flag, set
 * from SdkCallBack.initCallback, and the finishedLuaInit flag, set by GHomeInit or its setter,
 * decide whether an init result reaches Lua at once or is rebuilt later by GHomeInit.
 */
package SDK;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.belvatro.jf.sdk.push.PushSdkApi;
import com.belvatro.jf.sdk.push.callback.SetUserInfoCallback;
import com.nornetia.gameplus.upgrade.UpgradeUtility;
import com.quararex.ghome.sdk.GHome;
import com.quararex.ghome.sdk.common.IGHomeApi;

import java.util.HashMap;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.json.JSONException;
import org.json.JSONObject;

public class SdkInterface {

	/**
	 * Activity passed to every SDK, push and upgrade call, and whose UI thread runs the posted
	 * work; null until setCurrentActivity is called.
	 */
	private static Activity currentActivity = null;
	/**
	 * The numeric id here and appKey below are passed only to PushSdkApi.initialize in InitPush.
	 */
	private static int appId_int = 0;
	/**
	 * Passed to initialize and getTicket, and echoed to Lua in initSDK events. It is set through
	 * setAppId, so that call must come before init.
	 */
	private static String appId = ""; // 游戏ID
	private static String appKey = ""; // 游戏秘钥
	public static String SDKVersion = "0";
	/**
	 * True once Lua has signalled readiness; SdkCallBack.initCallback drops its events while this
	 * is false.
	 */
	public static boolean finishedLuaInit = false;
	
	/**
	 * True once the SDK init callback has reported code 0; GHomeInit then answers Lua directly
	 * instead of initializing again.
	 */
	public static boolean finishedInit = false;
	/**
	 * Cached by GetChannelCode and read by getChannelSplashName.
	 */
	private static String channelId = null;
	/**
	 * When set, the next GHomeLogin runs Upgrade(0) instead of logging in, then clears the flag.
	 */
	private static boolean upgrade = false;
	/**
	 * Hold the most recent upgrade callback and utility built by Upgrade; each call replaces both.
	 */
	private static UpgradeCallBack myCallback = null;
	private static UpgradeUtility myUpgrade = null;


	public static void GHomeCreateRole(String ucAction, final String roleId, final String roleName, final String roleLevel, final int zoneId, final String zoneName) {

		// The Runnable runs later on the UI thread, so the caller returns before the SDK is
		// invoked. The request map always carries ucAction loginGameRole, with the role fields
		// serialized into a data string.
		currentActivity.runOnUiThread(new Runnable() {
			public void run() {
				JSONObject data = new JSONObject();
				try {
					data.put("roleId", roleId);
					data.put("roleName", roleName);
					data.put("roleLevel", roleLevel);
					data.put("zoneId", zoneId);
					data.put("zoneName", zoneName);
				} catch (JSONException e) {
					// A JSONException is only printed; the request still goes out with whatever
					// fields were added.
					e.printStackTrace();
				}

				Map<String, String> params = new HashMap<String, String>();
				params.put("ucAction", "loginGameRole");
				params.put("data", data.toString());
				
				GHome.getInstance().doExtend(currentActivity, 1007, params, new IGHomeApi.Callback() {
					@Override
					public void callback(int code, String message, Map<String, String> params) {
						Log.d("createRole code = ", code + "");
						Log.d("message = ", message);
						
					}
					
				});

			}
		});
	}

	public static void GHomeEnterGame() {

		currentActivity.runOnUiThread(new Runnable() {
			public void run() {

				// No params are sent, and the result is only logged.
				GHome.getInstance().doExtend(currentActivity, 1008, null, new IGHomeApi.Callback() {
					@Override
					public void callback(int code, String message, Map<String, String> params) {
						Log.d("enterGame code = ", code + "");
						Log.d("message = ", message);
						
					}
					
				});

			}
		});
	}

	public static void GHomeExitPage(String word) {

		currentActivity.runOnUiThread(new Runnable() {
			public void run() {
				GHome.getInstance().doExtend(currentActivity, 1005, null, new IGHomeApi.Callback() {
					// 异步回调方法
					@Override
					public void callback(int code, String message, Map<String, String> params) {
						SdkCallBack.exitPageCallBack(code, message, params);
					}
				});
			}
		});
	}

	public static void GHomeGetAreaConfig() {

		currentActivity.runOnUiThread(new Runnable() {
			public void run() {

				GHome.getInstance().getAreaConfig(currentActivity, new IGHomeApi.Callback() {
					// 异步回调方法
					@Override
					public void callback(int code, String message, Map<String, String> params) {
						SdkCallBack.getAreaConfigCallBack(code, message, params);
					}
				});
			}
		});
	}

	public static void GHomeGetProductConfig() {
		
		currentActivity.runOnUiThread(new Runnable() {
			public void run() {
				GHome.getInstance().getProductConfig(currentActivity, new IGHomeApi.Callback() {
					// 异步回调方法
					@Override
					public void callback(int code, String message, Map<String, String> params) {
						SdkCallBack.getProductConfigCallBack(code, message, params);
					}
				});
			}
		});
	}

	public static void GHomeGetTicket(final String areaId) {

		currentActivity.runOnUiThread(new Runnable() {
			public void run() {
				// Ticket requests combine the stored appId with the area chosen by the caller.
				GHome.getInstance().getTicket(currentActivity, appId, areaId, new IGHomeApi.Callback() {
					// 异步回调方法
					@Override
					public void callback(int code, String message, Map<String, String> params) {
						SdkCallBack.getTicketCallBack(code, message, params);
					}
				});
			}
		});
	}

	public static void GHomeInit(final String tag) {
		
		currentActivity.runOnUiThread(new Runnable() {
			public void run() {
				
				// Only the exact string true marks Lua as ready; any other tag, including null,
				// leaves finishedLuaInit unchanged.
				if ("true".equals(tag))
					finishedLuaInit = true;
				
				// If the SDK has already initialized successfully, the initSDK success event is
				// rebuilt here instead of initializing again. This covers an init callback that
				// arrived before Lua was ready and was dropped. The keys mirror those initCallback
				// sends on success.
				if (finishedInit && finishedLuaInit) {
					Map<String, String> map = new HashMap<String, String>();
					map.put("event", "initSDK");
					map.put("SDKVersion", SDKVersion);
					map.put("result", "Success");
					map.put("hasSwitchAccount", "true");
					map.put("appId", appId);
					
					if (IsGHomePlatform()) {
						map.put("hasQuestionSubmit", "true");
					}
					Tools.CallLua(new JSONObject(map).toString());
				}
				else {
					try {
						// Otherwise start SDK initialization. Its answer flows through
						// initCallback, which forwards only when finishedLuaInit is true.
						GHome.getInstance().initialize(currentActivity, appId, new IGHomeApi.Callback() {
							// 异步回调方法
							@Override
							public void callback(int code, String message, Map<String, String> params) {
								SdkCallBack.initCallback(code, message, params);
							}
						});
					} catch (Exception e) {
						// If initialize throws and Lua is ready, Lua still gets an initSDK Success
						// carrying only event and result, with no appId or version.
						if (finishedLuaInit) {
							Map<String, String> map = new HashMap<String, String>();
							map.put("event", "initSDK");
							map.put("result", "Success");
							Tools.CallLua(new JSONObject(map).toString());
						}
					}
				}
			}
		});
	}
	
	public static void destory() {
		// Runs on the caller's thread, unlike the GHome* methods; start, stop, pause and resume
		// below behave the same way.
		GHome.getInstance().destroy(currentActivity);
	}

	public static void GHomeLogin() {

		currentActivity.runOnUiThread(new Runnable() {
			public void run() {
				
				// Upgrade(0) takes the place of this login attempt; clearing the flag lets the
				// next call log in normally.
				if (upgrade) {
					Upgrade(0);
					upgrade = false;
				} else {
					GHome.getInstance().login(currentActivity, new IGHomeApi.Callback() {
						@Override
						public void callback(int code, String message, Map<String, String> params) {
							SdkCallBack.loginCallBack(code, message, params);
						}
					});
				}
			}
		});
	}
	
	public static void GHomeLoginArea(final String areaId) {

		currentActivity.runOnUiThread(new Runnable() {
			public void run() {
				
				// No callback is given, so nothing is reported to Lua.
				GHome.getInstance().loginArea(currentActivity, areaId);
			}
		});
	}
	

	public static void GHomeLogout() {

		currentActivity.runOnUiThread(new Runnable() {
			public void run() {
				// 启动注销
				GHome.getInstance().logout(currentActivity, new IGHomeApi.Callback() {
					// 异步回调方法
					@Override
					public void callback(int code, String message, Map<String, String> params) {
						SdkCallBack.logoutCallBack(code, message, params);
					}
				});
			}
		});
	}

	public static void GHomePay(final String orderId, final String areaId, final String productId, final String extend) {
		currentActivity.runOnUiThread(new Runnable() {
			public void run() {
				GHome.getInstance().pay(currentActivity, orderId, areaId, productId, extend, new IGHomeApi.Callback() {
					// 异步回调方法
					@Override
					public void callback(int code, String message, Map<String, String> params) {
						SdkCallBack.payCallBack(code, message, params);
					}
				});
			}
		});
	}

	public static void GHomeReportRole(String ucAction, final String roleId, final String roleName, final String roleLevel, final int zoneId, final String zoneName) {
		// Push user info is sent on the caller's thread, with an empty VIP level, before the role
		// report is posted.
		SetUserInfo(zoneId, roleName, "");
		currentActivity.runOnUiThread(new Runnable() {
			public void run() {
				JSONObject data = new JSONObject();
				try {
					data.put("roleId", roleId);
					data.put("roleName", roleName);
					data.put("roleLevel", roleLevel);
					data.put("zoneId", zoneId);
					data.put("zoneName", zoneName);
				} catch (JSONException e) {
					e.printStackTrace();
				}

				Map<String, String> params = new HashMap<String, String>();
				params.put("ucAction", "loginGameRole");
				params.put("data", data.toString());

				Log.d("reportRole = ", data.toString());
				
				// Same payload as GHomeCreateRole but a different extend code; the answer is only
				// logged.
				GHome.getInstance().doExtend(currentActivity, 1003, params, new IGHomeApi.Callback() {
					@Override
					public void callback(int code, String message, Map<String, String> params) {
						Log.d("reportRole code = ", code + "");
						Log.d("message = ", message);
						
					}
					
				});
			}
		});
		
	}

	public static String getAppid() {
		return appId;
	}
	
	public static String getChannelSplashName() {
		// Maps the cached channel code to a splash name; two codes share bd. Returns null for
		// codes not listed, and while channelId is still null, for example before GetChannelCode
		// has run.
		return "G16".equals(channelId)?"anzhi":
			   "G22".equals(channelId)?"dangle":
			   "G34".equals(channelId)?"yyh":
			   "G36".equals(channelId)?"yygame":
			   "G40".equals(channelId)?"vivo":
			   "G41".equals(channelId)?"liebao":
			   "G11".equals(channelId)?"bd":
		       "G23".equals(channelId)?"bd":
		       "G43".equals(channelId)?"pps":
			   null;
	}
	
	public static String getCocos2dxWritablePath() {
		return Cocos2dxHelper.getCocos2dxWritablePath();
	}

	public static Activity getCurrentActivity() {
		return currentActivity;
	}

	public static boolean getFinishedInit() {
		return finishedInit;
	}

	public static boolean getFinishedLuaInit() {
		return finishedLuaInit;
	}

	public static void GHomeShowFloatIcon(int show, final int position) {
		// Only 1 shows the icon; any other value hides it.
		final boolean showFloatIcon = show == 1;
		Log.d("showFloatIcon", showFloatIcon+"");
		
		currentActivity.runOnUiThread(new Runnable() {
			public void run() {

				// Positions 0 to 7 are passed through unchanged; any other position, such as 8,
				// posts a task that does nothing.
				switch (position) {
				case 0:
					GHome.getInstance().showFloatIcon(currentActivity, showFloatIcon, 0);
					break;
				case 1:
					GHome.getInstance().showFloatIcon(currentActivity, showFloatIcon, 1);
					break;
				case 2:
					GHome.getInstance().showFloatIcon(currentActivity, showFloatIcon, 2);
					break;
				case 3:
					GHome.getInstance().showFloatIcon(currentActivity, showFloatIcon, 3);
					break;
				case 4:
					GHome.getInstance().showFloatIcon(currentActivity, showFloatIcon, 4);
					break;
				case 5:
					GHome.getInstance().showFloatIcon(currentActivity, showFloatIcon, 5);
					break;
				case 6:
					GHome.getInstance().showFloatIcon(currentActivity, showFloatIcon, 6);
					break;
				case 7:
					GHome.getInstance().showFloatIcon(currentActivity, showFloatIcon, 7);
					break;
				}
						
			}
		});
	}

	public static void GHomeSwitchAccount() {
		currentActivity.runOnUiThread(new Runnable() {
			public void run() {
				// 启动切换账号
				GHome.getInstance().switchAccount(currentActivity, new IGHomeApi.Callback() {
					@Override
					public void callback(int code, String message, Map<String, String> params) {
						SdkCallBack.switchAccountCallBack(code, message, params);
					}
				});
			}
		});
	}
	
	public static void GHomeUpgrade() {

		currentActivity.runOnUiThread(new Runnable() {
			public void run() {
				Upgrade(1);
			}
		});
	}

	
	public static String GetChannelCode() {
		
		// Refreshes the cache that getChannelSplashName reads.
		channelId = GHome.getInstance().getChannelCode();
		
		Log.d("channelId = ", channelId);
		return channelId;
	}

	public static int GetUpgradeCode() {
		// Applies the same A1 test as IsGHomePlatform, expressed as 1 or 0.
		return "A1".equals(GHome.getInstance().getChannelCode()) ? 1 : 0;
	}
	
	public static void InitPush() {
		PushSdkApi.initialize(currentActivity, appId_int, appKey);
	}
	public static boolean IsGHomePlatform() {
		return "A1".equals(GHome.getInstance().getChannelCode());
	}

	public static void Login() {
		try {  
			// Unlike GHomeLogin, runs on the caller's thread, ignores the upgrade flag and only
			// logs exceptions.
			GHome.getInstance().login(currentActivity, new IGHomeApi.Callback() {
				@Override
				public void callback(int code, String message, Map<String, String> params) {
					SdkCallBack.loginCallBack(code, message, params);
				}
			});
		} catch (Exception e) {
			Log.d("", e.toString());
		}
	}
	
	
	public static void SetUserInfo(final int zoneId, final String roleName, String vipLevel) {

		PushSdkApi.setUserInfo(currentActivity, zoneId, roleName, vipLevel, new SetUserInfoCallback() {

			@Override
			public void setUserInfoCallback(int resultCode, String resultMsg) {
				Log.d("resultCode = ", resultCode + "");
				Log.d("resultMsg = ", resultMsg);
			}
		});
	}
	
	public static void setAppId(String id) {
		appId = id;
	}
	
	public static void setCurrentActivity(Activity activity) {
		currentActivity = activity;
	}
	
	public static void setFinishedInit(boolean finishedFlag) {
		finishedInit = finishedFlag;
	}
	
	public static void setFinishedLuaInit(boolean finished) {
		finishedLuaInit = finished; 
	}

	public static void start() {
		GHome.getInstance().start(currentActivity);
	}
	
	public static void Upgrade(final int type) {
		Activity activity = currentActivity;
		// Each call builds a fresh utility, reads its network status once, and passes it with the
		// type to a new UpgradeCallBack before starting the asynchronous upgrade init.
		// GHomeUpgrade passes 1 and the login path passes 0.
		myUpgrade = new UpgradeUtility();
		
		int networkStatus = myUpgrade.checkNetworkStatus(activity, false);
		myCallback = new UpgradeCallBack(currentActivity, myUpgrade, networkStatus, type);
		
		Log.d("networkStatus = ", networkStatus + "");
		myUpgrade.InitUpgradeAsync(activity, myCallback);
	}
	

	public static void StopPush(Context context) {
		PushSdkApi.stopPushService(context);
	}

	public static void stop() {
		GHome.getInstance().stop(currentActivity);
	}

	public static void pause() {
		GHome.getInstance().pause(currentActivity);
	}

	public static void resume() {
		GHome.getInstance().resume(currentActivity);
	}

	public static void init() {
		try {
			// 初始化sdk
			GHome.getInstance().initialize(currentActivity, appId, new IGHomeApi.Callback() {
				@Override
				public void callback(int code, String msg, Map<String, String> extra) {
					SdkCallBack.initCallback(code, msg, extra);
				}
			});

			GHome.getInstance().create(currentActivity);

			// 消息推送
			InitPush();
			
		} catch (Exception e) {
			System.out.print(e.toString());
		}
	}
}
