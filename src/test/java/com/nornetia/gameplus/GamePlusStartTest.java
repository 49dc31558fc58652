package com.nornetia.gameplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.nornetia.gameplus.callback.my_activateCallback;
import com.nornetia.gameplus.config.Assembly;
import com.nornetia.gameplus.util.SharedPreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.Basic;

/** The start-up work of my_initGame. */
@RunWith(RobolectricTestRunner.class)
public class GamePlusStartTest {

	@Test
	public void initGameUploadsTheDeviceOnceAndReportsCrashesWhenEnabled() throws Exception {
		final CallSupport c = new CallSupport();
		GamePlus.my_initGame(c.act, "G8801");
		// The device upload runs in the background; the saved device info shows it has finished.
		CallSupport.waitUntil(new CallSupport.Check() {
			public boolean done() {
				return SharedPreferencesUtil.getSharedPreferencesValue(c.act, "KEY_ACTIVATOR_DEVICE_INFO", "").length() > 0;
			}
		});
		GamePlus.my_activate(c.act, c.cb(my_activateCallback.class));
		// The saved info matches this device, so the server reports it already activated.
		assertEquals("{\"result\" : 1,\"message\" : \"已激活\"}", c.nextMap().get("data"));
		// other device info: uploaded again
		SharedPreferencesUtil.setSharedPreferences(c.act, "KEY_ACTIVATOR_DEVICE_INFO", "deviceidAndroidid=old");
		GamePlus.my_activate(c.act, c.cb(my_activateCallback.class));
		assertEquals("{\"result\":\"0\",\"message\":\"激活成功\"}", c.nextMap().get("data"));

		// An uncaught crash on any thread goes to the handler my_initGame installed, which reports
		// it.
		Thread game = new Thread(new Runnable() {
			public void run() {
				throw new IllegalStateException("crash-in-game-801");
			}
		});
		game.start();
		game.join();
		assertTrue(Basic.reports().toString().contains("crash-in-game-801"));

		Assembly.sendReportWhenCrash = false;
		try {
			Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
			// With crash reports off, init must leave the default handler exactly as it was.
			GamePlus.my_initGame(c.act, "G8802");
			assertSame(before, Thread.getDefaultUncaughtExceptionHandler());
		} finally {
			Assembly.sendReportWhenCrash = true;
		}
	}
}
