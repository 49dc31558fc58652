package com.nornetia.gameplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.nornetia.gameplus.callback.my_activateCodeCallback;
import com.nornetia.gameplus.callback.my_addSubAccountCallback;
import com.nornetia.gameplus.callback.my_autoLoginCallback;
import com.nornetia.gameplus.callback.my_checkTokenCallback;
import com.nornetia.gameplus.callback.my_crossAppTicketCallback;
import com.nornetia.gameplus.callback.my_guestGetUpcodeCallback;
import com.nornetia.gameplus.callback.my_guestLoginCallback;
import com.nornetia.gameplus.callback.my_guestUpgradeCallback;
import com.nornetia.gameplus.callback.my_handshakeCallback;
import com.nornetia.gameplus.callback.my_isRegisterCallback;
import com.nornetia.gameplus.callback.my_loginCallback;
import com.nornetia.gameplus.callback.my_oneStepLoginCallback;
import com.nornetia.gameplus.callback.my_querySubAccountCallback;
import com.nornetia.gameplus.callback.my_registerCallback;
import com.nornetia.gameplus.callback.my_requestSmsCodeCallback;
import com.nornetia.gameplus.callback.my_resetPasswordCallback;
import com.nornetia.gameplus.callback.my_subLoginCallback;
import com.nornetia.gameplus.config.Config;
import com.nornetia.gameplus.impl.ActivateDialog;
import com.nornetia.gameplus.model.LoginInfoModel;
import com.nornetia.gameplus.util.JsonUtils;
import com.nornetia.gameplus.util.LogIDUtil;
import com.nornetia.gameplus.util.ResourceUtil;

import java.util.Map;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.Accounts;
import standin.Sms;

/** The account calls of GamePlus against the stand-in server, grouped by what they do. */
@RunWith(RobolectricTestRunner.class)
public class GamePlusAccountTest {

	/**
	 * A new CallSupport per test gives a fresh activity, init and handshake key.
	 */
	private CallSupport c;

	@Before
	public void startGame() {
		c = new CallSupport();
	}

	/**
	 * Decrypts the data with the session key before reading the field.
	 */
	private String field(Map<?, ?> map, String key) throws Exception {
		return JsonUtils.getValue(CallSupport.des(map), key);
	}

	@Test
	public void registerByCodeThenLoginAutoLoginAndTokenCheck() throws Exception {
		String phone = "+86-13700000601";
		GamePlus.my_isRegister(c.act, c.cb(my_isRegisterCallback.class), phone);
		// isRegister data is read as is, without decrypting, unlike the fields read through
		// field().
		assertEquals("0", JsonUtils.getValue((String) c.nextMap().get("data"), "registered"));
		GamePlus.my_requestRegisterSmsCode(c.act, c.cb(my_requestSmsCodeCallback.class), phone);
		assertEquals("0", field(c.nextMap(), "result"));
		// Sms.lastCode is the code the server sent to this phone.
		GamePlus.my_register(c.act, c.cb(my_registerCallback.class), phone, Sms.lastCode(phone), "reg601");
		String userid = field(c.nextMap(), "userid");
		GamePlus.my_isRegister(c.act, c.cb(my_isRegisterCallback.class), phone);
		assertEquals("1", JsonUtils.getValue((String) c.nextMap().get("data"), "registered"));

		GamePlus.my_login(c.act, c.cb(my_loginCallback.class), phone, "wrong601");
		// A wrong password comes back as a message only.
		assertEquals("手机号或密码错误", c.nextMap().get("message"));
		GamePlus.my_login(c.act, c.cb(my_loginCallback.class), phone, "reg601");
		String autokey = field(c.nextMap(), "autokey");
		// a new session: the handshake makes a token, then the autokey logs in again
		GamePlus.resetSecureKey();
		GamePlus.my_autoLogin(c.act, c.cb(my_autoLoginCallback.class), userid, autokey);
		assertEquals(userid, field(c.nextMap(), "userid"));
		String token = Config.TOKEN;
		GamePlus.my_handshake(c.act, c.cb(my_handshakeCallback.class));
		// The token appears unquoted after "token" : with spaces, so the string must match
		// exactly.
		assertEquals("{\"token\" : " + token + "}", c.nextMap().get("data"));
		GamePlus.my_checkToken(c.act, c.cb(my_checkTokenCallback.class));
		assertEquals("{\"status\":\"1\",\"login_status\":\"1\"}", c.nextMap().get("data"));
	}

	@Test
	public void passwordResetBySmsCodeAndByUpstreamSms() throws Exception {
		String phone = "+86-13700000602";
		Accounts.add(phone, "old602");
		// The code from type "2" is the one resetPassword accepts below.
		GamePlus.my_requestSmsCode(c.act, c.cb(my_requestSmsCodeCallback.class), phone, "2");
		assertEquals("0", field(c.nextMap(), "result"));
		GamePlus.my_resetPassword(c.act, c.cb(my_resetPasswordCallback.class), phone, "new602", "000000x");
		assertEquals("验证码错误", c.nextMap().get("message"));
		GamePlus.my_resetPassword(c.act, c.cb(my_resetPasswordCallback.class), phone, "new602", Sms.lastCode(phone));
		assertEquals("0", c.nextMap().get("code"));

		// one-step: an upcode, the phone sends "GUA#<password>#<upcode>", the poll then logs in
		GamePlus.my_guestgetUpcode(c.act, c.cb(my_guestGetUpcodeCallback.class), GamePlus.TYPE_RESETPW_GETUPCODE, phone);
		// The upcode is in the map of the callback's third argument.
		String upcode = ((Map<?, ?>) c.next()[2]).get("upcode").toString();
		GamePlus.my_oneStepLogin(c.act, c.cb(my_oneStepLoginCallback.class), "2");
		// Before the upstream SMS arrives, the poll answers code 70.
		assertEquals("70", c.nextMap().get("code"));
		// Sets the password to sms602, which the login below then uses.
		Sms.receive("1069000", GamePlus.MSG_RESETPASS + "sms602#" + upcode);
		GamePlus.my_oneStepLogin(c.act, c.cb(my_oneStepLoginCallback.class), "2");
		assertEquals(phone, field(c.nextMap(), "phone"));
		GamePlus.my_login(c.act, c.cb(my_loginCallback.class), phone, "sms602");
		assertEquals("0", c.nextMap().get("code"));
	}

	@Test
	public void subAccountsAreAddedListedAndLoggedInto() throws Exception {
		String phone = "+86-13700000603";
		String userid = Accounts.add(phone, "main603");
		GamePlus.my_addSubAccount(c.act, c.cb(my_addSubAccountCallback.class), userid, "xiao");
		Object[] added = c.next();
		// The code arrives boxed, so it is compared with the Integer 0.
		assertEquals(0, added[0]);
		GamePlus.my_addSubAccount(c.act, c.cb(my_addSubAccountCallback.class), userid, "xiao");
		// The same sub-account name on the same user is refused the second time.
		assertEquals("子账号名无效或已存在", c.next()[1]);
		GamePlus.my_querySubAccount(c.act, c.cb(my_querySubAccountCallback.class), userid);
		// Listing returns the same map that adding returned.
		assertEquals(added[2], c.next()[2]);
		String subId = new JSONArray(((Map<?, ?>) added[2]).get("subAccounts").toString()).getJSONObject(0).getString("subId");
		GamePlus.my_subLogin(c.act, c.cb(my_subLoginCallback.class), userid, subId);
		assertEquals("xiao", field(c.nextMap(), "subName"));
		// "phone#subName" with the main password logs into the sub-account, whose userid is its
		// subId.
		GamePlus.my_login(c.act, c.cb(my_loginCallback.class), phone + "#xiao", "main603");
		assertEquals(subId, field(c.nextMap(), "userid"));
	}

	@Test
	public void guestsLogInAndAreBoundOnceBySubAccountOrBySmsCode() throws Exception {
		String userid = Accounts.add("+86-13700000604", "main604");
		// A new log ID makes guestLogin create a new guest.
		LogIDUtil.resetLogID(c.act);
		GamePlus.my_guestLogin(c.act, c.cb(my_guestLoginCallback.class));
		assertTrue(field(c.nextMap(), "guestId").startsWith("G"));
		GamePlus.my_guestUpgrade(c.act, c.cb(my_guestUpgradeCallback.class), userid, null, "youke");
		assertTrue(((Map<?, ?>) c.next()[2]).get("subAccounts").toString().contains("\"subName\":\"youke\""));
		GamePlus.my_guestLogin(c.act, c.cb(my_guestLoginCallback.class));
		// Once bound, the same log ID can no longer log in as a guest; it is refused with code 76.
		assertEquals("76", c.nextMap().get("code"));

		// another guest binds a new phone by SMS code, then sets its password with the smsGuid
		LogIDUtil.resetLogID(c.act);
		GamePlus.my_guestLogin(c.act, c.cb(my_guestLoginCallback.class));
		String guestId = field(c.nextMap(), "guestId");
		String phone = "+86-13700000605";
		GamePlus.my_requestSmsCode(c.act, c.cb(my_requestSmsCodeCallback.class), phone, "3");
		c.next();
		GamePlus.verifySmsUpgrade(c.act, c.cb(my_guestUpgradeCallback.class), Sms.lastCode(phone), guestId, LogIDUtil.sID, phone);
		Map<?, ?> bound = (Map<?, ?>) c.next()[2];
		// "0" means the phone had no account. The smsGuid then stands in for the SMS code when
		// setting the password.
		assertEquals("0", bound.get("registered"));
		GamePlus.my_resetPassword(c.act, c.cb(my_resetPasswordCallback.class), phone, "pw0605", bound.get("smsGuid").toString());
		assertEquals(bound.get("userid"), field(c.nextMap(), "userid"));

		// no server for the handshake: the game still hears that the upgrade failed
		String domain = Config.WEB_DOMAIN;
		// Nothing listens on port 1, so the forced handshake fails. The finally block puts the
		// static domain back for later tests.
		Config.WEB_DOMAIN = "https://localhost:1";
		GamePlus.resetSecureKey();
		try {
			GamePlus.verifySmsUpgrade(c.act, c.cb(my_guestUpgradeCallback.class), "0000", guestId, LogIDUtil.sID, phone);
			// The failure arrives as -1 in the first argument, not as a missing callback.
			assertEquals(-1, c.next()[0]);
		} finally {
			Config.WEB_DOMAIN = domain;
		}
	}

	@Test
	public void thirdPartyLoginTakesACrossAppTicketOnce() throws Exception {
		LoginInfoModel user = c.login("+86-13700000606", "main606");
		GamePlus.my_getCrossAppTicket(c.act, "G1234", user.getUserid(), c.act.getPackageName(), c.cb(my_crossAppTicketCallback.class));
		String ticket = ((Map<?, ?>) c.next()[2]).get("ticket").toString();
		GamePlus.my_thirdlogin(c.act, c.cb(my_loginCallback.class), ticket, Config.ThirdLoginType_GAPP);
		assertEquals(user.getUserid(), field(c.nextMap(), "userid"));
		// A ticket works once; reusing it gets the invalid-ticket message.
		GamePlus.my_thirdlogin(c.act, c.cb(my_loginCallback.class), ticket, Config.ThirdLoginType_GAPP);
		assertEquals("第三方票据无效", c.nextMap().get("message"));
	}

	@Test
	public void anAccountNeedingActivationIsActivatedByCodeOrInTheActivateView() throws Exception {
		Accounts.add("+86-13700000607", "main607");
		Accounts.needActivation("+86-13700000607", "ACT607");
		GamePlus.my_activateCode(c.act, c.cb(my_activateCodeCallback.class), "+86-13700000607", "bad");
		// Success and failure both come in the second argument's map, as unencrypted JSON.
		assertEquals("{\"result\":\"1\",\"message\":\"激活码错误\"}", ((Map<?, ?>) c.next()[1]).get("data"));
		GamePlus.my_activateCode(c.act, c.cb(my_activateCodeCallback.class), "+86-13700000607", "ACT607");
		assertEquals("{\"result\":\"0\",\"message\":\"激活成功\"}", ((Map<?, ?>) c.next()[1]).get("data"));

		// a logged-in account needing activation: the activate view asks for the code
		String phone = "+86-13700000608";
		Accounts.add(phone, "main608");
		Accounts.needActivation(phone, "ACT608");
		GamePlus.my_login(c.act, c.cb(my_loginCallback.class), phone, "main608");
		String data = CallSupport.des(c.nextMap());
		// activation "1" marks an account that still needs activation.
		assertEquals("1", JsonUtils.getValue(data, "activation"));
		// Stored so that the activate view acts for this account.
		GamePlus.setLoginInfo(c.act, JsonUtils.bindData(data, LoginInfoModel.class));
		GamePlus.my_activateView(c.act, c.cb(my_activateCodeCallback.class), false, false);
		// The dialog comes up asynchronously, so the test waits for it before finding its views.
		CallSupport.waitUntil(new CallSupport.Check() {
			public boolean done() {
				return ShadowDialog.getLatestDialog() instanceof ActivateDialog && ShadowDialog.getLatestDialog().isShowing();
			}
		});
		final ActivateDialog dialog = (ActivateDialog) ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(ResourceUtil.getId(c.act, "gl_edit_login_activate"))).setText("bad");
		dialog.findViewById(ResourceUtil.getId(c.act, "gl_btn_activate")).performClick();
		// A wrong code only toasts; the dialog stays open for another try.
		CallSupport.waitUntil(new CallSupport.Check() {
			public boolean done() {
				return "激活码错误".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		((EditText) dialog.findViewById(ResourceUtil.getId(c.act, "gl_edit_login_activate"))).setText("ACT608");
		dialog.findViewById(ResourceUtil.getId(c.act, "gl_btn_activate")).performClick();
		// The right code gives 0 and closes the dialog, and the token check then reports status 1.
		assertEquals(0, c.next()[0]);
		assertFalse(dialog.isShowing());
		GamePlus.my_checkToken(c.act, c.cb(my_checkTokenCallback.class));
		assertEquals("1", JsonUtils.getValue((String) c.nextMap().get("data"), "status"));
	}
}
