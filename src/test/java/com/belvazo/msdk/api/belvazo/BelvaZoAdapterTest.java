package com.belvazo.msdk.api.belvazo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belvazo.msdk.BelvaZoCore;
import com.belvazo.msdk.api.MultiSDKUtils;
import com.belvazo.msdk.api.SQResultListener;
import com.ralrotia.utils.Util;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.StandInServer;

/** The branches of BelvaZoAdapter and its callbacks that SdkInterfaceTest does not take, driven through BelvaZoCore as GHome calls it. */
@RunWith(RobolectricTestRunner.class)
public class BelvaZoAdapterTest {

	/**
	 * Static, so the counter keeps rising across every test in the JVM and no two names from one
	 * run repeat.
	 */
	private static int names;
	private Activity activity;

	/**
	 * Holds whichever of the two callbacks came last. The bundle or the code is the sign that it
	 * came.
	 */
	static class Result implements SQResultListener {
		Bundle bundle;
		Integer code;
		String msg;

		@Override
		public void onSuccess(Bundle b) {
			bundle = b;
		}

		@Override
		public void onFailture(int c, String m) {
			code = c;
			msg = m;
		}

		/**
		 * code is an Integer, so a failure with code 0 still counts as done.
		 */
		boolean done() {
			return bundle != null || code != null;
		}
	}

	@Before
	public void setUp() {
		StandInServer.start();
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		Result init = new Result();
		BelvaZoCore.getInstance().init(activity, "sq-app-key", init);
		// Checked without idling the looper, so init must report success before it returns.
		assertNotNull(init.bundle);
		BelvaZoCore.getInstance().setSwitchAccountListener(new Result());
	}

	private static String newName() {
		// The counter keeps names unique within a run, and the time part makes runs differ. For
		// example, nanoTime ending in 12345 with names at 3 gives "sq12345_3".
		return "sq" + System.nanoTime() % 100000 + "_" + (names++);
	}

	private Result login() {
		Result r = new Result();
		BelvaZoCore.getInstance().login(activity, r);
		// Idling lets the login dialog come up before screen() or byId() looks for it.
		shadowOf(Looper.getMainLooper()).idle();
		return r;
	}

	private View screen() {
		Dialog d = ShadowDialog.getLatestDialog();
		// Looks only at the latest dialog and fails if it has been dismissed.
		assertTrue(d.isShowing());
		return d.getWindow().getDecorView();
	}

	private View byId(String name) {
		return screen().findViewById(activity.getResources().getIdentifier(name, "id", activity.getPackageName()));
	}

	/**
	 * Depth-first, so the first match in child order wins. Returns null when no TextView has
	 * exactly this text.
	 */
	private static View byText(View v, String text) {
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
			return v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View r = byText(((ViewGroup) v).getChildAt(i), text);
				if (r != null) {
					return r;
				}
			}
		}
		return null;
	}

	private void tap(String text) {
		byText(screen(), text).performClick();
	}

	private static void waitFor(Result r) throws InterruptedException {
		long start = System.nanoTime();
		// 10 s. On timeout it returns quietly, and the caller's assertions then report the missing
		// result.
		while (System.nanoTime() - start < 10000000000L) {
			shadowOf(Looper.getMainLooper()).idle();
			if (r.done()) {
				return;
			}
			Thread.sleep(10);
		}
	}

	private Result signIn(String name, String pwd) throws InterruptedException {
		Result r = login();
		((TextView) byId("sq_username")).setText(name);
		((TextView) byId("sq_password")).setText(pwd);
		byId("sq_login").performClick();
		waitFor(r);
		return r;
	}

	@Test
	public void deletingASavedAccountThatIsNotTheCurrentOneKeepsTheSession() throws Exception {
		String a = newName();
		String b = newName();
		signIn(a, "pa");
		signIn(b, "pb");

		Result r = login();
		// Deleting another saved account must not end the login: the dialog stays open, no result
		// arrives, and b stays the stored user.
		tap("删除 " + a);
		assertFalse(r.done());
		assertNull(byText(screen(), a));
		assertEquals(b, Util.getUsername(activity));
	}

	private Result pay() throws InterruptedException {
		Result r = new Result();
		BelvaZoCore.getInstance().pay(activity, "g100", "元宝", "", "1", "一区", "o100", "r1", "角色", 12, 6.0f, 10, r);
		waitFor(r);
		return r;
	}

	@Test
	public void payWithAStaleOrNoTokenIsRefused() throws Exception {
		signIn(newName(), "pw");
		// A token the server does not know is refused with -1 and the expiry message. An empty
		// token is refused earlier with 201.
		MultiSDKUtils.setToken(activity, "stale");
		Result r = pay();
		assertEquals(Integer.valueOf(-1), r.code);
		assertEquals("用户信息已过期，请重新登录", r.msg);

		MultiSDKUtils.setToken(activity, "");
		r = pay();
		assertEquals(Integer.valueOf(201), r.code);
	}
}
