package com.nornetia.gameplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.nornetia.gameplus.callback.PayCallback;
import com.nornetia.gameplus.config.Config;
import com.nornetia.gameplus.impl.PayActivity;
import com.nornetia.gameplus.model.LoginInfoModel;
import com.nornetia.gameplus.util.ResourceUtil;

import java.util.Arrays;
import java.util.Map;
import java.util.TreeMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.Pay;

/** Pay in game (my_payInGameProduct / my_payInGameMoney) as a game calls it. */
@RunWith(RobolectricTestRunner.class)
public class GamePlusPayTest {

	private CallSupport c;

	@Before
	public void startGame() {
		c = new CallSupport();
	}

	@After
	public void payDefaults() {
		// Both switches are static; they are reset after each test so fast pay does not leak into
		// others.
		GamePlus.setaliFastPay(false);
		PayTask.setPaysForTest(false);
	}

	/** The pay page the game's pay call opened, once its order is made; returns its order id. */
	private String openPayPage(final WebView[] page) throws Exception {
		final Intent[] started = new Intent[1];
		// The pay call starts PayActivity from another thread once its order is made, so the test
		// waits for the intent.
		CallSupport.waitUntil(new CallSupport.Check() {
			public boolean done() {
				started[0] = shadowOf(c.act.getApplication()).getNextStartedActivity();
				return started[0] != null;
			}
		});
		// Robolectric does not launch started activities; this one is built from the recorded
		// intent.
		Activity pay = Robolectric.buildActivity(PayActivity.class, started[0]).setup().get();
		page[0] = (WebView) ((ViewGroup) pay.findViewById(android.R.id.content)).getChildAt(0);
		CallSupport.waitUntil(new CallSupport.Check() {
			public boolean done() {
				return shadowOf(page[0]).getLastLoadedUrl() != null;
			}
		});
		String url = shadowOf(page[0]).getLastLoadedUrl();
		assertTrue(url, url.startsWith(Config.WEB_DOMAIN + "/v1/pay/entrance?order_id="));
		// The order id runs from the first '=' to the first '&', e.g. "...?order_id=A7&k=1" gives
		// "A7"; a URL with no '&' after the id would throw here.
		return url.substring(url.indexOf('=') + 1, url.indexOf('&'));
	}

	/** The page is done: it goes to the return address. */
	private static void payPageReturns(WebView page, String orderId) {
		// Calls the client's URL hook directly, as if the page had moved to the return address.
		shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, Config.WEB_DOMAIN + "/v1/pay/return?order_id=" + orderId);
	}

	@Test
	public void webPayEndsUnpaidUnlessTheServerHasThePaymentThenPaid() throws Exception {
		LoginInfoModel user = c.login("+86-13700000501", "pay501");
		WebView[] page = new WebView[1];
		GamePlus.my_payInGameProduct(c.act, "o-501", "1", "p1", "ext", c.cb(PayCallback.class));
		String order = openPayPage(page);
		payPageReturns(page[0], order);
		Object[] r = c.next();
		assertEquals(-10869604, r[0]);
		// Sorted through a TreeMap so the comparison does not depend on the map's key order.
		assertEquals("{areaid=1, extend=ext, orderid=o-501, productid=p1, userid=" + user.getUserid() + "}",
				new TreeMap<Object, Object>((Map<?, ?>) r[2]).toString());

		GamePlus.my_payInGameMoney(c.act, "o-502", "1", "元宝", "6.00", "ext", c.cb(PayCallback.class));
		order = openPayPage(page);
		// The server records the payment before the page returns, so this pay ends paid.
		Pay.markPaid(order);
		payPageReturns(page[0], order);
		assertEquals(Arrays.asList(0, "支付成功。"), Arrays.asList(c.next()).subList(0, 2));
	}

	@Test
	public void aliFastPayAsksForAnotherWayWhenLeftAndIsCheckedWithTheServerWhenAlipaySaysPaid() throws Exception {
		c.login("+86-13700000503", "pay503");
		GamePlus.setaliFastPay(true);
		// Alipay left by the user (6001): offer another way, cancelling cancels the pay
		GamePlus.my_payInGameProduct(c.act, "o-503", "2", "p2", "", c.cb(PayCallback.class));
		CallSupport.waitUntil(new CallSupport.Check() {
			public boolean done() {
				return ShadowAlertDialog.getLatestAlertDialog() != null;
			}
		});
		// Cancelling the "another way" dialog ends the pay with -10869609.
		ShadowAlertDialog.getLatestAlertDialog().findViewById(ResourceUtil.getId(c.act, "btn_cancel")).performClick();
		assertEquals(-10869609, c.next()[0]);
		// Alipay answers paid, but the server has no payment for the order
		PayTask.setPaysForTest(true);
		GamePlus.my_payInGameProduct(c.act, "o-504", "2", "p2", "", c.cb(PayCallback.class));
		assertEquals(Arrays.asList(-10869604, "支付失败，请稍后再试"), Arrays.asList(c.next()).subList(0, 2));
	}

	@Test
	public void payIsRefusedWithoutLoginForGuestsAndWhenTheSavedLoginIsDead() throws Exception {
		GamePlus.my_payInGameProduct(c.act, "o-505", "1", "p1", "", c.cb(PayCallback.class));
		// With no login the pay ends at once with -10869607 and a toast.
		assertEquals(-10869607, c.next()[0]);
		assertEquals("请先登录！", ShadowToast.getTextOfLatestToast());

		LoginInfoModel guest = new LoginInfoModel();
		guest.setGuestid("G9");
		guest.setAutokey("AKguest");
		GamePlus.setLoginInfo(c.act, guest);
		GamePlus.my_payInGameMoney(c.act, "o-506", "1", "元宝", "6.00", "", c.cb(PayCallback.class));
		// A guest gets -10869625 first; the explaining dialog shows afterwards.
		assertEquals(-10869625, c.next()[0]);
		CallSupport.waitUntil(new CallSupport.Check() {
			public boolean done() {
				return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
			}
		});
		assertTrue(((TextView) ShadowDialog.getLatestDialog().findViewById(ResourceUtil.getId(c.act, "boxcontent")))
				.getText().toString().contains("暂时无法使用支付功能"));

		LoginInfoModel gone = new LoginInfoModel();
		gone.setUserid("100");
		gone.setAutokey("AKexpired");
		GamePlus.setLoginInfo(c.act, gone);
		// A saved login whose autokey the server rejects counts as not logged in.
		GamePlus.my_payInGameProduct(c.act, "o-507", "1", "p1", "", c.cb(PayCallback.class));
		assertEquals(Arrays.asList(-10869607, "请先登录！"), Arrays.asList(c.next()).subList(0, 2));
	}
}
