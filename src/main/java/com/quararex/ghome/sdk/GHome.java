/*
 * Adapts BelvaZoCore login and payment to the IGHomeApi contract, with GamePlus handling
 * configuration, handshake, activation and order checks. One shared instance must run initialize
 * first: it loads remote configuration, then initializes BelvaZoCore, and only that success sets
 * initFlag, which gates login and lifecycle forwarding. Login passes BelvaZoCore's token bundle
 * through a GamePlus handshake to a signed server login whose user id is kept in static state. Pay
 * requires that user id, posts a signed order, hands the server order to BelvaZoCore and confirms
 * it with GamePlus. doExtend command 1003 stores the zone and role data that pay reads.
 */
package com.quararex.ghome.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.nornetia.gameplus.GamePlus;
import com.nornetia.gameplus.api.impl.network.GLPostRequest;
import com.nornetia.gameplus.api.impl.network.GLRequestExecutor;
import com.nornetia.gameplus.callback.CheckPayOrderStatusCallback;
import com.nornetia.gameplus.callback.ConfigurationCallback;
import com.nornetia.gameplus.callback.LoginCallback;
import com.nornetia.gameplus.callback.LogoutCallback;
import com.nornetia.gameplus.callback.my_activateCodeCallback;
import com.nornetia.gameplus.callback.my_handshakeCallback;
import com.nornetia.gameplus.config.Config;
import com.nornetia.gameplus.log.LogDebugger;
import com.nornetia.gameplus.model.LoginInfoModel;
import com.nornetia.gameplus.util.DESUtil;
import com.nornetia.gameplus.util.EncoderUtil;
import com.nornetia.gameplus.util.ErrorCodeUtil;
import com.nornetia.gameplus.util.IMEIUtil;
import com.nornetia.gameplus.util.MD5Util;
import com.nornetia.gameplus.util.SignUtil;
import com.quararex.ghome.sdk.common.Constants;
import com.quararex.ghome.sdk.common.GHomeApiBase;
import com.quararex.ghome.sdk.common.IGHomeApi;
import com.belvazo.msdk.BelvaZoCore;
import com.belvazo.msdk.api.SQResultListener;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class GHome extends GHomeApiBase {
	
	/**
	 * Market channel code set in GamePlus before game initialization, sent with the configuration
	 * request and returned by getChannelCode.
	 */
	private static final String CHANNEL_MARKET_CODE = "G59";
	/**
	 * Secret placed on both ends of the lowercased parameter string before the pay signature is
	 * hashed.
	 */
	private static final String KEY = "PAY_SIGN_KEY_PLACEHOLDER";
	/**
	 * Created lazily by getInstance and kept for the life of the process.
	 */
	private static GHome instance = null;
	/**
	 * Set to true only when BelvaZoCore reports a successful init and cleared by destroy; login
	 * refuses and the pause, resume and stop forwards do nothing while it is false.
	 */
	private static boolean initFlag = false;
	/**
	 * Together with initCallback, taken from the initialize call that ran setup; the
	 * account-switch listener reports a successful switch through this pair, not through the login
	 * pair.
	 */
	private Activity initActivity;
	/**
	 * Never changed in this class, so the guest upgrade view always receives false.
	 */
	private static boolean isFullScreen = false;
	/**
	 * Becomes true when remote configuration reports orientation 2, and nothing here sets it back
	 * to false; it is passed to the activation, order-check and guest upgrade views.
	 */
	private static boolean isPortrait = false;
	
	/**
	 * User id from the last successful server login, cleared by logout and destroy; pay refuses to
	 * run while it is null.
	 */
	private static String userid;
	
	/**
	 * Zone and role details saved by doExtend command 1003 and read by pay when it calls
	 * BelvaZoCore; until that command succeeds they stay null and roleLevel stays 0.
	 */
	private static String zoneId;
	private static String zoneName;
	private static String roleId;
	private static String roleName;
	private static int roleLevel;
	
	private IGHomeApi.Callback initCallback;
	/**
	 * Replaced on every login call, even before the init check, so BelvaZoCore login results go to
	 * the most recent caller.
	 */
	private Activity loginActivity;
	private IGHomeApi.Callback loginCallback;
	
	/**
	 * Returns the same instance on each call after the first one creates it.
	 */
	public static GHome getInstance() {
		
	    if (instance == null) {
	        instance = new GHome();
	    }
	
	    return instance;
	}
	
	@Override
	public void initialize(final Activity activity, final String gameId, final IGHomeApi.Callback callback) {
	
		LogDebugger.println("GHome.initialize() -> gameId=" + gameId);

		// All setup runs on the UI thread; a call made after a successful init reports code 0 at
		// once without touching either SDK.
		activity.runOnUiThread(new Runnable(){
			@Override
			public void run() {
				// 避免重复初始化
				if (initFlag) {
					doCallback(activity, callback, 0, "", new HashMap<String,String>());
					return;
				}
				initActivity = activity;
				initCallback = callback;			
				
	            // SDK初始化之前,需要设置市场渠道号
				try {
					GamePlus.setMarketCode(CHANNEL_MARKET_CODE);
		            GamePlus.setSdkVersion(Version.VERSION);
		            // Remote configuration is requested only after GamePlus has received the
		            // market code, version and game id.
		            GamePlus.my_initGame(activity, gameId);

				    // 获取远端配置信息
	    			GamePlus.my_getAppConfiguration(activity, CHANNEL_MARKET_CODE,
						new ConfigurationCallback() {
		    				@Override
		    				public void callback(int code, String msg, String data) {
	    					
		    					try {
		    						LogDebugger.println("GHome.initialize() -> data=" + data);
		    						
		    	    				// Configuration must be JSON holding gameId and appKey, or
		    	    				// JSONException ends init with ERROR_INIT_FAILED; log_enable
		    	    				// defaults to 0, which turns GamePlus logging off, and
		    	    				// orientation defaults to 1, which leaves isPortrait
		    	    				// unchanged.
		    	    				JSONObject mJson = new JSONObject(data);
		    	    				final int intLogLevel = mJson.optInt("log_enable", 0);   
		    	    				// The gameId read here is only logged; BelvaZoCore init uses
		    	    				// just appKey.
		    	    				final String sq_gameId = mJson.getString("gameId");                         
		    	    				final String sq_appKey = mJson.getString("appKey");
		    	    	    	  
		    	    				if(mJson.optInt("orientation", 1)== 2){
		    	    					isPortrait = true;
		    	    				}

		    	    				LogDebugger.println("gameId = " + sq_gameId + " CHANNEL_MARKET_CODE = " + CHANNEL_MARKET_CODE + " data=" + data);
		    	    				
									// 在主线程内做UI化操作
	    		    				activity.runOnUiThread(new Runnable() {
	    		    					@Override
										public void run() {
	     		    						try {
		    		    						// 设置GamePlus日志开关
	    		    							GamePlus.setLogEnabled(intLogLevel == 1);
	    		    	    					// initFlag becomes true only in onSuccess, so a
	    		    	    					// failed init leaves initialize free to run its full
	    		    	    					// setup again.
	    		    	    					BelvaZoCore.getInstance().init(activity, sq_appKey,
	    		    	    							new SQResultListener() {
	    							    					/**
	    													 * SDK初始化成功返回
	    													 */
	    							    					@Override
	    							    					public void onSuccess(Bundle bundle) {
	    							    						initFlag = true;
	    							    						doCallback(activity, callback, 1, "initialize success", "", 0, "初始化成功", new HashMap<String, String>());
	    							    					}
	    		    										/**
	    		    										 * SDK初始化失败返回
															 */
	    							    					@Override
	    							    					public void onFailture(int code, String msg) {
    							    							doToastAndCallback(activity, callback, 1, "initialize failed: code = " + code + ", msg = " + msg, "", Constants.ERROR_INIT_FAILED, Constants.getErrorMsg(Constants.ERROR_INIT_FAILED), new HashMap<String, String>());
	    							    					}
	    		    	    					    });
	     		    	    					// On an account switch in BelvaZoCore this runs
	     		    	    					// doLogin with isFromChgAccount true, so success
	     		    	    					// reaches the initialize callback with
	     		    	    					// EVENT_ACCOUNT_CHANGED instead of 0, while a
	     		    	    					// failure goes to the login pair fields.
	     		    	    					BelvaZoCore.getInstance().setSwitchAccountListener(new SQResultListener(){

													@Override
													public void onSuccess(Bundle bundle) {
														doLogin(initActivity, initCallback, bundle, true);
														
													}

													@Override
													public void onFailture(int code,
															String msg) {
														doToastAndCallback(loginActivity, loginCallback, 2, "login failed: code = " + code + ", msg = " + msg, "", Constants.ERROR_LOGIN_FAILED, Constants.getErrorMsg(Constants.ERROR_LOGIN_FAILED), new HashMap<String, String>());
														
													}
	     		    	    			});

	     		    					} catch (Exception e) {
	    		    	    					e.printStackTrace();
	    							    			doToastAndCallback(activity, callback, 1, "initialize failed:" + e.getMessage(), "", Constants.ERROR_INIT_FAILED, Constants.getErrorMsg(Constants.ERROR_INIT_FAILED), new HashMap<String, String>());
	    	    		    					}

										}
		    		    			});
		    					} catch (JSONException e) {
									e.printStackTrace();
	    							// Reached when the configuration data is not valid JSON or
	    							// lacks gameId or appKey.
	    							doToastAndCallback(activity, callback, 1, "初始化失败:" + e.getMessage(), "", Constants.ERROR_INIT_FAILED, "初始化失败", new HashMap<String, String>());
								}
	    		    			
		    	
 	    				}
		    			
		    		});
				} catch (Exception e) {
					
					e.printStackTrace();
					// Catches failures thrown synchronously by the GamePlus setup calls; the
					// configuration callback has its own handlers.
					doToastAndCallback(activity, callback, 1, "初始化失败:" + e.getMessage(), "", Constants.ERROR_INIT_FAILED, "初始化失败", new HashMap<String, String>());	
				}
			}
		});

	}
	
	@Override
	public void pause(Activity activity) {
		LogDebugger.println("GHome.pause()");
		
		// Forwarded only after BelvaZoCore init has succeeded, as in resume and stop.
		if (initFlag)
        	BelvaZoCore.getInstance().onPause();
		
		LogDebugger.println("GHome.pause() -> end");
	}
	
	@Override
	public void resume(Activity activity) {
		LogDebugger.println("GHome.resume()");
		
		if (initFlag)
        	BelvaZoCore.getInstance().onResume();
		
		LogDebugger.println("GHome.resume() -> end");
	}
	
	@Override
	public void stop(Activity activity) {
		LogDebugger.println("GHome.stop()");
		
		if (initFlag)
        	BelvaZoCore.getInstance().onStop();
		
		LogDebugger.println("GHome.stop() -> end");
	}
	
	@Override
	public void destroy(final Activity activity) {
		LogDebugger.println("GHome.destroy()");

		// Clearing initFlag and userid makes the next initialize run full setup again and makes
		// login and pay refuse until then.
		activity.runOnUiThread(new Runnable(){
			@Override
			public void run() {
				if (initFlag)
		        	BelvaZoCore.getInstance().onDestroy();

				initFlag = false;
				userid = null;

				LogDebugger.println("GHome.destroy() -> end");
			}
		});

	}
	
	@Override
	public void onNewIntent(Intent intent) {
		LogDebugger.println("GHome.onNewIntent()");
		// Unlike the lifecycle forwards, this and onActivityResult reach BelvaZoCore without
		// checking initFlag.
		BelvaZoCore.getInstance().onNewIntent(intent);		
		LogDebugger.println("GHome.onNewIntent() -> end");
	}
	
	@Override
	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		LogDebugger.println("GHome.onActivityResult()");
		BelvaZoCore.getInstance().onActivityResult(requestCode, resultCode, data);		
		LogDebugger.println("GHome.onActivityResult() -> end");
	}

	
	/**
	 * Turns a BelvaZoCore login bundle into a server login: handshake with GamePlus, post the
	 * bundle's token, gid and pid with an encrypted device id, then store the returned user id and
	 * ticket. isFromChgAccount picks EVENT_ACCOUNT_CHANGED instead of 0 as the success code.
	 */
	private void doLogin(final Activity activity, final IGHomeApi.Callback callback, final Bundle bundle, final boolean isFromChgAccount){
		GamePlus.my_handshake(activity, new my_handshakeCallback() {
			@Override
			public void callback(Map<?, ?> msg) {
				// The handshake passes only when its map holds code equal to the string "0"; a
				// null map, a missing code or an Integer 0 all fail as a network timeout.
				if (msg == null || msg.get("code") == null || !"0".equals(msg.get("code"))) {
					doToastAndCallback(activity, callback, 2, Constants.getErrorMsg(Constants.ERROR_NETWORK_TIMEOUT), "", Constants.ERROR_NETWORK_TIMEOUT, Constants.getErrorMsg(Constants.ERROR_NETWORK_TIMEOUT), new HashMap<String, String>());		//握手失败
					return;
				}
				String deviceId = GamePlus.getDeviceId(activity);
				// The device id is signed in plain form and also sent inside cipher,
				// 3DES-encrypted with Config.RANDOM_KEY and then URL-encoded.
				String rawdata = "deviceid=" + deviceId;
				String signData = SignUtil.sign(rawdata);
				String cipher = "";
				String param = "";
				try {
					cipher = DESUtil.des3encrypt(rawdata, Config.RANDOM_KEY);
					// Bundle values are appended without URL encoding; only cipher is encoded.
					param = "token=" + bundle.getString("token") + "&gid=" + bundle.getString("gid") + "&pid=" + bundle.getString("pid") + "&cipher=" + EncoderUtil.encode(cipher);
				} catch (Exception e) {
					e.printStackTrace();
				}
				GLRequestExecutor.doAsync(new GLPostRequest(getLoginUrl(), param, signData) {
					@Override
					protected void onFailure(Map<?, ?> rsp) {
						// A response carrying a message is reported as a server error with that
						// message; anything else, including a null response, is treated as a
						// network timeout.
						if (rsp != null && rsp.get("message") != null) {
							doToastAndCallback(activity, callback, 2, Constants.getErrorMsg(Constants.ERROR_SERVER_RETURN) + ":" + rsp.toString(), "", Constants.ERROR_SERVER_RETURN, rsp.get("message").toString(), new HashMap<String, String>());
						} else {
							doToastAndCallback(activity, callback, 2, Constants.getErrorMsg(Constants.ERROR_NETWORK_TIMEOUT), "", Constants.ERROR_NETWORK_TIMEOUT, Constants.getErrorMsg(Constants.ERROR_NETWORK_TIMEOUT), new HashMap<String, String>());
						}
					}

					@Override
					protected void onSuccess(Map<?, ?> rsp) {
						final Map<String,String> data = new HashMap<String,String>();
						try {
							// Server data is a JSON string with ticket, user_id and activation; a
							// missing field or failed cast lands in the catch below as a timeout
							// error.
							String dataStr = (String)rsp.get("data");
							JSONObject mjson = new JSONObject(dataStr);
							final String ticket = mjson.getString("ticket");
							// userid and the GamePlus login info are set before any activation
							// step runs.
							userid = mjson.getString("user_id");
							final String activation = mjson.getString("activation");
							LoginInfoModel loginInfo = new LoginInfoModel();
							loginInfo.setUserid(userid);
							loginInfo.setTicket(ticket);
							GamePlus.setLoginInfo(activity, loginInfo);
							// activation "1" shows the GamePlus activation view and holds back the
							// login callback until it answers; any other value reports success at
							// once.
							if ("1".equals(activation)) {
								//  Login success need activation
								my_activateCodeCallback activateCodecall = new my_activateCodeCallback(){
									@Override
									public void callback(int code, Map<?, ?> mdata) {
										// -100 from the activation view is reported as a login
										// cancel with a still empty map; any other code counts as
										// activated.
										if (code == -100) {
											doToastAndCallback(activity, callback, Constants.ERROR_CODE_LOGIN_CANCEL, Constants.getErrorMsg(Constants.ERROR_CODE_LOGIN_CANCEL), data);
										} else {
											data.put("phone", "");
											data.put("ticket", ticket);
											data.put("userid", userid);
											if (isFromChgAccount) {
												doCallback(activity, callback, 2, "activate and login success", "", Constants.EVENT_ACCOUNT_CHANGED, "激活并登陆成功", data);
											}else{
									            doCallback(activity, callback, 2, "activate and login success", "", 0, "激活并登陆成功", data);
											}
										}
									}
								};
								GamePlus.my_activateView(activity, activateCodecall, false, isPortrait);
							} else {
								//  Login success no need activation
								data.put("phone", "");
								data.put("ticket", ticket);
								data.put("userid", userid);
								if (isFromChgAccount) {
									doCallback(activity, callback, 2, "切换帐户登录成功", "", Constants.EVENT_ACCOUNT_CHANGED, "切换帐户登陆成功", data);
								}else{
						            doCallback(activity, callback, 2, "login success", "", 0, "登陆成功", data);
								}
							}
						} catch (Exception ex) {
							doToastAndCallback(activity, callback, 2, Constants.getErrorMsg(Constants.ERROR_NETWORK_TIMEOUT) + ":" + ex.getMessage(), "", Constants.ERROR_NETWORK_TIMEOUT, Constants.getErrorMsg(Constants.ERROR_NETWORK_TIMEOUT), data);
							ex.printStackTrace();
						}
					}
				});
			}
		});
	}

	@Override
	public void login(final Activity activity, final IGHomeApi.Callback callback) {
		
		LogDebugger.println("GHome.login()");
		// The listener below reads these fields rather than the parameters, so a newer login call
		// takes over the results of an older one.
		this.loginActivity = activity;
		this.loginCallback = callback;
		
		if (!initFlag) {
			// Without a completed init the call ends here with ERROR_INIT_NOT_FINISHED and neither
			// SDK is touched.
			doCallback(activity, callback, Constants.ERROR_INIT_NOT_FINISHED, "没有初始化", new HashMap<String, String>());
			return;
		}
		
		activity.runOnUiThread(new Runnable(){
			@Override
			public void run() {
				BelvaZoCore.getInstance().login(activity,
						new SQResultListener() {
							/**
							 * SDK登录成功返回
							 */
							@Override
							public void onSuccess(Bundle bundle) {
								doLogin(loginActivity, loginCallback, bundle, false);
							}
							
							@Override
							public void onFailture(int code, String msg) {
								doToastAndCallback(loginActivity, loginCallback, 2, "login failed: code = " + code + ", msg = " + msg, "", Constants.ERROR_LOGIN_FAILED, Constants.getErrorMsg(Constants.ERROR_LOGIN_FAILED), new HashMap<String, String>());
							}
						});
			}
		});
			
	}
	
	@Override
	public void logout(final Activity activity, final IGHomeApi.Callback callback) {
		LogDebugger.println("GHome.logout()");
		activity.runOnUiThread(new Runnable(){

			@Override
			public void run() {

				// 清除用户登陆信息
				userid = null;
				
				// GamePlus logout failures are only logged; the result given to the caller comes
				// from BelvaZoCore alone.
				GamePlus.my_logout(activity, new LogoutCallback() {
					@Override
					public void callback(int code, String message, Map<String, String> data) {
						if (code != 0) {
							LogDebugger.println("GamePlus.my_logout callback -> code=" +  code + " message=" + message);
						}
					}
				});

				BelvaZoCore.getInstance().logout(activity, new SQResultListener(){
					
					@Override
					public void onSuccess(Bundle bundle) {
						doCallback(activity, callback, 4, "注销成功", "", 0, "注销成功", new HashMap<String, String>());
					}
					
					@Override
					public void onFailture(int code, String msg) {
						// A BelvaZoCore failure is delivered without a toast, using code -10869602
						// with the SDK's own code and message in the text.
						doCallback(activity, callback, 4, "注销失败", "", -10869602, "注销失败-->code = " + code + ", msg = " + msg, new HashMap<String, String>());
					}
					
				});
			}
			
		});

	}
	
	@Override
	public void pay(final Activity activity, final String orderId, final String areaId, final String productId, final String extend, final IGHomeApi.Callback callback) {
		
		LogDebugger.println("GHome.pay() ->orderId=" + orderId + " areaId=" + areaId + " productId=" + productId + " extend=" + extend);
	
		activity.runOnUiThread(new Runnable(){
			
			// Built on each pay call and returned with every result so the caller can match it to
			// its order; userid is copied in before the login check and may be null.
			final Map<String, String> retMap = new HashMap<String, String>();

			@Override
			public void run() {
				retMap.put("orderid", orderId);
				retMap.put("areaid", areaId);
				retMap.put("productid", productId);
				retMap.put("extend", extend);
				retMap.put("userid", userid);

				// Both a logged-in user and an area id are required; otherwise
				// ERROR_USER_NOT_LOGIN is reported, even when only areaId is missing.
				if (userid != null && areaId != null) {

					String deviceid = IMEIUtil.getDeviceIdAndroidId(activity);
					String simid = IMEIUtil.getSimId(activity);
					
					// Signed fields use raw values in alphabetical key order, while the posted
					// body uses URL-encoded values in another order. For example area 5 and order
					// A1 give "areaid=5&deviceid=...&gameorder=A1&...", which is wrapped in KEY,
					// lowercased so A1 becomes a1, hashed with MD5 and uppercased.
					StringBuffer oriParas = new StringBuffer();
					oriParas.append("areaid=" + areaId);
					oriParas.append("&deviceid=" + deviceid);
					oriParas.append("&ext=" + extend);
					oriParas.append("&gameorder=" + orderId);
					oriParas.append("&productid=" + productId);
					oriParas.append("&simid=" + simid);
					oriParas.append("&userid=" + userid);				
					
					// 签名: 密钥包裹参数串后转小写，取MD5并转大写
					String unsignedStr = (KEY + oriParas.toString() + KEY).toLowerCase();
					final String signedStr = MD5Util.md5(unsignedStr).toUpperCase();
					
					String postStr = "areaid=" + EncoderUtil.encode(areaId) +
							"&productid=" + EncoderUtil.encode(productId) +
							"&userid=" + EncoderUtil.encode(userid) +
							"&gameorder=" + EncoderUtil.encode(orderId) +
							"&deviceid=" + EncoderUtil.encode(deviceid) +
							"&simid=" + EncoderUtil.encode(simid);
					
					// ext comes last in the body, though it sits third in the signed string.
					postStr += "&ext=" + EncoderUtil.encode(extend);

					GLRequestExecutor.doAsync(new GLPostRequest(getOrderUrl(), postStr, signedStr) {
						@Override
						protected void onFailure(Map<?, ?> rsp) {
							if (rsp != null && rsp.get("message") != null) {
								doToastAndCallback(activity, callback, 3, Constants.getErrorMsg(Constants.ERROR_SERVER_RETURN) + ":" + rsp.toString(), "", Constants.ERROR_SERVER_RETURN, rsp.get("message").toString(), retMap);		//下单失败
							} else {
								doToastAndCallback(activity, callback, 3, Constants.getErrorMsg(Constants.ERROR_NETWORK_TIMEOUT), "", Constants.ERROR_NETWORK_TIMEOUT, Constants.getErrorMsg(Constants.ERROR_NETWORK_TIMEOUT), retMap);
							}
						}

						@Override
						protected void onSuccess(Map<?, ?> rsp) {
							try {
								String dataStr = (String)rsp.get("data");
								JSONObject json = new JSONObject(dataStr);
								// This orderId is the server's order_id and shadows the parameter:
								// it goes to BelvaZoCore and the status check, while retMap keeps
								// the game's order id.
								final String orderId = json.getString("order_id");
								String amount = json.getString("money");
								final String item_name = json.getString("item_name");
								final String gorderId = json.getString("gorder_id");
                                LogDebugger.println(" orderId = " + orderId + ", gorderId = " + gorderId);  
								// money must parse as a float, e.g. "6.00" becomes 6.0f; a
								// non-numeric value throws and the catch below reports
								// ERROR_PAY_FAILED.
								final float amountf = Float.parseFloat(amount);	
								
								activity.runOnUiThread(new Runnable(){
									
									@Override
									public void run() {

										// zoneName and the role fields come from the last doExtend
										// 1003 call, with this call's areaId passed beside
										// zoneName; gorder_id and item_name from the server fill
										// the first order fields.
										BelvaZoCore.getInstance().pay(activity, gorderId, item_name, "", areaId, zoneName, orderId,
												roleId, roleName, roleLevel, amountf, 10,
												new SQResultListener() {

													@Override
													public void onSuccess(Bundle bundle) {
                                                       // A BelvaZoCore success is followed by a GamePlus
                                                       // status check on the server order id; only code 0
                                                       // from that check yields a pay success, anything
                                                       // else ERROR_PAY_FAILED.
                                                       GamePlus.checkOrderStatus(activity, orderId, isPortrait, new CheckPayOrderStatusCallback() {
															
															@Override
															public void callback(int code, String message,Map<String, String> data) {
																if (code == 0) {
																	doCallback(activity, callback, 3, "", "", 0, "支付成功。", retMap);
																} else {
																	doToastAndCallback(activity, callback, 3, "订单未发货", "", Constants.ERROR_PAY_FAILED, Constants.getErrorMsg(Constants.ERROR_PAY_FAILED), retMap);
																}
															}
														});
													}
													
													@Override
													public void onFailture(int code, String msg) {
														doToastAndCallback(activity, callback, 3, "pay failed: code = " + code + ", msg = " + msg, "", Constants.ERROR_PAY_FAILED, Constants.getErrorMsg(Constants.ERROR_PAY_FAILED), retMap);
													}
										   });

									     }
										
									});
								} catch (Exception ex) {
									ex.printStackTrace();
	    				    				    doToastAndCallback(activity, callback, 3, "pay failed:" + ex.getMessage(), "", Constants.ERROR_PAY_FAILED, Constants.getErrorMsg(Constants.ERROR_PAY_FAILED), retMap);
		    						    		}
			    						    	}
				    				    	});
				} else {
	    								doToastAndCallback(activity, callback, Constants.ERROR_USER_NOT_LOGIN, Constants.getErrorMsg(Constants.ERROR_USER_NOT_LOGIN), retMap);
		    				}
			    				}
				    			
			        	
		});
			
			
		
	}
	
	@Override
	public void doExtend(final Activity activity, final int command, final Map<String, String> params, final IGHomeApi.Callback callback) {
		LogDebugger.println("GHome.doExtend() ->command=" + command + " params=" + params);
		
		// outMap echoes the command number and is returned on 1003 success and for unsupported
		// commands, while parameter errors send empty maps and 1009 returns the GamePlus data.
		final Map<String, String> outMap = new HashMap<String, String>();
		outMap.put("doExtendRequestCommand", String.valueOf(command));
		// Command 1003 reports zone and role info: params must hold data as a JSON string with
		// zoneId, zoneName, roleId, roleName and roleLevel.
		if(command == 1003){
			if (params == null) {
				doCallback(activity, callback, Constants.ERROR_PARAMS_ERROR, ErrorCodeUtil.getMessageByErrorCode("-10869612", "参数错误"), new HashMap<String, String>());			//参数错误
			} else {
				String ucAction = params.get("ucAction");
				String data = params.get("data");
				JSONObject jsonExData = null;

				// 上报区服及角色信息
				HashMap<String,String> sqInfos = new HashMap<String,String>();
				try {
					jsonExData = new JSONObject(data);
					zoneId = jsonExData.getString("zoneId");
					zoneName = jsonExData.getString("zoneName");
					roleId = jsonExData.getString("roleId");
					roleName = jsonExData.getString("roleName");
					// roleLevel is read as a string and converted, e.g. "12" becomes 12.
					roleLevel = Integer.valueOf(jsonExData.getString("roleLevel"));

					sqInfos.put("serverId", zoneId);
					sqInfos.put("serverName", zoneName);
					sqInfos.put("roleId", roleId);
					sqInfos.put("roleName", roleName);
					sqInfos.put("roleLevel", String.valueOf(roleLevel));
					// BelvaZoCore receives the zone as serverId and serverName, with a fixed empty
					// balance and party name and VIP level 0.
					sqInfos.put("balance", "");
					sqInfos.put("partyName", "");
					sqInfos.put("vipLevel", "0");
										
    	        	BelvaZoCore.getInstance().submitRoleInfo(sqInfos);
			    } catch (JSONException e1) {
				   e1.printStackTrace();
				   doCallback(activity, callback, Constants.ERROR_PARAMS_ERROR, ErrorCodeUtil.getMessageByErrorCode("-10869612", "参数错误"), new HashMap<String, String>());			//参数错误
				   return;
				}
				
				LogDebugger.println("GHome.doExtend() ->json extend data : " +  jsonExData);
				doCallback(activity, callback, 0, ErrorCodeUtil.getMessageByErrorCode("0", "操作成功"), outMap);
			}
		} else if(command == 1009){	
			// Command 1009 opens the GamePlus guest upgrade view; a nonzero code is passed
			// straight through as the result code, with its message mapped by ErrorCodeUtil.
			GamePlus.my_guestUpgradeView(activity, new LoginCallback() {
				@Override
				public void callback(int code, String message, Map<String, String> data) {
					System.out.println("MyLoginCallback code " + code);
					if (code == 0) {
						if (data != null) {
							doCallback(activity, callback, 0, ErrorCodeUtil.getMessageByErrorCode("0", "升级成功"), data);
						}
					} else  {
							doCallback(activity, callback, code, ErrorCodeUtil.getMessageByErrorCode(String.valueOf(code), message), data);
					}
				}
			}, isFullScreen, isPortrait);	

		} else {
			// Every other command number is answered with ERROR_OPERATION_NOT_SUPPORTED.
			doCallback(activity, callback, Constants.ERROR_OPERATION_NOT_SUPPORTED, ErrorCodeUtil.getMessageByErrorCode("-10869613", "暂不支持"), outMap);			

		}

	}
	
	@Override
	public String getChannelCode() {
        return CHANNEL_MARKET_CODE;
    }

	/**
	 * The login and order URLs share Config.DOMAIN and differ only in their path.
	 */
	private static final String getLoginUrl() {
	    return Config.DOMAIN + "/v1/gchannel/third/account/37/user";
    }

	private static final String getOrderUrl() {
	    return Config.DOMAIN + "/v1/gchannel/third/pay/37/order";
    }

}
