/*
 * Checks a remote update service for a newer build of the running Android app, then downloads,
 * verifies and installs it. Both check paths first read the version, label and manifest metadata
 * into fields. The blocking path (InitUpgrade) returns a code from 0 to 7, and the asynchronous
 * path (InitUpgradeAsync) reports that code to an UpgradeCallback. Each check fills the shared
 * updateData, and startUpdate then reads lastVersion, fileSize, downloadUrl and md5 from it, so a
 * successful check must come before the download. The callback field is static, so download and
 * MD5 events go to whichever callback was assigned last.
 */
package com.nornetia.gameplus.upgrade;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.StrictMode;
import android.util.Log;
import android.widget.Toast;

import com.nornetia.gameplus.upgradeutil.HttpUtils;
import com.nornetia.gameplus.upgradeutil.exception.HttpException;
import com.nornetia.gameplus.upgradeutil.http.HttpHandler;
import com.nornetia.gameplus.upgradeutil.http.RequestParams;
import com.nornetia.gameplus.upgradeutil.http.ResponseInfo;
import com.nornetia.gameplus.upgradeutil.http.callback.RequestCallBack;
import com.nornetia.gameplus.upgradeutil.http.client.HttpRequest;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.params.ConnManagerPNames;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.util.EntityUtils;
import org.apache.log4j.Logger;
import org.json.JSONException;
import org.json.JSONObject;

public class UpgradeUtility extends UtilityBase {
	/**
	 * Single result holder that every check overwrites; startUpdate and checkAndInstall take the
	 * file name, size, URL and checksum from it, and download progress is written back into it.
	 */
	private UpgradeData updateData = new UpgradeData();
	/**
	 * Static, so it is shared by all instances; getUpdateInfoAsync and startUpdate reassign it,
	 * and checkAndInstall reports through it, so it must have been set by one of them first.
	 */
	private static UpgradeCallback myCallback;
	/**
	 * Set by every init entry point and by startAutoUpdate; the request builders add the uniqueId
	 * parameter only when it is non-null.
	 */
	private Context appContext;
	/**
	 * Filled only by InitUpgradeSync or InitUpgradeAsync; both request builders call toString() on
	 * this and on m_versionCode, so sending a request before init throws NullPointerException.
	 */
	private Integer m_appID;
	private String m_appChannelID;
	private String m_promoterID;
	private String m_appName;
	private String m_versionName;
	private Integer m_versionCode;
	private Integer osVersion;
	private Logger myLog = null;
	/**
	 * Reset to 0 by each init; startUpdate stores the CommonUtility.checkFileExists result here,
	 * and the value 2 skips the download and goes straight to verification.
	 */
	private int resumeFile;
	/**
	 * Last value from CommonUtility.getNetworkState, where 0 means no network; it starts at 0, so
	 * InitUpgradeDebug shows the network dialog unless a network check has run first.
	 */
	private int myNetworkStates = 0;

	/**
	 * Used for the APK download; stopUpdate nulls it and the next user creates a fresh one.
	 */
	private HttpUtils httpUtils;
	/**
	 * Used only for the asynchronous info request, kept apart from the download client.
	 */
	private HttpUtils httpUtilGetUpgradeInfo;
	/**
	 * Handlers are kept only so stopUpdate can cancel the running download or info request.
	 */
	private HttpHandler httpHandler;
	private HttpHandler asyncHttpHandler;

	/**
	 * Blocking check: reads package info and metadata, runs getUpdateInfoSync, and returns its
	 * code; it returns 6 without any request when the package, its ApplicationInfo or its metadata
	 * bundle cannot be found.
	 */
	private int InitUpgradeSync(Context context, int TimeOut) {
		Log.e("InitUpgradeSync : SDGUPGRADE_VERSION", "SDG Upgrade Version Info:["
				+ "1.0.12" + "],Timeout[" + TimeOut + "]");
		resumeFile = 0;
		appContext = context;
		osVersion = CommonUtility.getAndroidVersion();

		try {
			PackageInfo myPackInfo = appContext.getPackageManager()
					.getPackageInfo(appContext.getPackageName(), 0);
			this.m_versionName = myPackInfo.versionName;
			this.m_versionCode = myPackInfo.versionCode;
			ApplicationInfo appInfo = appContext
					.getPackageManager().getApplicationInfo(
							appContext.getPackageName(),
							PackageManager.GET_META_DATA);
			if (null == appInfo) {
				getLogger().error(
						"InitUpgradeSync Errot:[ApplicationInfo not found]");
				return 6;
			}
			this.m_appName = (String) appContext.getPackageManager()
					.getApplicationLabel(appInfo);
			if (null == appInfo.metaData) {
				getLogger().error(
						"InitUpgradeSync Error:[Metainfo not found]");
				return 6;
			}
			this.m_appChannelID = appInfo.metaData
					.getString("APPLICATION_CHANNEL");
			// Bundle.getInt yields 0 when SD_UPDATE_GAMEID is missing, so a missing id is sent as
			// gameid 0 rather than failing.
			this.m_appID = appInfo.metaData.getInt("SD_UPDATE_GAMEID");
			String promoterID = appInfo.metaData
					.getString("APPLICATION_PROMOTERID");
			// A missing promoter id leaves the field null, which makes both request builders omit
			// promoter_id.
			if (null != promoterID)
				this.m_promoterID = promoterID;
			else
				this.m_promoterID = null;
		} catch (PackageManager.NameNotFoundException e) {
			getLogger().error("InitUpgrade Name Not Found Exception:[" + e.toString()
					+ "]");
			return 6;
		}

		getLogger().debug(
				"SyncFunc : appID=[" + m_appID + "]\r\n" + "appName=["
						+ m_appName + "]\r\n" + "appChannelID=["
						+ m_appChannelID + "]\r\n" + "versionCode=["
						+ m_versionCode + "]\r\n" + "versionCode=["
						+ m_versionName + "]\r\n" + "PromoterID=["
						+ m_promoterID + "]\r\n" + "apiLevel=["
						+ osVersion + "]\r\n");

		// API 11及以上放开线程策略，允许在当前线程访问网络
		if (osVersion >= 11) {
				// setThreadPolicy affects only the calling thread, and the relaxed policy stays in
				// force there after this method returns.
				getLogger().debug("Disable setThreadPolicy");
				 StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder() 
				 .permitAll().build()); 
		}

		// The timeout is clamped inside getUpdateInfoSync, so any int is accepted here.
		int result = getUpdateInfoSync(TimeOut); // 同步获取升级信息

		// Only the two update-available results are remapped when getSDCardInfo is not positive: 2
		// becomes 7, while 0, 3, 4 and 5 pass through unchanged.
		if (result == 2
				|| result == 1)
			if (CommonUtility.getSDCardInfo() <= 0) {
				result = 7;
			}

		return result;
	}

	/**
	 * Creates both HttpUtils lazily, then runs the async check with an AutoUpgradeCallback that
	 * receives this instance and the network state it was started with.
	 */
	private void AutoUpdateOp(Context context, int myNetState) {
		if (null == httpUtils)
			httpUtils = new HttpUtils();

		if (null == httpUtilGetUpgradeInfo)
			httpUtilGetUpgradeInfo = new HttpUtils();

		InitUpgradeAsync(context, new AutoUpgradeCallback(context, this, myNetState));
	}

	/**
	 * Verifies the downloaded APK by MD5 before installing; it rebuilds the same path that
	 * startUpdate downloads to, so the two naming rules must stay identical.
	 */
	private void checkAndInstall() {
		String rootPath = CommonUtility.getStoreageDir();

		// For example, app label "Game" and latest version "1.2" give "Game1.2.apk", which is
		// appended to the storage directory with no separator added.
		String fileName = m_appName + updateData.getLastVersion() + ".apk";

		String filePathName = rootPath + fileName;

		try {
			myCallback.onMD5CheckStart();
			String md5ClientStr = CommonUtility.fileMD5(filePathName);
			// The comparison ignores case, so an uppercase hex digest from the server matches a
			// lowercase local one.
			if (0 == md5ClientStr.compareToIgnoreCase(updateData.getMd5String())) {
				myCallback.onMD5CheckFinish(true, "更新文件MD5验证成功");
				CommonUtility.install(appContext, filePathName);
			} else {
				String errMsg = "更新文件MD5验证出错";
				myCallback.onMD5CheckFinish(false, errMsg);
				// Deleting the mismatched file means checkFileExists will not see it, so the next
				// startUpdate has to fetch the whole file again.
				File myFile = new File(filePathName);
				if( !myFile.delete() ){
					myCallback.onError("更新文件MD5验证错误，删除错误文件时失败");
				}
			}
		} catch (IOException e) {
			// A read failure while hashing goes to onError, and the file is neither installed nor
			// deleted.
			String errMsg = "更新文件验证MD5时读文件出错";
			myCallback.onError(errMsg);
		}
	}

	/**
	 * Sends the same form fields as getUpdateInfoSync, but without blocking; onSuccess maps the
	 * reply to codes 0, 1, 2, 3, 5 or 7, and onFailure reports 4.
	 */
	private void getUpdateInfoAsync(UpgradeCallback myCb) {
		myCallback = myCb;

		RequestParams params = new RequestParams();

		// The capacity of 1 is only the initial size; the list grows to hold the six or seven
		// fields.
		List<NameValuePair> nameValues = new ArrayList<NameValuePair>(1);
		nameValues.add(new BasicNameValuePair("gameid", this.m_appID.toString()));
		nameValues.add(new BasicNameValuePair("versionName", m_versionName));
		nameValues.add(new BasicNameValuePair("versionCode", m_versionCode
				.toString()));
		nameValues.add(new BasicNameValuePair("channel", m_appChannelID));
		if (null != m_promoterID)
			nameValues.add(new BasicNameValuePair("promoter_id", m_promoterID));
		// Stays empty for the log line when appContext is null, and uniqueId is then not sent.
		String deviceIdStr = "";
		if (null != appContext) {
			deviceIdStr = CommonUtility.getDeviceId(appContext);
			nameValues.add(new BasicNameValuePair("uniqueId", deviceIdStr));

		}
		// The platform field is always sent as "0".
		nameValues.add(new BasicNameValuePair("platform",
				"0"));

		params.addBodyParameter(nameValues);

		if (null == httpUtilGetUpgradeInfo)
			httpUtilGetUpgradeInfo = new HttpUtils();

		getLogger()
				.debug("getUpdateInfoASync : url:["
						+ "https://update.example/update/query"
						+ "],gameid[" + m_appID + "],versionName["
						+ m_versionName + "],versionCode[" + m_versionCode
						+ "],channel[" + m_appChannelID + "],uniqueId["
						+ deviceIdStr + "]");
		// The handle is stored so stopUpdate can cancel the request before it completes.
		asyncHttpHandler = httpUtilGetUpgradeInfo.send(HttpRequest.HttpMethod.POST,
				"https://update.example/update/query"
				, params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							// Any status other than 200 is reported as code 3 and the body is not
							// parsed.
							if (responseInfo.statusCode == HttpStatus.SC_OK) {
								String responseStr = responseInfo.result;

								getLogger().debug("Response:" + responseStr);

								JSONObject retJson = new JSONObject(
										responseStr);

								// rcode and rdesc are stored before anything else; a missing key
								// throws JSONException, which becomes code 5.
								updateData.setRetCode(retJson
										.getInt("rcode"));
								updateData.setRetDesc(retJson
										.getString("rdesc"));

								// The data object is read only when rcode is 0; any other rcode
								// gives code 3 and leaves the earlier data fields of updateData
								// unchanged.
								if (updateData.getRetCode() == 0) {
									JSONObject dataJson = retJson
											.getJSONObject("data");
									updateData
											.setNeedUpdate(dataJson
													.getInt("needUpdate"));
									updateData
											.setForceUpdate(dataJson
													.getInt("isForce"));
									updateData
											.setLastVersion(dataJson
													.getString("latestVersion"));
									updateData
											.setDownloadUrl(dataJson
													.getString("downloadUrl"));
									updateData.setMd5String(dataJson
											.getString("md5"));

									// With no update the size is forced to 0, so the reply does
									// not need a "size" key.
									if (updateData.getNeedUpdate() == 0) {
										updateData.setFileSize(0);
										getLogger()
												.debug("getUpdateInfoASync : return 0:[No Update]");
										myCallback
												.onUpgradeInfoResult(
														0,
														"No Upgrade");
									} else {
										updateData
												.setFileSize(dataJson
														.getInt("size"));

										// Unlike the sync path, the storage check comes before the
										// force flag, so a missing SD card reports 7 instead of 1
										// or 2; the return ends onSuccess.
										if (CommonUtility.getSDCardInfo() <= 0) {
											myCallback
													.onUpgradeInfoResult(
															7,
															"SDCard Not Available");
											return;
										}

										if (updateData.getForceUpdate() == 0) {
											getLogger()
													.debug("getUpdateInfoASync : return 2:[Not Force Update]");
											myCallback
													.onUpgradeInfoResult(
															2,
															"Optional Upgrade");
										} else {
											getLogger()
													.debug("getUpdateInfoASync : return 1:[Force Update]");
											myCallback
													.onUpgradeInfoResult(
															1,
															"Forced Upgrade");
										}
									}
								} else {
									getLogger()
											.error("getUpdateInfoASync : return 3:[Upgrade Interface return:"
													+ updateData.getRetCode()
													+ "]");
									myCallback
											.onUpgradeInfoResult(
													3,
													"JSON Result code Error:["
															+ updateData
																	.getRetCode()
															+ "]");
								}
							} else {
								getLogger()
										.error("getUpdateInfoASync : return 3:[Http Status Code:"
												+ responseInfo.statusCode + "]");
								myCallback.onUpgradeInfoResult(
										3,
										"Http Status code Error:["+ responseInfo.statusCode + "]");
							}
						} catch (JSONException e) {
							getLogger()
									.error("getUpdateInfoASync : return 5:[Error Msg:"
											+ e.getMessage() + "]");
							// The raw response body goes into the message so the malformed reply
							// can be seen.
							myCallback.onUpgradeInfoResult(
									5,
									"JSON Format Error:["+responseInfo.result+"]");
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						getLogger().error(
								"getUpdateInfoASync : return 4:[HttpException Msg:"
										+ error.getExceptionCode() + "," + msg + "]");
						myCallback.onUpgradeInfoResult(
								4,
								"Http Error:[HttpException Msg:" + error.getExceptionCode() + "," + msg + "]");
					}
				});
	}

	/**
	 * Blocking POST that fills updateData; it returns 0, 1 or 2 for the update state, 3 for a bad
	 * status or rcode, 4 for I/O errors and 5 for bad JSON.
	 */
	private int getUpdateInfoSync(int TimeoutMillisParam) {
		int TimeoutMillis = 0;

		// The timeout is clamped to 2000–10000 ms: 0 or -5 give 2000, 5000 stays 5000, and 15000
		// becomes 10000.
		if (TimeoutMillisParam <= 0)
			TimeoutMillis = 2000;
		else
			TimeoutMillis = TimeoutMillisParam;
		if (TimeoutMillis > 10000)
			TimeoutMillis = 10000;

		// A new client is built for every call, and the finally block shuts down its connection
		// manager on every return path.
		HttpClient client = new DefaultHttpClient();
		client.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT,
				TimeoutMillis);
		client.getParams().setParameter(
				CoreConnectionPNames.CONNECTION_TIMEOUT, TimeoutMillis);
		// In Apache HttpClient a value of 0 means no limit on waiting for a pooled connection;
		// only the socket and connect timeouts are bounded.
		client.getParams().setParameter(
				ConnManagerPNames.TIMEOUT, 0L);
		
		HttpPost post = new HttpPost("https://update.example/update/query");

		try {
			List<NameValuePair> params = new ArrayList<NameValuePair>(1);
			params.add(new BasicNameValuePair("gameid", this.m_appID.toString()));
			params.add(new BasicNameValuePair("versionName", m_versionName));
			params.add(new BasicNameValuePair("versionCode", m_versionCode
					.toString()));
			params.add(new BasicNameValuePair("channel", m_appChannelID));
			if (null != m_promoterID)
				params.add(new BasicNameValuePair("promoter_id", m_promoterID));

			if (null != appContext) {
				String device_id = CommonUtility.getDeviceId(appContext);
				params.add(new BasicNameValuePair("uniqueId", device_id));

			}
			params.add(new BasicNameValuePair("platform",
					"0"));

			// The fields are sent as a form-urlencoded body, matching what getUpdateInfoAsync
			// sends.
			post.setEntity(new UrlEncodedFormEntity(params));

			// Runs on the calling thread until the response arrives or a timeout fires, which is
			// why the callers relax StrictMode first.
			HttpResponse response = client.execute(post);
			int statusCode = response.getStatusLine().getStatusCode();

			if (statusCode == HttpStatus.SC_OK) {
				String retStr = EntityUtils.toString(response.getEntity());

				getLogger().debug("Response:" + retStr);

				JSONObject retJson = new JSONObject(retStr);

				updateData.setRetCode(retJson
						.getInt("rcode"));
				updateData.setRetDesc(retJson
						.getString("rdesc"));

				if (updateData.getRetCode() == 0) {
					JSONObject dataJson = retJson
							.getJSONObject("data");
					updateData.setNeedUpdate(dataJson
							.getInt("needUpdate"));
					updateData.setForceUpdate(dataJson
							.getInt("isForce"));
					updateData.setLastVersion(dataJson
							.getString("latestVersion"));
					updateData.setDownloadUrl(dataJson
							.getString("downloadUrl"));
					updateData.setMd5String(dataJson
							.getString("md5"));

					if (updateData.getNeedUpdate() == 0) {
						updateData.setFileSize(0);
						getLogger().debug(
								"getUpdateInfoSync : return 0:[No Update]");
						return 0;
					} else {
						// This path does no storage check; InitUpgradeSync applies the SD card
						// rule to the 1 and 2 results afterward.
						updateData.setFileSize(dataJson
								.getInt("size"));
						if (updateData.getForceUpdate() == 0) {
							getLogger()
									.debug("getUpdateInfoSync : return 2:[Not Force Update]");
							return 2;
						} else {
							getLogger()
									.debug("getUpdateInfoSync : return 1:[Force Update]");
							return 1;
						}
					}
				} else {
					getLogger().error(
							"getUpdateInfoSync : return 3:[Upgrade Interface return:"
									+ updateData.getRetCode() + "]");
					return 3;
				}
			} else {
				getLogger().error(
						"getUpdateInfoSync : return 3:[Http Status Code:"
								+ response.getStatusLine().getStatusCode()
								+ "]");
				return 3;
			}
		} catch (IOException e) {
			getLogger().error(
					"getUpdateInfoSync : return 4:[Error Msg:" + e.getMessage()
							+ "]");
			return 4;
		} catch (JSONException e) {
			getLogger().error(
					"getUpdateInfoSync : return 5:[Error Msg:" + e.getMessage()
							+ "]");
			return 5;
		} finally {
			client.getConnectionManager().shutdown();
		}
	}

	/**
	 * Shows a non-cancelable dialog only when currentNet is 0; its button calls startAutoUpdate,
	 * which checks the network again and shows this dialog again while it is still down.
	 */
	private void showNetworkDlg(final Context myContext, int currentNet) {
		if (currentNet == 0) {
			AlertDialog.Builder builder = new android.app.AlertDialog.Builder(
					myContext).setTitle("网络不可用").setMessage("请设置好网络后按确定按钮！")
					.setCancelable(false)
					.setNegativeButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							startAutoUpdate(myContext);
						}
					});
			builder.show();
		}
	}
	
	/**
	 * 同步检查开关（会阻塞）
	 * @param	context	Application上下文环境
	 * @return 返回同步检查结果。0-没有更新；1-有更新，强制更新；2-有更新，非强制更新；3-接口返回错误；4-网络请求失败；5-json数据格式错误；6-应用信息配置不正确；7-SD卡不可用
	 */
	public int InitUpgrade(Context context) {
		// Uses a fixed 2000 ms timeout.
		return InitUpgradeSync(context, 2000);
	}

	/**
	 * 同步检查开关（会阻塞）
	 * @param	context	Application上下文环境
	 * @param	TimeoutMillis http超时时间（毫秒），不大于0时使用2秒，最大10秒
	 * @return 返回同步检查结果。0-没有更新；1-有更新，强制更新；2-有更新，非强制更新；3-接口返回错误；4-网络请求失败；5-json数据格式错误；6-应用信息配置不正确；7-SD卡不可用
	 */
	public int InitUpgrade(Context context, int TimeoutMillis) {
		// The value is clamped by getUpdateInfoSync: 0 or less gives 2000 ms, and anything above
		// 10000 gives 10000 ms.
		return InitUpgradeSync(context, TimeoutMillis);
	}

	/**
	 * 异步检查开关
	 * @param	context	Application上下文环境
	 * @param	myCb 异步结果回调函数
	 */
	public void InitUpgradeAsync(Context context, UpgradeCallback myCb) {
		// Does the same metadata reading as InitUpgradeSync, but reports failures through myCb
		// with code 6 instead of returning them.
		getLogger().error(
				"InitUpgradeAsync : SDGUPGRADE_VERSION: SDG Upgrade Version Info:["
						+ "1.0.12" + "]");
		resumeFile = 0;
		appContext = context;
		osVersion = CommonUtility.getAndroidVersion();

		try {
			PackageInfo myPackInfo = appContext.getPackageManager()
					.getPackageInfo(appContext.getPackageName(), 0);
			this.m_versionName = myPackInfo.versionName;
			this.m_versionCode = myPackInfo.versionCode;
			ApplicationInfo appInfo = appContext
					.getPackageManager()
					.getApplicationInfo(appContext.getPackageName(), PackageManager.GET_META_DATA);
			// On this and the metadata failure below, no request is sent and myCb is not stored in
			// the static field.
			if (null == appInfo) {
				myCb.onUpgradeInfoResult(6,
						"ApplicationInfo not found");
				getLogger().error(
						"InitUpgradeAsync Errot:[ApplicationInfo not found]");
				return;
			}
			this.m_appName = (String) appContext.getPackageManager()
					.getApplicationLabel(appInfo);
			if (null == appInfo.metaData) {
				myCb.onUpgradeInfoResult(6,
						"Metainfo not found");
				getLogger().error(
						"InitUpgradeAsync Error:[Metainfo not found]");
				return;
			}
			this.m_appChannelID = appInfo.metaData
					.getString("APPLICATION_CHANNEL");
			this.m_appID = appInfo.metaData.getInt("SD_UPDATE_GAMEID");
			String promoterID = appInfo.metaData
					.getString("APPLICATION_PROMOTERID");
			if (null != promoterID)
				this.m_promoterID = promoterID;
			else
				this.m_promoterID = null;

			getLogger()
					.debug("InitUpgradeAsync : appID=[" + m_appID + "]\r\n"
							+ "appName=[" + m_appName + "]\r\n"
							+ "appChannelID=[" + m_appChannelID + "]\r\n"
							+ "versionCode=[" + m_versionCode + "]\r\n"
							+ "versionCode=[" + m_versionName + "]\r\n"
							+ "PromoterID=[" + m_promoterID + "]\r\n"
							+ "apiLevel=[" + osVersion + "]\r\n");
		} catch (PackageManager.NameNotFoundException e) {
			myLog.error("InitUpgradeAsync Error:[PackageInfo NameNotFoundException,"
					+ e.toString() + "]");
			myCb.onUpgradeInfoResult(6,
					"PackageInfo NameNotFoundException");
			return;
		}

		// API 11及以上放开线程策略，允许在当前线程访问网络
		if (osVersion >= 11) {
				getLogger().debug("Disable setThreadPolicy");
				 StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder() 
				 .permitAll().build()); 
		}

		// getUpdateInfoAsync stores myCb in the static callback before sending, so later download
		// events also go to it unless startUpdate replaces it.
		getUpdateInfoAsync(myCb); // 异步获取升级信息
	}

	/**
	 * 自定义升级结果检查请求（用于调试，请在发布版本中删除相关代码）
	 * @param	context	Application上下文环境
	 * @param	Url 升级结果检查链接+参数
	 * @return 同步检查结果。0-没有更新；1-有更新，强制更新；2-有更新，非强制更新；3-接口返回错误(http状态码不是200或返回码错误)；4-网络请求失败；5-json数据格式错误；7-SD卡不可用
	 */	
	@SuppressLint("NewApi")
	public int InitUpgradeDebug(Context context, String Url) {
		// Sends a GET to the caller's URL instead of the fixed POST endpoint, and reads no package
		// or metadata fields, so getters such as getAppName keep earlier values.
		Toast.makeText(context, "Debug Mode,Must not use in Release Mode！！！", Toast.LENGTH_LONG).show();
		resumeFile = 0;
		appContext = context;
		osVersion = CommonUtility.getAndroidVersion();

		// API 11及以上放开线程策略，允许在当前线程访问网络
		if (osVersion >= 11) {
				getLogger().debug("InitUpgradeDebug,Disable setThreadPolicy");
				 StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder() 
				 .permitAll().build()); 
		}


		// Uses the stored network state without refreshing it; if no check ran before, it is still
		// 0 and the dialog appears even when a network is present.
		showNetworkDlg(context, myNetworkStates);

		// Appends with '&', so Url must already hold a query string; for example "…?gameid=5"
		// becomes "…?gameid=5&isDebug=1".
		String strUrlTemp = Url + "&isDebug=1";
		HttpClient client = new DefaultHttpClient();
		
		// Fixed 2000 ms socket and connect timeouts; the TimeoutMillis clamping of the sync path
		// does not apply here.
		client.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT,
				2000);
		client.getParams().setParameter(
				CoreConnectionPNames.CONNECTION_TIMEOUT, 2000);
		client.getParams().setParameter(
				ConnManagerPNames.TIMEOUT, 0L);
		
		HttpGet get = new HttpGet(strUrlTemp);
		try {
			HttpResponse response = client.execute(get);
			int statusCode = response.getStatusLine().getStatusCode();

			if (statusCode == HttpStatus.SC_OK) {

				String retStr = EntityUtils.toString(response.getEntity());

				getLogger().debug("Debug Response:" + retStr);

				JSONObject retJson = new JSONObject(retStr);

				updateData.setRetCode(retJson
						.getInt("rcode"));
				updateData.setRetDesc(retJson
						.getString("rdesc"));

				if (updateData.getRetCode() == 0) {
					JSONObject dataJson = retJson
							.getJSONObject("data");
					updateData.setNeedUpdate(dataJson
							.getInt("needUpdate"));
					updateData.setForceUpdate(dataJson
							.getInt("isForce"));
					updateData.setLastVersion(dataJson
							.getString("latestVersion"));
					updateData.setDownloadUrl(dataJson
							.getString("downloadUrl"));
					updateData.setMd5String(dataJson
							.getString("md5"));

					if (updateData.getNeedUpdate() == 0) {
						updateData.setFileSize(0);
						getLogger().debug("InitUpgradeDebug,No Update!");
						return 0;
					} else {
						updateData.setFileSize(dataJson
								.getInt("size"));

						int result;
						if (updateData.getForceUpdate() == 0) {
							getLogger().debug("InitUpgradeDebug,Optional Update!");
							result = 2;
						} else {
							getLogger().debug("InitUpgradeDebug,Force Update!");
							result = 1;
						}
						// The SD card remapping matches InitUpgradeSync: an available update
						// becomes 7 when getSDCardInfo is not positive.
						if (result == 1
								|| result == 2) {
							if (CommonUtility.getSDCardInfo() <= 0) {
								getLogger().debug("InitUpgradeDebug,SDCard Not Available!");
								result = 7;
							} 
						}
						return result;
					}
				} else {
					getLogger().error("InitUpgradeDebug,retCode Error["+updateData.getRetCode()+"]");
					return 3;
				}
			} else {
				getLogger().error("InitUpgradeDebug,Http Error["+response.getStatusLine().getStatusCode()+"]");
				return 3;
			}
		} catch (IOException e) {
			e.printStackTrace();
			getLogger().error("InitUpgradeDebug,IOException["+e.getMessage()+"]");
			return 4;
		} catch (JSONException e) {
			e.printStackTrace();
			getLogger().error("InitUpgradeDebug,JSONException["+e.getMessage()+"]");
			return 5;
		} finally {
			client.getConnectionManager().shutdown();
		}
	}

	/**
	 * 升级前置检查网络状态
	 * @param	context	Application上下文环境
	 * @param	showDialog 网络不可用时是否弹出网络设置对话框
	 * @return 当前网络状态，0表示当前网络不可用
	 */	
	public int checkNetworkStatus(Context context, boolean showDialog) {
		// The state is stored in the field so that InitUpgradeDebug can later reuse it.
		myNetworkStates = CommonUtility.getNetworkState(context);
		if (myNetworkStates == 0) {
			if (showDialog) {
				showNetworkDlg(context, myNetworkStates);
			}
		}
		return myNetworkStates;
	}

	/**
	 * 返回游戏当前渠道
	 * @return 返回AppInfo配置的渠道名称
	 */	
	public String getAppChannelID() {
		return m_appChannelID;
	}

	/**
	 * 返回游戏ID
	 * @return 返回AppInfo配置的游戏ID
	 */	
	public Integer getAppID() {
		return m_appID;
	}

	/**
	 * 返回游戏名称
	 * @return 返回Application的名称
	 */	
	public String getAppName() {
		return m_appName;
	}

	
	/**
	 * Creates the log4j logger on first use; the other methods go through this getter so that
	 * myLog is set before use.
	 */
	public Logger getLogger() {
		if (null == myLog)
			myLog = Logger.getLogger(UpgradeUtility.class);

		return myLog;
	}

	/**
	 * 同步方式调用时返回版本升级结果信息
	 * @return 同步检查结果。UpdateData 版本升级结果信息
	 */	
	public UpgradeData getUpdateRet() {
		// Returns the live object, so later checks and download progress keep changing what the
		// caller holds.
		return updateData;
	}

	/**
	 * 返回当前Application版本
	 * @return Application版本
	 */	
	public Integer getVersionCode() {
		return m_versionCode;
	}

	/**
	 * 返回当前Application版本号（用户）
	 * @return Application用户版本号
	 */	
	public String getVersionName() {
		return m_versionName;
	}

	/**
	 * 自动检查升级
	 * @param	context	Application上下文环境
	 */	
	public void startAutoUpdate(Context context) {
		// Replaces the stored context and refreshes the network state; with no network it shows
		// the retry dialog, otherwise it starts the callback-driven check.
		appContext = context;
		myNetworkStates = CommonUtility.getNetworkState(appContext);

		if (myNetworkStates == 0) // 网络不可用
		{
			showNetworkDlg(appContext, myNetworkStates);
		} else {
			AutoUpdateOp(appContext, myNetworkStates);
		}
	}

	/**
	 * 开始下载更新文件
	 * @param	myCb 更新文件下载进度查询回调
	 */	
	public void startUpdate(UpgradeCallback myCb) {
		// Must follow a check that reported an update, because the path, size, URL and checksum
		// all come from updateData.
		myCallback = myCb;
		String rootPath = CommonUtility.getStoreageDir();
		String fileName = m_appName + updateData.getLastVersion() + ".apk";
		String filePathName = rootPath + fileName;

		resumeFile = CommonUtility.checkFileExists(filePathName,
				updateData.getFileSize());

		// File.length() is 0 for a missing file, so the whole size is required; for example, size
		// 50,000,000 with 20,000,000 already on disk gives a diff of 30,000,000.
		long diff = updateData.getFileSize() - new File(filePathName).length();
		// getSDCardInfo must be strictly greater than the remaining byte difference; otherwise
		// onDownloadFinish(false) is reported and nothing is fetched.
		if (CommonUtility.getSDCardInfo() > diff) {
			if (null == httpUtils)
				httpUtils = new HttpUtils();

			// A checkFileExists result of 2 skips the download and goes straight to MD5
			// verification and install.
			if (resumeFile == 2) {
				checkAndInstall();
			} else {
				httpHandler = httpUtils.download(updateData.getDownloadUrl(),
						filePathName, true, new RequestCallBack<File>() {
							public void onStart() {
								myCallback.onDownloadStart();
							}

							public void onLoading(long total, long current,
									boolean isUploading) {
								// Progress is saved in updateData before the callback, so
								// getUpdateRet shows the latest byte count.
								updateData.setDownloadSize(current);
								myCallback
										.onDownloadChange(
												(int) updateData
														.getDownloadSize(),
												(int) updateData.getFileSize());
							}

							public void onStopped() {
								myCallback.onDownloadCancel();
							}

							public void onSuccess(
									ResponseInfo<File> responseInfo) {
								myCallback.onDownloadFinish(true, "下载成功完成");
								// Verification runs only after a successful download; a mismatch
								// deletes the file.
								checkAndInstall();
							}

							public void onFailure(HttpException error,
									String msg) {
								// A failed download only reports the failure; the partial file
								// stays where it is.
								myCallback.onDownloadFinish(false, "下载出错");
							}
						});
			}
		} else {
			myCallback.onDownloadFinish(false, "SD卡剩余空间不够");
		}
	}

	/**
	 * 停止下载及升级信息请求
	 */	
	public void stopUpdate() {
		// Cancels both the download and the info request, then drops the clients so the next start
		// creates new ones; the handler fields are kept, so calling this again cancels them again.
		if (null != httpHandler)
			httpHandler.cancel();
		if (null != asyncHttpHandler)
			asyncHttpHandler.cancel();
		if (null != httpUtils)
			httpUtils = null;

		if (null != httpUtilGetUpgradeInfo)
			httpUtilGetUpgradeInfo = null;
	}

}
