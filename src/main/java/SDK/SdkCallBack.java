/*
 * Turns each asynchronous SDK result into one JSON event for Lua. Every handler copies the SDK's
 * params map, adds an event name and a result label derived from the code, and passes the JSON
 * string to Tools.CallLua. Code 0 means success in every handler; -100 maps to Cancel for login
 * and account switching. initCallback also sets the init flag in SdkInterface and forwards nothing
 * until Lua has reported it is ready.
 */
package SDK;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SdkCallBack {
	
	public static void exitPageCallBack(int code, String message, Map<String, String> params) {
		Log.d("code = ", code + "");
		Log.d("message = ", message);
		
		// The copy keeps every SDK key, and the event and result keys added below overwrite any
		// entries with the same name. params must not be null, because the HashMap copy
		// constructor rejects it.
		Map<String, String> result = new HashMap<String, String>(params);
		
		result.put("event", "exitPage");
		
		// Codes other than the two matched here add no result key, so Lua receives only the params
		// plus the event name.
		if (code == -10869613) {
			result.put("result", "NotSupported");
		}
		else if (code == 0) {
			result.put("result", "Success");
		}
		
		JSONObject json = new JSONObject(result);
		Tools.CallLua(json.toString());
		
	}

	public static void getAreaConfigCallBack(int code, String message, Map<String, String> params) {
		Log.d("code = ", code + "");
		Log.d("message = ", message);
		
		Map<String, String> result = new HashMap<String, String>(params);
		
		result.put("event", "getAreaConfig");
		
		JSONObject json;
		
		if (code == 0) {
			// On success the payload comes from the data entry alone. Other params entries are
			// dropped, and event and result are added to the parsed object.
			String data = params.get("data");

			try {
				// 将data转换为json格式对象
				json = new JSONObject(data);
				json.put("event", "getAreaConfig");
				json.put("result", "Success");
				
			} catch (JSONException e) {
				e.printStackTrace();
				
				// If data is not valid JSON, fall back to the copied params map marked as a
				// failure, so Lua still gets an answer for this event.
				result.put("result", "Faild");
				json = new JSONObject(result);
			}
			
			Tools.CallLua(json.toString());
		} else {
			result.put("result", "Faild");
			Tools.CallLua(new JSONObject(result).toString());	
		}
		
	}

	public static void getProductConfigCallBack(int code, String message, Map<String, String> params) {
		Log.d("code = ", code + "");
		Log.d("message = ", message);
		
		Map<String, String> result = new HashMap<String, String>(params);
		
		result.put("event", "getProductConfig");
		
		JSONObject json;
		
		if (code == 0) {
			// Handled the same way as getAreaConfigCallBack: the parsed data object replaces the
			// params copy on success.
			String data = params.get("data");

			try {
				// 将data转换为json格式对象
				json = new JSONObject(data);
				json.put("event", "getProductConfig");
				json.put("result", "Success");
				
			} catch (JSONException e) {
				e.printStackTrace();
				
				result.put("result", "Faild");
				json = new JSONObject(result);
			}
			
			Tools.CallLua(json.toString());
		} else {
			result.put("result", "Faild");
			Tools.CallLua(new JSONObject(result).toString());	
		}
		
	}

	public static void getTicketCallBack(int code, String message, Map<String, String> params) {
		Log.d("code = ", code + "");
		Log.d("message = ", message);
		
		Map<String, String> result = new HashMap<String, String>(params);
		
		result.put("event", "getTicket");
		
		if (code == 0) {
			result.put("result", "Success");
			
		} else {
			result.put("result", "Faild");
		}
		
		JSONObject json = new JSONObject(result);
		Tools.CallLua(json.toString());
	}

	public static void initCallback(int code, String message, Map<String, String> params) {
		// 获取到初始化返回值
		Log.d("init code = ", code + "");
		Log.d("message = ", message);
		
		Map<String, String> result = new HashMap<String, String>(params);
		
		// These two keys are added before branching, so every event this handler emits carries
		// them, including logout and extendLogin.
		result.put("hasSwitchAccount", "true");
		
		result.put("appId", SdkInterface.getAppid());
		
		// 注销成功
		if (code == 1) {
			// Code 1 arrives through the init callback and is reported to Lua as a logout, not as
			// an init result.
			result.put("event", "logout");
			result.put("result", "Success");
		
			JSONObject json = new JSONObject(result);
			// Each branch sends only once Lua has finished its own init; otherwise the event is
			// dropped. For initSDK, GHomeInit later rebuilds the success event once finishedInit
			// is set.
			if (SdkInterface.getFinishedLuaInit())
				Tools.CallLua(json.toString());
			
		} else if (code == 3) {
			String userid = params.get("userid");
			System.out.println("userid=" + userid);

			// Code 3 is reported as extendLogin; the userid is only printed.
			result.put("event", "extendLogin");
			result.put("result", "Success");
			JSONObject json = new JSONObject(result);
			if (SdkInterface.getFinishedLuaInit())
				Tools.CallLua(json.toString());
			
		} else {
			
			// Any code other than 1 or 3 is an init result, and only code 0 sets finishedInit. For
			// example, code 2 yields result Failed and leaves the flag false.
			result.put("event", "initSDK");
			
			result.put("SDKVersion", SdkInterface.SDKVersion);
			
			// 是否有平台界面
			result.put("hasWebPlatformUI", "false");
			
			if (SdkInterface.IsGHomePlatform()) {
				result.put("hasQuestionSubmit", "true");
			}
			
			// 初始化成功
			if (code == 0) {
				
				// 完成初始化
				SdkInterface.setFinishedInit(true);
				
				result.put("result", "Success");

			} else {
				result.put("result", "Failed");
			}
		
			JSONObject json = new JSONObject(result);
			if (SdkInterface.getFinishedLuaInit())
				Tools.CallLua(json.toString());
		}
		
	}

	public static void loginCallBack(int code, String message, Map<String, String> params) {
		Log.d("login code = ", code + "");
		Log.d("message = ", message);
		
		Map<String, String> result = new HashMap<String, String>(params);
		
		result.put("event", "login");
		
		// 登陆成功
		if (code == 0) {
			String userid = params.get("userid");
			System.out.println("userid=" + userid);
			result.put("result", "Success");
		} else {
			// -100 is the only code reported as Cancel; every other nonzero code is Failed.
			if (code == -100) {
				result.put("result", "Cancel");
			}
			else {
				result.put("result", "Failed");
			}
			
		}
		
		JSONObject json = new JSONObject(result);
		Tools.CallLua(json.toString());
	}

	public static void logoutCallBack(int code, String message, Map<String, String> params) {
		Log.d("logout code = ", code + "");
		Log.d("message = ", message);

		Map<String, String> result = new HashMap<String, String>(params);
		result.put("event", "logout");
		// 注销成功
		if (code == 0) {
			result.put("result", "Success");
		} else {
			result.put("result", "Failed");
		}
		
		JSONObject json = new JSONObject(result);
		Tools.CallLua(json.toString());
	}

	public static void payCallBack(int code, String message, Map<String, String> params) {
		Log.d("pay code = ", code + "");
		Log.d("message = ", message);
		
		Map<String, String> result = new HashMap<String, String>(params);
		
		result.put("event", "pay");
		
		// 支付成功
		if (code == 0) {
			result.put("result", "Success");
		} else {
			result.put("result", "Failed");
		}
		
		JSONObject json = new JSONObject(result);
		Tools.CallLua(json.toString());
	}

	public static void switchAccountCallBack(int code, String message,
			Map<String, String> params) {
		Log.d("switchaccount code = ", code + "");
		Log.d("message = ", message);

		Map<String, String> result = new HashMap<String, String>(params);
		result.put("event", "switchAccount");

		// 切换账号成功
		if (code == 0) {
			result.put("result", "Success");
		} else {
			if (code == -100) {
				result.put("result", "Cancel");
			} else {
				result.put("result", "Failed");
			}
		}
		
		JSONObject json = new JSONObject(result);
		Tools.CallLua(json.toString());
	}
}
