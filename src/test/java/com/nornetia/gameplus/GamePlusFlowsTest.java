package com.nornetia.gameplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.TextView;

import com.nornetia.gameplus.callback.my_autoLoginCallback;
import com.nornetia.gameplus.config.Assembly;
import com.nornetia.gameplus.config.Config;
import com.nornetia.gameplus.model.LoginInfoModel;
import com.nornetia.gameplus.util.ResourceUtil;
import com.nornetia.gameplus.util.Util;
import com.nornetia.gameplus.viewhodler.GLoginDialog;
import com.nornetia.gameplus.viewhodler.ResetPasswordView;
import com.nornetia.gameplus.viewhodler.SelectLoginModeView;

import java.io.File;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.Accounts;
import standin.Sms;

/** The login, guest-upgrade, reset-password and logout flows of GamePlus as a game calls them, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class GamePlusFlowsTest {

	private FlowSupport f;

	@Before
	public void startGame() {
		f = new FlowSupport();
	}

	/**
	 * Password login from the login-mode screen; the login dialog must already be open.
	 */
	private void loginWithPassword(String phone, String password) {
		f.tap("gl_btn_login_ghome");
		f.type("gl_edit_login_phone", phone);
		f.type("gl_edit_login_pw", password);
		f.tap("gl_btn_login_submit");
	}

	@Test
	public void loginViewLogsInWithThePasswordThenAutoLogsInWithTheSavedAutokey() {
		String phone = FlowSupport.newPhone();
		String userid = Accounts.add("+86-" + phone, "pass1234");
		// a quick-login file that cannot be read: the login goes on as usual
		File quick = new File(Config.FILE_SDCARD + "/com.quararex.ghome/quicklogin");
		quick.getParentFile().mkdirs();
		Util.saveFileFromBytes("{", quick.getPath());
		GamePlus.my_loginView(f.act, f.login);
		// Removed once the view has opened, so neither the rest of this test nor later tests read
		// it.
		quick.delete();
		loginWithPassword(phone, "pass1234");
		// A result is the code, a space, then the message, so a plain success reads "0 ".
		assertEquals("0 ", f.result(1));
		assertEquals(userid, f.data.get("userid"));
		assertEquals("+86-" + phone, f.data.get("phone"));
		assertNull(FlowSupport.dialog());

		// No taps this time: the saved autokey logs in without showing the dialog.
		GamePlus.my_loginView(f.act, f.login);
		assertEquals("0 ", f.result(2));
		assertEquals(userid, f.data.get("userid"));
		assertTrue(GamePlus.isLogin(f.act));
	}

	@Test
	public void guestUpgradeBindsANewPhoneWithTheSmsCodeAndSetsItsPassword() {
		GamePlus.my_loginView(f.act, f.login);
		f.tap("gl_btn_login_guest");
		assertEquals("0 ", f.result(1));
		assertTrue(GamePlus.getLoginInfo(f.act).isGuest());

		String phone = FlowSupport.newPhone();
		GamePlus.my_upgradeChooseView(f.act, f.login, false, false);
		f.tap("gl_btn_guest_upgrade");
		f.type("gl_edit_login_phone", phone);
		f.tap("gl_btn_login_next");
		f.type("gl_edit_login_code", f.code("+86-" + phone));
		f.tap("gl_btn_account_sms_verity");
		f.type("gl_edit_login_pw", "abc12345");
		f.tap("gl_btn_account_spw");
		assertEquals(phone, ((TextView) f.view("gl_text_account_success_name")).getText().toString());
		f.tap("gl_btn_login_upgrade_enter_game");
		assertEquals("0 ", f.result(2));
		assertEquals("+86-" + phone, f.data.get("phone"));
		assertFalse(GamePlus.getLoginInfo(f.act).isGuest());
	}

	@Test
	public void resetPwViewSetsANewPasswordWithTheSmsCode() {
		String phone = FlowSupport.newPhone();
		String userid = Accounts.add("+86-" + phone, "old12345");
		GamePlus.my_resetPwView(f.act, f.login, false, false);
		f.type("gl_edit_login_phone", phone);
		f.tap("gl_btn_login_next");
		String code = f.code("+86-" + phone);
		// Picks whichever of two fixed codes differs from the one sent, so the code is always
		// wrong.
		f.type("gl_edit_login_code", "000000".equals(code) ? "111111" : "000000");
		f.type("gl_edit_login_pw", "new12345");
		f.tap("gl_btn_login_reset_password");
		assertEquals("1 验证码错误", f.result(1));
		f.type("gl_edit_login_code", code);
		f.tap("gl_btn_login_reset_password");
		assertEquals("0 ", f.result(2));
		assertEquals(userid, f.data.get("userid"));

		GamePlus.my_logout(f.act, f.logout);
		// Only waited for; its text is not checked here.
		f.result(3);
		GamePlus.my_loginView(f.act, f.login);
		loginWithPassword(phone, "new12345");
		assertEquals("0 ", f.result(4));
	}

	@Test
	public void logoutEndsTheServerSessionThenClearsTheLocalLogin() {
		// 注册（选择+852区号）后登录
		String phone = FlowSupport.newPhone().substring(3);
		GamePlus.my_loginView(f.act, f.login);
		f.tap("gl_btn_login_ghome");
		f.tap("gl_login_phone_countrycode");
		f.tapText("+852");
		f.type("gl_edit_login_phone", phone);
		f.tap("gl_btn_login_next_register");
		f.tap("gl_btn_login_next");
		f.type("gl_edit_login_code", f.code("+852-" + phone));
		f.type("gl_edit_login_pw", "reg12345");
		f.tap("gl_btn_login_reset_password");
		assertEquals("0 ", f.result(1));
		assertEquals("+852-" + phone, f.data.get("phone"));
		LoginInfoModel before = GamePlus.getLoginInfo(f.act);

		GamePlus.my_logout(f.act, f.logout);
		assertEquals("0 注销成功", f.result(2));
		assertFalse(GamePlus.isLogin(f.act));
		// After logout a login model still comes back, with an empty userid.
		assertEquals("", GamePlus.getLoginInfo(f.act).getUserid());
		// 服务器已注销：旧autokey不能再自动登录
		final String[] code = new String[1];
		GamePlus.my_autoLogin(f.act, new my_autoLoginCallback() {
			public void callback(Map<?, ?> data) {
				code[0] = "" + data.get("code");
				f.results.add("autologin " + data.get("message"));
			}
		}, before.getUserid(), before.getAutokey());
		assertEquals("autologin 自动登录已失效，请重新登录", f.result(3));
		assertEquals("1", code[0]);
	}

	@Test
	public void oneStepLoginPollsTheServerUntilTheUpstreamSmsHasArrived() throws Exception {
		// Every SMS test sets this first; the reset-password test later receives its SMS from the
		// same number.
		GamePlus.setSmsCenter("10690882");
		GamePlus.my_loginView(f.act, f.login);
		f.tap("gl_btn_login_ghome");
		f.tap("gl_btn_onestep_register");
		f.sms();
		assertEquals("0 ", f.result(1));
		assertEquals(Sms.devicePhone, f.data.get("phone"));
	}

	@Test
	public void oneStepLoginShowsWhyThePollFailedAndTheNextTryHandshakesAgain() throws Exception {
		GamePlus.setSmsCenter("10690882");
		GamePlus.my_loginView(f.act, f.login);
		f.tap("gl_btn_login_ghome");
		// 服务器不认识的会话
		Config.RANDOM_KEY = "ABCDEFGHIJKLMNOPQRSTUVWX";
		Config.TOKEN = "Tforgotten";
		f.tap("gl_btn_onestep_register");
		f.sms();
		assertEquals("18 token无效，请重新握手", f.result(1));
		f.toast("token无效，请重新握手");
		// The failed poll cleared the token, so this tap handshakes again and succeeds.
		f.tap("gl_btn_onestep_register");
		f.sms();
		assertEquals("0 ", f.result(2));
	}

	@Test
	public void guestUpgradeBySmsFromThisPhoneShowsWhyThePollFailed() throws Exception {
		GamePlus.setSmsCenter("10690882");
		GamePlus.my_loginView(f.act, f.login);
		f.tap("gl_btn_login_guest");
		assertEquals("0 ", f.result(1));
		GamePlus.my_upgradeChooseView(f.act, f.login, false, false);
		f.tap("gl_btn_guest_upgrade");
		f.type("gl_edit_login_phone", FlowSupport.newPhone());
		f.tap("gl_btn_login_next");
		f.tap("gl_btn_cannot_getmsg");
		// The choice box must be showing before one of its button texts can be tapped.
		f.view("boxnegative");
		Config.TOKEN = "Tforgotten";
		f.tapText("立即绑定");
		f.sms();
		assertEquals("18 token无效，请重新握手", f.result(2));
		f.toast("token无效，请重新握手");
		// processingFlag back to false: the dialog takes taps again after the failed poll.
		assertFalse(((GLoginDialog) FlowSupport.dialog()).processingFlag);
	}

	@Test
	public void setPasswordBySmsFromThisPhoneShowsWhyThePollFailed() throws Exception {
		GamePlus.setSmsCenter("10690882");
		resetPwWithoutTheCode();
		f.tapText("立即设置密码");
		f.view("gl_btn_account_spw");
		f.type("gl_edit_login_pw", "new12345");
		Config.TOKEN = "Tforgotten";
		f.tap("gl_btn_account_spw");
		f.sms();
		assertEquals("18 token无效，请重新握手", f.result(1));
		f.toast("token无效，请重新握手");
		assertFalse(((GLoginDialog) FlowSupport.dialog()).processingFlag);
		assertEquals("", Config.TOKEN);
	}

	/** A new phone account on the reset-password screen, past "can't get the SMS code"; its phone. */
	private String resetPwWithoutTheCode() {
		String phone = FlowSupport.newPhone();
		Accounts.add("+86-" + phone, "old12345");
		GamePlus.my_resetPwView(f.act, f.login, false, false);
		f.type("gl_edit_login_phone", phone);
		f.tap("gl_btn_login_next");
		f.tap("gl_btn_cannot_getmsg");
		return phone;
	}

	/** Steps until the SMS poll has had its n-th answer. */
	private void polls(int n) {
		// Steps for up to 20 s, then requires exactly n answers, so one poll too many also fails.
		for (long end = System.nanoTime() + 20000000000L; GamePlus.timeCount < n && System.nanoTime() < end;) {
			f.step();
		}
		assertEquals(n, GamePlus.timeCount);
	}

	@Test
	public void resetPwBySmsFromAnotherPhoneShowsWhyThePollFailedAndEachPollingTriesSevenTimes() throws Exception {
		GamePlus.setSmsCenter("10690882");
		// 没有SIM卡：用另一部手机发设置密码短信
		shadowOf((TelephonyManager) f.act.getSystemService(Context.TELEPHONY_SERVICE)).setSimState(TelephonyManager.SIM_STATE_ABSENT);
		resetPwWithoutTheCode();
		f.view("boxnegative");
		Config.TOKEN = "Tforgotten";
		f.tapText("我已发送短信");
		assertEquals("18 token无效，请重新握手", f.result(1));
		f.toast("token无效，请重新握手");

		// 短信在第七次查询之后才到
		f.tap("gl_btn_cannot_getmsg");
		f.tapText("我已发送短信");
		// Seven answers without the SMS must not end the polling, or the SMS below would find
		// nobody waiting.
		polls(7);
		// The SMS text is MSG_RESETPASS, the new password, "#", then the code the view shows.
		Sms.receive("10690882", GamePlus.MSG_RESETPASS + "new12345#" + ResetPasswordView.upcode);
		assertEquals("0 ", f.result(2));
		// 下一次设置密码又从第一次查询数起
		String phone = resetPwWithoutTheCode();
		f.tapText("我已发送短信");
		// Passing at 1 shows the count started again from zero for the new polling.
		polls(1);
		Sms.receive("10690882", GamePlus.MSG_RESETPASS + "new67890#" + ResetPasswordView.upcode);
		assertEquals("0 ", f.result(3));
		assertEquals("+86-" + phone, GamePlus.getLoginInfo(f.act).getPhone());
	}

	@Test
	public void aTokenOrKeyTheServerDoesNotKnowIsAnsweredWith18AndTheNextRequestHandshakesAgain() {
		String phone = FlowSupport.newPhone();
		Accounts.add("+86-" + phone, "pass1234");
		GamePlus.my_loginView(f.act, f.login);
		// 服务器解密并验签后才能判断密码
		loginWithPassword(phone, "wrong123");
		f.toast("手机号或密码错误");
		// 服务器忘了这个会话
		Config.TOKEN = "Tforgotten";
		f.type("gl_edit_login_pw", "pass1234");
		f.tap("gl_btn_login_submit");
		f.toast("token无效，请重新握手");
		// The token is cleared and the game gets no result, so the login screen stays open for the
		// next tap.
		assertEquals("", Config.TOKEN);
		assertTrue(f.results.isEmpty());
		f.tap("gl_btn_login_submit");
		assertEquals("0 ", f.result(1));

		// 密钥与token不符：自动登录失败，回到登录界面
		Config.RANDOM_KEY = "ABCDEFGHIJKLMNOPQRSTUVWX";
		GamePlus.my_loginView(f.act, f.login);
		assertEquals("18 密钥无效，请重新握手", f.result(2));
		assertEquals("", Config.TOKEN);
		loginWithPassword(phone, "pass1234");
		assertEquals("0 ", f.result(3));
	}

	@Test
	public void guestUpgradeIsRefusedToNonGuestsAndABoundGuestMustStartANewGuest() {
		GamePlus.my_guestUpgradeView(f.act, f.login, false, false);
		assertEquals("-100 当前不是游客登录，无法完成升级", f.result(1));
		GamePlus.my_upgradeChooseView(f.act, f.login, false, false);
		f.toast("请先登录游客账号");

		// 游客绑定已注册的手机号
		String phone = FlowSupport.newPhone();
		Accounts.add("+86-" + phone, "pass1234");
		GamePlus.my_loginView(f.act, f.login);
		f.tap("gl_btn_login_guest");
		assertEquals("0 ", f.result(2));
		GamePlus.my_upgradeViewBeforePay(f.act, f.login, false, false);
		f.tapText("立即绑定");
		f.type("gl_edit_login_phone", phone);
		f.tap("gl_btn_login_next");
		f.type("gl_edit_login_code", f.code("+86-" + phone));
		f.tap("gl_btn_account_sms_verity");
		f.tapText("进入游戏");
		// Binding a phone that already has an account ends with -10869624, not with a login.
		assertEquals("global -10869624", f.result(3));
		GamePlus.my_upgradeChooseView(f.act, f.login, false, false);
		f.toast("已登录账号不需要升级");

		GamePlus.my_logout(f.act, f.logout);
		f.result(4);
		GamePlus.my_loginView(f.act, f.login);
		f.tap("gl_btn_login_guest");
		// The old guest is now bound, so a guest login is refused with 76 until a new guest is
		// made.
		assertEquals("76 该游客已绑定G家账号，请使用手机号码登录", f.result(5));
		f.tapText("生成新游客");
		assertEquals("0 ", f.result(6));
		assertTrue(GamePlus.getLoginInfo(f.act).isGuest());
		// 游客也能注销
		GamePlus.my_logout(f.act, f.logout);
		assertEquals("0 注销成功", f.result(7));
		assertFalse(GamePlus.isLogin(f.act));
	}

	@Test
	public void anAccountNeedingActivationGetsInOnlyWithItsCodeAfterPasswordAndAutoLogin() {
		String phone = FlowSupport.newPhone();
		String userid = Accounts.add("+86-" + phone, "pass1234");
		Accounts.needActivation(userid, "ACT1");
		GamePlus.my_loginView(f.act, f.login);
		loginWithPassword(phone, "pass1234");
		f.type("gl_edit_login_activate", "WRONG");
		f.tap("gl_btn_activate");
		f.toast("激活码错误");
		assertTrue(f.results.isEmpty());
		f.type("gl_edit_login_activate", "ACT1");
		f.tap("gl_btn_activate");
		assertEquals("0 ", f.result(1));

		// Auto-login also stops at activation: the dialog asks for the new code before the game
		// gets its result.
		Accounts.needActivation(userid, "ACT2");
		GamePlus.my_loginView(f.act, f.login);
		f.type("gl_edit_login_activate", "ACT2");
		f.tap("gl_btn_activate");
		assertEquals("0 ", f.result(2));
		assertEquals(userid, f.data.get("userid"));
	}

	@Test
	public void theAccountAppAnswersTheTicketRequestAndWithoutItTheLoginGoesOnAtOnce() {
		// Both fields are static; finally puts back the defaults for later tests.
		Assembly.showGAPPEnable = 1;
		Assembly.accountAppPackageName = "com.example.accountcenter";
		try {
			// 没有安装帐号中心App：马上 -100，登录界面不显示它
			GamePlus.my_loginView(f.act, f.login);
			// Lets the ticket request fail at once: with no app installed showGAPPEnable drops to
			// 0 and its button is hidden.
			f.step();
			assertEquals(0, Assembly.showGAPPEnable);
			assertEquals(View.GONE, f.view("gl_btn_login_ghome").getRootView().findViewById(
					ResourceUtil.getId(f.act, "gl_btn_login_from_gapp")).getVisibility());
			f.tap("gl_btn_close");

			// 已安装（另一个程序，版本 > 100），它回答取票请求的广播
			PackageInfo app = new PackageInfo();
			app.packageName = Assembly.accountAppPackageName;
			app.versionCode = 101;
			shadowOf(f.act.getPackageManager()).installPackage(app);
			Assembly.showGAPPEnable = 1;
			GamePlus.my_loginView(f.act, f.login);
			f.step();
			List<Intent> sent = shadowOf(f.act.getApplication()).getBroadcastIntents();
			Intent request = sent.get(sent.size() - 1);
			assertEquals("com.example.accountcenter.RECEIVER.GET_ACCAPP_PHONE_TICKET_REQUEST", request.getAction());
			// Answers on the action the request named, as the installed app would.
			f.act.sendBroadcast(new Intent(request.getStringExtra("responseReceiverAction")).putExtra("returnCode", 0)
					.putExtra("ticket", "AT1").putExtra("phoneNum", "13700000999"));
			assertEquals("G家账号13700000999", ((TextView) f.view("gl_text_login_from_gapp")).getText().toString());
			assertEquals("AT1", SelectLoginModeView.ghomeTicket);
		} finally {
			Assembly.showGAPPEnable = 0;
			Assembly.accountAppPackageName = "";
		}
	}
}
