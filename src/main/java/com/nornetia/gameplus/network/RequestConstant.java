/*
 * Builds the addresses of the server endpoints this client calls by joining Config.DOMAIN or
 * Config.WEB_DOMAIN with a fixed path. Each method is static and keeps no state, so callers can
 * use them in any order. Methods that take parameters build the query string themselves: some
 * values go through EncoderUtil.encode and others are inserted as given. Parameterless methods
 * return only a base address, and the caller supplies any request data.
 */
package com.nornetia.gameplus.network;

import com.nornetia.gameplus.config.Config;
import com.nornetia.gameplus.util.EncoderUtil;

public class RequestConstant {

	/**
	 * 检查woasid是否失效
	 * 
	 * @param woasid
	 * @param phoneNumber
	 * @return
	 */
	public static final String checkWoaSid(String woasid, String phoneNumber) {
		// Both arguments pass through EncoderUtil.encode before joining, and phoneNumber is sent
		// under the key phoneid. For example, woasid "a" and phone "1" give DOMAIN +
		// "/checkwoasid.php?woasid=" + encode("a") + "&phoneid=" + encode("1").
		return Config.DOMAIN + "/checkwoasid.php" + "?woasid="
				+ EncoderUtil.encode(woasid) + "&phoneid="
				+ EncoderUtil.encode(phoneNumber);
	}

	/**
	 * 检测手机号是否在白名单
	 * 
	 * @param phoneNumber
	 * @param sign
	 * @return
	 */
	public static final String checkPhoneInWhiteList(String phoneNumber,
			String sign) {
		// Only phoneNumber is encoded; sign is appended exactly as the caller passes it, so it
		// must already be in a form that can sit inside a query string.
		return Config.DOMAIN + "/api.php?m=Index&a=iswhitelist&phoneid="
				+ EncoderUtil.encode(phoneNumber) + "&sign=" + sign;
	}

	/**
	 * 上传移动计费的封装数据到后台服务器
	 * 
	 * @param userIdInGame
	 * @param phoneNumber
	 * @return
	 */
	public static final String sendInfo(String userIdInGame, String phoneNumber) {

		// Neither value is encoded here: userIdInGame goes under the key maid and phoneNumber
		// under phoneid. Any '&' or '=' inside them would therefore change which parameters the
		// server sees.
		return Config.DOMAIN + "/regma.php?maid=" + userIdInGame + "&phoneid="
				+ phoneNumber;
	}

	/**
	 * 
	 * 获取客户端激活的Uri
	 * 
	 * @param deviceid
	 * @param sign
	 * @return
	 */
	public static final String getActivateUri(String deviceid, String sign) {
		// As with the whitelist address, the device id is encoded but sign is inserted as given.
		return Config.DOMAIN + "/api.php?m=active&a=index&deviceid="
				+ EncoderUtil.encode(deviceid) + "&sign=" + sign;
	}

	/**
	 * 获取移动计费数据的Uri
	 * 
	 * @return
	 */
	public static final String getMobileDatas() {
		// The address carries no query, so whatever data this request needs must travel separately
		// from the address.
		return Config.DOMAIN + "/mobile/datas";
	}

	/**
	 * 判断计费请求是否成功的Uri
	 * 
	 * @param phoneNumber
	 * @param ordersn
	 * @return
	 */
	public static final String checkPayResult(String phoneNumber, String ordersn) {
		// The order number is sent under the key ordersn_game, and both values are encoded.
		return Config.DOMAIN + "/pay.php?m=Paystatus&phoneid="
				+ EncoderUtil.encode(phoneNumber) + "&ordersn_game="
				+ EncoderUtil.encode(ordersn);

	}

	/**
	 * 获取计费路由的Uri
	 * 
	 * @param appid
	 * @param channel
	 * @param account
	 * @param product
	 * @param itemname
	 * @param notifyurl
	 * @param money
	 * @param ext
	 * @param sign
	 * @return 
	 */
	public static final String getPayRouter(String appid, String channel,
			String account, String product, String itemname, String notifyurl,
			String money, String ext, String sign) {
		// Parameters appear in the same order as the arguments. appid, channel, money and sign are
		// inserted as given, while account, product, itemname, notifyurl and ext are encoded. For
		// example, money "6" ends up as "&money=6" right before the encoded ext.
		return Config.DOMAIN + "/api.php?m=Payrouter&a=index&appid=" + appid
				+ "&channel=" + channel + "&account="
				+ EncoderUtil.encode(account) + "&product="
				+ EncoderUtil.encode(product) + "&itemname="
				+ EncoderUtil.encode(itemname) + "&notifyurl="
				+ EncoderUtil.encode(notifyurl) + "&money=" + money + "&ext="
				+ EncoderUtil.encode(ext) + "&sign=" + sign;
	}

	/**
	 * BQ注册相关接口的uri
	 */
	public static final String getRegisterUrl() {
		// This and the following account, basic and pay addresses sit under a "/v1" path and carry
		// no query string.
		return Config.DOMAIN + "/v1/account/register";
	}

	public static final String getIsRegisterUrl() {
		return Config.DOMAIN + "/v1/account/status";
	}

	public static final String getRequestSmsCodeUrl() {
		return Config.DOMAIN + "/v1/basic/smssend";
	}

	public static final String getRequestRegisterSmsCodeUrl() {
		return Config.DOMAIN + "/v1/account/sendcaptcha";
	}

	public static final String getLoginUrl() {
		return Config.DOMAIN + "/v1/account/login";
	}

	public static final String getLoopsmsupUrl() {
		return Config.DOMAIN + "/v1/account/loopsmsup";
	}

	public static final String getThirdLoginUrl() {
		return Config.DOMAIN + "/v1/account/thirdlogin";
	}

	public static final String getAutoLoginUrl() {
		return Config.DOMAIN + "/v1/account/loginauto";
	}

	public static final String getSubLoginUrl() {
		return Config.DOMAIN + "/v1/account/subAccLogin";
	}

	public static final String getAddSubAccountUrl() {
		return Config.DOMAIN + "/v1/account/addSubAcc";
	}

	public static final String getQuerySubAccountUrl() {
		return Config.DOMAIN + "/v1/account/querySubAcc";
	}

	public static final String getGuestLoginUrl() {
		return Config.DOMAIN + "/v1/account/guestLogin";
	}

	public static final String getGuestUpgradeUrl() {
		return Config.DOMAIN + "/v1/account/guestUpgrade";
	}

	/**
	 * The path is identical to getGuestUpgradeUrl, so both methods yield the same address and the
	 * request body alone must tell the two upgrade kinds apart.
	 */
	public static final String getGuestSmsUpgradeUrl() {
		return Config.DOMAIN + "/v1/account/guestUpgrade";
	}

	public static final String getResetPasswordUrl() {
		return Config.DOMAIN + "/v1/account/resetpasswdlogin";
	}

	public static final String getActiveUrl() {
		return Config.DOMAIN + "/v1/account/active";
	}

	public static final String getPayParams() {
		// Pay parameters are fetched from Config.DOMAIN, while the pay entrance below is built on
		// Config.WEB_DOMAIN, so the two can point at different hosts.
		return Config.DOMAIN + "/v1/pay/params";
	}

	public static final String getPayWeb() {
		return Config.WEB_DOMAIN + "/v1/pay/entrance";
	}

	public static final String getExceptionReportUrl() {
		return Config.WEB_DOMAIN + "/v1/basic/game/error";
	}

	public static final String getValidateSndaTicketUrl() {
		return Config.DOMAIN + "/v1/account/bind";
	}

	/**
	 * 获取支付状态查询的Uri
	 * 
	 * @return
	 */
	public static final String getPayResultUrl() {
		// This overload has no query. The one below appends the token in the address instead.
		return Config.DOMAIN + "/v1/pay/status";
	}

	/**
	 * 带token的支付状态查询的uri
	 * 
	 * @param token
	 * @return
	 */
	public static final String getPayResultUrl(String token) {
		// The token is appended without encoding, so it must contain no characters that would
		// break the query.
		return Config.DOMAIN + "/v1/pay/status?token=" + token;
	}

	/**
	 * 加载国家代码的Uri
	 * 
	 * @return
	 */
	public static final String getCountryCodesUrl() {
		return Config.DOMAIN + "/v1/basic/countrycode";
	}

	/**
	 * 获取个推客户端id名称配置相关接口uri
	 * 
	 * @return
	 */
	public static final String getPushUserClientIdUrl() {
		return Config.WEB_DOMAIN + "/v1/push/userclientid";
	}

	/**
	 * 获取个推信息上传uri
	 * 
	 * @return
	 */
	public static final String getPushUserMsgUrl() {
		return Config.WEB_DOMAIN + "/v1/push/usermsg";
	}

	/**
	 * 注销账号uri
	 * 
	 * @return
	 */
	public static final String getLogoutUrl() {
		return Config.WEB_DOMAIN + "/v1/account/logout";
	}

	/**
	 * 获取盛大账号状态的uri
	 * 
	 * @return
	 */
	public static final String getSndaStatusUrl() {
		return Config.WEB_DOMAIN + "/v1/account/snda/status";
	}

	/**
	 * 获取盛大ticket的uri
	 * 
	 * @return
	 */
	public static final String getTicketUrl() {
		return Config.WEB_DOMAIN + "/v1/open/getticket";
	}

	/**
	 * 激活账号的检测接口
	 * 
	 * @return
	 */
	public static final String getActivateCheckUrl() {
		return Config.WEB_DOMAIN + "/v1/account/activate/check";
	}

	/**
	 * 获取公钥信息的接口地址
	 * 
	 * @return
	 */
	public static final String getPublickeyUrl() {
		return Config.WEB_DOMAIN + "/v1/basic/publickey";
	}

	/**
	 * 通知服务器，握手完成的接口
	 * 
	 * @return
	 */
	public static final String getHandShakeUrl() {
		return Config.WEB_DOMAIN + "/v1/basic/handshake";
	}

	/**
	 * 检测当前的token是否有效
	 */
	public static final String getCheckTokenUrl() {
		return Config.WEB_DOMAIN + "/v1/basic/checktoken";
	}

	/**
	 * 获取游戏更新的提示信息
	 */
	public static final String getGameUpdateUrl(String gameVersion) {
		// gameVersion is appended without encoding, unlike the values in getAppConfigurationUrl.
		return Config.WEB_DOMAIN + "/v1/basic/getPackageUrl?gameVersion="
				+ gameVersion;
	}
	
	/*
	* 获取所有大区最新配置信息的uri
	 */
	public static final String getAreaConfigurationUrl() {
		return Config.WEB_DOMAIN + "/v1/basic/getAreaList";
	}
	
	public static final String getAppConfigurationUrl(String cipher, String channelCode, String codeversion) {
		// All three values are encoded, and the parameter codeversion is sent under the camel-case
		// key codeVersion.
		return Config.WEB_DOMAIN + "/v1/gchannel/basic/getGameChannelClientCfg?cipher=" + EncoderUtil.encode(cipher) 
				+ "&channelCode=" + EncoderUtil.encode(channelCode)
				+ "&codeVersion=" + EncoderUtil.encode(codeversion);
	}
	
	/**
	 * 获取所有游戏
	 * @return
	 */
	public static final String getProductConfigurationUrl() {
		return Config.WEB_DOMAIN + "/v1/basic/getProductList";
	}
	
	/**
	 * 判断是否需要使用独立登录界面的接口
	 * @return
	 */
	public static final String getLoginAreaUrl() {
		// From here on, the addresses use Config.DOMAIN again rather than Config.WEB_DOMAIN.
		return Config.DOMAIN + "/v1/basic/loginarea";
	}

	/**
	 * 向服务器获取短信上行号码 
	 * @return
	 */
	public static final String getUpcodeUrl() {
		return Config.DOMAIN + "/v1/basic/getsmsupcode";
	}
	
	/**
	 * 获取子渠道的配置
	 * @return
	 */
	public static final String getExtendAppList() {
		return Config.DOMAIN + "/v1/basic/getExtendAppList";
	}
	
	/**
	 * 获取子渠道账号
	 * @return
	 */
	public static final String getExtendAccs() {
		return Config.DOMAIN + "/v1/account/getExtendAccs";
	}
	
	/**
	 * 添加子渠道账号
	 * @return
	 */
	public static final String addExtendAccs() {
		return Config.DOMAIN + "/v1/account/addExtendAccs";
	}
	
	/**
	 * 获取跨应用ticket
	 * @return
	 */
	public static final String getCrossAppTicket() {
		return Config.DOMAIN + "/v1/account/getCrossAppTicket";
	}
	
	/**
	 * 上报角色信息
	 * @return
	 */
	public static final String reportRole() {
		return Config.DOMAIN + "/v1/account/reportRole";
	}

	/**
	 * 获取广告信息
	 * @return
	 */
	public static final String getAdInfo() {
		// Like the other parameterless methods, this returns only the base address, with no query
		// for the caller to extend.
		return Config.DOMAIN + "/v1/basic/getadinfo";
	}
}
