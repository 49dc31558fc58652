/*
 * Abstract base implementation of IGHomeApi that forwards shared work to the GamePlus SDK and
 * sends its results back through one common callback path. When an activity is given, calls into
 * GamePlus are posted to that activity's UI thread. Their answers go to doCallback, which resolves
 * the message through ErrorCodeUtil and invokes the caller's callback on the UI thread; the
 * report-type overloads also pass the code to logReport, which filters what is reported. doExtend
 * parses role data for two commands and posts a signed, encrypted role report to the server. The
 * lifecycle hooks, pay and showFloatIcon only log.
 */
package com.quararex.ghome.sdk.common;

import android.app.Activity;
import android.content.Intent;

import com.nornetia.gameplus.GamePlus;
import com.nornetia.gameplus.api.impl.network.GLPostRequest;
import com.nornetia.gameplus.api.impl.network.GLRequestExecutor;
import com.nornetia.gameplus.callback.ConfigurationCallback;
import com.nornetia.gameplus.callback.GetTicketCallback;
import com.nornetia.gameplus.config.Config;
import com.nornetia.gameplus.log.LogDebugger;
import com.nornetia.gameplus.log.LogReport;
import com.nornetia.gameplus.util.AlertAndToastUtil;
import com.nornetia.gameplus.util.DESUtil;
import com.nornetia.gameplus.util.EncoderUtil;
import com.nornetia.gameplus.util.ErrorCodeUtil;
import com.nornetia.gameplus.util.SignUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class GHomeApiBase implements IGHomeApi {

    /**
     * The activity lifecycle hooks from here through create only log and keep no state.
     */
    @Override
    public void pause(Activity activity) {
        LogDebugger.println("GHomeApiBase.pause()");
    }

    @Override
    public void resume(Activity activity) {
        LogDebugger.println("GHomeApiBase.resume()");
    }

    @Override
    public void stop(Activity activity) {
        LogDebugger.println("GHomeApiBase.stop()");
    }

    @Override
    public void start(Activity activity) {
        LogDebugger.println("GHomeApiBase.start()");

    }

    @Override
    public void restart(Activity activity) {
        LogDebugger.println("GHomeApiBase.restart()");
    }

    @Override
    public void create(Activity activity) {
        LogDebugger.println("GHomeApiBase.create()");
    }

    /**
     * Forwards the value to the static GamePlus setting and logs before and after.
     */
    @Override
    public void setGameEngine(String gameEngine) {
        LogDebugger.println("GHomeApiBase.setGameEngine() -> gameEngine=" + gameEngine);
        GamePlus.setGameEngine(gameEngine);
        LogDebugger.println("GHomeApiBase.setGameEngine() -> end");
    }

    @Override
    public void setReleaseEnvironment(boolean release) {
        LogDebugger.println("GHomeApiBase.setReleaseEnvironment() -> release=" + release);
        GamePlus.setReleaseEnvironment(release);
        LogDebugger.println("GHomeApiBase.setReleaseEnvironment() -> end");
    }
    
    /**
     * Returns at once, because the area is set later on the UI thread; the end log line appears
     * only after that runs. activity must not be null, since it is used to post the work.
     */
    @Override
	public void loginArea(final Activity activity, final String areaId) {
		LogDebugger.println("GHomeApiBase.loginArea() -> areaId="+areaId);
		activity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				GamePlus.my_setGameArea(activity, areaId);
				LogDebugger.println("GHomeApiBase.loginArea() -> end");
			}
		});
	}
    
    @Override
    public void switchAccount(final Activity activity, final IGHomeApi.Callback callback) {
        LogDebugger.println("GHomeApiBase.switchAccount() -> ");
        // Log out first, then log in again once logout has finished
        logout(activity, new IGHomeApi.Callback() {
            @Override
            public void callback(int resultCode, String resultMsg, Map<String, String> params) {
                // Login follows whatever logout reported, because resultCode is not checked. The
                // caller's callback receives only the login result.
                GHomeApiBase.this.login(activity, callback);
                LogDebugger.println("GHomeApiBase.switchAccount() -> end");
            }
        });
    }
    
    @Override
    public void getTicket(final Activity activity, final String appId, final String areaId, final IGHomeApi.Callback callback) {
        LogDebugger.println("GHomeApiBase.getTicket() ->appId=" + appId + " areaId=" + areaId);
        // Forwards GamePlus's status, message and data to the caller, and reports the code under
        // type 5, subject to logReport's filter.
        GetTicketCallback getTicketCallback = new GetTicketCallback() {
            
            @Override
            public void callback(int statusCode, String message, Map<String, String> data) {
            	// report type 5: get ticket
            	doCallback(activity, callback, 5, message, "", statusCode, message, data);
            }
        };
        
        // With an activity, the GamePlus call is posted to the UI thread. With none, it runs on
        // the caller's thread and GamePlus receives a null activity.
        if(activity != null) {
            activity.runOnUiThread(new Runnable() {
                
                @Override
                public void run() {
                    GamePlus.my_getTicket(activity, appId, areaId, getTicketCallback);
                }
            });
        } else {
            GamePlus.my_getTicket(activity, appId, areaId, getTicketCallback);
        }
        
    }

    @Override
    public void showFloatIcon(Activity activity, boolean show, int position) {
        // Only logs here; no icon is shown and no state changes.
        LogDebugger.println("GHomeApiBase.showFloatIcon() ->show=" + show + " position=" + position);
    }
    
    @Override
    public void getAreaConfig(final Activity activity, final IGHomeApi.Callback callback) {
        LogDebugger.println("GHomeApiBase.getAreaConfig()");
        
        ConfigurationCallback configurationCallback = new ConfigurationCallback() {
            
            @Override
            public void callback(int statusCode, String message, String data) {
                // The configuration arrives as one string, so it is wrapped under the key data to
                // fit the callback's map type.
                Map<String,String> dataMap = new HashMap<String,String>();
                dataMap.put("data", data);
                // report type 6: area configuration
                doCallback(activity, callback, 6, message, "", statusCode, message, dataMap);
            }
        };
        
        if(activity != null) {
            activity.runOnUiThread(new Runnable() {
                
                @Override
                public void run() {
                    GamePlus.my_getAreaConfiguration(configurationCallback);
                }
            });
        } else {
            GamePlus.my_getAreaConfiguration(configurationCallback);
        }
    }
    
    @Override
    public void getProductConfig(final Activity activity, final IGHomeApi.Callback callback) {
        LogDebugger.println("GHomeApiBase.getProductConfig()");
        ConfigurationCallback configurationCallback = new ConfigurationCallback() {
            
            @Override
            public void callback(int statusCode, String message, String data) {
                Map<String,String> dataMap = new HashMap<String,String>();
                dataMap.put("data", data);
                // report type 7: product configuration
                doCallback(activity, callback, 7, message, "", statusCode, message, dataMap);
            }
        };
        
        if(activity != null) {
            activity.runOnUiThread(new Runnable() {
                
                @Override
                public void run() {
                    GamePlus.my_getProductConfiguration(configurationCallback);
                }
            });
        } else {
            GamePlus.my_getProductConfiguration(configurationCallback);
        }
    }
    @Override
    public void pay(Activity activity, String orderId, String areaId, String itemName, String money, String extend,
                    IGHomeApi.Callback callback) {
        // Only logs; the callback is never invoked here.
        LogDebugger.println("GHomeApiBase.pay()");

    }
    
    @Override
	public void doExtend(final Activity activity, int command, Map<String, String> param,
			final IGHomeApi.Callback callback) {
		LogDebugger.println("GHomeApiBase.doExtend() ->command=" + command + " params=" + param);
		String areaId = "", from = "", roleLevel = "", roleName = "" ;
		boolean needSubmit = false;
		Map<String, String> outMap = new HashMap<String, String>();
		// 1007: new role created, reported with from=1
		if (command == 1007) {
			// A null map, or a data value that fails to parse as JSON, answers ERROR_PARAMS_ERROR
			// and sends no report.
			if (param == null) {
				doCallback(activity, callback, Constants.ERROR_PARAMS_ERROR,
						Constants.getErrorMsg(Constants.ERROR_PARAMS_ERROR), new HashMap<String,String>());
				return;
			}
			
			// Removes the key from the caller's own map, not from a copy.
			param.remove("ucAction");
			String jsonString = param.get("data");
			JSONObject jsonObject = null;
			try {
				jsonObject = new JSONObject(jsonString);
			} catch (JSONException e) {
				e.printStackTrace();
				doCallback(activity, callback, Constants.ERROR_PARAMS_ERROR,
						Constants.getErrorMsg(Constants.ERROR_PARAMS_ERROR), new HashMap<String,String>());
				return;
			}
			// optString yields an empty string for an absent key, so missing fields are reported
			// as empty values instead of failing.
			areaId = jsonObject.optString("zoneId");
			roleLevel = jsonObject.optString("roleLevel");
			roleName = jsonObject.optString("roleName");

			LogDebugger.println("GHomeApiBase.doExtend() ->json after delete ucAction : " + jsonObject);
			from = "1";
			needSubmit = true;
			LogDebugger.println("GHomeApiBase.doExtend()->CREATE_NEW_ROLE");
			// Success is called back before the report is sent.
			doCallback(activity, callback, Constants.ERROR_CODE_SUCCESS, "", outMap);
		// 1003: extended role data submitted, reported with from=2
		} else if (command == 1003) {
			if (param == null) {
				doCallback(activity, callback, Constants.ERROR_PARAMS_ERROR,
						Constants.getErrorMsg(Constants.ERROR_PARAMS_ERROR), new HashMap<String,String>());
				return;
			}
			
			param.remove("ucAction");
			String jsonString = param.get("data");
			JSONObject jsonObject = null;
			try {
				jsonObject = new JSONObject(jsonString);
			} catch (JSONException e) {
				e.printStackTrace();
				doCallback(activity, callback, Constants.ERROR_PARAMS_ERROR,
						Constants.getErrorMsg(Constants.ERROR_PARAMS_ERROR), new HashMap<String,String>());
				return;
			}
			areaId = jsonObject.optString("zoneId");
			roleLevel = jsonObject.optString("roleLevel");
			roleName = jsonObject.optString("roleName");
			LogDebugger.println("GHomeApiBase.doExtend() ->json after delete ucAction : " + jsonObject);
			from = "2";
			needSubmit = true;
			LogDebugger.println("GHomeApiBase.doExtend()->SUBMIT_EXTEND_DATA");
			doCallback(activity, callback, Constants.ERROR_CODE_SUCCESS, "", outMap);
		}
		if (needSubmit) {
			// For example, command 1007 with zoneId 7, roleLevel 30 and roleName Ann gives the
			// string to sign areaId=7&from=1&level=30&roleName=Ann.
			String reportUrl = getReportUrl();
			String reportQuery = "areaId=" + areaId + "&from=" + from
					+ "&level=" + roleLevel
					+ "&roleName=" + roleName;
			// The signature covers the raw values in this order. The body below URL-encodes each
			// value and lists the fields in reverse order.
			String signStr = SignUtil.sign(reportQuery);
			String postStr = "roleName=" + EncoderUtil.encode(roleName) + "&"
					+ "level=" + EncoderUtil.encode(roleLevel) + "&"
					+ "from=" + EncoderUtil.encode(from) + "&"
					+ "areaId=" + EncoderUtil.encode(areaId);
			
			try {
				// The body is encrypted with Config.RANDOM_KEY. If that throws, the body becomes
				// the empty literal.
				postStr = DESUtil.des3encrypt(postStr, Config.RANDOM_KEY);
			} catch (Exception e) {
				e.printStackTrace();
				postStr = "";
			}
			// == compares references, so only the empty literal assigned above matches. In that
			// case the method ends without sending a report.
			if("" == postStr){
				return;
			}
			// Runs asynchronously, and the outcome is only logged; it never reaches the caller's
			// callback.
			GLRequestExecutor.doAsync(new GLPostRequest(reportUrl, postStr, signStr) {

				@Override
				protected void onSuccess(Map<?, ?> message) {
					super.onSuccess(message);
					LogDebugger.println("角色信息上报成功");
				}

				@Override
				protected void onFailure(Map<?, ?> message) {
					super.onFailure(message);
					LogDebugger.println("角色信息上报失败：" + (message == null ? "" : message.get("message")));
				}
			});
		}
		// The command number is added for the unsupported-command reply. For the two handled
		// commands, the same map has already been passed with the success callback.
		outMap.put("doExtendRequestCommand", String.valueOf(command));
		// 1007、1003 已回调成功
		if (callback != null && !needSubmit) {
			doCallback(activity, callback, Constants.ERROR_OPERATION_NOT_SUPPORTED,
					Constants.getErrorMsg(Constants.ERROR_OPERATION_NOT_SUPPORTED), outMap);
		}
	}
    
	/**
	 * Built from Config.DOMAIN on every call.
	 */
	private final static String getReportUrl() {
		return Config.DOMAIN + "/v1/account/reportRole";
	}

    @Override
    public void onNewIntent(Intent intent) {
        LogDebugger.println("GHomeApiBase.onNewIntent()");
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        LogDebugger.println("GHomeApiBase.onActivityResult()");
    }
    
    protected static void doToastAndCallback(Activity activity, final IGHomeApi.Callback callback, final int code, final String msg, final Map<String,String> data) {
        LogDebugger.println("GHomeApiBase.doToastAndCallback() -> code=" + code+" msg=" + msg + " data=" + data);
        // Does the same work as doCallback, and also shows the resolved message on the activity
        // before posting the callback, with a display type that ErrorCodeUtil picks for the code.
        final String newmsg = ErrorCodeUtil.getMessageByErrorCode(String.valueOf(code), msg);
        if(activity != null) {
            AlertAndToastUtil.showMessage(activity,newmsg, ErrorCodeUtil.getTypeByErrorCode(String.valueOf(code)));
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.callback(code, newmsg, data);
                    }
                }
            });
        } else {
            if (callback != null) {
                callback.callback(code, newmsg, data);
            }
        }
    }
    
    protected static void doToastAndCallback(Activity activity, final IGHomeApi.Callback callback, int reportType, String reportDesc, 
            final String extend, final int code, final String msg, final Map<String, String> data) {
        // Runs the callback first and logReport second; doCallback's reporting overload uses the
        // same order.
        doToastAndCallback(activity, callback, code, msg, data);
        logReport(activity, reportType, code, reportDesc, extend);
    }
    
    protected static void doCallback(Activity activity, final IGHomeApi.Callback callback, int reportType, String reportDesc, 
            final String extend, final int code, final String msg, final Map<String,String> data) {
        doCallback(activity, callback, code, msg, data);
        logReport(activity, reportType, code, reportDesc, extend);
    }
    
    public static void logReport(Activity activity, int reportType, int code, String reportDesc, 
            final String extend) {
        // cancellations and positive event codes are not reported
        if(code != Constants.ERROR_CODE_LOGIN_CANCEL && code != Constants.ERROR_PAY_CANCEL && code <= 0) {
            LogReport.logReport(activity, reportType, code, reportDesc, extend);
        }
    }
    
    protected static void doCallback(Activity activity, final IGHomeApi.Callback callback, final int code, final String msg, final Map<String,String> data) {
        LogDebugger.println("GHomeApiBase.doCallback() -> activity=" + activity + " callback="+callback+"code=" + code+" msg=" + msg + " data=" + data);
        // The message passed on is whatever ErrorCodeUtil resolves for the code, given msg. With
        // an activity, the callback runs later on its UI thread; without one, it runs
        // synchronously on the calling thread. A null callback is skipped.
        final String newmsg = ErrorCodeUtil.getMessageByErrorCode(String.valueOf(code), msg);
        if(activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.callback(code, newmsg, data);
                    }
                }
            });
        } else {
            if (callback != null) {
                callback.callback(code, newmsg, data);
            }
        }
    }
    
}
