package SDK;

import static SDK.LuaSupport.await;
import static SDK.LuaSupport.event;
import static SDK.LuaSupport.events;
import static SDK.LuaSupport.login;
import static SDK.LuaSupport.newName;
import static SDK.LuaSupport.screen;
import static SDK.LuaSupport.settle;
import static SDK.LuaSupport.signIn;
import static SDK.LuaSupport.tap;
import static SDK.LuaSupport.toast;
import static SDK.LuaSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Environment;

import com.belvatro.guichuideng.AppActivity;
import com.belvatro.jf.sdk.push.PushSdkApi;
import com.nornetia.gameplus.GamePlus;
import com.ralrotia.core.BelvaZo;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import standin.Accounts;
import standin.BelvaZoService;
import standin.UpdateServer;

/** The jobs Lua calls on SdkInterface, from the start (AppActivity) to the events Lua gets. */
@RunWith(RobolectricTestRunner.class)
public class SdkInterfaceTest {

	@Test
	public void initialisesAndAnswersTheGetters() throws Exception {
		AppActivity game = LuaSupport.start().get();
		// G1234 is the game id AppActivity starts the SDK with.
		assertEquals("G1234", SdkInterface.getAppid());
		assertTrue(SdkInterface.getFinishedInit());
		assertEquals("G59", SdkInterface.GetChannelCode());
		assertNull(SdkInterface.getChannelSplashName());
		assertEquals(0, SdkInterface.GetUpgradeCode());
		assertFalse(SdkInterface.IsGHomePlatform());
		assertEquals(game.getFilesDir().getAbsolutePath(), SdkInterface.getCocos2dxWritablePath());
	}

	@Test
	public void logsInThroughTheDialogGetsAnAreaTicketAndLogsOut() throws Exception {
		LuaSupport.start();
		JSONObject in = login(newName());
		assertEquals("Success", in.getString("result"));
		assertTrue(in.getString("ticket").length() > 0);
		SdkInterface.GHomeGetTicket("1");
		JSONObject ticket = event("getTicket");
		assertEquals("Success", ticket.getString("result"));
		// An area ticket differs from the login ticket.
		assertNotEquals(in.getString("ticket"), ticket.getString("ticket"));

		SdkInterface.GHomeLogout();
		assertEquals("Success", event("logout").getString("result"));
		// After logout, a ticket request fails.
		SdkInterface.GHomeGetTicket("1");
		assertEquals("Faild", event("getTicket").getString("result"));
	}

	@Test
	public void savedAccountIsChosenOrDeleted() throws Exception {
		LuaSupport.start();
		String name = newName();
		String userid = login(name).getString("userid");
		SdkInterface.GHomeLogout();
		event("logout");

		SdkInterface.GHomeLogin();
		// The saved account shows in the login dialog as a view whose text is the name.
		tap(name);
		JSONObject again = event("login");
		assertEquals("Success", again.getString("result"));
		assertEquals(userid, again.getString("userid"));

		// 删除当前账号：本次登录失败，列表里不再有它
		SdkInterface.GHomeLogout();
		SdkInterface.GHomeLogin();
		// The delete entry's text is "删除 " followed by the name.
		tap("删除 " + name);
		assertEquals("Failed", event("login").getString("result"));
		SdkInterface.GHomeLogin();
		assertNull(LuaSupport.find(screen(), name));
	}

	@Test
	public void accountsNeedingActivationLogInAfterTheCode() throws Exception {
		LuaSupport.start();
		// BelvaZo 侧的激活码
		String name = newName();
		BelvaZoService.needActivation(name, "sq1");
		SdkInterface.GHomeLogin();
		signIn(name);
		await("sq_activation_code");
		type("sq_activation_code", "bad");
		tap("sq_activate");
		assertEquals("激活码错误", toast());
		// A wrong code only shows a toast; Lua gets no event.
		assertTrue(events().isEmpty());
		type("sq_activation_code", "sq1");
		tap("sq_activate");
		String userid = event("login").getString("userid");

		// 平台侧的激活码（等平台的注销做完再登录）
		SdkInterface.GHomeLogout();
		// Allows up to 20 half-second settles (10 s) for GamePlus to report logged out.
		for (int i = 0; GamePlus.isLogin(null) && i < 20; i++) {
			settle();
		}
		// From here on the platform asks this user id for its own code.
		Accounts.needActivation(userid, "gh1");
		SdkInterface.GHomeLogin();
		tap(name);
		await("gl_edit_login_activate");
		type("gl_edit_login_activate", "gh1");
		tap("gl_btn_activate");
		JSONObject in = event("login");
		assertEquals("Success", in.getString("result"));
		assertEquals(userid, in.getString("userid"));
	}

	@Test
	public void switchesAccountFromTheGameAndFromTheFloatingButton() throws Exception {
		AppActivity game = LuaSupport.start().get();
		String first = newName(), second = newName();
		String firstId = login(first).getString("userid");
		SdkInterface.GHomeSwitchAccount();
		await("sq_login");
		signIn(second);
		JSONObject switched = event("switchAccount");
		assertEquals("Success", switched.getString("result"));
		assertNotEquals(firstId, switched.getString("userid"));

		// Switching from the floating button reaches Lua as extendLogin, not switchAccount.
		BelvaZo.floatSwitchAccount(game);
		tap(first);
		JSONObject extend = event("extendLogin");
		assertEquals("Success", extend.getString("result"));
		assertEquals(firstId, extend.getString("userid"));
	}

	@Test
	public void paysOnlyWhenTheBillingPaid() throws Exception {
		LuaSupport.start();
		// Paying without a login fails at once.
		SdkInterface.GHomeLogout();
		SdkInterface.GHomePay("o1", "1", "p1", "x");
		assertEquals("Failed", event("pay").getString("result"));

		login(newName());
		// A role is reported after login, before paying, as the game does.
		SdkInterface.GHomeReportRole("loginGameRole", "r1", "hero", "3", 1, "zone1");
		SdkInterface.GHomePay("o2", "1", "p1", "x");
		JSONObject unpaid = event("pay");
		assertEquals("Failed", unpaid.getString("result"));
		assertEquals("o2", unpaid.getString("orderid"));

		// Until payAnswer is set the billing does not pay, so o2 fails but still names its order.
		BelvaZo.payAnswer = true;
		SdkInterface.GHomePay("o3", "1", "p2", "x");
		JSONObject paid = event("pay");
		assertEquals("Success", paid.getString("result"));
		assertEquals("p2", paid.getString("productid"));
	}

	@Test
	public void answersAreaAndProductConfig() throws Exception {
		LuaSupport.start();
		SdkInterface.GHomeGetAreaConfig();
		JSONObject areas = event("getAreaConfig");
		assertEquals("Success", areas.getString("result"));
		assertEquals("1", areas.getJSONArray("areaList").getJSONObject(0).getString("areaId"));
		SdkInterface.GHomeGetProductConfig();
		JSONObject products = event("getProductConfig");
		assertEquals("Success", products.getString("result"));
		assertEquals("p1", products.getJSONArray("productList").getJSONObject(0).getString("productId"));
	}

	@Test
	public void rolesAreasAndPagesReachTheSdks() throws Exception {
		LuaSupport.start();
		login(newName());
		SdkInterface.GHomeLoginArea("2");
		// The area reaches GamePlus. The role's zone and name reach PushSdkApi.
		assertEquals("2", GamePlus.my_getGameArea());
		SdkInterface.GHomeReportRole("loginGameRole", "r1", "hero", "3", 2, "zone2");
		assertEquals(2, PushSdkApi.zoneId);
		assertEquals("hero", PushSdkApi.roleName);
		// 建角、进游戏：渠道不支持，Lua 收不到事件；退出页：答“不支持”
		SdkInterface.GHomeCreateRole("loginGameRole", "r1", "hero", "1", 2, "zone2");
		SdkInterface.GHomeEnterGame();
		// Gives any event half a second to arrive before checking that none did.
		settle();
		assertTrue(events().isEmpty());
		SdkInterface.GHomeExitPage("bye");
		assertEquals("NotSupported", event("exitPage").getString("result"));
	}

	@Test
	public void pushStartsWithTheGameAndStops() throws Exception {
		AppActivity game = LuaSupport.start().get();
		assertTrue(PushSdkApi.running);
		assertEquals(0, PushSdkApi.appId); // appId_int 从未赋值
		SdkInterface.SetUserInfo(5, "mage", "2");
		assertEquals("2", PushSdkApi.vipLevel);
		SdkInterface.StopPush(game);
		assertFalse(PushSdkApi.running);
		// InitPush starts push again after StopPush.
		SdkInterface.InitPush();
		assertTrue(PushSdkApi.running);
	}

	@Test
	public void upgradeStartsTheUpdateCheck() throws Exception {
		AppActivity game = LuaSupport.start().get();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Version 102 is held with no server failure, so the check finds an update.
		UpdateServer.hold(102, "1.0.2", false);
		UpdateServer.fail(0);
		SdkInterface.GHomeUpgrade();
		long start = System.nanoTime();
		// Polls in half-second settles until an alert appears, for up to 10 s.
		while (ShadowAlertDialog.getLatestAlertDialog() == null && System.nanoTime() - start < 10000000000L) {
			settle();
		}
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// 有新版本；默认的移动网络下先问是否继续
		assertEquals(game.getString(GHome.SDK.R.string.prompt_message_mobilenetwork), shadowOf(d).getMessage().toString());
	}

	@Test
	public void lifecycleEndsAndRestartsTheSdk() throws Exception {
		ActivityController<AppActivity> game = LuaSupport.start();
		// Once the activity is destroyed the SDK answers login with Failed, until start builds a
		// new game.
		game.pause().stop().destroy();
		SdkInterface.GHomeLogin();
		assertEquals("Failed", event("login").getString("result"));

		LuaSupport.start();
		assertEquals("Success", login(newName()).getString("result"));
	}
}
