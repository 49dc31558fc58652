/*
 * Keeps one shared list of error-code entries, each pairing a code with a display type, title,
 * text and button text, and answers lookups against it. setErrorCodeList fills the list from a
 * cached file or from the built-in table below, and may start an asynchronous server fetch. When
 * that fetch succeeds, its callback merges the server entries into the same list by code and
 * writes the whole list back to the cache file. Lookups scan the list for the first matching code
 * and fall back to the caller's message or to type 2 when no entry matches.
 */
package com.nornetia.gameplus.util;

import android.content.Context;

import com.nornetia.gameplus.GamePlus;
import com.nornetia.gameplus.api.impl.network.GLPostRequest;
import com.nornetia.gameplus.api.impl.network.GLRequestExecutor;
import com.nornetia.gameplus.config.Config;
import com.nornetia.gameplus.log.LogDebugger;
import com.nornetia.gameplus.model.ErrorCodeModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ErrorCodeUtil {

	/* 错误码 */
	/**
	 * 请求成功
	 */
	public static final String ERROR_CODE_SUCCESS = "0";

	/**
	 * 登录取消
	 */
	public static final String ERROR_CODE_LOGIN_CANCEL = "-100";

	/**
	 * 以下是开放平台错误码
	 */
	// (-10869601) 网络超时，请稍候再试
	public static final String ERROR_NETWORK_TIMEOUT ="-10869601";
	// (-10869602) 服务端错误
	public static final String ERROR_SERVER_RETURN = "-10869602";
	// (-10869603) 渠道方错误
	public static final String ERROR_CHANNEL_RETURN = "-10869603";
	// (-10869604) 支付失败，请稍候再试
	public static final String ERROR_PAY_FAILED = "-10869604";
	// (-10869605) 支付暂未成功
	public static final String ERROR_PAY_RESULT_NOT_GET = "-10869605";
	// (-10869606) 支付暂未成功，如有问题请联系客服！
	public static final String ERROR_PAY_SUCCESS_NOT_SEND_GOODS = "-10869606";
	// (-10869607) 请先登录！
	public static final String ERROR_USER_NOT_LOGIN = "-10869607";
	// (-10869608) 登录失败，请稍候再试！
	public static final String ERROR_LOGIN_FAILED ="-10869608";
	// (-10869609) 取消支付！
	public static final String ERROR_PAY_CANCEL = "-10869609";
	// (-10869610) 初始化失败！
	public static final String ERROR_INIT_FAILED = "-10869610";
	// (-10869611) 初始化未完成！
	public static final String ERROR_INIT_NOT_FINISHED = "-10869611";
	// (-10869612) 参数错误！
	public static final String ERROR_PARAMS_ERROR = "-10869612";
	// (-10869613) 操作不支持！
	public static final String ERROR_OPERATION_NOT_SUPPORTED = "-10869613";
	// (-10869614) 该商品不可重复购买！
	public static final String ERROR_REPEAT_PURCHASE_NOT_PERMITTED= "-10869614";
	// (-10869615) 注册失败！
	public static final String ERROR_REGISTER_FAILED= "-10869615";
	// (-10869616) token已过期！
	public static final String ERROR_TOKEN_OVERDUE="-10869616";
	// (-10869617) 请先打开游客功能！
	public static final String ERROR_OPEN_GUEST_FIRST= "-10869617";
	//(-10869618) 请先注销！
	public static final String ERROR_LOGOUT_FIRST="-10869618";
	//(-10869619) 请先同意协议！
	public static final String ERROR_AGREE_PORTROL="-10869619";
	//(-10869620) 获取ticket失败！
	public static final String ERROR_GETTICKET_FAILED="-10869620";
	//(-10869621) 发送短信失败！
	public static final String ERROR_ONEKEY_LOGIN_SENDMSG_FAILED= "-10869621";
	//(-10869622) 注销失败！
	public static final String ERROR_LOGOUT_FAILED="-10869622";
	//(-10869623) 握手失败！
	public static final String ERROR_HANDSHAKE_FAILED="-10869623";
	//(-10869624) 游客升级账号登陆成功
	public static final String ERROR_GUEST_GLOBAL_RETURN="-10869624";
	//(-10869625) 游客禁止支付
	public static final String ERROR_GUEST_CANNOT_PAY="-10869625";
	//(-10869626) 游客账号升级失败
	public static final String ERROR_GUEST_UPDATE_FAIL="-10869626";
	//(-10869627) 短信已发送
	public static final String ERROR_MESSAGE_HASSEND="-10869627";
	// 快捷登录按钮文案
	public static final String ERROR_APP_LOGIN_BTN_TXT = "10298300";
	// 已绑定游客账号,引导提示下载app的文案
	public static final String ERROR_BIND_GUEST_MSG = "10298311";
	public static final String ERROR_BIND_GUEST_BTN_TXT = "10298321";
	// 未安装app,引导提示安装app的文案
	public static final String ERROR_APP_NOT_INSTALLED_TITLE = "10298312";
	public static final String ERROR_APP_NOT_INSTALLED_MSG = "10298313";
	public static final String ERROR_APP_NOT_INSTALLED_BTN_TXT = "10298322";

	/*
	 * 客户端错误码对应类型
	 * 1.alert，一般位于游戏中间，通常伴有标题
	 * 2.该类型错误码则在屏幕顶部浮起提示
	 * 3.在sdk中间显示提示，通常伴有个功能按钮
	 */
	public static final int ERROR_TYPE_ALERT = 1;
	public static final int ERROR_TYPE_THOST = 2;
	public static final int ERROR_TYPE_MSG = 3;
	
	/**
	 * Shared by every method here and null until setErrorCodeList first runs. A lookup made while
	 * it is null finds nothing, so it returns the fallback.
	 */
	public static List<ErrorCodeModel> errorCodeList;
	/**
	 * 加载所有错误码：读取本地缓存，必要时从服务器更新。
	 */
	public static void setErrorCodeList(Context context, String appID, String appVersion, String channel, String platform, boolean needGetcode){
		LogDebugger.println("setErrorCodeList");
		// Starts from an empty list on every call. Each branch below may then replace it with the
		// cached list.
		errorCodeList = new ArrayList<ErrorCodeModel>();
		if(needGetcode){				//需要更新错误码时，重新从服务器下载
			// The cached list is taken as is when present. The built-in table is used only when
			// the read returns null.
			List<ErrorCodeModel> templist = (List<ErrorCodeModel>) Util.readObject(context, Config.errorCode_filename);
			
			if(templist == null)
				addlocalDataToList(errorCodeList);
			else
				errorCodeList = templist;
			// The fetch is asynchronous, so this method returns before any server entries arrive.
			// They are merged later into whatever list errorCodeList holds at that time.
			getErrorcodeFromWeb(context, appID, appVersion, channel, platform);
		}else{
			LogDebugger.println("geterrorcode from localdata!!!!!!!!!!!");
			try {
				// If the read returns null, calling size() on the next line throws a
				// NullPointerException. The catch then sees a null list, loads the built-in table
				// and starts a fetch.
				errorCodeList =  (List<ErrorCodeModel>) Util.readObject(context, Config.errorCode_filename);
				System.out.println(errorCodeList.size());
			} catch (Exception e) {
				LogDebugger.println("geterrorcodeException!");
				// If the read itself threw, errorCodeList still holds the empty list made above.
				// The built-in table is then skipped, and only the fetch below can fill the list.
				if(errorCodeList == null){
					errorCodeList = new ArrayList<ErrorCodeModel>();
					addlocalDataToList(errorCodeList);
				}
				getErrorcodeFromWeb(context, appID, appVersion, channel, platform);
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Appends entries to the given list, so the caller decides which list receives them. Every
	 * entry repeats one string as its title, text and button text.
	 */
	private static void addlocalDataToList(List<ErrorCodeModel> templist){
		templist.add( new ErrorCodeModel("0", ERROR_TYPE_THOST, "操作成功。","操作成功。","操作成功。"));
		templist.add( new ErrorCodeModel("-100", ERROR_TYPE_THOST, "登录已取消。","登录已取消。","登录已取消。"));
		templist.add( new ErrorCodeModel("-10869601", ERROR_TYPE_THOST, "网络超时，请稍候再试。","网络超时，请稍候再试。","网络超时，请稍候再试。"));
		templist.add( new ErrorCodeModel("-10869602", ERROR_TYPE_THOST, "服务端错误。","服务端错误。","服务端错误。"));
		templist.add( new ErrorCodeModel("-10869603", ERROR_TYPE_THOST, "渠道方错误。","渠道方错误。","渠道方错误。"));
		templist.add( new ErrorCodeModel("-10869604", ERROR_TYPE_THOST, "支付失败，请稍候再试。","支付失败，请稍候再试。","支付失败，请稍候再试。"));
		templist.add( new ErrorCodeModel("-10869605", ERROR_TYPE_THOST, "支付暂未成功。","支付暂未成功。","支付暂未成功。"));
		templist.add( new ErrorCodeModel("-10869606", ERROR_TYPE_THOST, "支付暂未成功，如有问题请联系客服！","支付暂未成功，如有问题请联系客服！","支付暂未成功，如有问题请联系客服！"));
		templist.add( new ErrorCodeModel("-10869607", ERROR_TYPE_THOST, "请先登录！","请先登录！","请先登录！"));
		templist.add( new ErrorCodeModel("-10869608", ERROR_TYPE_THOST, "登录失败，请稍候再试！","登录失败，请稍候再试！","登录失败，请稍候再试！"));
		templist.add( new ErrorCodeModel("-10869609", ERROR_TYPE_THOST, "取消支付！","取消支付！","取消支付！"));
		templist.add( new ErrorCodeModel("-10869610", ERROR_TYPE_THOST, "初始化失败！","初始化失败！","初始化失败！"));
		templist.add( new ErrorCodeModel("-10869611", ERROR_TYPE_THOST, "初始化未完成！","初始化未完成！","初始化未完成！"));
		templist.add( new ErrorCodeModel("-10869612", ERROR_TYPE_THOST, "参数错误！","参数错误！","参数错误！"));
		templist.add( new ErrorCodeModel("-10869613", ERROR_TYPE_THOST, "操作不支持！","操作不支持！","操作不支持！"));
		templist.add( new ErrorCodeModel("-10869614", ERROR_TYPE_THOST, "该商品不可重复购买！","该商品不可重复购买！","该商品不可重复购买！"));
		templist.add( new ErrorCodeModel("-10869615", ERROR_TYPE_THOST, "注册失败！","注册失败！","注册失败！"));
		templist.add( new ErrorCodeModel("-10869616", ERROR_TYPE_THOST, "token已过期！","token已过期！","token已过期！"));
		templist.add( new ErrorCodeModel("-10869617", ERROR_TYPE_THOST, "请先打开游客功能！","请先打开游客功能！","请先打开游客功能！"));
		templist.add( new ErrorCodeModel("-10869618", ERROR_TYPE_THOST, "请先注销！","请先注销！","请先注销！"));
		templist.add( new ErrorCodeModel("-10869619", ERROR_TYPE_THOST, "请先同意协议！","请先同意协议！","请先同意协议！"));
		templist.add( new ErrorCodeModel("-10869620", ERROR_TYPE_THOST, "获取ticket失败！","获取ticket失败！","获取ticket失败！"));
		templist.add( new ErrorCodeModel("-10869621", ERROR_TYPE_THOST, "发送短信失败！","发送短信失败！","发送短信失败！"));
		templist.add( new ErrorCodeModel("-10869622", ERROR_TYPE_THOST, "注销失败！","注销失败！","注销失败！"));
		templist.add( new ErrorCodeModel("-10869623", ERROR_TYPE_THOST, "握手失败！","握手失败！","握手失败！"));
		templist.add( new ErrorCodeModel("-10869624", ERROR_TYPE_THOST, "游客升级账号登陆成功！","游客升级账号登陆成功！","游客升级账号登陆成功！"));
		templist.add( new ErrorCodeModel("-10869626", ERROR_TYPE_THOST, "游客账号升级失败！","游客账号升级失败！","游客账号升级失败！"));
		templist.add( new ErrorCodeModel("-10869627", ERROR_TYPE_THOST, "短信验证码已发送！","短信验证码已发送！","短信验证码已发送！"));
		// From here on the entries are type 3 (message) texts for the app login and download
		// prompts, not error messages.
		templist.add( new ErrorCodeModel("10298300", ERROR_TYPE_MSG, "快捷登录","快捷登录","快捷登录"));
		templist.add( new ErrorCodeModel("10298311", ERROR_TYPE_MSG, "您也可以使用App更便捷地管理、登录子账号进行游戏。","您也可以使用App更便捷地管理、登录子账号进行游戏。","您也可以使用App更便捷地管理、登录子账号进行游戏。"));
		templist.add( new ErrorCodeModel("10298321", ERROR_TYPE_MSG, "下载","下载","下载"));
		templist.add( new ErrorCodeModel("10298312", ERROR_TYPE_MSG, "还没有安装App？","还没有安装App？","还没有安装App？"));
		templist.add( new ErrorCodeModel("10298313", ERROR_TYPE_MSG, "您可以使用App更便捷地管理、登录子账号进行游戏。 \n 赶快来试试吧！","您可以使用App更便捷地管理、登录子账号进行游戏。 \n 赶快来试试吧！","您可以使用App更便捷地管理、登录子账号进行游戏。 \n 赶快来试试吧！"));
		templist.add( new ErrorCodeModel("10298322", ERROR_TYPE_MSG, "下载","下载","下载"));
	}
	
	
	
	
	/**
	 * Posts to the getcode URL with two empty strings as the remaining request arguments. Parsed
	 * results go into the shared errorCodeList, not into the list this method returns.
	 */
	private static List<ErrorCodeModel> getErrorcodeFromWeb(final Context context,final String appID,final String appVersion,final String channel,final String platform){
		final List<ErrorCodeModel> templList = new ArrayList<ErrorCodeModel>();
		GLRequestExecutor.doAsync(new GLPostRequest(getErrorCodeUrl(appID, appVersion, channel, platform),
				"", "") {

			@Override
			protected void onSuccess(Map<?, ?> map) {
				try {
					// The response's "data" value is a JSON string. Its "codeVersion" is stored
					// through GamePlus before the code array is parsed, so the version is stored
					// even if parsing fails later.
					String data = (String) map.get("data");
					String errorVersion=JsonUtils.getValue(data, "codeVersion");
					GamePlus.setErrorCodeVersion(context, errorVersion);
					JSONObject object = new JSONObject(data);
					System.out.println("geterrorcode data= "+data);
					JSONArray codeArray = object.getJSONArray("codeArray");
					// Each element needs the keys code, type, title, text and btntext. A missing
					// key throws a JSONException part way through the loop, and the catch below
					// then skips the save. Entries merged before the failure stay in memory but
					// are not written to the file.
					for(int i=0;i<codeArray.length();i++){
						JSONObject codeObject = codeArray.getJSONObject(i);
						ErrorCodeModel model = new ErrorCodeModel(codeObject.getString("code"), codeObject.getInt("type"),
								codeObject.getString("title"), codeObject.getString("text"), codeObject.getString("btntext"));
						
						// Replaces an entry by removing the first one with the same code and
						// appending the new one. For example, a cached -10869601 of type 2
						// followed by a server -10869601 of type 1 leaves one entry, now at the
						// end, and getTypeByErrorCode returns 1. A code repeated within the array
						// also ends with only its last copy.
						ErrorCodeModel temp = errorCodeHasExists(model.getCode());
						if(temp != null){				
							errorCodeList.remove(temp);
						}
						errorCodeList.add(model);
					}
					// Saves the whole merged list, not just the server entries. A later call with
					// needGetcode false therefore reads the built-in or cached entries plus the
					// updates.
					Util.saveObject(context, errorCodeList, Config.errorCode_filename);
					LogDebugger.println("errorCodeList.size == "+errorCodeList.size());
				} catch (Exception e) {
					LogDebugger.println("geterrorcode exception!!!!!!!!!!!");
					e.printStackTrace();
				}
			}

			@Override
			protected void onFailure(Map<?, ?> map) {
				LogDebugger.println("geterrorcode failure!!!!!!!!!!!");
			}
		});
		return templList;
	}
	
	/**
	 * Linear scan that returns the first entry whose code equals the argument, or null when there
	 * is no match or the list is null.
	 */
	private static ErrorCodeModel errorCodeHasExists(String errorCode) {
		if(errorCodeList!=null){
			for(int i = 0; i< errorCodeList.size();i++){
				if(errorCodeList.get(i).getCode().equals(errorCode)){
					return errorCodeList.get(i);
				}
			}
		}
		return null;
	}
	
	/**
	 * Returns only the entry's text field, never its title or button text. An unknown code such as
	 * "123" returns originalMsg unchanged, which may be null.
	 */
	public static String getMessageByErrorCode(String errorCode,String originalMsg){
		ErrorCodeModel model = errorCodeHasExists(errorCode);
		if(model != null){
			return model.getText();
		}else{
			return originalMsg;
		}
	}

	/**
	 * An unknown code, or a call made before the list is loaded, gets type 2, the top-of-screen
	 * prompt.
	 */
	public static int getTypeByErrorCode(String errorCode){
		ErrorCodeModel model = errorCodeHasExists(errorCode);
		if(model == null){
			return ERROR_TYPE_THOST;
		}else{
			return model.getType();
		}
	}
	
	// ---获取错误码
	private static final String getErrorCodeUrl(String appID, String appVersion,
			String channel, String platform) {
		// Appends the four values to the query string as given. For example, appID "a" and
		// appVersion "1.0" give DOMAIN +
		// "/v1/basic/getcode?X-APP-ID=a&X-APP-VERSION=1.0&X-CHANNEL=…&X-PLATFORM=…".
		return Config.DOMAIN + "/v1/basic/getcode" + "?X-APP-ID=" + appID
				+ "&X-APP-VERSION=" + appVersion + "&X-CHANNEL=" + channel
				+ "&X-PLATFORM=" + platform;
	}
}
