package com.belvatro.guichuideng;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import SDK.SdkInterface;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {

	@Test
	public void startsTheSdkWithItselfAndTheGameId() throws Exception {
		StandInServer.start();
		// Cleared so the wait sees this activity's init, not a flag left by an earlier test.
		SdkInterface.setFinishedInit(false);
		AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
		assertSame(activity, SdkInterface.getCurrentActivity());
		assertEquals("G1234", SdkInterface.getAppid());
		// Polls the main looper for up to 10 s until init finishes.
		for (long end = System.nanoTime() + 10000000000L; !SdkInterface.getFinishedInit() && System.nanoTime() < end;) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		assertTrue(SdkInterface.getFinishedInit());
	}
}
