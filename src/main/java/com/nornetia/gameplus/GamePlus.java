package com.nornetia.gameplus;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.nornetia.gameplus.api.impl.network.GLPostRequest;
import com.nornetia.gameplus.api.impl.network.GLRequest;
import com.nornetia.gameplus.api.impl.network.GLRequestExecutor;
import com.nornetia.gameplus.callback.CheckPayOrderStatusCallback;
import com.nornetia.gameplus.callback.ConfigurationCallback;
import com.nornetia.gameplus.callback.GetTicketCallback;
import com.nornetia.gameplus.callback.GlobalCallback;
import com.nornetia.gameplus.callback.LoginCallback;
import com.nornetia.gameplus.callback.LogoutCallback;
import com.nornetia.gameplus.callback.PayCallback;
import com.nornetia.gameplus.callback.my_activateCallback;
import com.nornetia.gameplus.callback.my_activateCodeCallback;
import com.nornetia.gameplus.callback.my_adInfoCallback;
import com.nornetia.gameplus.callback.my_addSubAccountCallback;
import com.nornetia.gameplus.callback.my_autoLoginCallback;
import com.nornetia.gameplus.callback.my_checkTokenCallback;
import com.nornetia.gameplus.callback.my_crossAppTicketCallback;
import com.nornetia.gameplus.callback.my_extendAccsCallback;
import com.nornetia.gameplus.callback.my_extendAppListCallback;
import com.nornetia.gameplus.callback.my_getCountryCodesCallback;
import com.nornetia.gameplus.callback.my_getSndaStatusCallback;
import com.nornetia.gameplus.callback.my_guestGetUpcodeCallback;
import com.nornetia.gameplus.callback.my_guestLoginCallback;
import com.nornetia.gameplus.callback.my_guestUpgradeCallback;
import com.nornetia.gameplus.callback.my_handshakeCallback;
import com.nornetia.gameplus.callback.my_isRegisterCallback;
import com.nornetia.gameplus.callback.my_loginCallback;
import com.nornetia.gameplus.callback.my_oneStepLoginCallback;
import com.nornetia.gameplus.callback.my_querySubAccountCallback;
import com.nornetia.gameplus.callback.my_registerCallback;
import com.nornetia.gameplus.callback.my_reportRoleCallback;
import com.nornetia.gameplus.callback.my_requestSmsCodeCallback;
import com.nornetia.gameplus.callback.my_resetPasswordCallback;
import com.nornetia.gameplus.callback.my_subLoginCallback;
import com.nornetia.gameplus.config.Assembly;
import com.nornetia.gameplus.config.Config;
import com.nornetia.gameplus.exception.GamePlusExceptionHandler;
import com.nornetia.gameplus.impl.ActivateDialog;
import com.nornetia.gameplus.impl.CheckPayOrderStatusThread;
import com.nornetia.gameplus.impl.LoginUI;
import com.nornetia.gameplus.impl.PayActivity;
import com.nornetia.gameplus.log.LogDebugger;
import com.nornetia.gameplus.model.AdInfoModel;
import com.nornetia.gameplus.model.ExtendAccsModel;
import com.nornetia.gameplus.model.ExtendAppModel;
import com.nornetia.gameplus.model.LoginInfoModel;
import com.nornetia.gameplus.model.OrderModel;
import com.nornetia.gameplus.model.ThirdLoginInfoModel;
import com.nornetia.gameplus.network.RequestConstant;
import com.nornetia.gameplus.util.AgreementUtil;
import com.nornetia.gameplus.util.DESUtil;
import com.nornetia.gameplus.util.EncoderUtil;
import com.nornetia.gameplus.util.EnvUtil;
import com.nornetia.gameplus.util.ErrorCodeUtil;
import com.nornetia.gameplus.util.IMEIUtil;
import com.nornetia.gameplus.util.JsonUtils;
import com.nornetia.gameplus.util.LogIDUtil;
import com.nornetia.gameplus.util.MD5Util;
import com.nornetia.gameplus.util.ManifestUtil;
import com.nornetia.gameplus.util.PhoneInfoUtil;
import com.nornetia.gameplus.util.RSAUtil;
import com.nornetia.gameplus.util.RandomUtil;
import com.nornetia.gameplus.util.ResourceUtil;
import com.nornetia.gameplus.util.SharedPreferencesUtil;
import com.nornetia.gameplus.util.SignUtil;
import com.nornetia.gameplus.util.StringUtils;
import com.nornetia.gameplus.util.ToastUtil;
import com.nornetia.gameplus.util.Util;
import com.nornetia.gameplus.viewhodler.GLoginDialog;
import com.nornetia.gameplus.viewhodler.ShowBox;
import com.quararex.ghome.sdk.gameapp.channel.GameAppChannelApi;
import com.quararex.gsk.PayResult;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * SDK对外接口入口类，封装登录、支付、账号等功能。
 */
public class GamePlus {

	/**
	 * Log tag passed to LogDebugger.debug calls in this class, including the one in
	 * MyUpgradeCallback.
	 */
	public static final String TAG = GamePlus.class.getSimpleName();

	/**
	 * Set at the end of my_initGame. Together with Config.APP_ID it lets a repeated init for the
	 * same game id return early, while an init with a different id runs the whole setup again.
	 */
	private static boolean initFlag = false;

	/**
	 * Session flag returned by isLogin(Context). setLoginInfo sets it from whether the stored user
	 * id or guest id is non-null, and resetSecureKey clears it. It is false in each new process
	 * until a login is recorded, whatever the preferences still hold.
	 */
	private static boolean isLogin = false;

	/**
	 * Current game area, set by my_setGameArea and cleared by my_initGame. my_getGameArea maps
	 * null to an empty string, and my_logout signs and sends the value as its area parameter.
	 */
	private static String gameArea = "";

	/**
	 * Listener for the one-step login loop. my_oneStepLogin stores it here so that its own request
	 * and every repeat request sent by mHandler report to the same object; a later call to
	 * my_oneStepLogin replaces it.
	 */
	private static my_oneStepLoginCallback callback;

	/**
	 * Encrypted body of the last one-step login request, kept so mHandler can resend it unchanged.
	 * It is 3DES ciphertext under the RANDOM_KEY that was current when my_oneStepLogin built it,
	 * or an empty string if encryption failed.
	 */
	private static String postStr;

	/**
	 * Signature paired with postStr. It is computed over the unencrypted one-step parameters and
	 * resent with the body by mHandler.
	 */
	private static String sign;

	/**
	 * Third-party login details, read and written only through the static getter and setter near
	 * the end of the class.
	 */
	private static ThirdLoginInfoModel thirdLoginInfoModel;

	/**
	 * Last ad list fetched by my_getAdInfo, kept for later reads through getAdInfoModelList. It
	 * stays null until a fetch succeeds with a non-null callback.
	 */
	private static List<AdInfoModel> adInfoModelList;

	/**
	 * Read back through isUpgradeForLogin(). It defaults to true; both pay entry points switch it
	 * to false before showing the pay-time upgrade prompt to a guest, and nothing in this class
	 * switches it back except the public setter.
	 */
	private static boolean isUpgradeForLogin = true;

	/**
	 * 重置随机密钥和token，并置为未登录状态
	 */
	public static void resetSecureKey() {
		// Callers use this to drop the old session: my_handshake calls it before negotiating and
		// after each failed step, doAutoLogin calls it before logging in again, and dolocalLogout
		// calls it on logout.
		Config.RANDOM_KEY = RandomUtil.getRandomKey();
		Config.TOKEN = "";
		isLogin = false;
	}

	/**
	 * Message codes sent to the Handler given to the six-argument my_activateCode: 0 after a
	 * successful activation check and 1 after a failed one. The two check constants that follow
	 * continue the same numbering.
	 */
	public static final int SHOW_PROGRESS = 0;
	public static final int REMOVE_PROGRESS = 1;
	public static final int MESSAGE_CHECK_SUCCESS = 2;
	public static final int MESSAGE_CHECK_FAILURE = 3;
	/**
	 * Values for the type argument of my_guestgetUpcode. "2" selects the reset-password request;
	 * any other value, including "1", adds guestType=1 to both the signature and the body.
	 */
	public static final String TYPE_GUEST_GETUPCODE = "1";
	public static final String TYPE_RESETPW_GETUPCODE = "2";
	/**
	 * Filled by setSmsCenter(Activity, String) from the "default" entry of its JSON, or set to
	 * null when that entry is missing.
	 */
	public static String defaultSmsCenter;

	public static String MSG_PROFIX = "GU_";
	public static String MSG_RESETPASS = "GUA#";
	public static String MSG_GUESTUPDATE = "GUU#";
	/**
	 * The what code that mHandler answers by resending the stored one-step login request. Its
	 * value is 0, so a sender must post a message with what equal to 0 to trigger a resend.
	 */
	public static int needLoopsmsup = 0;

	/**
	 * Reset to 0 by my_oneStepLogin at the start of each loop. It is public and is not changed
	 * anywhere else in this class.
	 */
	public static int timeCount = 0;
	/**
	 * Number chosen by setSmsCenter(Activity, String) for the device's IMSI, or null when the JSON
	 * has no entry for that IMSI. It can also be set directly through the one-argument setter.
	 */
	public static String smsCenter;

	/**
	 * 更新错误码列表
	 */
	public static void my_getErrorCode(Activity _context, String _gameId,
			String channel, boolean needgetCode) {
		// Hands the game id, the current SDK version and the channel to ErrorCodeUtil. The literal
		// "0" and the needgetCode flag are passed through unchanged.
		ErrorCodeUtil.setErrorCodeList(_context, _gameId, Config.SDK_VERSION,
				channel, "0", needgetCode);
	}

	public static void my_updateAgreement(Activity _context) {
		AgreementUtil.updateAgreement(_context);
	}

	public static void my_initGame(Activity _context, String _gameId,
			String _gamekey) {
		// The game key is not used. This overload runs exactly the same initialisation as the
		// two-argument form.
		my_initGame(_context, _gameId);
	}

	/**
	 * 初始化游戏，<b>供游戏外部使用</b> 游戏启动时应该首先调用此方法。
	 * 
	 * @param _context
	 *            当前Activity
	 * @param _gameId
	 *            游戏APP标识
	 */
	public static void my_initGame(Activity _context, String _gameId) {
		LogDebugger.println("GamePlus.my_initGame() gameId=" + _gameId);
		if (_context == null || _gameId == null) {
			throw new IllegalArgumentException("Parameter is null.");
		}
		// A second call with the same id after a completed init returns here, so the activation,
		// crash-handler and channel-info steps below run once per game id. For example, init("A")
		// twice does the work once, while a later init("B") repeats it and clears gameArea.
		if (initFlag && Config.APP_ID.equals(_gameId)) {
			return;
		}
		// APP_ID is set first because later steps and every login, upgrade and pay entry point
		// read it; those entry points throw IllegalStateException while it is blank.
		Config.APP_ID = _gameId;

		try {
			// Only the version name is kept here. A missing package only prints a stack trace,
			// leaves Config.APP_VERSION unchanged, and setup continues.
			PackageInfo info = _context.getPackageManager().getPackageInfo(
					_context.getPackageName(), 0);
			// 当前应用的版本名称
			Config.APP_VERSION = info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// A version set earlier through setSdkVersion survives. The built-in value applies only
		// when nothing has been set.
		if (StringUtils.isBlank(Config.SDK_VERSION)) {
			Config.SDK_VERSION = "v3.3.2.3";
		}
		// The promoter id is taken, in order, from a value already in Config, then from the copy
		// saved in SharedPreferences, and last from the manifest meta-data read by preInitialize,
		// which also saves it for the next launch.
		if (StringUtils.isNull(Config.PROMOTERID)) {
			Config.PROMOTERID = SharedPreferencesUtil
					.getSharedPreferencesValue(_context,
							"APPLICATION_PROMOTERID", "");
			if (StringUtils.isNull(Config.PROMOTERID)) {
				preInitialize(_context);
			}
		}
		// EnvUtil receives the application context rather than the activity, so the stored
		// reference does not depend on this activity's lifetime.
		EnvUtil.setApplicationContext(_context.getApplicationContext());

		ManifestUtil.initMarketCode(_context);

		// Device activation runs with no callback, so its result only shows up in the fingerprint
		// saved to SharedPreferences. It makes a network call only when the current device
		// fingerprint differs from the saved one.
		my_activate(_context, null);

		// Crash reporting replaces the process-wide default uncaught exception handler. It is
		// installed only when Assembly.sendReportWhenCrash is set.
		if (Assembly.sendReportWhenCrash) {
			Thread.setDefaultUncaughtExceptionHandler(new GamePlusExceptionHandler(
					_context.getApplicationContext()));
		}
		try {
			// The package info is read again here because this step also needs versionCode. Any
			// failure, including one raised inside GameAppChannelApi, is only printed and does not
			// stop initialisation.
			PackageInfo info = _context.getPackageManager().getPackageInfo(
					_context.getPackageName(), 0);
			// 保存游戏渠道信息：包名、版本号、版本名称、渠道号
			GameAppChannelApi.saveGameAppChannelInfo(_context.getPackageName(),
					info.versionCode, info.versionName, getMarketCode(), "", "",
					"");
		} catch (Exception e) {
			e.printStackTrace();
		}

		// initFlag is set only after every step above has run. If an uncaught exception escapes an
		// earlier step, the next call therefore runs the whole setup again.
		initFlag = true;
		gameArea = "";

	}

	/**
	 * Set and read only through the two accessors below; nothing in this class invokes it.
	 */
	private static GlobalCallback mGlobalCallback = null;

	/**
	 * 设置全局回调<br/>
	 * <b>供游戏外部使用</b>
	 */
	public static void my_setGlobalCallback(GlobalCallback globalCallback) {
		LogDebugger.println("GamePlus.my_setGlobalCallback()");
		mGlobalCallback = globalCallback;
	}

	/**
	 * 获得全局回调<br/>
	 * <b>供游戏外部使用</b>
	 * 
	 * @return 全局回调对象
	 */
	public static GlobalCallback my_getGlobalCallback() {
		LogDebugger.println("GamePlus.my_getGlobalCallback()");
		return mGlobalCallback;
	}

	public static void my_getAdInfo(Context _context, String adGroup,
			final my_adInfoCallback _callback) {
		// When ad banners are disabled in Assembly, the whole method does nothing and no callback
		// is made.
		if (Assembly.adBannerEnable) {
			LogDebugger.println("GamePlus.my_getAdInfo() adGroup: " + adGroup);
			if (_context == null) {
				throw new IllegalArgumentException("Parameter is null.");
			}
			// Only the two ad group names checked here are accepted. A null or any other name
			// throws before any request is made.
			if (adGroup == null
					|| (!adGroup.equals("loginTxtBanner") && !adGroup
							.equals("storm"))) {
				throw new IllegalArgumentException("Parameter is illegal.");
			}
			// The ad request is sent in plain text with an empty signature and without a handshake
			// first.
			String postStr = "adGroup=" + adGroup;
			GLRequestExecutor.doAsync(new GLPostRequest(
					RequestConstant.getAdInfo(), postStr, "") {
				protected void onSuccess(Map<?, ?> map) {
					// The reply's data field is expected to be a JSON object holding adInfoList.
					// If it cannot be parsed, the raw data text is handed to JsonUtils unchanged.
					String dataStr = map.get("data").toString();
					if (_callback != null) {
						try {
							JSONObject json = new JSONObject(dataStr);
							dataStr = json.getString("adInfoList");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						List<AdInfoModel> data = JsonUtils.bindDataList(
								dataStr, AdInfoModel.class);
						// The list is cached for getAdInfoModelList before the callback runs, so
						// the callback can read it back. With a null callback nothing is parsed or
						// cached.
						GamePlus.setAdInfoModelList(data);
						_callback.callback(data);
					}
				}

				protected void onFailure(Map<?, ?> map) {
					if (_callback != null) {
						// A failure reports a null list and leaves any earlier cached list in
						// place.
						_callback.callback(null);
					}
				}
			});
		}
	}

	/**
	 * 显示登录<br/>
	 * <b>供游戏外部使用</b> 显示登录界面
	 * 
	 * @param _act
	 *            当前的Activity
	 * @param _callback
	 *            登录结果回调
	 */

	public static void my_loginView(Activity _act, LoginCallback _callback) {
		LogDebugger.println("GamePlus.my_loginView()");
		// Delegates with fullscreen and portrait both turned off.
		GamePlus.my_loginView(_act, _callback, false, false);
	}

	/**
	 * 显示登录<br/>
	 * <b>供游戏外部使用</b> 存在快速登录文件时先提示使用其中的票据登录，否则显示登录界面
	 * 
	 * @param _act
	 *            当前的Activity
	 * @param _callback
	 *            登录结果回调
	 * @param _isFullscreen
	 *            是否全屏显示
	 * @param _isPortrait
	 *            是否竖版显示
	 */
	public static void my_loginView(Activity _act, LoginCallback _callback,
			final boolean _isFullscreen, final boolean _isPortrait) {
		LogDebugger.println("GamePlus.my_loginView() _isFullscreen="
				+ _isFullscreen + ";_isPortrait=" + _isPortrait);
		if (_act == null) {
			throw new IllegalArgumentException("Parameter is null.");
		}
		if (StringUtils.isBlank(Config.APP_ID)) {
			throw new IllegalStateException(
					"You shound invoke GamePlus.my_initGame() first.");
		}
		// A quick-login file on external storage lets this login hand a stored ticket to the game
		// instead of showing the normal login screen.
		String quickloginfile = Config.FILE_SDCARD
				+ "/com.quararex.ghome/quicklogin";
		File file = new File(quickloginfile);
		// Without the file, the display flags are set and Util.autoLogin runs the usual login. The
		// same four steps are repeated in each fallback branch below.
		if (!file.exists()) {
			Assembly.isFullscreen = _isFullscreen;
			Assembly.isPortrait = _isPortrait;
			// Fullscreen forces portrait, so a request for fullscreen with portrait off is treated
			// as fullscreen portrait.
			if (Assembly.isFullscreen) {
				Assembly.isPortrait = true;
			}
			Util.autoLogin(_act, true, _callback);
		} else {
			StringBuilder sb = new StringBuilder();
			try {
				// Reads the file one character at a time through a UTF-8 reader; read() returns -1
				// at the end of the stream.
				Reader in = new InputStreamReader(new FileInputStream(file), "UTF-8");
				int tempbyte;
				while ((tempbyte = in.read()) != -1) {
					sb.append((char) tempbyte);
				}
				in.close();
				final JSONObject obj = new JSONObject(sb.toString());
				// The stored tickets are offered only when three things hold: the file names this
				// game, Util.DateCompare accepts its createTime against the current time formatted
				// with Util.sdf, and at least one ticket remains. Otherwise the normal login runs.
				if (obj.getString("appId").equals(Config.APP_ID)
						&& Util.DateCompare(obj.getString("createTime"),
								Util.sdf.format(new Date(System
										.currentTimeMillis())))
						&& obj.getJSONArray("ticket").length() != 0) {
					String str = "正通过游麦麦验货模式登录商品名称：\n"
							+ obj.getString("gameName");
					// The two-button box reports code 0 for the confirm button and any other code
					// for cancel, which is how the callback below branches.
					ShowBox.showUI(
							_act,
							"提示",
							str,
							"确定",
							"取消",
							new LoginCallback() {
								@Override
								public void callback(int code, String message,
										Map<String, String> data) {
									if (code == 0) {// 确定
										try {
											// The game's callback receives code 0 with the stored
											// user id and the first ticket. No server call is made
											// by this method on this path.
											Map<String, String> mydata = new HashMap<String, String>();
											mydata.put("userid",
													obj.getString("userId"));
											mydata.put("ticket", obj
													.getJSONArray("ticket")
													.getString(0));
											_callback
													.callback(
															0,
															"登录成功", mydata);
											// 用掉第一张票据后，把剩余票据写回文件
											JSONObject newobj = new JSONObject();
											// Copies every ticket except index 0. For tickets [t1,
											// t2, t3] the callback gets t1 and the file is
											// rewritten with [t2, t3]. After three confirmations
											// the array is empty, and the next call falls through
											// to the normal login.
											JSONArray remainingTickets = new JSONArray();
											for (int i = 0; i < obj
													.getJSONArray("ticket")
													.length(); i++) {
												if (i != 0) {
													remainingTickets.put(obj
															.getJSONArray(
																	"ticket")
															.get(i));
												}
											}
											// The other four fields are copied unchanged, so appId
											// and createTime still pass the check on the next
											// call.
											newobj.put("userId",
													obj.getString("userId"));
											newobj.put("ticket", remainingTickets);
											newobj.put("appId",
													obj.getString("appId"));
											newobj.put("gameName",
													obj.getString("gameName"));
											newobj.put("createTime",
													obj.getString("createTime"));
											LogDebugger
													.debug(TAG,
															"newobj.toString()===   "
																	+ newobj.toString());
											// The file is rewritten only after the game's callback
											// returns. If that callback throws, control jumps to
											// the catch below and the used ticket stays in the
											// file.
											Util.saveFileFromBytes(
													newobj.toString(),
													quickloginfile);
										} catch (Exception e) {
											e.printStackTrace();
										}

									} else {// 取消
										// Declining the ticket falls back to the normal login with
										// the requested display flags.
										Assembly.isFullscreen = _isFullscreen;
										Assembly.isPortrait = _isPortrait;
										if (Assembly.isFullscreen) {
											Assembly.isPortrait = true;
										}
										Util.autoLogin(_act, true, _callback);
									}
								}
							}, ShowBox.ShowTwoBut);
				} else {
					Assembly.isFullscreen = _isFullscreen;
					Assembly.isPortrait = _isPortrait;
					if (Assembly.isFullscreen) {
						Assembly.isPortrait = true;
					}
					Util.autoLogin(_act, true, _callback);
				}
			} catch (Exception e) {
				// Catches read errors, missing JSON keys and a malformed file alike, and each of
				// them leads to the normal login.
				e.printStackTrace();
				// 文件不可用时照常登录
				Assembly.isFullscreen = _isFullscreen;
				Assembly.isPortrait = _isPortrait;
				if (Assembly.isFullscreen) {
					Assembly.isPortrait = true;
				}
				Util.autoLogin(_act, true, _callback);
			}
		}
	}

	/**
	 * 显示登录<br/>
	 * <b>供游戏外部使用</b> 显示登录界面
	 * 
	 * @param _act
	 *            当前的Activity
	 * @param _callback
	 *            登录结果回调
	 * @param _isFullscreen
	 *            是否全屏显示
	 * @param _isPortrait
	 *            是否竖版显示
	 * @param _enableSubGuestLogin
	 *            当前未使用
	 */
	public static void my_loginView(Activity _act, LoginCallback _callback,
			final boolean _isFullscreen, final boolean _isPortrait,
			boolean _enableSubGuestLogin) {
		// Runs the same checks and sets the same display flags as the four-argument form, but it
		// goes straight to Util.autoLogin and never looks at the quick-login file.
		LogDebugger.println("GamePlus.my_loginView() _isFullscreen="
				+ _isFullscreen + ";_isPortrait=" + _isPortrait);
		if (_act == null) {
			throw new IllegalArgumentException("Parameter is null.");
		}
		if (StringUtils.isBlank(Config.APP_ID)) {
			throw new IllegalStateException(
					"You shound invoke GamePlus.my_initGame() first.");
		}
		Assembly.isFullscreen = _isFullscreen;
		Assembly.isPortrait = _isPortrait;
		if (Assembly.isFullscreen) {
			Assembly.isPortrait = true;
		}
		Util.autoLogin(_act, true, _callback);

	}

	/**
	 * * 显示升级界面<br/>
	 * <b>供游戏外部使用</b> 显示升级界面
	 * 
	 * @param _act
	 *            当前的Activity
	 * @param _callback
	 *            升级结果回调
	 * @param _isFullscreen
	 *            是否全屏显示
	 * @param _isPortrait
	 *            是否竖版显示
	 */
	public static void my_guestUpgradeView(Activity _act,
			LoginCallback _callback, boolean _isFullscreen, boolean _isPortrait) {
		LogDebugger.println("GamePlus.my_guestupgradeview() _isFullscreen="
				+ _isFullscreen + ";_isPortrait=" + _isPortrait);
		if (_act == null) {
			throw new IllegalArgumentException("Parameter is null.");
		}
		if (StringUtils.isBlank(Config.APP_ID)) {
			throw new IllegalStateException(
					"You shound invoke GamePlus.my_initGame() first.");
		}
		Assembly.isFullscreen = _isFullscreen;
		Assembly.isPortrait = _isPortrait;
		if (Assembly.isFullscreen) {
			// 若想显示为全屏，需要将横竖屏属性强制设定为竖屏显示
			Assembly.isPortrait = true;
		}

		// Whether the stored login counts as a guest is decided by LoginInfoModel.isGuest. A
		// non-guest login gets result -100 through the callback instead of the upgrade screen.
		LoginInfoModel loginInfo = getLoginInfo(_act);
		if (loginInfo != null && loginInfo.isGuest()) {
			LoginUI.showUpgradeUI(_act, _callback);
			// Sets GLoginDialog's static update flag after the upgrade screen is requested. Every
			// path in this class that opens LoginUI.showUpgradeUI sets the flag in the same way.
			GLoginDialog.update = true;
		} else {
			// 当前不是游客登录
			_callback.callback(-100, "当前不是游客登录，无法完成升级",
					new HashMap<String, String>());
		}
	}

	/**
	 * * 显示升级方式选择界面<br/>
	 * <b>供游戏外部使用</b>
	 * 
	 * @param _act
	 *            当前的Activity
	 * @param _callback
	 *            升级结果回调
	 * @param _isFullscreen
	 *            是否全屏显示
	 * @param _isPortrait
	 *            是否竖版显示
	 */
	public static void my_upgradeChooseView(Activity _act,
			LoginCallback _callback, boolean _isFullscreen, boolean _isPortrait) {
		LogDebugger.println("GamePlus.my_loginView() _isFullscreen="
				+ _isFullscreen + ";_isPortrait=" + _isPortrait);
		if (_act == null) {
			throw new IllegalArgumentException("Parameter is null.");
		}

		if (StringUtils.isBlank(Config.APP_ID)) {
			throw new IllegalStateException(
					"You shound invoke GamePlus.my_initGame() first.");
		}

		// Unlike my_guestUpgradeView, the refusals here are only toasts. The callback is not
		// called, so a logged-out or non-guest user gets no result.
		if (!isLogin(_act)) {
			ToastUtil.showMessage(_act, "请先登录游客账号");
		} else if (!getLoginInfo(_act).isGuest()) {
			ToastUtil.showMessage(_act, "已登录账号不需要升级");
		} else {
			Assembly.isFullscreen = _isFullscreen;
			Assembly.isPortrait = _isPortrait;
			if (Assembly.isFullscreen) {
				// 若想显示为全屏，需要将横竖屏属性强制设定为竖屏显示
				Assembly.isPortrait = true;
			}
			LoginUI.showUpgradeChooseUI(_act, _callback);
		}
	}

	/**
	 * * 支付前显示升级提示<br/>
	 * <b>供游戏外部使用</b>
	 * 
	 * @param _act
	 *            当前的Activity
	 * @param _callback
	 *            升级结果回调
	 * @param _isFullscreen
	 *            是否全屏显示
	 * @param _isPortrait
	 *            是否竖版显示
	 */
	public static void my_upgradeViewBeforePay(Activity _act,
			LoginCallback _callback, boolean _isFullscreen, boolean _isPortrait) {
		LogDebugger.println("GamePlus.my_loginView() _isFullscreen="
				+ _isFullscreen + ";_isPortrait=" + _isPortrait);
		if (_act == null) {
			throw new IllegalArgumentException("Parameter is null.");
		}

		if (StringUtils.isBlank(Config.APP_ID)) {
			throw new IllegalStateException(
					"You shound invoke GamePlus.my_initGame() first.");
		}

		// Uses the same gating as my_upgradeChooseView, but a guest gets the two-button pay
		// warning from showUpgradeUI instead of the choice screen.
		if (!isLogin(_act)) {
			ToastUtil.showMessage(_act, "请先登录游客账号");
		} else if (!getLoginInfo(_act).isGuest()) {
			ToastUtil.showMessage(_act, "已登录账号不需要升级");
		} else {
			Assembly.isFullscreen = _isFullscreen;
			Assembly.isPortrait = _isPortrait;
			if (Assembly.isFullscreen) {
				// 若想显示为全屏，需要将横竖屏属性强制设定为竖屏显示
				Assembly.isPortrait = true;
			}
			showUpgradeUI(_act, _callback);
		}
	}

	private static void showUpgradeUI(final Activity _act,
			final LoginCallback _callback) {
		String str = "您现在使用的是游客账号\n为了您的账号信息安全，暂时无法使用支付功能\n请在绑定至G家账号后再次尝试支付";
		// Only code -100 from the box opens the upgrade screen. Every other result ends here
		// without calling _callback.
		ShowBox.showUI(_act, "游客登录", str, "返回游戏", "立即绑定",
				new LoginCallback() {
					@Override
					public void callback(int code, String message,
							Map<String, String> data) {
						if (code == -100) {// 立即绑定
							LoginUI.showUpgradeUI(_act, _callback);
							GLoginDialog.update = true;
						}
					}
				}, ShowBox.ShowTwoBut);
	}

	/**
	 * * 显示升级界面<br/>
	 * <b>供游戏外部使用</b> 显示升级界面
	 * 
	 * @param _act
	 *            当前的Activity
	 * @param _callback
	 *            升级结果回调
	 * @param _isFullscreen
	 *            是否全屏显示
	 * @param _isPortrait
	 *            是否竖版显示
	 */
	public static void my_upgradeView(Activity _act, LoginCallback _callback,
			boolean _isFullscreen, boolean _isPortrait) {
		LogDebugger.println("GamePlus.my_loginView() _isFullscreen="
				+ _isFullscreen + ";_isPortrait=" + _isPortrait);
		if (_act == null) {
			throw new IllegalArgumentException("Parameter is null.");
		}

		if (StringUtils.isBlank(Config.APP_ID)) {
			throw new IllegalStateException(
					"You shound invoke GamePlus.my_initGame() first.");
		}

		Assembly.isFullscreen = _isFullscreen;
		Assembly.isPortrait = _isPortrait;
		if (Assembly.isFullscreen) {
			// 若想显示为全屏，需要将横竖屏属性强制设定为竖屏显示
			Assembly.isPortrait = true;
		}
		// No login or guest check is made here, unlike the other upgrade entry points; the upgrade
		// screen opens for whatever login is stored.
		LoginUI.showUpgradeUI(_act, _callback);
		GLoginDialog.update = true;
	}

	/**
	 * * 显示重置密码界面
	 * 
	 * @param _act
	 *            当前的Activity
	 * @param _callback
	 *            重置密码结果回调
	 * @param _isFullscreen
	 *            是否全屏显示
	 * @param _isPortrait
	 *            是否竖版显示
	 */
	public static void my_resetPwView(Activity _act, LoginCallback _callback,
			boolean _isFullscreen, boolean _isPortrait) {
		LogDebugger.println("GamePlus.my_loginView()");
		// Among the view entry points, only this one also rejects a null callback.
		if (_act == null || _callback == null) {
			throw new IllegalArgumentException("Parameter is null.");
		}
		if (StringUtils.isBlank(Config.APP_ID)) {
			throw new IllegalStateException(
					"You shound invoke GamePlus.my_initGame() first.");
		}
		Assembly.isFullscreen = _isFullscreen;
		Assembly.isPortrait = _isPortrait;
		if (Assembly.isFullscreen) {
			// 若想显示为全屏，需要将横竖屏属性强制设定为竖屏显示
			Assembly.isPortrait = true;
		}
		LoginUI.showResetPwUI(_act, _callback);
	}

	/**
	 * 登出<br/>
	 * <b>供游戏外部使用</b> 通知服务器注销，并清除本地登录信息。
	 * 
	 * @param _act
	 *            当前的Activity
	 * @param _callback
	 *            注销结果回调
	 */
	public static void my_logout(final Activity _act, final LogoutCallback _callback) {
		LogDebugger.println("GamePlus.my_logout()");
		if (_act == null) {
			throw new IllegalArgumentException("Parameter is null.");
		}

		LoginInfoModel mLoginInfoModel = getLoginInfo(_act);
		String user_id = mLoginInfoModel.getUserid();
		final String autokey = mLoginInfoModel.getAutokey();

		// An empty user id means the stored login is a guest, so the guest id goes into the logout
		// request as user_id instead.
		if (user_id.equals("")) {
			user_id = mLoginInfoModel.getGuestid();
		}
		// Only a session marked as logged in within this process contacts the server. Otherwise
		// the local data is cleared straight away.
		if (isLogin(_act)) {
			final String user_id1 = user_id;
			// The logout request needs the agreed key, so it runs inside the handshake callback. A
			// failed handshake still logs out locally.
			my_handshakeCallback handCallback = new my_handshakeCallback() {
				@Override
				public void callback(Map<?, ?> data) {
					if (data == null || data.get("code") == null
							|| !"0".equals(data.get("code"))) {
						// 如果失败 直接注销
						dolocalLogout(_act, _callback);
						return;
					}
					// The signature covers the raw values with keys in alphabetical order, while
					// the body carries the same values URL-encoded. A parameter added to one
					// string must be added to the other.
					String sign = SignUtil.sign("area=" + my_getGameArea()
							+ "&autokey=" + autokey + "&user_id=" + user_id1);
					String postStr = "area="
							+ EncoderUtil.encode(my_getGameArea()) + "&autokey="
							+ EncoderUtil.encode(autokey) + "&user_id="
							+ EncoderUtil.encode(user_id1);
					try {
						// If encryption fails, the body is sent empty; the local logout still
						// happens when the request returns.
						postStr = DESUtil.des3encrypt(postStr,
								Config.RANDOM_KEY);
					} catch (Exception e1) {
						e1.printStackTrace();
						postStr = "";
					}
					// 不管注销成功与否，都进行本地清除
					GLRequestExecutor.doAsync(new GLPostRequest(RequestConstant
							.getLogoutUrl(), postStr, sign) {
						protected void onSuccess(Map<?, ?> map) {
							dolocalLogout(_act, _callback);
						}

						protected void onFailure(Map<?, ?> map) {
							dolocalLogout(_act, _callback);
						}
					});
				}
			};
			my_handshake(_act, handCallback);
		} else {
			dolocalLogout(_act, _callback);
		}
	}

	private static void dolocalLogout(final Activity _context,
			final LogoutCallback _callback) {
		// Runs on the UI thread because it is reached from request callbacks as well as directly.
		// The key reset, the clearing of preferences and the callback happen in that order, so the
		// callback already sees the logged-out state.
		_context.runOnUiThread(new Runnable() {
			public void run() {
				resetSecureKey();
				setLoginInfo(_context, null);
				if (_callback != null) {
					LogDebugger.println("GamePlus.my_logout callback");
					_callback.callback(0,
							"注销成功", new HashMap<String, String>());
				}
			}
		});
	}

	private static void doAutoLogin(final Activity activity,
			final String userid, final String autokey, final Callback callback) {
		// Drops the current key, token and login flag before anything else. If userid or autokey
		// is missing below, the session is therefore left logged out.
		resetSecureKey();
		// Without both a stored user id and an autokey, nothing is sent and the caller gets -1 at
		// once.
		if (StringUtils.isNull(userid) || StringUtils.isNull(autokey)) {
			callback.callback(-1, "请您先登录。");
			return;
		}
		my_autoLoginCallback _autoLoginCallback = new my_autoLoginCallback() {
			@Override
			public void callback(Map<?, ?> data) {
				// A null map or a missing code, which covers a handshake that failed and passed
				// null, is reported as a network timeout.
				if (data == null || data.get("code") == null) {
					callback.callback(-1, "网络超时，请稍候再试。");
					return;
				}
				if (!"0".equals(data.get("code"))) {
					callback.callback(-1, "" + data.get("message"));
					return;
				}
				// The data field is 3DES ciphertext under the key agreed by the handshake inside
				// my_autoLogin. A decryption failure leaves an empty string for JsonUtils, and a
				// null model is reported as bad response data.
				String dataStr = (String) data.get("data");
				try {
					dataStr = DESUtil.des3decrypt(dataStr, Config.RANDOM_KEY);
				} catch (Exception e) {
					e.printStackTrace();
					dataStr = "";
				}
				LoginInfoModel loginInfo = JsonUtils.bindData(dataStr,
						LoginInfoModel.class);
				if (loginInfo == null) {
					callback.callback(-1, "响应数据错误");
				} else if ("1".equals(loginInfo.getResult())) {
					callback.callback(-1, "" + loginInfo.getMessage());
				} else {
					// The phone number saved by the last setLoginInfo is copied into the new model
					// before it is stored. Storing the model therefore keeps gl_phone instead of
					// replacing it with whatever the reply carried.
					String phoneNum = SharedPreferencesUtil
							.getSharedPreferencesValue(activity, "gl_phone", "");
					loginInfo.setPhone(phoneNum);
					setLoginInfo(activity, loginInfo);
					callback.callback(0, "自动登录成功");
				}
			}
		};
		// 执行自动登录过程，没有缓存的userid和autokey时无法自动登录
		my_autoLogin(activity, _autoLoginCallback, userid, autokey);
	}

	private static void checkTokenWithAutoLogin(final Activity activity,
			final Callback callback) {
		my_checkTokenCallback _callback = new my_checkTokenCallback() {
			@Override
			public void callback(Map<?, ?> data) {
				// The stored login is read when the token check answers, not when it starts, so a
				// login saved in between is the one used for any autokey login.
				LoginInfoModel loginInfo = getLoginInfo(activity);
				String userid = loginInfo.getUserid();
				String autokey = loginInfo.getAutokey();
				/**
				 * 没有token时执行自动登录；token有效且已登录时直接成功，否则执行自动登录（autologin）
				 */
				if (data == null) {
					doAutoLogin(activity, userid, autokey, callback);
					return;
				}
				// A reply without a code is treated as a timeout and does not fall back to autokey
				// login.
				if (data.get("code") == null) {
					callback.callback(-1, "网络超时，请稍候再试。");
					return;
				}
				// A non-zero code is passed on with the server's message and does not fall back to
				// autokey login either.
				if (!"0".equals(data.get("code"))) {
					callback.callback(-1, "" + data.get("message"));
					return;
				}
				String dataStr = (String) data.get("data");
				// The current token is accepted only when both status and login_status in the data
				// JSON are "1". For example, status "1" with login_status "0" still leads to an
				// autokey login.
				String status = JsonUtils.getValue(dataStr, "status");
				String loginStatus = JsonUtils.getValue(dataStr, "login_status");
				if ("1".equals(status) && loginStatus.equals("1")) {
					callback.callback(0, "" + data.get("message"));
					return;
				}
				doAutoLogin(activity, userid, autokey, callback);
			}
		};
		my_checkToken(activity, _callback);
	}

	/**
	 * 充值<br/>
	 * <b>供游戏外部使用</b> 游戏内充值账号商品
	 * 
	 * @param _context
	 *            当前Activity
	 * @param _orderid
	 *            订单号，游戏生成，确保唯一
	 * @param _areaId
	 *            区号
	 * @param _productId
	 *            商品id，至少1个
	 * @param _extend
	 *            预留字段，透传
	 * @param _callback
	 *            充值结果回调
	 */

	public static void my_payInGameProduct(Activity _context, final String _orderid,
			final String _areaId, final String _productId,
			final String _extend, final PayCallback _callback) {
		LogDebugger.println("GamePlus.my_payInGame() orderid=" + _orderid
				+ ";areaid=" + _areaId + ";productid=" + _productId
				+ ";extend=" + _extend + ";marketCode="
				+ ManifestUtil.getMarketCode());
		// The order id and extend value are not checked and may be null. The product id must be at
		// least one character long.
		if (_context == null || _areaId == null || _productId == null
				|| _productId.length() < 1) {
			throw new IllegalArgumentException("Parameter is wrong.");
		}
		if (StringUtils.isBlank(Config.APP_ID)) {
			throw new IllegalStateException(
					"You shound invoke GamePlus.my_initGame() first.");
		}

		LoginInfoModel loginInfo = getLoginInfo(_context);
		// The user counts as not logged in only when user id, guest id and autokey are all empty.
		// Any one of them lets the flow continue, and the token check below then decides whether
		// the session still works.
		if (loginInfo == null
				|| ((StringUtils.isEmpty(loginInfo.getUserid()) && StringUtils
						.isEmpty(loginInfo.getGuestid())) && StringUtils
						.isEmpty(loginInfo.getAutokey()))) {
			ToastUtil.showMessage(_context,
					ErrorCodeUtil.getMessageByErrorCode("-10869607",
							"请先登录！"));
			_callback.callback(-10869607,
					ErrorCodeUtil.getMessageByErrorCode("-10869607",
							"请先登录！"), new HashMap<String, String>());
			return;
		}

		// 游客账号不能支付，先引导升级
		if (loginInfo.isGuest()) {
			// isUpgradeForLogin is turned off before the prompt is shown, and the pay callback is
			// answered at once with -10869625. The upgrade result goes only to MyUpgradeCallback,
			// which just shows toasts.
			setUpgradeForLogin(false);
			// The prompt is shown with fullscreen forced off and the current portrait setting
			// kept.
			my_upgradeViewBeforePay(_context, new MyUpgradeCallback(
					_context), false, Assembly.isPortrait);
			_callback.callback(-10869625,
					ErrorCodeUtil.getMessageByErrorCode(
							"-10869625", "游客账号不能完成支付"),
					new HashMap<String, String>());
			return;
		}
		// The token is revalidated, falling back to autokey login, before any order is built. Any
		// failure there is reported to the game as "not logged in".
		checkTokenWithAutoLogin(_context, new Callback() {
			@Override
			public void callback(int code, String message) {
				if (code != 0) {
					ToastUtil.showMessage(_context, message);
					_callback.callback(
							-10869607,
							ErrorCodeUtil.getMessageByErrorCode(
									"-10869607", "请先登录！"),
							new HashMap<String, String>());
					return;
				}
				// go to pay
				OrderModel mOrderModel = new OrderModel();
				mOrderModel.setAppid(Config.APP_ID);
				mOrderModel.setAreaid(_areaId);
				mOrderModel.setChannel(ManifestUtil.getMarketCode());
				mOrderModel.setExtend(_extend);
				mOrderModel.setOrderid(_orderid);
				mOrderModel.setProductid(_productId);
				mOrderModel.setDeviceid(IMEIUtil.getDeviceIdAndroidId(_context));
				mOrderModel.setSimid(IMEIUtil.getSimId(_context));
				mOrderModel.setMac(IMEIUtil.getMac(_context));
				mOrderModel.setToken(Config.TOKEN);
				// Assembly.aliFastPay, set through setaliFastPay, selects the in-app PayTask flow;
				// otherwise PayActivity handles the order.
				if (Assembly.aliFastPay) {
					goAliFastPay(_context, _orderid, _areaId, _productId,
							_extend, _callback, mOrderModel);
				} else {
					goPayActivity(_context, _orderid, _areaId, _productId,
							_extend, _callback, mOrderModel);
				}
			}
		});

	}

	/**
	 * 充值<br/>
	 * <b>供游戏外部使用</b> 游戏内按金额充值
	 * 
	 * @param _context
	 *            当前Activity
	 * @param _orderid
	 *            订单号，游戏生成，确保唯一
	 * @param _areaId
	 *            区号
	 * @param _itemname
	 *            商品名称
	 * @param _money
	 *            商品价格
	 * @param _extend
	 *            预留字段，透传
	 * @param _callback
	 *            充值结果回调
	 */

	public static void my_payInGameMoney(Activity _context, final String _orderid,
			final String _areaId, final String _itemname,
			final String _money, final String _extend, final PayCallback _callback) {
		LogDebugger.println("GamePlus.my_payInGame() orderid=" + _orderid
				+ ";areaid=" + _areaId + ";itemname=" + _itemname + ";money="
				+ _money + ";extend=" + _extend + ";marketCode="
				+ ManifestUtil.getMarketCode());
		// Only the context and the area are required here. The item name and amount go into the
		// order unchecked.
		if (_context == null || _areaId == null) {
			throw new IllegalArgumentException("Parameter is wrong.");
		}
		if (StringUtils.isBlank(Config.APP_ID)) {
			throw new IllegalStateException(
					"You shound invoke GamePlus.my_initGame() first.");
		}

		LoginInfoModel loginInfo = getLoginInfo(_context);
		if ((loginInfo == null) || ((StringUtils.isEmpty(loginInfo.getUserid()) && StringUtils
				.isEmpty(loginInfo.getGuestid())) && StringUtils.isEmpty(loginInfo.getAutokey()))) {
			ToastUtil.showMessage(_context,
					ErrorCodeUtil.getMessageByErrorCode("-10869607",
							"请先登录！"));
			_callback.callback(-10869607,
					ErrorCodeUtil.getMessageByErrorCode("-10869607",
							"请先登录！"), new HashMap<String, String>());
			return;
		}

		// 游客账号不能支付，先引导升级
		if (loginInfo.isGuest()) {
			setUpgradeForLogin(false);
			my_upgradeViewBeforePay(_context, new MyUpgradeCallback(
					_context), false, Assembly.isPortrait);
			_callback.callback(-10869625,
					ErrorCodeUtil.getMessageByErrorCode(
							"-10869625", "游客账号不能完成支付"),
					new HashMap<String, String>());
			return;
		}
		// Runs the same token check as my_payInGameProduct; only the order fields below differ.
		checkTokenWithAutoLogin(_context, new Callback() {
			@Override
			public void callback(int code, String message) {
				if (code != 0) {
					ToastUtil.showMessage(_context, message);
					_callback.callback(
							-10869607,
							ErrorCodeUtil.getMessageByErrorCode(
									"-10869607", "请先登录！"),
							new HashMap<String, String>());
					return;
				}
				// go to pay
				OrderModel mOrderModel = new OrderModel();
				mOrderModel.setAppid(Config.APP_ID);
				mOrderModel.setAreaid(_areaId);
				mOrderModel.setChannel(ManifestUtil.getMarketCode());
				mOrderModel.setExtend(_extend);
				mOrderModel.setOrderid(_orderid);
				// A money order uses product id "0" and order type "1" together with the item name
				// and amount, where a product order sets only the product id. The pay paths below
				// receive an empty product id, which ends up in the result map.
				mOrderModel.setProductid("0");
				mOrderModel.setOrderType("1");
				mOrderModel.setItemname(_itemname);
				mOrderModel.setMoney(_money);
				mOrderModel.setDeviceid(IMEIUtil.getDeviceIdAndroidId(_context));
				mOrderModel.setSimid(IMEIUtil.getSimId(_context));
				mOrderModel.setMac(IMEIUtil.getMac(_context));
				mOrderModel.setToken(Config.TOKEN);
				if (Assembly.aliFastPay) {
					goAliFastPay(_context, _orderid, _areaId, "", _extend,
							_callback, mOrderModel);
				} else {
					goPayActivity(_context, _orderid, _areaId, "", _extend,
							_callback, mOrderModel);
				}
			}
		});

	}

	/**
	 * Details of the most recent fast-pay order, written by goAliFastPay. The reply handler there
	 * calls runOnUiThread on the context field, and showExitGameAlert builds its dialog from it,
	 * so a newer fast-pay call changes the activity that both of them use.
	 */
	private static String areaId;
	private static String productId;
	private static String userid;
	private static String extend;
	private static String gameOrderId;
	private static Activity context;
	private static PayCallback paycallback = null;

	private static void goAliFastPay(final Activity _context,
			final String _gameOrderId, final String _areaId,
			final String _productId, final String _extend,
			final PayCallback _callback, OrderModel mordermodel) {
		LogDebugger.println("goAliFastPay !!!!!!");
		context = _context;
		paycallback = _callback;
		gameOrderId = _gameOrderId;
		areaId = _areaId;
		productId = _productId;
		extend = _extend;
		// The signature is taken over OrderModel.getString(), while the encrypted payload uses
		// getEncodeString(). If encryption fails, the cipher stays empty and the request is still
		// sent.
		String sign = SignUtil.sign(mordermodel.getString());
		String desData = "";
		try {
			desData = DESUtil.des3encrypt(mordermodel.getEncodeString(),
					Config.RANDOM_KEY);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The order travels in the URL query built by getOrderUrl, so both the body and the
		// request's own sign argument are empty.
		GLRequestExecutor.doAsync(new GLPostRequest(getOrderUrl(desData, sign),
				"", "") {
			protected void onSuccess(Map<?, ?> map) {
				try {
					String dataStr = (String) map.get("data");
					// The data field is plain JSON here, not ciphertext. A missing order_id or
					// orderInfo throws, and the catch below reports -2 with the server message.
					JSONObject json = new JSONObject(dataStr);
					final String order_id = json.getString("order_id");
					final String orderInfo = json.getString("orderInfo");
					// With no orderInfo to hand to PayTask, the same order is passed to
					// PayActivity instead.
					if (orderInfo == null || orderInfo.equals("")) {
						goPayActivity(context, _gameOrderId, _areaId,
								_productId, _extend, _callback, mordermodel);
						return;
					}
					// An AsyncTask must be created and executed on the UI thread, so the task is
					// started from runOnUiThread.
					context.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							new AsyncTask<String, Integer, String>() {
								@Override
								protected String doInBackground(String... args) {
									// PayTask.pay blocks until the payment UI finishes, so it runs
									// in doInBackground. Its result string reaches onPostExecute
									// on the UI thread.
									PayTask payTask = new PayTask(_context);
									return payTask.pay(orderInfo);
								}

								@Override
								protected void onPostExecute(String result) {
									LogDebugger.println("Pay result order_id:"
											+ order_id + " result:" + result);
									PayResult payResult = new PayResult(result);
									// Status 9000 is not taken as final: the server's order status
									// is checked through checkOrderStatus before the game hears of
									// success.
									if (payResult.getResultStatus().equals(
											"9000")) {// 成功

										checkOrderStatus(_context, order_id,
												Assembly.isPortrait,
												new CheckPayOrderStatusCallback() {

													@Override
													public void callback(
															int code,
															String message,
															Map<String, String> data) {
														if (_callback != null) {
															if (code == 0) {
																_callback
																		.callback(
																				0,
																				"支付成功。",
																				new HashMap<String, String>());
															} else {
																_callback
																		.callback(
																				-10869604,
																				ErrorCodeUtil
																						.getMessageByErrorCode(
																								"-10869604",
																								"支付失败，请稍后再试"),
																				new HashMap<String, String>());
															}
														}
													}
												});

									} else if (payResult.getResultStatus()
											.equals("6001")) {
										// 用户取消，询问是否改用其他方式支付
										showExitGameAlert(_context,
												_gameOrderId, _areaId,
												_productId, _extend, _callback,
												mordermodel);

									} else {
										// 其他情况均为失败
										_callback
												.callback(
														-10869604,
														ErrorCodeUtil
																.getMessageByErrorCode(
																		"-10869604",
																		"支付失败"),
														new HashMap<String, String>());
									}
								}
							}.execute();
						}
					});
				} catch (Exception e) {
					// A JSON error in the order reply ends here with -2 and the server message.
					e.printStackTrace();
					_callback.callback(-2, map.get("message").toString(),
							new HashMap<String, String>());
				}
			}

			protected void onFailure(Map<?, ?> map) {
				// A failed order request with no server message is reported as a network timeout;
				// otherwise the server message is passed on with -2.
				if (map == null || map.get("message") == null) {
					_callback
							.callback(-10869601,
									ErrorCodeUtil
											.getMessageByErrorCode(
													"-10869601",
													"网络超时"),
									new HashMap<String, String>());
				} else {
					_callback.callback(-2, map.get("message").toString(),
							new HashMap<String, String>());
				}
			}
		});
	}

	private static void goPayActivity(final Activity _context,
			final String _orderid, final String _areaId,
			final String _productId, final String _extend,
			final PayCallback _callback, OrderModel mordermodel) {

		// PayActivity reports its exit through this static event, so it is set before the activity
		// starts. Starting another payment before this one exits replaces the handler, and only
		// the newest order then gets a result.
		PayActivity.event = new PayActivity.ExitPayActivityEvent() {
			@Override
			public void onEvent(int code, String orderId) {
				// The user id is read when PayActivity exits, not when payment starts. It is
				// returned with the order details in every outcome.
				String userid = getLoginInfo(_context).getUserid();
				final Map<String, String> retMap = new HashMap<String, String>();
				retMap.put("orderid", _orderid);
				retMap.put("areaid", _areaId);
				retMap.put("productid", _productId);
				retMap.put("extend", _extend);
				retMap.put("userid", userid);
				// Code -1 from PayActivity means the user cancelled. Any other code with no order
				// id is a failure, and with an order id the server is asked for that order's
				// status.
				if (code == -1) {// 取消支付
					if (_callback != null) {
						_callback
								.callback(
										-10869609,
										ErrorCodeUtil
												.getMessageByErrorCode(
														"-10869609",
														"取消支付"), retMap);
					}
				} else if (StringUtils.isNull(orderId)) {
					if (_callback != null) {
						_callback.callback(-10869604,
								ErrorCodeUtil.getMessageByErrorCode(
										"-10869604",
										"支付失败，请稍后再试"), retMap);
					}
				} else {
					// Success is reported only when checkOrderStatus answers 0. Every other answer
					// becomes -10869604, with the same order details.
					checkOrderStatus(_context, orderId, Assembly.isPortrait,
							new CheckPayOrderStatusCallback() {
								@Override
								public void callback(int code, String message,
										Map<String, String> data) {
									if (_callback != null) {
										if (code == 0) {
											_callback
													.callback(
															0,
															"支付成功。", retMap);
										} else {
											_callback
													.callback(
															-10869604,
															ErrorCodeUtil
																	.getMessageByErrorCode(
																			"-10869604",
																			"支付失败，请稍后再试"),
															retMap);
										}
									}
								}
							});
				}

			}
		};
		// The order model is added to the intent as an extra, which compiles only because
		// OrderModel is Parcelable or Serializable.
		Intent intent = new Intent(_context, PayActivity.class);
		intent.putExtra("orderData", mordermodel);
		_context.startActivity(intent);
	}

	/**
	 * Builds the fast-pay order URL: the cipher is URL-encoded, while the token and signature are
	 * appended unchanged. The same URL is logged first.
	 */
	private static final String getOrderUrl(String desData, String dessign) {
		LogDebugger
				.println(Config.DOMAIN
						+ "/v1/gchannel/third/pay/alisimple/order?cipher="
						+ EncoderUtil.encode(desData) + "&token="
						+ Config.TOKEN + "&sign=" + dessign);
		return Config.DOMAIN
				+ "/v1/gchannel/third/pay/alisimple/order?cipher="
				+ EncoderUtil.encode(desData) + "&token=" + Config.TOKEN
				+ "&sign=" + dessign;
	}

	/**
	 * Builds an order-status URL by appending the order id to Config.DOMAIN without encoding it.
	 */
	private static final String getPayResultUrl(String orderid) {
		return Config.DOMAIN + "/v1/gchannel/pay/orderstatus?orderid="
				+ orderid;
	}

	/**
	 * 手机号密码登录<br/>
	 * <b>供游戏外部使用</b>
	 */
	public static void my_login(Context _context, final my_loginCallback callback,
			final String _phoneStr, final String _password) {
		if (_context == null || callback == null) {
			throw new IllegalArgumentException("Parameter is null.");
		}
		final String deviceid = IMEIUtil.getDeviceIdAndroidId(_context);
		my_handshakeCallback handCallback = new my_handshakeCallback() {
			@Override
			public void callback(Map<?, ?> data) {
				if (data == null || data.get("code") == null
						|| !"0".equals(data.get("code"))) {
					callback.callback(data);
					return;
				}
				// Signed over raw values with keys in alphabetical order (deviceid, password,
				// phone). The encrypted body lists the same keys in a different order, with
				// encoded values.
				String sign = SignUtil.sign("deviceid=" + deviceid
						+ "&password=" + _password + "&phone=" + _phoneStr);
				String postStr = "phone=" + EncoderUtil.encode(_phoneStr)
						+ "&password=" + EncoderUtil.encode(_password)
						+ "&deviceid=" + EncoderUtil.encode(deviceid);
				try {
					// The body is 3DES-encrypted with the key just agreed in the handshake. If
					// that fails, an empty body is still sent and the server's reply goes to the
					// caller.
					postStr = DESUtil.des3encrypt(postStr, Config.RANDOM_KEY);
				} catch (Exception e) {
					e.printStackTrace();
					postStr = "";
				}
				GLRequestExecutor.doAsync(new GLPostRequest(RequestConstant
						.getLoginUrl(), postStr, sign) {
					protected void onSuccess(Map<?, ?> map) {
						// Success and failure both pass the raw response map through unchanged;
						// the caller has to check the code itself.
						callback.callback(map);
					}

					protected void onFailure(Map<?, ?> map) {
						callback.callback(map);
					}
				});
			}
		};
		my_handshake(_context, handCallback);
	}

	/**
	 * 一键登录，请求参数保存在静态字段中，供mHandler轮询时复用
	 */
	public static void my_oneStepLogin(Context _context,
			my_oneStepLoginCallback _callback, final String _loopType) {
		if (_context == null || _callback == null) {
			throw new IllegalArgumentException("Parameter is null.");
		}
		// The listener, body and signature are static and shared with mHandler, so only one
		// one-step login can be in progress. A second call replaces the first call's listener.
		callback = _callback;
		timeCount = 0; // 每轮轮询重新计数
		final String deviceid = IMEIUtil.getDeviceIdAndroidId(_context);
		// loopType "3" selects guestType "1", and every other loop type sends "0"; for example,
		// loopType "2" gives guestType "0".
		final String _guestType = "3".equals(_loopType) ? "1" : "0";
		my_handshakeCallback handCallback = new my_handshakeCallback() {
			@Override
			public void callback(Map<?, ?> data) {
				if (data == null || data.get("code") == null
						|| !"0".equals(data.get("code"))) {
					GamePlus.callback.callback(data);
					return;
				}
				// Kept in static fields rather than locals so that mHandler can resend exactly
				// this signed, encrypted request without a new handshake.
				GamePlus.sign = SignUtil.sign("deviceid=" + deviceid
						+ "&guestType=" + _guestType + "&loopType="
						+ _loopType);
				GamePlus.postStr = "deviceid=" + EncoderUtil.encode(deviceid)
						+ "&guestType=" + EncoderUtil.encode(_guestType)
						+ "&loopType=" + EncoderUtil.encode(_loopType);
				try {
					GamePlus.postStr = DESUtil.des3encrypt(GamePlus.postStr,
							Config.RANDOM_KEY);
				} catch (Exception e) {
					e.printStackTrace();
					GamePlus.postStr = "";
				}
				GLRequestExecutor.doAsync(new GLPostRequest(RequestConstant
						.getLoopsmsupUrl(), GamePlus.postStr, GamePlus.sign) {
					protected void onSuccess(Map<?, ?> map) {
						GamePlus.callback.callback(map);
					}

					protected void onFailure(Map<?, ?> map) {
						GamePlus.callback.callback(map);
					}
				});
			}
		};
		my_handshake(_context, handCallback);
	}

	/**
	 * 第三方账号登录<br/>
	 * <b>供游戏外部使用</b>
	 */
	public static void my_thirdlogin(Context _context,
			final my_loginCallback callback, final String _thirdticket, final String _thirdType) {
		if (_context == null || callback == null) {
			throw new IllegalArgumentException("Parameter is null.");
		}
		final String deviceid = IMEIUtil.getDeviceIdAndroidId(_context);
		final String _packageName = _context.getPackageName();
		// The extra sign parameter is the MD5 of "packageName=" followed by this app's package
		// name. It is sent alongside the third-party ticket.
		final String _signature = MD5Util.md5("packageName=" + _packageName);
		my_handshakeCallback handCallback = new my_handshakeCallback() {
			@Override
			public void callback(Map<?, ?> data) {
				if (data == null || data.get("code") == null
						|| !"0".equals(data.get("code"))) {
					callback.callback(data);
					return;
				}
				// Logs the unencrypted signing string, including the third-party ticket.
				LogDebugger.debug(TAG, "sign ===  deviceid=" + deviceid
						+ "&packagename=" + _packageName + "&sign="
						+ _signature + "&thirdticket=" + _thirdticket
						+ "&thirdtype=" + _thirdType);
				// In the signed string only the package name is URL-encoded. A ticket containing
				// reserved characters is therefore signed raw but sent encoded.
				String sign = SignUtil.sign("deviceid=" + deviceid
						+ "&packagename=" + EncoderUtil.encode(_packageName)
						+ "&sign=" + _signature + "&thirdticket="
						+ _thirdticket + "&thirdtype=" + _thirdType);
				String postStr = "deviceid=" + EncoderUtil.encode(deviceid)
						+ "&packagename=" + EncoderUtil.encode(_packageName)
						+ "&sign=" + _signature + "&thirdticket="
						+ EncoderUtil.encode(_thirdticket) + "&thirdtype="
						+ EncoderUtil.encode(_thirdType);
				LogDebugger.debug(TAG, "postStr === " + postStr);
				try {
					postStr = DESUtil.des3encrypt(postStr, Config.RANDOM_KEY);
				} catch (Exception e) {
					e.printStackTrace();
					postStr = "";
				}
				GLRequestExecutor.doAsync(new GLPostRequest(RequestConstant
						.getThirdLoginUrl(), postStr, sign) {
					protected void onSuccess(Map<?, ?> map) {
						callback.callback(map);
					}

					protected void onFailure(Map<?, ?> map) {
						callback.callback(map);
					}
				});
			}
		};
		my_handshake(_context, handCallback);
	}

	/**
	 * 子账号登录<br/>
	 * <b>供游戏外部使用</b>
	 */
	public static void my_subLogin(Context _context,
			final my_subLoginCallback callback, final String _userId, final String _subId) {
		if (_context == null || callback == null) {
			throw new IllegalArgumentException("Parameter is null.");
		}
		final String deviceid = IMEIUtil.getDeviceIdAndroidId(_context);
		my_handshakeCallback handCallback = new my_handshakeCallback() {
			@Override
			public void callback(Map<?, ?> data) {
				if (data == null || data.get("code") == null
						|| !"0".equals(data.get("code"))) {
					callback.callback(data);
					return;
				}
				// The sub id is URL-encoded inside the signed string, while the user id and device
				// id are not; the body encodes all three.
				String sign = SignUtil.sign("deviceid=" + deviceid + "&subId="
						+ EncoderUtil.encode(_subId) + "&userId=" + _userId);
				String postStr = "userId=" + EncoderUtil.encode(_userId)
						+ "&deviceid=" + EncoderUtil.encode(deviceid)
						+ "&subId=" + EncoderUtil.encode(_subId);
				try {
					postStr = DESUtil.des3encrypt(postStr, Config.RANDOM_KEY);
				} catch (Exception e) {
					e.printStackTrace();
					postStr = "";
				}
				GLRequestExecutor.doAsync(new GLPostRequest(RequestConstant
						.getSubLoginUrl(), postStr, sign) {
					protected void onSuccess(Map<?, ?> map) {
						callback.callback(map);
					}

					protected void onFailure(Map<?, ?> map) {
						callback.callback(map);
					}
				});
			}
		};
		my_handshake(_context, handCallback);
	}

	/**
	 * 游客登录<br/>
	 * <b>供游戏外部使用</b>
	 */
	public static void my_guestLogin(Context _context,
			final my_guestLoginCallback callback) {
		if (_context == null || callback == null) {
			throw new IllegalArgumentException("Parameter is null.");
		}
		final String deviceid = IMEIUtil.getDeviceIdAndroidId(_context);
		// The log id from LogIDUtil and the device id are both fixed before the handshake starts.
		// Both are signed and sent.
		final String logId = LogIDUtil.id(_context);
		LogDebugger.debug(TAG, "logid=======    " + logId);
		my_handshakeCallback handCallback = new my_handshakeCallback() {
			@Override
			public void callback(Map<?, ?> data) {
				if (data == null || data.get("code") == null
						|| !"0".equals(data.get("code"))) {
					callback.callback(data);
					return;
				}
				String sign = SignUtil.sign("deviceid=" + deviceid + "&logId="
						+ logId);
				String postStr = "logId=" + EncoderUtil.encode(logId)
						+ "&deviceid=" + EncoderUtil.encode(deviceid);
				try {
					postStr = DESUtil.des3encrypt(postStr, Config.RANDOM_KEY);
				} catch (Exception e) {
					e.printStackTrace();
					postStr = "";
				}
				GLRequestExecutor.doAsync(new GLPostRequest(RequestConstant
						.getGuestLoginUrl(), postStr, sign) {
					protected void onSuccess(Map<?, ?> map) {
						callback.callback(map);
					}

					protected void onFailure(Map<?, ?> map) {
						callback.callback(map);
					}
				});
			}
		};
		my_handshake(_context, handCallback);
	}

	/**
	 * 获取授权码<br/>
	 * <b>供游戏外部使用</b>
	 * 
	 * @param type
	 *            TYPE_GUEST_GETUPCODE或TYPE_RESETPW_GETUPCODE
	 */
	public static void my_guestgetUpcode(Context _context,
			final my_guestGetUpcodeCallback callback, final String type, final String phone) {
		if (_context == null || callback == null) {
			throw new IllegalArgumentException("Parameter is null.");
		}
		LogDebugger.debug(TAG, "phone ==  " + phone);
		my_handshakeCallback handCallback = new my_handshakeCallback() {
			@Override
			public void callback(Map<?, ?> data) {
				if (data == null || data.get("code") == null
						|| !"0".equals(data.get("code"))) {
					// A failed handshake is reported here as -1 with a fixed message. Unlike the
					// pass-through login methods, this caller never receives the raw map.
					callback.callback(-1, "获取授权码失败",
							new HashMap<String, String>());
					return;
				}
				String sign;
				String postStr;
				// Type "2" requests a reset-password code using only phone and type. Any other
				// type adds guestType=1 to both the signature and the body.
				if (type.equals(TYPE_RESETPW_GETUPCODE)) {
					sign = SignUtil.sign("phone=" + phone + "&type=" + type);
					postStr = "type=" + EncoderUtil.encode(type) + "&phone="
							+ EncoderUtil.encode(phone);
				} else {
					sign = SignUtil.sign("guestType=1&phone=" + phone
							+ "&type=" + type);
					postStr = "type=" + EncoderUtil.encode(type) + "&phone="
							+ EncoderUtil.encode(phone) + "&guestType=1";
				}
				try {
					postStr = DESUtil.des3encrypt(postStr, Config.RANDOM_KEY);
				} catch (Exception e) {
					e.printStackTrace();
					postStr = "";
				}
				GLRequestExecutor.doAsync(new GLPostRequest(RequestConstant
						.getUpcodeUrl(), postStr, sign) {
					protected void onSuccess(Map<?, ?> map) {
						if (map != null && map.get("code") != null) {
							if ("0".equals(map.get("code"))) {
								// The upcode sits inside the encrypted data. If decryption fails,
								// the empty string makes the JSON parse throw, and the caller gets
								// -2.
								String dataStr = (String) map.get("data");
								try {
									dataStr = DESUtil.des3decrypt(dataStr,
											Config.RANDOM_KEY);
								} catch (Exception e) {
									e.printStackTrace();
									dataStr = "";
								}
								try {
									Map<String, String> dataMap = new HashMap<String, String>();
									JSONObject json = new JSONObject(dataStr);
									if (map != null && map.get("data") != null) {
										String upcode = json.getString("upcode");
										dataMap.put("upcode", upcode);
										callback.callback(0, "", dataMap);
									} else {
										callback.callback(-2, "网络超时，请稍候再试。",
												new HashMap<String, String>());
									}
								} catch (Exception e) {
									callback.callback(-2, "游客绑定G家账号失败。",
											new HashMap<String, String>());
									e.printStackTrace();
								}
							} else if (callback != null) {
								// A non-zero server code is returned as an int together with the
								// server's msg field, so the code has to be numeric text.
								callback.callback(Integer.parseInt(map.get(
										"code").toString()), map.get("msg")
										.toString(),
										new HashMap<String, String>());
							}
						} else if (callback != null) {
							callback.callback(-2, "网络超时，请稍候再试。",
									new HashMap<String, String>());
						}
					}

					protected void onFailure(Map<?, ?> map) {
						if (callback != null) {
							if (map != null && map.get("message") != null) {
								callback.callback(-1, map.get("message")
										.toString(),
										new HashMap<String, String>());
							} else {
								callback.callback(-1, "获取授权码失败",
										new HashMap<String, String>());
							}
						}
					}
				});
			}
		};
		my_handshake(_context, handCallback);
	}

	/**
	 * 游客升级为子账号<br/>
	 * <b>供游戏外部使用</b>
	 */
	public static void my_guestUpgrade(Context _context,
			final my_guestUpgradeCallback callback, final String _userId, final String _subId,
			final String _subName) {
		if (_context == null || callback == null) {
			throw new IllegalArgumentException("Parameter is null.");
		}
		final String deviceid = IMEIUtil.getDeviceIdAndroidId(_context);
		// retMap starts with an empty subAccounts entry, so every failure path hands the caller a
		// map that has that key.
		final Map<String, String> retMap = new HashMap<String, String>();
		retMap.put("subAccounts", "");
		my_handshakeCallback handCallback = new my_handshakeCallback() {
			@Override
			public void callback(Map<?, ?> data) {
				if (data == null || data.get("code") == null
						|| !"0".equals(data.get("code"))) {
					callback.callback(-2, "获取G家子账号列表失败", retMap);
					return;
				}
				// All three caller-supplied values are URL-encoded inside the signed string here,
				// as well as in the body.
				String sign = SignUtil.sign("deviceid=" + deviceid + "&subId="
						+ EncoderUtil.encode(_subId) + "&subName="
						+ EncoderUtil.encode(_subName) + "&userId="
						+ EncoderUtil.encode(_userId));
				String postStr = "userId=" + EncoderUtil.encode(_userId)
						+ "&deviceid=" + EncoderUtil.encode(deviceid)
						+ "&subId=" + EncoderUtil.encode(_subId) + "&subName="
						+ EncoderUtil.encode(_subName);
				try {
					postStr = DESUtil.des3encrypt(postStr, Config.RANDOM_KEY);
				} catch (Exception e) {
					e.printStackTrace();
					postStr = "";
				}
				GLRequestExecutor.doAsync(new GLPostRequest(RequestConstant
						.getGuestUpgradeUrl(), postStr, sign) {
					protected void onSuccess(Map<?, ?> map) {
						if (map != null && map.get("code") != null) {
							if ("0".equals(map.get("code"))) {
								String ret = (String) map.get("data");
								try {
									ret = DESUtil.des3decrypt(ret,
											Config.RANDOM_KEY);
								} catch (Exception e) {
									e.printStackTrace();
									ret = "";
								}
								try {
									JSONObject json = new JSONObject(ret);
									if (map != null && map.get("code") != null) {
										if ("0".equals(map.get("code"))) {
											// On success, subAccounts holds the subAccs JSON array
											// serialised back into a string.
											String subAccs = json.getJSONArray(
													"subAccs").toString();
											retMap.put("subAccounts", subAccs);
											if (callback != null) {
												callback.callback(0, "", retMap);
											}
										} else if (callback != null) {
											callback.callback(Integer
													.parseInt(map.get("code")
															.toString()), map
													.get("msg").toString(),
													retMap);
										}
									} else if (callback != null) {
										callback.callback(
												-10869601,
												ErrorCodeUtil
														.getMessageByErrorCode(
																"-10869601",
																"网络超时"),
												retMap);
									}
								} catch (Exception e) {
									if (callback != null) {
										callback.callback(-2,
												"获取G家子账号列表失败。", retMap);
									}
									e.printStackTrace();
								}
							} else if (callback != null) {
								callback.callback(Integer.parseInt(map.get(
										"code").toString()), map.get("msg")
										.toString(), retMap);
							}
						} else if (callback != null) {
							callback.callback(-10869601,
									ErrorCodeUtil.getMessageByErrorCode(
											"-10869601", "网络超时"), retMap);
						}
					}

					protected void onFailure(Map<?, ?> map) {
						if (callback != null) {
							if (map != null && map.get("msg") != null) {
								callback.callback(-1, map.get("msg")
										.toString(), retMap);
							} else {
								callback.callback(-1, "获取G家子账号列表失败",
										retMap);
							}
						}
					}
				});
			}
		};
		my_handshake(_context, handCallback);
	}

	/**
	 * 游客通过短信验证码升级<br/>
	 * <b>供游戏外部使用</b>
	 */
	public static void verifySmsUpgrade(Context _context,
			final my_guestUpgradeCallback callback, final String _code, final String _guestId,
			final String _logId, final String _phone) {
		if (_context == null || callback == null) {
			throw new IllegalArgumentException("Parameter is null.");
		}
		final String deviceid = IMEIUtil.getDeviceIdAndroidId(_context);
		// dataMap is filled only on success; the failure paths pass fresh empty maps.
		final HashMap<String, String> dataMap = new HashMap<String, String>();
		my_handshakeCallback handCallback = new my_handshakeCallback() {
			@Override
			public void callback(Map<?, ?> data) {
				if (data == null || data.get("code") == null
						|| !"0".equals(data.get("code"))) {
					callback.callback(-1, "游客绑定G家账号失败",
							new HashMap<String, String>());
					return;
				}
				// The signing string uses the key deviceId with a capital I, as the body does, and
				// fixes guestType at 1.
				String sign = SignUtil.sign("code=" + _code + "&deviceId="
						+ deviceid + "&guestId=" + _guestId
						+ "&guestType=1&logId=" + _logId + "&phone=" + _phone);
				String postStr = "phone=" + EncoderUtil.encode(_phone)
						+ "&code=" + EncoderUtil.encode(_code) + "&guestId="
						+ EncoderUtil.encode(_guestId) + "&guestType=1&logId="
						+ EncoderUtil.encode(_logId) + "&deviceId="
						+ EncoderUtil.encode(deviceid);
				try {
					postStr = DESUtil.des3encrypt(postStr, Config.RANDOM_KEY);
				} catch (Exception e) {
					e.printStackTrace();
					postStr = "";
				}
				GLRequestExecutor.doAsync(new GLPostRequest(RequestConstant
						.getGuestSmsUpgradeUrl(), postStr, sign) {
					protected void onSuccess(Map<?, ?> map) {
						if (map != null && map.get("code") != null) {
							if ("0".equals(map.get("code"))) {
								String dataStr = (String) map.get("data");
								try {
									dataStr = DESUtil.des3decrypt(dataStr,
											Config.RANDOM_KEY);
								} catch (Exception e) {
									e.printStackTrace();
									dataStr = "";
								}
								try {
									JSONObject json = new JSONObject(dataStr);
									if (map != null && map.get("code") != null) {
										if ("0".equals(map.get("code"))) {
											// All seven fields must be present in the decrypted
											// JSON. A missing one throws, and the caller gets -2
											// instead of a partial map.
											String userid = json
													.getString("userid");
											String ticket = json
													.getString("ticket");
											String autokey = json
													.getString("autokey");
											String activation = json
													.getString("activation");
											String registered = json
													.getString("registered");
											String smsGuid = json
													.getString("smsGuid");
											String tip = json.getString("tip");
											dataMap.put("userid", userid);
											dataMap.put("ticket", ticket);
											dataMap.put("autokey", autokey);
											dataMap.put("activation",
													activation);
											dataMap.put("registered",
													registered);
											dataMap.put("smsGuid", smsGuid);
											dataMap.put("tip", tip);
											callback.callback(0, "", dataMap);
										} else if ("76".equals(map.get("code"))) {
											callback.callback(76, "", dataMap);
										} else if ("77".equals(map.get("code"))) {
											callback.callback(77, "游戏方升级失败。",
													new HashMap<String, String>());
										}
									} else {
										callback.callback(-2, "网络超时，请稍候再试。",
												new HashMap<String, String>());
									}
								} catch (Exception e) {
									callback.callback(-2, "游客绑定G家账号失败。",
											new HashMap<String, String>());
									e.printStackTrace();
								}
							} else if (callback != null) {
								callback.callback(Integer.parseInt(map.get(
										"code").toString()), map.get("msg")
										.toString(),
										new HashMap<String, String>());
							}
						} else if (callback != null) {
							callback.callback(-2, "网络超时，请稍候再试。",
									new HashMap<String, String>());
						}
					}

					protected void onFailure(Map<?, ?> map) {
						if (callback != null) {
							if (map != null && map.get("message") != null) {
								callback.callback(-1, map.get("message")
										.toString(),
										new HashMap<String, String>());
							} else {
								callback.callback(-1, "游客绑定G家账号失败",
										new HashMap<String, String>());
							}
						}
					}
				});
			}
		};
		my_handshake(_context, handCallback);
	}

	/**
	 * 查询子账号列表<br/>
	 * <b>供游戏外部使用</b>
	 */
	public static void my_querySubAccount(Context _context,
			final my_querySubAccountCallback callback, final String _userId) {
		if (_context == null || callback == null) {
			throw new IllegalArgumentException("Parameter is null.");
		}
		final String _deviceid = IMEIUtil.getDeviceIdAndroidId(_context);
		final Map<String, String> retMap = new HashMap<String, String>();
		retMap.put("subAccounts", "");
		my_handshakeCallback handCallback = new my_handshakeCallback() {
			@Override
			public void callback(Map<?, ?> data) {
				if (data == null || data.get("code") == null
						|| !"0".equals(data.get("code"))) {
					callback.callback(-2, "获取G家子账号列表失败", retMap);
					return;
				}
				// Signs the device id and user id raw, in alphabetical key order, and sends both
				// encoded.
				String sign = SignUtil.sign("deviceid=" + _deviceid
						+ "&userId=" + _userId);
				String postStr = "deviceid=" + EncoderUtil.encode(_deviceid)
						+ "&userId=" + EncoderUtil.encode(_userId);
				try {
					postStr = DESUtil.des3encrypt(postStr, Config.RANDOM_KEY);
				} catch (Exception e) {
					e.printStackTrace();
					postStr = "";
				}
				GLRequestExecutor.doAsync(new GLPostRequest(RequestConstant
						.getQuerySubAccountUrl(), postStr, sign) {
					protected void onSuccess(Map<?, ?> map) {
						if (map != null && map.get("code") != null) {
							if ("0".equals(map.get("code"))) {
								String ret = (String) map.get("data");
								try {
									ret = DESUtil.des3decrypt(ret,
											Config.RANDOM_KEY);
								} catch (Exception e) {
									e.printStackTrace();
									ret = "";
								}
								try {
									JSONObject json = new JSONObject(ret);
									if (map != null && map.get("code") != null) {
										if ("0".equals(map.get("code"))) {
											String subAccs = json.getJSONArray(
													"subAccs").toString();
											retMap.put("subAccounts", subAccs);
											if (callback != null) {
												callback.callback(0, "", retMap);
											}
										} else if (callback != null) {
											callback.callback(Integer
													.parseInt(map.get("code")
															.toString()), map
													.get("msg").toString(),
													retMap);
										}
									} else if (callback != null) {
										callback.callback(
												-10869601,
												ErrorCodeUtil
														.getMessageByErrorCode(
																"-10869601",
																"网络超时"),
												retMap);
									}
								} catch (Exception e) {
									if (callback != null) {
										callback.callback(-2,
												"获取G家子账号列表失败。", retMap);
									}
									e.printStackTrace();
								}
							} else if (callback != null) {
								callback.callback(Integer.parseInt(map.get(
										"code").toString()), map.get("msg")
										.toString(), retMap);
							}
						} else if (callback != null) {
							callback.callback(-10869601,
									ErrorCodeUtil.getMessageByErrorCode(
											"-10869601", "网络超时"), retMap);
						}
					}

					protected void onFailure(Map<?, ?> map) {
						if (callback != null) {
							if (map != null && map.get("msg") != null) {
								callback.callback(-1, map.get("msg")
										.toString(), retMap);
							} else {
								callback.callback(-1, "获取G家子账号列表失败",
										retMap);
							}
						}
					}
				});
			}
		};
		my_handshake(_context, handCallback);
	}

	/**
	 * 添加子账号<br/>
	 * <b>供游戏外部使用</b>
	 */
	public static void my_addSubAccount(Context _context,
			final my_addSubAccountCallback callback, final String _userId, final String _subName) {
		if (_context == null || callback == null) {
			throw new IllegalArgumentException("Parameter is null.");
		}
		final String _deviceid = IMEIUtil.getDeviceIdAndroidId(_context);
		final Map<String, String> retMap = new HashMap<String, String>();
		retMap.put("subAccounts", "");
		my_handshakeCallback handCallback = new my_handshakeCallback() {
			@Override
			public void callback(Map<?, ?> data) {
				if (data == null || data.get("code") == null
						|| !"0".equals(data.get("code"))) {
					callback.callback(-2, "添加G家子账号失败", retMap);
					return;
				}
				// The new sub-account name is signed raw and sent encoded. On success, the reply's
				// subAccs array is returned as the subAccounts string.
				String sign = SignUtil.sign("deviceid=" + _deviceid
						+ "&subName=" + _subName + "&userId=" + _userId);
				String postStr = "deviceid=" + EncoderUtil.encode(_deviceid)
						+ "&subName=" + EncoderUtil.encode(_subName)
						+ "&userId=" + EncoderUtil.encode(_userId);
				try {
					postStr = DESUtil.des3encrypt(postStr, Config.RANDOM_KEY);
				} catch (Exception e) {
					e.printStackTrace();
					postStr = "";
				}
				GLRequestExecutor.doAsync(new GLPostRequest(RequestConstant
						.getAddSubAccountUrl(), postStr, sign) {
					protected void onSuccess(Map<?, ?> map) {
						if (map != null && map.get("code") != null) {
							if ("0".equals(map.get("code"))) {
								String ret = (String) map.get("data");
								try {
									ret = DESUtil.des3decrypt(ret,
											Config.RANDOM_KEY);
								} catch (Exception e) {
									e.printStackTrace();
									ret = "";
								}
								try {
									JSONObject json = new JSONObject(ret);
									if (map != null && map.get("code") != null) {
										if ("0".equals(map.get("code"))) {
											String subAccs = json.getJSONArray(
													"subAccs").toString();
											retMap.put("subAccounts", subAccs);
											if (callback != null) {
												callback.callback(0, "", retMap);
											}
										} else if (callback != null) {
											callback.callback(Integer
													.parseInt(map.get("code")
															.toString()), map
													.get("msg").toString(),
													retMap);
										}
									} else if (callback != null) {
										callback.callback(
												-10869601,
												ErrorCodeUtil
														.getMessageByErrorCode(
																"-10869601",
																"网络超时"),
												retMap);
									}
								} catch (Exception e) {
									if (callback != null) {
										callback.callback(-2, "添加G家子账号失败。",
												retMap);
									}
									e.printStackTrace();
								}
							} else if (callback != null) {
								callback.callback(Integer.parseInt(map.get(
										"code").toString()), map.get("msg")
										.toString(), retMap);
							}
						} else if (callback != null) {
							callback.callback(-2, "网络超时，请稍候再试。", retMap);
						}
					}

					protected void onFailure(Map<?, ?> map) {
						if (callback != null) {
							if (map != null && map.get("msg") != null) {
								callback.callback(-1, map.get("msg")
										.toString(), retMap);
							} else {
								callback.callback(-1, "添加G家子账号失败", retMap);
							}
						}
					}
				});
			}
		};
		my_handshake(_context, handCallback);
	}

	/**
	 * <br/>
	 * <b>供游戏外部使用</b> 设备信息变化时上传设备信息进行激活，失败时重试一次
	 * 
	 * @param _act
	 *            当前Activity实例
	 * @param callback
	 *            激活回调
	 */
	public static void my_activate(final Activity _act,
			final my_activateCallback callback) {
		if (_act == null) {
			throw new IllegalArgumentException("Parameter is null.");
		}
		// The application context is kept for the preference writes in the request callbacks.
		final Context ctx = _act.getApplicationContext();
		// 检测是否需要激活
		String savedDeviceInfo = SharedPreferencesUtil
				.getSharedPreferencesValue(_act, "KEY_ACTIVATOR_DEVICE_INFO",
						"");
		// Prefixing "" turns a null id into the text "null", so the fingerprint is built from
		// strings in every case.
		String deviceid = "" + IMEIUtil.getDeviceIdAndroidId(_act);
		String androidId = IMEIUtil.getAndroidId(_act);
		// The fingerprint joins the device id, the Android id and four fields from PhoneInfoUtil's
		// JSON. A change in any of them leads to a new activation upload.
		String deviceInfo = "deviceidAndroidid=" + deviceid;

		deviceInfo += "&androidId=" + androidId;
		String data = PhoneInfoUtil.getInfoJson(_act);
		JSONObject phoneInfo;
		// If the phone info is not valid JSON, the four extra fields are left out and the shorter
		// fingerprint is compared instead.
		try {
			phoneInfo = new JSONObject(data);
			deviceInfo += "&model="
					+ phoneInfo.optString("model", "");
			deviceInfo += "&systemVersion="
					+ phoneInfo.optString("systemVersion", "");
			deviceInfo += "&deviceId="
					+ phoneInfo.optString("deviceId", "");
			deviceInfo += "&mac=" + phoneInfo.optString("mac", "");
		} catch (Exception e1) {
		}

		LogDebugger.println(deviceInfo);
		// Example: on a second launch on an unchanged device the string equals the saved one, and
		// the callback gets a locally built success without any request.
		if (!deviceInfo.equals(savedDeviceInfo)) {
			// 设备信息不一致，重新激活并上传设备信息
			LogDebugger.println("activate device, upload deviceinfo");

			// The body is plain URL-encoded text holding the full phone-info JSON, with no
			// signature and no handshake.
			String postStr = "data=" + EncoderUtil.encode(data) + "&deviceid="
					+ EncoderUtil.encode(deviceid)
					+ "&type=android&androidId="
					+ EncoderUtil.encode(androidId);

			// The fingerprint is saved only after the server accepts the upload, so a failed
			// activation is attempted again on the next call.
			final String storeDeviceInfo = deviceInfo;
			GLRequestExecutor.doAsync(new GLPostRequest(RequestConstant
					.getActiveUrl(), postStr, "") {
				protected void onSuccess(Map<?, ?> map) {
					SharedPreferencesUtil.setSharedPreferences(ctx,
							"KEY_ACTIVATOR_DEVICE_INFO", storeDeviceInfo);
					if (callback != null) {
						callback.callback(map);
					}
				}

				protected void onFailure(Map<?, ?> map) {
					// Retries once at once with the same body. If that also fails, the failure map
					// goes to the callback and nothing is saved.
					LogDebugger.println("activate device, upload deviceinfo again");
					GLRequestExecutor.doAsync(new GLPostRequest(RequestConstant
							.getActiveUrl(), postStr, "") {
						protected void onSuccess(Map<?, ?> map) {
							SharedPreferencesUtil.setSharedPreferences(ctx,
									"KEY_ACTIVATOR_DEVICE_INFO",
									storeDeviceInfo);
							if (callback != null) {
								callback.callback(map);
							}
						}

						protected void onFailure(Map<?, ?> map) {
							if (callback != null) {
								callback.callback(map);
							}
						}
					});
				}
			});
		} else {
			// The locally built reply imitates a server answer: code "0", with data whose result
			// is 1 and whose message says the device is already activated.
			Map<String, String> mapdata = new HashMap<String, String>();
			mapdata.put("code", "0");
			mapdata.put("message", "");
			mapdata.put("data", "{\"result\" : 1,\"message\" : \"已激活\"}");
			if (callback != null)
				callback.callback(mapdata);
			return;
		}

	}

	/**
	 * 注册<br/>
	 * <b>供游戏外部使用</b>
	 */
	public static void my_register(Context _context,
			final my_registerCallback callback, final String _phoneStr, final String _code,
			final String _password) {
		if (_context == null || callback == null) {
			throw new IllegalArgumentException("Parameter is null.");
		}
		final String deviceid = IMEIUtil.getDeviceIdAndroidId(_context);
		my_handshakeCallback handCallback = new my_handshakeCallback() {
			@Override
			public void callback(Map<?, ?> data) {
				if (data == null || data.get("code") == null
						|| !"0".equals(data.get("code"))) {
					callback.callback(data);
					return;
				}
				// safe_switch=1 is fixed in both the signed string and the body. code, deviceid,
				// password, phone and safe_switch are signed in alphabetical order.
				String sign = SignUtil.sign("code=" + _code + "&deviceid="
						+ deviceid + "&password=" + _password + "&phone="
						+ _phoneStr + "&safe_switch=1");
				String postStr = "phone=" + EncoderUtil.encode(_phoneStr)
						+ "&code=" + EncoderUtil.encode(_code) + "&password="
						+ EncoderUtil.encode(_password) + "&deviceid="
						+ EncoderUtil.encode(deviceid) + "&safe_switch=1";
				try {
					postStr = DESUtil.des3encrypt(postStr, Config.RANDOM_KEY);
				} catch (Exception e) {
					e.printStackTrace();
					postStr = "";
				}
				GLRequestExecutor.doAsync(new GLPostRequest(RequestConstant
						.getRegisterUrl(), postStr, sign) {
					protected void onSuccess(Map<?, ?> map) {
						callback.callback(map);
					}

					protected void onFailure(Map<?, ?> map) {
						callback.callback(map);
					}
				});
			}
		};
		my_handshake(_context, handCallback);
	}

	/**
	 * 使用autokey自动登录<br/>
	 * <b>供游戏外部使用</b>
	 */
	public static void my_autoLogin(Context _context,
			final my_autoLoginCallback callback, String user_id, final String _autokey) {
		if (_context == null || callback == null) {
			throw new IllegalArgumentException("Parameter is null.");
		}
		final String deviceid = IMEIUtil.getDeviceIdAndroidId(_context);
		my_handshakeCallback handCallback = new my_handshakeCallback() {
			@Override
			public void callback(Map<?, ?> data) {
				if (data == null || data.get("code") == null
						|| !"0".equals(data.get("code"))) {
					System.out.println("自动登陆握手失败>>>>>>>>>");
					callback.callback(data);
					return;
				}
				// Only the autokey and the device id are signed and sent to the auto-login
				// endpoint.
				String sign = SignUtil.sign("autokey=" + _autokey
						+ "&deviceid=" + deviceid);
				String postStr = "autokey=" + EncoderUtil.encode(_autokey)
						+ "&deviceid=" + EncoderUtil.encode(deviceid);
				try {
					postStr = DESUtil.des3encrypt(postStr, Config.RANDOM_KEY);
				} catch (Exception e) {
					e.printStackTrace();
					postStr = "";
				}
				LogDebugger.info("my_autoLogin", "postStr " + postStr);
				GLRequestExecutor.doAsync(new GLPostRequest(RequestConstant
						.getAutoLoginUrl(), postStr, sign) {
					protected void onSuccess(Map<?, ?> map) {
						System.out.println("自动登陆成功>>>>>>>>>");
						callback.callback(map);
					}

					protected void onFailure(Map<?, ?> map) {
						System.out.println("自动登陆失败>>>>>>>>>");
						callback.callback(map);
					}
				});
			}
		};
		my_handshake(_context, handCallback);
	}

	/**
	 * 查询手机号是否已注册<br/>
	 * <b>供游戏外部使用</b>
	 */
	public static void my_isRegister(Context _context,
			final my_isRegisterCallback callback, String phoneStr) {
		if (_context == null || callback == null) {
			throw new IllegalArgumentException("Parameter is null.");
		}
		// No handshake, signature or encryption is used: the phone number goes in a plain
		// URL-encoded body, so this call works before any session exists.
		String sign = "";
		GLRequestExecutor.doAsync(new GLPostRequest(RequestConstant
				.getIsRegisterUrl(), "phone=" + EncoderUtil.encode(phoneStr),
				sign) {
			protected void onSuccess(Map<?, ?> map) {
				callback.callback(map);
			}

			protected void onFailure(Map<?, ?> map) {
				callback.callback(map);
			}
		});
	}

	/**
	 * 请求短信验证码<br/>
	 * <b>供游戏外部使用</b>
	 */
	public static void my_requestSmsCode(Context _context,
			final my_requestSmsCodeCallback callback, final String _phoneStr, final String _type) {
		if (_context == null || callback == null) {
			throw new IllegalArgumentException("Parameter is null.");
		}
		my_handshakeCallback handCallback = new my_handshakeCallback() {
			@Override
			public void callback(Map<?, ?> data) {
				if (data == null || data.get("code") == null
						|| !"0".equals(data.get("code"))) {
					callback.callback(data);
					return;
				}
				// The type is passed through as given and signed after the phone, in alphabetical
				// key order.
				String sign = SignUtil.sign("phone=" + _phoneStr + "&type="
						+ _type);
				String postStr = "phone=" + EncoderUtil.encode(_phoneStr)
						+ "&type=" + EncoderUtil.encode(_type);
				try {
					postStr = DESUtil.des3encrypt(postStr, Config.RANDOM_KEY);
				} catch (Exception e) {
					e.printStackTrace();
					postStr = "";
				}
				GLRequestExecutor.doAsync(new GLPostRequest(RequestConstant
						.getRequestSmsCodeUrl(), postStr, sign) {
					protected void onSuccess(Map<?, ?> map) {
						callback.callback(map);
					}

					protected void onFailure(Map<?, ?> map) {
						callback.callback(map);
					}
				});
			}
		};
		my_handshake(_context, handCallback);
	}

	/**
	 * 请求注册短信验证码<br/>
	 * <b>供游戏外部使用</b>
	 */
	public static void my_requestRegisterSmsCode(Context _context,
			final my_requestSmsCodeCallback callback, final String _phoneStr) {
		if (_context == null || callback == null) {
			throw new IllegalArgumentException("Parameter is null.");
		}
		my_handshakeCallback handCallback = new my_handshakeCallback() {
			@Override
			public void callback(Map<?, ?> data) {
				if (data == null || data.get("code") == null
						|| !"0".equals(data.get("code"))) {
					callback.callback(data);
					return;
				}
				// Same shape as my_requestSmsCode but without a type, and sent to the separate
				// register endpoint.
				String sign = SignUtil.sign("phone=" + _phoneStr);
				String postStr = "phone=" + EncoderUtil.encode(_phoneStr);
				try {
					postStr = DESUtil.des3encrypt(postStr, Config.RANDOM_KEY);
				} catch (Exception e) {
					e.printStackTrace();
					postStr = "";
				}
				GLRequestExecutor.doAsync(new GLPostRequest(RequestConstant
						.getRequestRegisterSmsCodeUrl(), postStr, sign) {
					protected void onSuccess(Map<?, ?> map) {
						callback.callback(map);
					}

					protected void onFailure(Map<?, ?> map) {
						callback.callback(map);
					}
				});
			}
		};
		my_handshake(_context, handCallback);
	}

	/**
	 * 重置密码<br/>
	 * <b>供游戏外部使用</b>
	 */
	public static void my_resetPassword(Context _context,
			final my_resetPasswordCallback callback, final String _phoneStr,
			final String _password, final String _code) {
		if (_context == null || callback == null) {
			throw new IllegalArgumentException("Parameter is null.");
		}
		my_handshakeCallback handCallback = new my_handshakeCallback() {
			@Override
			public void callback(Map<?, ?> data) {
				if (data == null || data.get("code") == null
						|| !"0".equals(data.get("code"))) {
					callback.callback(data);
					return;
				}
				// No device id is included here, unlike my_register, but safe_switch=1 is still
				// fixed in both strings.
				String sign = SignUtil.sign("code=" + _code + "&password="
						+ _password + "&phone=" + _phoneStr + "&safe_switch=1");
				String postStr = "phone=" + EncoderUtil.encode(_phoneStr)
						+ "&code=" + EncoderUtil.encode(_code) + "&password="
						+ EncoderUtil.encode(_password) + "&safe_switch=1";
				try {
					postStr = DESUtil.des3encrypt(postStr, Config.RANDOM_KEY);
				} catch (Exception e) {
					e.printStackTrace();
					postStr = "";
				}
				GLRequestExecutor.doAsync(new GLPostRequest(RequestConstant
						.getResetPasswordUrl(), postStr, sign) {
					protected void onSuccess(Map<?, ?> map) {
						callback.callback(map);
					}

					protected void onFailure(Map<?, ?> map) {
						callback.callback(map);
					}
				});
			}
		};
		my_handshake(_context, handCallback);
	}

	/**
	 * <br/>
	 * <b>供游戏外部使用</b>
	 * 
	 * @param _context
	 *            当前Activity实例
	 * @param callback
	 *            激活回调
	 * @param phoneStr
	 *            为手机号
	 * @param code
	 *            激活码
	 */
	public static void my_activateCode(Context _context,
			final my_activateCodeCallback callback, String phoneStr, String code) {
		if (_context == null || callback == null) {
			throw new IllegalArgumentException("Parameter is null.");
		}
		// Plain body holding the phone and the activation code, with no handshake. The callback
		// gets 1 with the map on success and -1 with the map on failure.
		String sign = "";
		String postStr = "phone=" + EncoderUtil.encode(phoneStr) + "&activation="
				+ EncoderUtil.encode(code);

		GLRequestExecutor.doAsync(new GLPostRequest(RequestConstant
				.getActivateCheckUrl(), postStr, sign) {
			protected void onSuccess(Map<?, ?> map) {
				if (callback != null) {
					callback.callback(1, map);
				}
			}

			protected void onFailure(Map<?, ?> map) {
				if (callback != null) {
					callback.callback(-1, map);
				}
			}
		});
	}
	
	/**
	 * <br/>
	 * <b>供游戏外部使用</b>
	 * 
	 * @param _context
	 *            当前Activity实例
	 * @param callback
	 *            激活回调
	 * @param phoneStr
	 *            为手机号
	 * @param code
	 *            激活码
	 * @param mhandler
	 *            回调更新UI
	 */

	public static void my_activateCode(final Context _context,
			final my_activateCodeCallback callback, String phoneStr, String midStr,
			String code, final Handler mhandler) {
		if (_context == null || callback == null) {
			throw new IllegalArgumentException("Parameter is null.");
		}
		String sign = "";
		// This form identifies the account by the mid value instead of the phone number.
		String postStr = "mid=" + EncoderUtil.encode(midStr) + "&activation="
				+ EncoderUtil.encode(code);
		GLRequestExecutor.doAsync(new GLPostRequest(RequestConstant
				.getActivateCheckUrl(), postStr, sign) {
			protected void onSuccess(Map<?, ?> map) {
				if (callback != null) {
					callback.callback(1, map);
				}
				// After the callback, SHOW_PROGRESS (0) is sent to the caller's handler. On
				// failure the error is shown as a toast and REMOVE_PROGRESS (1) is sent, without
				// calling the callback. mhandler must not be null.
				mhandler.sendEmptyMessage(GamePlus.SHOW_PROGRESS);
			}

			protected void onFailure(Map<?, ?> map) {
				if (map == null || map.get("message") == null) {
					ToastUtil.showMessage(_context, "网络超时，请稍候再试");
				} else {
					ToastUtil.showMessage(_context, map.get("message")
							.toString());
				}
				mhandler.sendEmptyMessage(GamePlus.REMOVE_PROGRESS);

			}
		});
	}

	/**
	 * <br/>
	 * <b>供游戏外部使用</b>
	 * 
	 * @param _act
	 *            当前Activity实例
	 * @param _callback
	 *            激活回调
	 * @param _isFullscreen
	 *            是否全屏显示
	 * @param _isPortrait
	 *            是否竖版显示
	 */
	public static void my_activateView(final Activity _act,
			final my_activateCodeCallback _callback, boolean _isFullscreen,
			boolean _isPortrait) {
		Assembly.isFullscreen = _isFullscreen;
		Assembly.isPortrait = _isPortrait;
		if (Assembly.isFullscreen) {
			// 若想显示为全屏，需要将横竖屏属性强制设定为竖屏显示
			Assembly.isPortrait = true;
		}
		// Reads the stored login without checking isLogin. A non-null user id is enough to open
		// the dialog, while a guest-only login gets the toast.
		LoginInfoModel mLoginInfoModel = getLoginInfo(_act);
		final String userid = mLoginInfoModel.getUserid();
		final String phone = mLoginInfoModel.getPhone();
		if (!StringUtils.isNull(userid)) {
			_act.runOnUiThread(new Runnable() {
				public void run() {
					// Creating and showing the dialog both happen on the UI thread.
					// ActivateDialog.hasShowDialog is a static flag that is reset to false just
					// before each show.
					ActivateDialog activeDialog = new ActivateDialog(_act,
							ResourceUtil.getStyleId(_act,
									"gl_dialog_login"), _callback, phone, userid);
					// 账户信息不为空激活
					ActivateDialog.hasShowDialog = false;
					activeDialog.show();
				}
			});

		} else {
			_act.runOnUiThread(new Runnable() {
				public void run() {
					ToastUtil.showMessage(_act, "请先登录");
				}
			});

		}

	}

	/**
	 * <br/>
	 * <b>供游戏外部使用</b>
	 * 
	 * @param _context
	 *            当前Activity实例
	 * @param callback
	 */
	public static void my_getCountryCodes(Context _context,
			final my_getCountryCodesCallback callback) {
		if (_context == null || callback == null) {
			throw new IllegalArgumentException("Parameter is null.");
		}
		// Empty body and empty signature, with no handshake. The raw map, from success or failure,
		// goes straight to the callback.
		String postStr = "";
		String sign = "";

		GLRequestExecutor.doAsync(new GLPostRequest(RequestConstant
				.getCountryCodesUrl(), postStr, sign) {
			protected void onSuccess(Map<?, ?> map) {
				if (callback != null) {
					callback.callback(map);
				}
			}

			protected void onFailure(Map<?, ?> map) {
				if (callback != null) {
					callback.callback(map);
				}
			}
		});
	}

	/**
	 * <br/>
	 * <b>供游戏外部使用</b>
	 * 
	 * @param _context
	 *            当前Activity实例
	 * @param callback
	 */
	public static void my_getSndaStatus(Context _context,
			final my_getSndaStatusCallback callback) {
		if (_context == null || callback == null) {
			throw new IllegalArgumentException("Parameter is null.");
		}
		// Same unauthenticated pass-through pattern as my_getCountryCodes, sent to the status
		// endpoint.
		String postStr = "";
		String sign = "";

		GLRequestExecutor.doAsync(new GLPostRequest(RequestConstant
				.getSndaStatusUrl(), postStr, sign) {
			protected void onSuccess(Map<?, ?> map) {
				if (callback != null) {
					callback.callback(map);
				}
			}

			protected void onFailure(Map<?, ?> map) {
				if (callback != null) {
					callback.callback(map);
				}
			}
		});
	}

	/**
	 * <br/>
	 * <b>供游戏外部使用</b>
	 * 
	 * @param _context
	 *            当前Activity实例
	 * @param gameId
	 *            游戏APP标识
	 * @param areaId
	 *            区服
	 * @param callback
	 */
	public static void my_getTicket(Context _context, final String gameId,
			final String areaId, final GetTicketCallback callback) {
		if (_context == null || callback == null) {
			throw new IllegalArgumentException("Parameter is null.");
		}
		String deviceid = IMEIUtil.getDeviceIdAndroidId(_context);
		String simid = IMEIUtil.getSimId(_context);
		// seq is the current time in milliseconds as text, taken when the call starts. It is
		// signed and sent unencoded.
		String seq = "" + System.currentTimeMillis();

		final Map<String, String> retMap = new HashMap<String, String>();
		retMap.put("ticket", "");
		my_handshakeCallback handCallback = new my_handshakeCallback() {
			@Override
			public void callback(Map<?, ?> data) {
				if (data == null || data.get("code") == null
						|| !"0".equals(data.get("code"))) {
					callback.callback(-2, "获取票据失败", retMap);
					return;
				}
				// The token is one of the signed fields, so the signature matches the token
				// obtained or reused by the handshake that has just completed.
				String sign = SignUtil.sign("appid=" + gameId + "&areaid="
						+ areaId + "&deviceid=" + deviceid + "&seq=" + seq
						+ "&simid=" + simid + "&token=" + Config.TOKEN);
				String desData = "appid=" + EncoderUtil.encode(gameId)
						+ "&areaid=" + EncoderUtil.encode(areaId) + "&deviceid="
						+ EncoderUtil.encode(deviceid) + "&seq=" + seq
						+ "&simid=" + EncoderUtil.encode(simid) + "&token="
						+ Config.TOKEN;

				try {
					desData = DESUtil.des3encrypt(desData, Config.RANDOM_KEY);
				} catch (Exception e) {
					e.printStackTrace();
					desData = "";
				}
				// This request is a GLRequest that carries the cipher, token and signature in the
				// URL query instead of a post body.
				GLRequestExecutor.doAsync(new GLRequest(RequestConstant
						.getTicketUrl()
						+ "?cipher="
						+ EncoderUtil.encode(desData)
						+ "&token=" + Config.TOKEN + "&sign=" + sign) {
					protected void onSuccess(Map<?, ?> map) {
						if (map == null || map.get("code") == null) {
							callback
									.callback(
											-10869601,
											ErrorCodeUtil
													.getMessageByErrorCode(
															"-10869601",
															"网络超时"), retMap);
							return;
						} else if (!"0".equals(map.get("code"))) {
							callback.callback(Integer.parseInt(""
									+ map.get("code")),
									map.get("msg").toString(), retMap);
							return;
						}
						String ret = (String) map.get("data");
						try {
							ret = DESUtil.des3decrypt(ret, Config.RANDOM_KEY);
						} catch (Exception e) {
							e.printStackTrace();
							ret = "";
						}
						try {
							JSONObject json = new JSONObject(ret);
							if (map != null && map.get("code") != null) {
								if ("0".equals(map.get("code"))) {
									// The decrypted reply nests the ticket under data. Reading
									// data through toString and parsing it again works whether
									// data is a nested object or a JSON string.
									String retdata = json.get("data")
											.toString();
									retMap.put("ticket", new JSONObject(retdata)
											.get("ticket").toString());
									if (callback != null)
										callback.callback(0, "", retMap);
								} else {
									if (callback != null)
										callback.callback(Integer.parseInt(""
												+ map.get("code")), map.get(
												"msg").toString(), retMap);
								}
							} else {
								if (callback != null) {
									callback
											.callback(
													-10869601,
													ErrorCodeUtil
															.getMessageByErrorCode(
																	"-10869601",
																	"网络超时"),
													retMap);
								}
							}
						} catch (Exception e) {
							if (callback != null)
								callback.callback(-2, "获取票据失败。", retMap);
							e.printStackTrace();
						}
					}

					protected void onFailure(Map<?, ?> map) {
						if (callback != null) {
							if (map != null && map.get("msg") != null) {
								callback.callback(-1, map.get("msg").toString(),
										retMap);
							} else {
								callback.callback(-1, "获取票据失败", retMap);
							}
						}
					}
				});
			}
		};
		my_handshake(_context, handCallback);
	}

	/**
	 * <br/>
	 * <b>供游戏外部使用</b> 密钥协商，已有密钥和token时直接回调成功
	 * 
	 * @param _context
	 *            当前Activity实例
	 * @param callback
	 *            握手回调
	 */
	public static void my_handshake(final Context _context,
			final my_handshakeCallback callback) {
		if (_context == null || callback == null) {
			throw new IllegalArgumentException("Parameter is null.");
		}

		// 已有随机密钥和token时不再握手
		if (!StringUtils.isNull(Config.RANDOM_KEY)
				&& !StringUtils.isNull(Config.TOKEN)) {

			// The shortcut answers synchronously, before this method returns, with a success map
			// built locally. Callers therefore cannot assume that their callback runs later.
			Map<String, String> mapdata = new HashMap<String, String>();
			mapdata.put("code", "0");
			mapdata.put("message", "");
			mapdata.put("data", "{\"token\" : " + Config.TOKEN + "}");
			callback.callback(mapdata);

			return;
		}

		// 重新生成随机密钥，token置空
		resetSecureKey();

		// failureMap is the reply for a handshake that reached the server but yielded no token.
		// Network failures pass the transport's own map instead.
		final Map<String, String> failureMap = new HashMap<String, String>();
		failureMap.put("code", "1");
		failureMap.put("message", "");
		failureMap.put("data", "");

		GLRequestExecutor.doAsync(new GLPostRequest(RequestConstant
				.getPublickeyUrl(), "", "") {
			// Stage one fetches the server's public key. A bad reply resets the key again and
			// passes the raw map, which may be null, to the callback.
			protected void onSuccess(Map<?, ?> map) {
				if (map == null || map.get("code") == null
						|| !"0".equals(map.get("code"))) {
					// 如果失败 完全重置
					resetSecureKey();
					callback.callback(map);
					return;
				}

				// 用服务端公钥加密随机密钥和设备id
				String key = JsonUtils
						.getValue(((String) map.get("data")), "key");
				// The random key and the device id are RSA-encrypted with the key the server has
				// just supplied, so the new 3DES key is not sent in plain text.
				String deviceidStr = getDeviceId(_context);
				String handShakePostStr = "randkey="
						+ EncoderUtil.encode(Config.RANDOM_KEY);
				String rsaStr = RSAUtil.rsaEncrypt(handShakePostStr
						+ "&deviceid=" + EncoderUtil.encode(deviceidStr), key);
				LogDebugger.info("RSA", "keykey " + key);
				LogDebugger.info("RSA", "deviceid " + deviceidStr);

				// Stage two posts the RSA text. The reply's data is 3DES-encrypted with the random
				// key just sent, and its token field becomes Config.TOKEN.
				GLRequestExecutor.doAsync(new GLPostRequest(RequestConstant
						.getHandShakeUrl(), rsaStr, "") {
					protected void onSuccess(Map<?, ?> map) {
						if (map == null || map.get("code") == null
								|| !"0".equals(map.get("code"))) {
							// 如果失败 完全重置
							resetSecureKey();
							callback.callback(failureMap);
							return;
						}
						String dataStr = (String) map.get("data");
						try {
							// If decryption throws, Config.TOKEN is not assigned and the caller
							// gets failureMap with code "1".
							Config.TOKEN = JsonUtils.getValue(DESUtil
									.des3decrypt(dataStr, Config.RANDOM_KEY),
									"token");
							Map<String, String> mapdata = new HashMap<String, String>();
							mapdata.put("code", "0");
							mapdata.put("message", "");
							mapdata.put("data", "{\"token\" : " + Config.TOKEN
									+ "}");
							callback.callback(mapdata);
						} catch (Exception e) {
							e.printStackTrace();
							callback.callback(failureMap);
						}
					}

					protected void onFailure(Map<?, ?> map) {
						// 如果失败 完全重置
						resetSecureKey();
						callback.callback(map);
					}
				});
			}

			protected void onFailure(Map<?, ?> map) {
				// 如果失败 完全重置
				resetSecureKey();
				callback.callback(map);
			}
		});

	}

	/**
	 * <br/>
	 * <b>供游戏外部使用</b> token 检测，没有token时回调null
	 * 
	 * @param _context
	 *            当前Activity实例
	 * @param callback
	 *            检测结果回调
	 */
	public static void my_checkToken(Context _context,
			final my_checkTokenCallback callback) {
		if (_context == null || callback == null) {
			throw new IllegalArgumentException("Parameter is null.");
		}
		// With no token, no request is made: the callback is called synchronously with null, which
		// checkTokenWithAutoLogin treats as a cue for autokey login.
		if (StringUtils.isNull(Config.TOKEN)) // 验证是否有token
			callback.callback(null);
		else
			GLRequestExecutor.doAsync(new GLPostRequest(RequestConstant
					.getCheckTokenUrl(), "", "") {

				protected void onSuccess(Map<?, ?> map) {
					callback.callback(map);
				}

				protected void onFailure(Map<?, ?> map) {
					callback.callback(map);
				}
			});

	}

	/**
	 * 设置环境<br/>
	 * <b>供游戏外部使用</b> 设置游戏的运行环境是发布环境还是测试环境
	 */

	public static void setReleaseEnvironment(boolean isReleaseEnv) {
		LogDebugger.println("GamePlus.setReleaseEnvironment() " + isReleaseEnv);
		// The API and web domains switch together. getOrderUrl and getPayResultUrl read
		// Config.DOMAIN on each call, so their later requests use the new host.
		if (isReleaseEnv) {
			Config.DOMAIN = "https://api.gameservice.example";
			Config.WEB_DOMAIN = "https://api.gameservice.example";
		} else {
			Config.DOMAIN = "https://qa.api.gameservice.example";
			Config.WEB_DOMAIN = "https://qa.api.gameservice.example";
		}
	}

	/**
	 * 设置渠道号<br/>
	 * <b>供游戏外部使用</b> 设置渠道号，覆盖配置文件的渠道号字段
	 * 
	 * @param marketCode
	 *            为空白时不生效
	 */
	public static void setMarketCode(String marketCode) {
		LogDebugger.println("GamePlus.setMarketCode() " + marketCode);
		// A blank code keeps the current market code.
		if (!StringUtils.isBlank(marketCode)) {
			ManifestUtil.marketCode = marketCode;
		}
	}

	/**
	 * 设置SDK版本号<br/>
	 * <b>供游戏外部使用</b>
	 * 
	 * @param sdkVersion
	 */
	public static void setSdkVersion(String sdkVersion) {
		LogDebugger.println("GamePlus.setSdkVersion() " + sdkVersion);
		// Blank values are ignored, so the version cannot be cleared through this setter; the next
		// two setters follow the same rule.
		if (!StringUtils.isBlank(sdkVersion)) {
			Config.SDK_VERSION = sdkVersion;
		}
	}

	/**
	 * 设置渠道SDK版本号<br/>
	 * <b>供游戏内部使用</b>
	 * 
	 * @param sdkVersion
	 */
	public static void setChannelSdkVersion(String sdkVersion) {
		LogDebugger.println("GamePlus.setChannelSdkVersion() " + sdkVersion);
		if (!StringUtils.isBlank(sdkVersion)) {
			Config.CHANNEL_SDK_VERSION = sdkVersion;
		}
	}

	/**
	 * 设置引擎类型<br/>
	 * <b>供游戏外部使用</b>
	 * 
	 * @param gameEngine
	 */
	public static void setGameEngine(String gameEngine) {
		LogDebugger.println("GamePlus.setGameEngine() " + gameEngine);
		if (!StringUtils.isBlank(gameEngine)) {
			Config.GAME_ENGINE = gameEngine;
		}
	}

	/**
	 * 设置是否输出日志<br/>
	 * <b>供游戏外部使用</b> 设置是否允许在android控制台输出日志。
	 * 
	 * @param enable
	 */
	public static void setLogEnabled(boolean enable) {
		LogDebugger.println("GamePlus.setLogEnabled() " + enable);
		Assembly.showDebugLog = enable;
	}

	/**
	 * 设置是否允许支付宝快捷支付<br/>
	 * <b>供游戏外部使用</b>
	 * 
	 * @param alifastpay
	 */
	public static void setaliFastPay(boolean alifastpay) {
		LogDebugger.println("GamePlus.setaliFastPay() " + alifastpay);
		// Both pay entry points read the flag when each order is built, so a change takes effect
		// with the next payment.
		Assembly.aliFastPay = alifastpay;
	}

	/**
	 * 判断是否已经登录成功<br/>
	 * <b>供游戏外部使用</b>
	 * 
	 * @param _c
	 *            当前Context实例
	 * @return true表示已登录，false表示未登录或登录失败
	 */
	public static boolean isLogin(Context _c) {
		// The context is ignored; the result is the in-memory flag. After a process restart it is
		// false until a login is stored again, even if the preferences still hold a user.
		return isLogin;
	}

	/**
	 * 保存游戏用户登录信息<br/>
	 * <b>供游戏外部使用</b> 保存登录信息并更新登录状态，传入null时清除登录信息
	 * 
	 * @param _c
	 *            当前Context实例
	 * @param _m
	 *            登录信息Model
	 */
	public static void setLoginInfo(Context _c, LoginInfoModel _m) {
		LogDebugger.debug(TAG, "setlogininfo@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@");
		// A null context does nothing, leaving both the preferences and the flag unchanged.
		if (_c != null) {
			if (_m == null) {
				// Clearing empties only the autokey, user id and ticket. gl_guestid, gl_phone and
				// gl_subname stay, so getLoginInfo afterwards returns a guest-shaped model that
				// may still carry the old guest id.
				SharedPreferencesUtil.setSharedPreferences(_c, "gl_autokey", "");
				SharedPreferencesUtil.setSharedPreferences(_c, "gl_userid", "");
				SharedPreferencesUtil.setSharedPreferences(_c, "gl_ticket", "");
				isLogin = false;
			} else if (!_m.isGuest()) {
				SharedPreferencesUtil.setSharedPreferences(_c, "gl_phone",
						"" + _m.getPhone());
				SharedPreferencesUtil.setSharedPreferences(_c, "gl_autokey",
						"" + _m.getAutokey());
				SharedPreferencesUtil.setSharedPreferences(_c, "gl_userid", ""
						+ _m.getUserid());
				SharedPreferencesUtil.setSharedPreferences(_c, "gl_ticket", ""
						+ _m.getTicket());
				SharedPreferencesUtil.setSharedPreferences(_c, "gl_subname", ""
						+ _m.getSubName());
				if (StringUtils.isNull(_m.getUserid())) {
					isLogin = false;
				} else {
					isLogin = true;
				}
			} else {
				// A guest stores autokey, guest id and ticket, and leaves any saved user id as it
				// was. The flag follows the guest id.
				SharedPreferencesUtil.setSharedPreferences(_c, "gl_autokey",
						"" + _m.getAutokey());
				SharedPreferencesUtil.setSharedPreferences(_c, "gl_guestid",
						"" + _m.getGuestid());
				SharedPreferencesUtil.setSharedPreferences(_c, "gl_ticket", ""
						+ _m.getTicket());
				if (StringUtils.isNull(_m.getGuestid())) {
					isLogin = false;
				} else {
					isLogin = true;
				}
			}
		}
	}

	/**
	 * 获取游戏用户登录信息<br/>
	 * <b>供游戏外部使用</b> 没有userid时按游客信息读取
	 * 
	 * @param _c
	 *            当前Context实例
	 * @return 用户登录数据，_c为null时返回null
	 */

	public static LoginInfoModel getLoginInfo(Context _c) {
		if (_c == null) {
			return null;
		}
		LoginInfoModel m = new LoginInfoModel();
		// An empty saved user id selects the guest shape (autokey, guest id, ticket); otherwise
		// the account shape is read. A device that has never logged in therefore yields a
		// guest-shaped model built from the defaults.
		if (SharedPreferencesUtil.getSharedPreferencesValue(_c, "gl_userid", "")
				.equals("")) {
			m.setAutokey(SharedPreferencesUtil.getSharedPreferencesValue(_c,
					"gl_autokey", ""));
			m.setGuestid(SharedPreferencesUtil.getSharedPreferencesValue(_c,
					"gl_guestid", ""));
			m.setTicket(SharedPreferencesUtil.getSharedPreferencesValue(_c,
					"gl_ticket", ""));
		} else {
			m.setPhone(SharedPreferencesUtil.getSharedPreferencesValue(_c,
					"gl_phone", ""));
			m.setAutokey(SharedPreferencesUtil.getSharedPreferencesValue(_c,
					"gl_autokey", ""));
			m.setUserid(SharedPreferencesUtil.getSharedPreferencesValue(_c,
					"gl_userid", ""));
			m.setSubName(SharedPreferencesUtil.getSharedPreferencesValue(_c,
					"gl_subname", ""));
			m.setTicket(SharedPreferencesUtil.getSharedPreferencesValue(_c,
					"gl_ticket", ""));
		}
		return m;
	}

	/**
	 * 设置本地ERROR CODE文档的版本信息<br/>
	 * <b>供游戏外部使用</b>
	 * 
	 * @param _c
	 * @param errorcodeVersion
	 */
	public static void setErrorCodeVersion(Context _c, String errorcodeVersion) {
		LogDebugger.println("setErrorCodeVersion");
		if (_c != null) {
			SharedPreferencesUtil.setSharedPreferences(_c, "errorcode_version",
					errorcodeVersion);
		}
	}

	/**
	 * 获取本地ERROR CODE文档的版本信息<br/>
	 * <b>供游戏外部使用</b>
	 * 
	 * @param _c
	 * @return 版本号，默认"1.0.0"
	 */
	public static String getErrorCodeVersion(Context _c) {
		LogDebugger.println("getErrorCodeVersion");
		if (_c == null) {
			return "1.0.0";
		}
		// "1.0.0" is the answer for a null context, a missing value or a read error.
		// my_getAppConfiguration sends this value with its request.
		String codeVersion = "1.0.0";
		try {
			codeVersion = SharedPreferencesUtil.getSharedPreferencesValue(_c,
					"errorcode_version", "1.0.0");
		} catch (Exception e) {
			codeVersion = "1.0.0";
			e.printStackTrace();
		}
		LogDebugger.debug(TAG, "return " + codeVersion);
		return codeVersion;
	}

	/**
	 * 获取游戏更新地址<br/>
	 * <b>供游戏外部使用</b>
	 * 
	 * @param _gameVersion
	 *            游戏版本
	 * @param _callback
	 */
	public static void my_getGameUpdateUrl(String _gameVersion,
			final ConfigurationCallback _callback) {

		GLRequestExecutor.doAsync(new GLPostRequest(RequestConstant
				.getGameUpdateUrl(_gameVersion), "", "") {
			protected void onSuccess(Map<?, ?> map) {
				// The data field is returned as text with code 0. The request is unsigned and made
				// without a handshake.
				String data = map.get("data").toString();
				if (_callback != null) {
					_callback.callback(0, "", data);
				}
			}

			protected void onFailure(Map<?, ?> map) {
				if (_callback != null) {
					if (map == null || map.get("message") == null) {
						_callback.callback(-1, "网络连接失败", "");
					} else {
						_callback.callback(-1, map.get("message").toString(),
								"");
					}
				}
			}
		});

	}

	/**
	 * 获得渠道的初始化配置信息，失败时返回本地缓存
	 * 
	 * @param _channelCode
	 */
	public static void my_getAppConfiguration(final Activity _context,
			final String _channelCode, final ConfigurationCallback _callback) {
		my_handshake(_context, new my_handshakeCallback() {
			@Override
			public void callback(Map<?, ?> data) {
				// If the handshake fails, the last cached configuration is returned with code 0,
				// so the caller cannot tell it apart from a fresh one.
				if (data == null || data.get("code") == null
						|| !"0".equals(data.get("code"))) {
					if (_callback != null) {
						_callback
								.callback(
										0,
										"",
										SharedPreferencesUtil
												.getSharedPreferencesValue(
														_context,
														"gl_initdata", ""));
					}
					return;
				}
				String deviceId = getDeviceId(_context);
				// The device id is the only signed and encrypted field. The channel code and the
				// error-code version reach the URL through RequestConstant.
				String signData = "deviceid=" + deviceId;
				String sign = SignUtil.sign(signData);
				String cipher;
				try {
					cipher = DESUtil
							.des3encrypt(signData, Config.RANDOM_KEY);
				} catch (Exception e) {
					e.printStackTrace();
					cipher = "";
				}

				GLRequestExecutor.doAsync(new GLPostRequest(RequestConstant
						.getAppConfigurationUrl(cipher, _channelCode,
								GamePlus.getErrorCodeVersion(_context)), "",
						sign) {
					protected void onSuccess(Map<?, ?> map) {
						if (map == null || map.get("code") == null) {
							// "default" serves as the fallback only to detect that no
							// configuration has ever been cached, and the timeout is reported only
							// in that case.
							if (_callback != null
									&& SharedPreferencesUtil
											.getSharedPreferencesValue(_context,
													"gl_initdata", "default")
											.equals("default"))
								// 本地没有缓存配置时返回网络超时
								_callback
										.callback(
												-10869601,
												ErrorCodeUtil
														.getMessageByErrorCode(
																"-10869601",
																"网络超时"), "");
							return;
						} else if (!"0".equals(map.get("code"))) {
							// 返回本地缓存的配置
							if (_callback != null)
								_callback
										.callback(0, "",
												SharedPreferencesUtil
														.getSharedPreferencesValue(
																_context,
																"gl_initdata",
																""));
							return;
						}
						// The configuration sits in the clientConfigJson field as 3DES ciphertext.
						// The decrypted text replaces the cache before it is returned.
						String data = (String) map.get("data");
						try {
							data = new JSONObject(data).optString(
									"clientConfigJson", "");
							data = DESUtil.des3decrypt(data, Config.RANDOM_KEY);
							SharedPreferencesUtil.setSharedPreferences(_context,
									"gl_initdata", data);
						} catch (Exception e) {
							e.printStackTrace();
							// On a decode error the cache is left as it was, and the caller gets
							// an empty string with code 0.
							data = "";
						}
						if (_callback != null)
							_callback.callback(0, "", data);
					}

					protected void onFailure(Map<?, ?> map) {

						// A network failure also returns the cached configuration with code 0.
						if (_callback != null)
							_callback
									.callback(0, "",
											SharedPreferencesUtil
													.getSharedPreferencesValue(
															_context,
															"gl_initdata", ""));

					}
				});
			}
		});
	}

	/**
	 * 获得区服的初始化配置信息 与 功能配置信息
	 * 
	 * @param _callback
	 */
	public static void my_getAreaConfiguration(
			final ConfigurationCallback _callback) {
		GLRequestExecutor.doAsync(new GLPostRequest(RequestConstant
				.getAreaConfigurationUrl(), "", "") {
			protected void onSuccess(Map<?, ?> map) {
				// Unsigned and without a handshake. Success returns the data field as text;
				// failure returns -1 with the server message or a generic one. The product call
				// below works the same way.
				String data = map.get("data").toString();
				if (_callback != null) {
					_callback.callback(0, "", data);
				}
			}

			protected void onFailure(Map<?, ?> map) {
				if (_callback != null) {
					if (map == null || map.get("message") == null) {
						_callback.callback(-1, "网络连接失败", "");
					} else {
						_callback.callback(-1, map.get("message").toString(),
								"");
					}
				}
			}
		});
	}

	/**
	 * 获得权限信息及商品信息列表
	 * 
	 * @param _callback
	 */
	public static void my_getProductConfiguration(
			final ConfigurationCallback _callback) {
		GLRequestExecutor.doAsync(new GLPostRequest(RequestConstant
				.getProductConfigurationUrl(), "", "") {
			protected void onSuccess(Map<?, ?> map) {
				String data = map.get("data").toString();

				if (_callback != null) {
					_callback.callback(0, "", data);
				}
			}

			protected void onFailure(Map<?, ?> map) {
				if (_callback != null) {
					if (map == null || map.get("message") == null) {
						_callback.callback(-1, "网络连接失败", "");
					} else {
						_callback.callback(-1, map.get("message").toString(),
								"");
					}
				}
			}
		});
	}

	/**
	 * 设置当前游戏区服 <br/>
	 * <b>供游戏外部使用</b> 在创建角色时以及玩家选定区服后，需要调用接口更新当前区服
	 * 
	 * @param game_area
	 *            区服
	 */
	public static void my_setGameArea(Context _ctx, String game_area) {
		if (_ctx == null || StringUtils.isNull(game_area)) {
			throw new IllegalArgumentException("Parameter is null.");
		}
		// The area is stored before the upload, so my_getGameArea reflects it even when the upload
		// is skipped because no user is logged in.
		gameArea = game_area;
		my_updateUserGameAreaInfo(_ctx); // 上传区信息
	}

	/**
	 * 获取当前区服<br/>
	 * <b>供游戏外部使用</b> 获取当前区服，未设置时返回空字符串
	 * 
	 * @return
	 */
	public static String my_getGameArea() {
		return gameArea == null ? "" : gameArea;
	}

	/**
	 * <br/>
	 * <b>供游戏内部使用</b> 上传当前登录用户的区服信息
	 * 
	 * @param _ctx
	 *            当前Context实例
	 */
	public static void my_updateUserGameAreaInfo(Context _ctx) {
		if (_ctx == null) {
			throw new IllegalArgumentException("Parameter is null.");
		}
		String userid = getLoginInfo(_ctx).getUserid();
		// Nothing is sent unless the session flag is set and both the area and the user id are
		// present. Guests, who have no user id, are skipped.
		if (!isLogin(_ctx) || StringUtils.isNull(my_getGameArea())
				|| StringUtils.isNull(userid)) {// 非登陆状态不用更新区服最近登陆信息
			return;
		}
		String deviceid = "" + IMEIUtil.getDeviceIdAndroidId(_ctx);
		LogDebugger.info("deviceid", "deviceid " + deviceid);
		String sign = "";
		String postStr = "area=" + EncoderUtil.encode(my_getGameArea())
				+ "&deviceid=" + EncoderUtil.encode(deviceid) + "&userid="
				+ EncoderUtil.encode(userid);
		// Sent in plain form with no signature, and the reply is not examined, since the request
		// subclass overrides nothing.
		GLRequestExecutor.doAsync(new GLPostRequest(RequestConstant
				.getLoginAreaUrl(), postStr, sign) {
		});
	}

	/**
	 * 获取扩展应用列表<br/>
	 * <b>供游戏外部使用</b> 仅在登录状态下请求
	 * 
	 * @param _ctx
	 *            当前Context实例
	 * @param _callback
	 */
	public static void my_getExtendAppList(Context _ctx,
			final my_extendAppListCallback _callback) {
		if (_ctx == null) {
			throw new IllegalArgumentException("Parameter is null.");
		}
		String userId = getLoginInfo(_ctx).getUserid();
		// These post-login requests do not run my_handshake. They encrypt with the RANDOM_KEY left
		// by the last handshake, so they have to follow a login in the same session.
		if (!isLogin(_ctx) || StringUtils.isNULL(userId)) {
			return;
		}
		// The user id goes into the body unencoded here, whereas my_getExtendAccs encodes it.
		String postStr = "userId=" + userId;
		String sign = SignUtil.sign("userId=" + userId);
		try {
			postStr = DESUtil.des3encrypt(postStr, Config.RANDOM_KEY);
		} catch (Exception e) {
			e.printStackTrace();
			postStr = "";
		}
		GLRequestExecutor.doAsync(new GLPostRequest(RequestConstant
				.getExtendAppList(), postStr, sign) {
			protected void onSuccess(Map<?, ?> map) {
				// The reply's data is decrypted with the same key. A failed decryption passes an
				// empty string on to JsonUtils.
				String dataStr = map.get("data").toString();
				try {
					dataStr = DESUtil.des3decrypt(dataStr, Config.RANDOM_KEY);
					LogDebugger.debug(TAG, "response dataStr === " + dataStr);
				} catch (Exception e) {
					e.printStackTrace();
					dataStr = "";
				}
				if (_callback != null) {
					ExtendAppModel data = JsonUtils.bindData(dataStr,
							ExtendAppModel.class);
					_callback.callback(data);
				}
			}

			protected void onFailure(Map<?, ?> map) {
				if (_callback != null) {
					_callback.callback(null);
				}
			}
		});
	}

	/**
	 * 获取扩展账号<br/>
	 * <b>供游戏外部使用</b> 仅在登录状态下请求
	 */
	public static void my_getExtendAccs(Context _ctx,
			final my_extendAccsCallback _callback) {
		if (_ctx == null) {
			throw new IllegalArgumentException("Parameter is null.");
		}
		String userId = getLoginInfo(_ctx).getUserid();
		if (!isLogin(_ctx) || StringUtils.isNULL(userId)) {
			return;
		}

		// Same flow as my_getExtendAppList, sent to the extend-accounts endpoint and bound as
		// ExtendAccsModel.
		String sign = SignUtil.sign("userId=" + userId);
		String postStr = "userId=" + EncoderUtil.encode(userId);
		try {
			postStr = DESUtil.des3encrypt(postStr, Config.RANDOM_KEY);
		} catch (Exception e) {
			e.printStackTrace();
			postStr = "";
		}
		GLRequestExecutor.doAsync(new GLPostRequest(
				RequestConstant.getExtendAccs(), postStr, sign) {
			protected void onSuccess(Map<?, ?> map) {
				String dataStr = map.get("data").toString();
				try {
					dataStr = DESUtil.des3decrypt(dataStr, Config.RANDOM_KEY);
					LogDebugger.debug(TAG, "response dataStr === " + dataStr);
				} catch (Exception e) {
					e.printStackTrace();
					dataStr = "";
				}
				if (_callback != null) {
					ExtendAccsModel data = JsonUtils.bindData(dataStr,
							ExtendAccsModel.class);
					_callback.callback(data);
				}
			}

			protected void onFailure(Map<?, ?> map) {
				if (_callback != null) {
					_callback.callback(null);
				}
			}
		});
	}

	/**
	 * 添加扩展账号<br/>
	 * <b>供游戏外部使用</b> 仅在登录状态下请求
	 * 
	 * @param _ctx
	 *            当前Context实例
	 * @param callback
	 *            请求结果回调
	 */
	public static void my_addExtendAccs(Context _ctx,
			final my_extendAccsCallback callback) {
		if (_ctx == null) {
			throw new IllegalArgumentException("Parameter is null.");
		}
		String userId = getLoginInfo(_ctx).getUserid();
		if (!isLogin(_ctx) || StringUtils.isNULL(userId)) {
			return;
		}
		// Same request shape as my_getExtendAccs; only the endpoint differs, and both bind the
		// reply as ExtendAccsModel.
		String sign = SignUtil.sign("userId=" + userId);
		String postStr = "userId=" + EncoderUtil.encode(userId);
		try {
			postStr = DESUtil.des3encrypt(postStr, Config.RANDOM_KEY);
		} catch (Exception e) {
			e.printStackTrace();
			postStr = "";
		}
		GLRequestExecutor.doAsync(new GLPostRequest(
				RequestConstant.addExtendAccs(), postStr, sign) {
			protected void onSuccess(Map<?, ?> map) {
				String dataStr = map.get("data").toString();
				try {
					dataStr = DESUtil.des3decrypt(dataStr, Config.RANDOM_KEY);
				} catch (Exception e) {
					e.printStackTrace();
					dataStr = "";
				}
				if (callback != null) {
					ExtendAccsModel data = JsonUtils.bindData(dataStr,
							ExtendAccsModel.class);
					callback.callback(data);
				}
			}

			protected void onFailure(Map<?, ?> map) {
				if (callback != null) {
					callback.callback(null);
				}
			}
		});
	}

	public static void my_getCrossAppTicket(Context _ctx, String appid,
			String mid, String packageName,
			final my_crossAppTicketCallback callback) {
		if (_ctx == null) {
			throw new IllegalArgumentException("Parameter is null.");
		}
		// Returns without calling back when the session flag is off.
		if (!isLogin(_ctx)) {
			return;
		}
		LogDebugger.debug(TAG, "appid === " + appid + " mid === " + mid
				+ " packageName === " + packageName);
		// As in my_thirdlogin, the MD5 of "packageName=" plus a package name is sent as an extra
		// sign field, this time for the package passed in.
		String signParam = MD5Util.md5("packageName=" + packageName);
		String sign = SignUtil.sign("appid=" + appid + "&mid=" + mid
				+ "&packageName=" + packageName + "&sign=" + signParam);
		String postStr = "appid=" + EncoderUtil.encode(appid) + "&mid="
				+ EncoderUtil.encode(mid) + "&packageName="
				+ EncoderUtil.encode(packageName) + "&sign="
				+ EncoderUtil.encode(signParam);
		try {
			postStr = DESUtil.des3encrypt(postStr, Config.RANDOM_KEY);
		} catch (Exception e) {
			e.printStackTrace();
			postStr = "";
		}
		GLRequestExecutor.doAsync(new GLPostRequest(
				RequestConstant.getCrossAppTicket(), postStr, sign) {
			protected void onSuccess(Map<?, ?> map) {
				if (callback != null) {
					if (map != null && map.get("data") != null) {
						String dataStr = map.get("data").toString();
						try {
							dataStr = DESUtil.des3decrypt(dataStr,
									Config.RANDOM_KEY);
						} catch (Exception e) {
							e.printStackTrace();
							dataStr = "";
						}
						try {
							Map<String, String> dataMap = new HashMap<String, String>();
							JSONObject json = new JSONObject(dataStr);
							// The ticket must be present in the decrypted JSON; otherwise the
							// caller gets -1.
							String ticket = json.getString("ticket");
							dataMap.put("ticket", ticket);
							callback.callback(0, "", dataMap);
						} catch (Exception e) {
							callback.callback(-1, "获取票据失败",
									new HashMap<String, String>());
							e.printStackTrace();
						}
					} else {
						callback.callback(-2, "网络超时，请稍候再试。",
								new HashMap<String, String>());
					}
				}
			}

			protected void onFailure(Map<?, ?> map) {
				if (callback != null) {
					if (map != null && map.get("message") != null) {
						callback.callback(-1, map.get("message").toString(),
								new HashMap<String, String>());
					} else {
						callback.callback(-1, "获取票据失败",
								new HashMap<String, String>());
					}
				}
			}
		});

	}

	public static void my_reportRole(Context _ctx, String roleName,
			String level, String from, String areaId, String userId,
			final my_reportRoleCallback callback) {
		if (_ctx == null) {
			throw new IllegalArgumentException("Parameter is null.");
		}
		if (!isLogin(_ctx)) {
			return;
		}
		// The signing string keeps the body's field order instead of sorting keys, and it signs
		// raw values.
		String sign = SignUtil.sign("roleName=" + roleName + "&level=" + level
				+ "&from=" + from + "&areaId=" + areaId + "&userId=" + userId);
		String postStr = "roleName=" + EncoderUtil.encode(roleName) + "&level="
				+ EncoderUtil.encode(level) + "&from="
				+ EncoderUtil.encode(from) + "&areaId="
				+ EncoderUtil.encode(areaId) + "&userId="
				+ EncoderUtil.encode(userId);
		try {
			postStr = DESUtil.des3encrypt(postStr, Config.RANDOM_KEY);
		} catch (Exception e) {
			e.printStackTrace();
			postStr = "";
		}
		GLRequestExecutor.doAsync(new GLPostRequest(
				RequestConstant.reportRole(), postStr, sign) {
			protected void onSuccess(Map<?, ?> map) {
				if (callback != null) {
					// The decrypted data is returned untouched under the key "data" with code 0. A
					// decryption failure returns an empty string, still with code 0.
					String dataStr = map.get("data").toString();
					try {
						dataStr = DESUtil.des3decrypt(dataStr,
								Config.RANDOM_KEY);
					} catch (Exception e) {
						e.printStackTrace();
						dataStr = "";
					}
					Map<String, String> dataMap = new HashMap<String, String>();
					dataMap.put("data", dataStr);
					callback.callback(0, "", dataMap);
				}
			}

			protected void onFailure(Map<?, ?> map) {
				if (callback != null) {
					if (map != null && map.get("message") != null) {
						callback.callback(-1, map.get("message").toString(),
								new HashMap<String, String>());
					} else {
						callback.callback(-1, "获取票据失败",
								new HashMap<String, String>());
					}
				}
			}
		});
	}

	/* 以下是辅助方法 */

	/**
	 * 获取全局配置文件中指定字段的值：访问域名<br/>
	 * <b>供游戏内部使用</b>
	 * 
	 * @return
	 */
	public static String getDomain() {
		return Config.DOMAIN;
	}

	/**
	 * 获取全局配置文件中指定字段的值：APPID<br/>
	 * <b>供游戏内部使用</b>
	 * 
	 * @return
	 */
	public static String getAppId() {
		return Config.APP_ID;
	}

	/**
	 * 获取当前的随机密钥<br/>
	 * <b>供游戏外部使用</b>
	 * 
	 * @return
	 */
	public static String getRandomKey() {
		// Returns the live 3DES key. resetSecureKey and my_handshake replace it, so a copied value
		// can go stale.
		return Config.RANDOM_KEY;
	}

	/**
	 * 获取全局配置文件中指定字段的值：Token<br/>
	 * <b>供游戏内部使用</b>
	 * 
	 * @return String
	 */

	public static String getToken() {
		return Config.TOKEN;
	}

	/**
	 * 获取全局配置文件中指定字段的值：渠道号<br/>
	 * <b>供游戏内部使用</b>
	 * 
	 * @return
	 */

	public static String getMarketCode() {
		return ManifestUtil.getMarketCode();
	}

	/**
	 * 获取设备ID<br/>
	 * <b>供游戏内部使用</b>
	 * 
	 * @param _ctx
	 * @return
	 */

	public static String getDeviceId(Context _ctx) {
		// The same id that IMEIUtil supplies to the requests throughout this class.
		return IMEIUtil.getDeviceIdAndroidId(_ctx);
	}


	/**
	 * 设置点击登录时是否需要升级游客模式<br/>
	 * <b>供游戏外部使用</b>
	 * 
	 * @param ifLogin
	 */

	public static void setUpgradeForLogin(boolean ifLogin) {
		// The pay entry points clear this flag for guests; this setter is the only place in the
		// class that sets it again.
		isUpgradeForLogin = ifLogin;
	}

	/**
	 * 点击登录时是否需要升级游客模式<br/>
	 * <b>供游戏外部使用</b>
	 * 
	 * @return
	 */

	public static boolean isUpgradeForLogin() {
		return isUpgradeForLogin;
	}

	/**
	 * 设置是否允许游客子账号登录<br/>
	 * <b>供游戏外部使用</b>
	 * 
	 * @param accSubLoginEnable
	 */

	public static void setGuestSubLoginEnable(boolean accSubLoginEnable) {
		Assembly.guestSubLoginEnable = accSubLoginEnable;
	}

	/**
	 * 设置上次成功登入商城的名字 用来给游戏判断<br/>
	 * <b>供游戏外部使用</b>
	 * 
	 * @param phoneOrsubname
	 */

	public static void setLastLoginName(Context context, String phoneOrsubname) {
		// Stored under gl_lastlogin_mallaccount and read back by getLastLoginName, with "" as the
		// default.
		SharedPreferencesUtil.setSharedPreferences(context,
				"gl_lastlogin_mallaccount", phoneOrsubname);
	}

	/**
	 * 获取上次成功登入商城的名字 用来给游戏判断<br/>
	 * <b>供游戏外部使用</b>
	 * 
	 * @param context
	 * @return
	 */
	public static String getLastLoginName(Context context) {
		return SharedPreferencesUtil.getSharedPreferencesValue(context,
				"gl_lastlogin_mallaccount", "");

	}

	public static String getSmsCenter() {
		return smsCenter;
	}

	public static void setSmsCenter(String smsCenter) {
		GamePlus.smsCenter = smsCenter;
	}

	/**
	 * Two-argument result used by doAutoLogin and checkTokenWithAutoLogin. They report 0 for a
	 * usable session and -1 with a message otherwise.
	 */
	public interface Callback {
		public void callback(int code, String message);
	}

	/**
	 * 按当前imsi从配置中选取短信中心号码
	 */
	public static void setSmsCenter(Activity _context, String jsonStr) {
		// The JSON maps IMSI strings to values. The entry for this device's IMSI goes to smsCenter
		// and the "default" entry to defaultSmsCenter, each null when absent. For example,
		// {"default":"x"} with no IMSI key gives smsCenter null and defaultSmsCenter "x".
		try {
			JSONObject jsonObj = new JSONObject(jsonStr);
			String imsi = PhoneInfoUtil.getInfo(_context).get("imsi");
			smsCenter = jsonObj.optString(imsi, null);
			defaultSmsCenter = jsonObj.optString("default", null);
		} catch (JSONException e) {
			// A malformed JSON string leaves both fields as they were.
			LogDebugger.exception(e.getMessage());
		}
	}

	/**
	 * Result handler that the pay entry points pass to the pre-pay upgrade prompt. It only shows a
	 * toast, with the new user id on code 0 and a cancel notice on code 1, and ignores all other
	 * codes.
	 */
	public static class MyUpgradeCallback implements LoginCallback {
		final Activity context;

		public MyUpgradeCallback(Activity context) {
			this.context = context;
		}

		public void callback(int code, String message,
				Map<String, String> data) {
			LogDebugger.debug(TAG, "MyLoginCallback code " + code);
			if (code == 0) {
				if (data != null) {
					String userid = data.get("userid");
					ToastUtil.showMessage(context, "账号升级成功:userid=" + userid);
				}

			} else if (code == 1) {
				ToastUtil.showMessage(context, "取消升级");
			}
		}
	}

	private static void showExitGameAlert(final Activity _context,
			final String _gameOrderId, final String _areaId,
			final String _productId, final String _extend,
			final PayCallback _callback, final OrderModel mordermodel) {
		// The dialog cannot be cancelled, so the user has to pick one of the two buttons. show()
		// comes before setContentView because an AlertDialog installs its own content when first
		// shown, which would otherwise replace the custom layout.
		final AlertDialog dlg = new AlertDialog.Builder(context).create();
		dlg.setCancelable(false);
		dlg.show();
		Window window = dlg.getWindow();
		window.setContentView(ResourceUtil.getLayoutId(_context,
				"gl_otherpay_dialog"));
		TextView ok = (TextView) window.findViewById(ResourceUtil.getId(
				_context, "btn_ok"));
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Confirming moves the same order to PayActivity, while cancelling reports
				// -10869609 to the game. The dialog is dismissed either way.
				goPayActivity(_context, _gameOrderId, _areaId, _productId,
						_extend, _callback, mordermodel);
				dlg.dismiss();
			}
		});
		TextView cancel = (TextView) window.findViewById(ResourceUtil.getId(
				_context, "btn_cancel"));
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				_callback.callback(-10869609,
						ErrorCodeUtil.getMessageByErrorCode(
								"-10869609", "支付取消"),
						new HashMap<String, String>());
				dlg.dismiss();
			}
		});
	}

	public static void checkOrderStatus(Activity activity, String orderid,
			boolean isPortrait, CheckPayOrderStatusCallback callback) {
		// Assembly.isPortrait is set globally before the status thread starts, so the status check
		// and any later screen read the caller's orientation.
		Assembly.isPortrait = isPortrait;
		GLRequestExecutor.doAsync(new CheckPayOrderStatusThread(activity,
				orderid, callback));
	}

	/**
	 * 预初始化：从Manifest读取APPLICATION_PROMOTERID并缓存。
	 * 
	 * @param activity
	 *            Activity
	 */
	public static void preInitialize(Activity activity) {
		// Reads the manifest meta-data and saves it only when non-null, so my_initGame finds it in
		// SharedPreferences on the next launch.
		Config.PROMOTERID = ManifestUtil.getMetaData(activity,
				"APPLICATION_PROMOTERID");
		if (!StringUtils.isNull(Config.PROMOTERID)) {
			SharedPreferencesUtil.setSharedPreferences(activity,
					"APPLICATION_PROMOTERID", Config.PROMOTERID);
		}
	}

	public static ThirdLoginInfoModel getThirdLoginInfoModel() {
		return thirdLoginInfoModel;
	}

	public static void setThirdLoginInfoModel(ThirdLoginInfoModel loginInfoModel) {
		thirdLoginInfoModel = loginInfoModel;
	}

	public static List<AdInfoModel> getAdInfoModelList() {
		return adInfoModelList;
	}

	public static void setAdInfoModelList(List<AdInfoModel> adInfoModelList) {
		GamePlus.adInfoModelList = adInfoModelList;
	}

	// 收到needLoopsmsup消息时，用my_oneStepLogin保存的参数再次请求
	public static Handler mHandler = new Handler() {
		// Created with the no-argument constructor, the handler is bound to the looper of
		// whichever thread first loads GamePlus.
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Resends the body and signature saved by my_oneStepLogin to the loop endpoint and
			// reports to the same stored listener. It builds nothing new, so my_oneStepLogin must
			// have completed its handshake first; before that, the saved fields are still null.
			if (msg.what == needLoopsmsup) {
				GLRequestExecutor.doAsync(new GLPostRequest(RequestConstant
						.getLoopsmsupUrl(), postStr, sign)
				{
					protected void onSuccess(Map<?, ?> map) {
						callback.callback(map);
					}

					protected void onFailure(Map<?, ?> map) {
						callback.callback(map);
					}
				});

			}

		}
	};

}
