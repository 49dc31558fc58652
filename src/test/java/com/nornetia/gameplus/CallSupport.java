package com.nornetia.gameplus;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.belvatro.guichuideng.AppActivity;
import com.nornetia.gameplus.callback.my_loginCallback;
import com.nornetia.gameplus.config.Config;
import com.nornetia.gameplus.model.LoginInfoModel;
import com.nornetia.gameplus.util.DESUtil;
import com.nornetia.gameplus.util.JsonUtils;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.robolectric.Robolectric;

import standin.Accounts;
import standin.StandInServer;

/**
 * Shared plumbing of the GamePlus call tests: a started game (stand-in server, AppActivity,
 * my_initGame, a fresh handshake), callbacks that record what they get, and waiting for them.
 */
public class CallSupport {

	public interface Check {
		boolean done() throws Exception;
	}

	public final Activity act;
	/**
	 * Copy-on-write, so the proxy can add while next() reads and removes, without locking.
	 */
	private final List<Object[]> calls = new CopyOnWriteArrayList<Object[]>();

	public CallSupport() {
		StandInServer.start();
		// Cleared before my_initGame so that each test starts with a fresh handshake and session
		// key.
		GamePlus.resetSecureKey();
		act = Robolectric.buildActivity(AppActivity.class).setup().get();
		GamePlus.my_initGame(act, "G1234");
	}

	/** A callback of the given interface that records the arguments of each call. */
	public <T> T cb(Class<T> type) {
		return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, new InvocationHandler() {
			@Override
			public Object invoke(Object proxy, Method m, Object[] args) {
				// equals, hashCode and toString are answered here and not recorded. Equality is by
				// identity, and toString gives "cb".
				if (m.getDeclaringClass() == Object.class) {
					return "equals".equals(m.getName()) ? proxy == args[0] : "hashCode".equals(m.getName()) ? 0 : "cb";
				}
				// args is null for a callback method without parameters.
				calls.add(args);
				return null;
			}
		}));
	}

	/** The arguments of the next recorded callback call (waits for it). */
	public Object[] next() throws Exception {
		waitUntil(new Check() {
			public boolean done() {
				return !calls.isEmpty();
			}
		});
		// First in, first out. A call that a test does not consume is returned by its next next().
		return calls.remove(0);
	}

	/** The next call of a callback that gets one Map. */
	public Map<?, ?> nextMap() throws Exception {
		return (Map<?, ?>) next()[0];
	}

	/** Its "data", decrypted with the session key. */
	public static String des(Map<?, ?> map) throws Exception {
		// Config.RANDOM_KEY is the key of the current handshake, so data from before a
		// resetSecureKey no longer decrypts.
		return DESUtil.des3decrypt((String) map.get("data"), Config.RANDOM_KEY);
	}

	/** A phone account made on the server and logged in here, as the login dialog leaves it. */
	public LoginInfoModel login(String phone, String password) throws Exception {
		Accounts.add(phone, password);
		GamePlus.my_login(act, cb(my_loginCallback.class), phone, password);
		LoginInfoModel m = JsonUtils.bindData(des(nextMap()), LoginInfoModel.class);
		// Stores the model as the logged-in user, which is what the later calls act for.
		GamePlus.setLoginInfo(act, m);
		return m;
	}

	/** Idles the main looper until the check holds (at most 10 s). */
	public static void waitUntil(Check check) throws Exception {
		// 10 s. The check runs once more after each idle, so a result that arrives at the deadline
		// still counts.
		long end = System.nanoTime() + 10000000000L;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (check.done()) {
				return;
			}
			if (System.nanoTime() > end) {
				throw new AssertionError("timed out");
			}
			Thread.sleep(10);
		}
	}
}
