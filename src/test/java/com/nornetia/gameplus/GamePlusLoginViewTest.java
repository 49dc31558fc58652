package com.nornetia.gameplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import com.belvatro.guichuideng.AppActivity;
import com.nornetia.gameplus.callback.LoginCallback;
import com.nornetia.gameplus.util.ResourceUtil;
import com.nornetia.gameplus.viewhodler.GLoginDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The login dialog as a game opens it: GamePlus.my_initGame, then my_loginView. */
@RunWith(RobolectricTestRunner.class)
public class GamePlusLoginViewTest {

	private final List<String> results = new ArrayList<String>();
	private Activity act;

	@Before
	public void openLoginView() {
		act = Robolectric.buildActivity(AppActivity.class).setup().get();
		GamePlus.my_initGame(act, "G1234");
		GamePlus.my_loginView(act, new LoginCallback() {
			@Override
			public void callback(int code, String message, Map<String, String> data) {
				results.add(code + " " + message);
			}
		});
		// Runs the work posted to the main thread, so the dialog is showing before any test reads
		// it.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private GLoginDialog dialog() {
		// One dialog holds every screen, so the latest dialog is always the current login screen.
		return (GLoginDialog) ShadowDialog.getLatestDialog();
	}

	private View view(String id) {
		return dialog().findViewById(ResourceUtil.getId(act, id));
	}

	private void tap(String id) {
		view(id).performClick();
		// Idles after each click so the posted screen change has happened before the next lookup.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void goingBackShowsThePreviousScreenAgainAndOnlyTheRootCancels() {
		tap("gl_btn_login_ghome");
		assertNotNull(view("gl_btn_login_submit"));
		// The login-mode screen is replaced, not kept under the new one.
		assertNull(view("gl_btn_login_ghome"));
		tap("gl_btn_close");
		// back on the login-mode screen, its buttons work again
		assertTrue(dialog().isShowing());
		assertTrue(results.isEmpty());
		tap("gl_btn_login_ghome");
		assertNotNull(view("gl_btn_login_submit"));
		tap("gl_btn_close");
		// Only a close on the root screen cancels: one result, -100, and the dialog goes away.
		tap("gl_btn_close");
		assertFalse(dialog().isShowing());
		assertEquals(Arrays.asList("-100 登录已取消"), results);
	}
}
