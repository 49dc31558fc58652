package SDK;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belvatro.guichuideng.AppActivity;

import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/** Plays the Lua side for the tests: starts the game, reads the events Lua gets, works the shown dialog. */
class LuaSupport {

	/**
	 * This counter keeps newName unique even when two calls land on the same nanoTime remainder.
	 */
	private static int names;
	/**
	 * Index in Cocos2dxLuaJavaBridge.calls of the first event not yet read. Anything before it is
	 * never returned again.
	 */
	private static int seen;

	/** The stand-in server and a new game (AppActivity initialises the SDK); then Lua finishes its init. */
	static ActivityController<AppActivity> start() throws Exception {
		StandInServer.start();
		if (SdkInterface.getCurrentActivity() != null) {
			SdkInterface.destory(); // 上一个测试的游戏结束
		}
		// Both flags are cleared so the wait below sees this game's init, not the last one's.
		SdkInterface.setFinishedInit(false); // 新的游戏进程
		SdkInterface.setFinishedLuaInit(false);
		ActivityController<AppActivity> game = Robolectric.buildActivity(AppActivity.class).setup();
		long start = System.nanoTime();
		// Polls for up to 10 s (10,000,000,000 ns), idling the main looper so posted init work
		// runs.
		while (!SdkInterface.getFinishedInit() && System.nanoTime() - start < 10000000000L) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		// Events from start-up are skipped; only those after GHomeInit count. The lock matches the
		// one in events().
		synchronized (Cocos2dxLuaJavaBridge.calls) {
			seen = Cocos2dxLuaJavaBridge.calls.size();
		}
		SdkInterface.GHomeInit("true");
		assertEquals("Success", event("initSDK").getString("result"));
		return game;
	}

	/** A BelvaZo account name not used before in this JVM. */
	static String newName() {
		// For example "lua41234_0". The counter part alone keeps names apart within one JVM.
		return "lua" + System.nanoTime() % 100000 + "_" + (names++);
	}

	/** The events since the last one read. */
	static List<JSONObject> events() throws Exception {
		List<JSONObject> list = new ArrayList<JSONObject>();
		synchronized (Cocos2dxLuaJavaBridge.calls) {
			for (String c : Cocos2dxLuaJavaBridge.calls.subList(seen, Cocos2dxLuaJavaBridge.calls.size())) {
				// Each call is "__onUserEvent " followed by JSON, and the prefix is cut off before
				// parsing.
				list.add(new JSONObject(c.substring("__onUserEvent ".length())));
			}
		}
		return list;
	}

	/** Waits (at most ten seconds) for the next Lua event called name; earlier ones are passed over. */
	static JSONObject event(String name) throws Exception {
		long start = System.nanoTime();
		while (System.nanoTime() - start < 10000000000L) {
			shadowOf(Looper.getMainLooper()).idle();
			List<JSONObject> list = events();
			for (int i = 0; i < list.size(); i++) {
				if (name.equals(list.get(i).optString("event"))) {
					// Moves past the match, so the events skipped before it are consumed too, and
					// the next call waits for a newer one.
					seen += i + 1;
					return list.get(i);
				}
			}
			Thread.sleep(10);
		}
		fail("no " + name + " event; Lua got " + events());
		return null;
	}

	/** Lets background work settle for half a second. */
	static void settle() throws InterruptedException {
		long start = System.nanoTime();
		while (System.nanoTime() - start < 500000000L) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
	}

	static View screen() {
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue("no dialog shown", d != null && d.isShowing());
		return d.getWindow().getDecorView();
	}

	/** The shown dialog's view whose id name or text is key. */
	static View find(View v, String key) {
		// Only app resource ids (package byte 0x7f) are looked up, so framework ids never reach
		// getResourceEntryName.
		if (v.getId() > 0 && (v.getId() >>> 24) == 0x7f && key.equals(v.getResources().getResourceEntryName(v.getId()))
				|| v instanceof TextView && key.equals(((TextView) v).getText().toString())) {
			return v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View r = find(((ViewGroup) v).getChildAt(i), key);
				if (r != null) {
					return r;
				}
			}
		}
		return null;
	}

	/** Waits (at most ten seconds) until the shown dialog has a view whose id name or text is key. */
	static void await(String key) throws InterruptedException {
		long start = System.nanoTime();
		while (System.nanoTime() - start < 10000000000L) {
			shadowOf(Looper.getMainLooper()).idle();
			Dialog d = ShadowDialog.getLatestDialog();
			if (d != null && d.isShowing() && find(d.getWindow().getDecorView(), key) != null) {
				return;
			}
			Thread.sleep(10);
		}
		fail("no " + key + " shown");
	}

	/** Waits (at most ten seconds) for a toast; its text. */
	static String toast() throws InterruptedException {
		long start = System.nanoTime();
		while (ShadowToast.getTextOfLatestToast() == null && System.nanoTime() - start < 10000000000L) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		return ShadowToast.getTextOfLatestToast();
	}

	static void type(String id, String text) {
		((TextView) find(screen(), id)).setText(text);
	}

	static void tap(String key) {
		View v = find(screen(), key);
		assertTrue("no " + key + " on the screen", v != null);
		v.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Types the account into the shown BelvaZo login dialog and logs in. */
	static void signIn(String name) {
		type("sq_username", name);
		// The password is derived from the name, so a later login under the same name matches.
		type("sq_password", "pw" + name);
		tap("sq_login");
	}

	/** Logs a BelvaZo account in as Lua does; the login event. */
	static JSONObject login(String name) throws Exception {
		SdkInterface.GHomeLogin();
		signIn(name);
		return event("login");
	}
}
