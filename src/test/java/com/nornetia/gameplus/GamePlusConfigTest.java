package com.nornetia.gameplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.nornetia.gameplus.callback.ConfigurationCallback;
import com.nornetia.gameplus.callback.GetTicketCallback;
import com.nornetia.gameplus.callback.my_adInfoCallback;
import com.nornetia.gameplus.callback.my_extendAccsCallback;
import com.nornetia.gameplus.callback.my_extendAppListCallback;
import com.nornetia.gameplus.callback.my_reportRoleCallback;
import com.nornetia.gameplus.config.Assembly;
import com.nornetia.gameplus.config.Config;
import com.nornetia.gameplus.model.AdInfoModel;
import com.nornetia.gameplus.model.ExtendAccsModel;
import com.nornetia.gameplus.model.ExtendAppModel;
import com.nornetia.gameplus.model.LoginInfoModel;
import com.nornetia.gameplus.util.ErrorCodeUtil;
import com.nornetia.gameplus.util.JsonUtils;
import com.nornetia.gameplus.util.ResourceUtil;
import com.nornetia.gameplus.util.Util;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Tickets and configuration as a game asks for them, and the rules under them. */
@RunWith(RobolectricTestRunner.class)
public class GamePlusConfigTest {

	private CallSupport c;

	@Before
	public void startGame() {
		c = new CallSupport();
	}

	@Test
	public void ticketsConfigurationAndRoleReportsOfALoggedInGame() throws Exception {
		LoginInfoModel user = c.login("+86-13700000701", "main701");
		// next() hands back one callback's arguments: the result code at [0] and the data at [2].
		GamePlus.my_getTicket(c.act, "G1234", "1", c.cb(GetTicketCallback.class));
		Object[] ticket = c.next();
		assertEquals(0, ticket[0]);
		assertTrue(((Map<?, ?>) ticket[2]).get("ticket").toString().startsWith("TK"));
		GamePlus.my_getAppConfiguration(c.act, "G59", c.cb(ConfigurationCallback.class));
		assertEquals("1001", JsonUtils.getValue((String) c.next()[2], "gameId"));
		GamePlus.my_getAreaConfiguration(c.cb(ConfigurationCallback.class));
		assertTrue(((String) c.next()[2]).contains("\"areaList\""));
		GamePlus.my_getProductConfiguration(c.cb(ConfigurationCallback.class));
		assertTrue(((String) c.next()[2]).contains("\"productId\":\"p1\""));
		GamePlus.my_reportRole(c.act, "胡八一", "12", "1", "2", user.getUserid(), c.cb(my_reportRoleCallback.class));
		assertEquals("{data={\"result\":\"0\",\"message\":\"上报成功\"}}", c.next()[2].toString());
		GamePlus.my_getGameUpdateUrl("1.0.0", c.cb(ConfigurationCallback.class));
		assertEquals("https://update.example/update/download/1234/G59/101.apk", JsonUtils.getValue((String) c.next()[2], "packageUrl"));
		// adBannerEnable is static and shared by every test, so finally turns it back off even
		// when an assert fails.
		Assembly.adBannerEnable = true;
		try {
			GamePlus.my_getAdInfo(c.act, "loginTxtBanner", c.cb(my_adInfoCallback.class));
			List<?> ads = (List<?>) c.next()[0];
			assertEquals("新区「精绝古城」今日开启", ((AdInfoModel) ads.get(0)).getAdtext());
		} finally {
			Assembly.adBannerEnable = false;
		}
	}

	@Test
	public void extendAccountsAndAppsComeBackInTheirModels() throws Exception {
		LoginInfoModel user = c.login("+86-13700000703", "main703");
		GamePlus.my_addExtendAccs(c.act, c.cb(my_extendAccsCallback.class));
		String added = new JSONArray(((ExtendAccsModel) c.next()[0]).getExtendAccs()).getString(0);
		GamePlus.my_getExtendAccs(c.act, c.cb(my_extendAccsCallback.class));
		ExtendAccsModel accs = (ExtendAccsModel) c.next()[0];
		assertEquals(user.getUserid(), accs.getUserId());
		assertEquals("[\"" + added + "\"]", accs.getExtendAccs());
		GamePlus.my_getExtendAppList(c.act, c.cb(my_extendAppListCallback.class));
		JSONObject app = new JSONArray(((ExtendAppModel) c.next()[0]).getAppList()).getJSONObject(0);
		assertEquals("com.belvatro.guichuideng", app.getString("packageName"));
	}

	@Test
	public void appConfigurationFallsBackToTheCachedCopy() throws Exception {
		GamePlus.my_getAppConfiguration(c.act, "G00", c.cb(ConfigurationCallback.class));
		// With no cached copy yet, a refused channel answers code 0 with an empty message and
		// empty configuration.
		assertEquals(Arrays.asList(0, "", ""), Arrays.asList(c.next()));
		// This answer is the copy that the two later requests must fall back on.
		GamePlus.my_getAppConfiguration(c.act, "G59", c.cb(ConfigurationCallback.class));
		String config = (String) c.next()[2];
		// the server refuses the channel: the cached copy
		GamePlus.my_getAppConfiguration(c.act, "G00", c.cb(ConfigurationCallback.class));
		assertEquals(config, c.next()[2]);
		// no server at all (the handshake fails): the cached copy
		String domain = Config.WEB_DOMAIN;
		// Nothing listens on port 1, so every request here fails to connect.
		Config.WEB_DOMAIN = "http://localhost:1";
		// Drops the key so this request has to handshake again, and that handshake fails.
		GamePlus.resetSecureKey();
		try {
			GamePlus.my_getAppConfiguration(c.act, "G59", c.cb(ConfigurationCallback.class));
			assertEquals(Arrays.asList(0, "", config), Arrays.asList(c.next()));
		} finally {
			// Restored so later tests reach the server again.
			Config.WEB_DOMAIN = domain;
		}
	}

	@Test
	public void errorCodesComeFromTheServerAreCachedAndFallBack() throws Exception {
		// The list is static; it is cleared here so the lookup starts with nothing loaded, and
		// cleared again in finally so no other test sees it.
		ErrorCodeUtil.errorCodeList = null;
		try {
			// With no list loaded, the caller's own text comes back unchanged.
			assertEquals("原文", ErrorCodeUtil.getMessageByErrorCode("-10869605", "原文"));
			GamePlus.my_getErrorCode(c.act, "G1234", "G59", true);
			// the local list at once, the server's texts and types when they come
			assertEquals("支付暂未成功。", ErrorCodeUtil.getMessageByErrorCode("-10869605", "原文"));
			// The server's list comes in on another thread; the saved file shows it has been
			// stored.
			CallSupport.waitUntil(new CallSupport.Check() {
				public boolean done() {
					return Util.readObject(c.act, Config.errorCode_filename) != null;
				}
			});
			assertEquals("短信验证码已发送", ErrorCodeUtil.getMessageByErrorCode("-10869627", "原文"));
			assertEquals(ErrorCodeUtil.ERROR_TYPE_ALERT, ErrorCodeUtil.getTypeByErrorCode("-10869604"));
			assertEquals("1.0.1", GamePlus.getErrorCodeVersion(c.act));
			// the next start without asking the server: the cached list; unknown codes keep the caller's text
			ErrorCodeUtil.errorCodeList = null;
			GamePlus.my_getErrorCode(c.act, "G1234", "G59", false);
			assertEquals("短信验证码已发送", ErrorCodeUtil.getMessageByErrorCode("-10869627", "原文"));
			assertEquals("原文", ErrorCodeUtil.getMessageByErrorCode("-1", "原文"));
			// the app ships no error-code asset; looking for it leaves the app's assets open
			Util.readObjectFromResource(c.act, Config.errorCode_filename);
			// String resources must still resolve after the failed asset lookup.
			assertEquals("请稍候…", c.act.getString(ResourceUtil.getStringId(c.act, "gl_waitting")));
		} finally {
			ErrorCodeUtil.errorCodeList = null;
		}
	}
}
