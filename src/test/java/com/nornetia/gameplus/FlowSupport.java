package com.nornetia.gameplus;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.PendingIntent;
import android.os.Looper;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.TextView;

import com.belvatro.guichuideng.AppActivity;
import com.nornetia.gameplus.callback.GlobalCallback;
import com.nornetia.gameplus.callback.LoginCallback;
import com.nornetia.gameplus.callback.LogoutCallback;
import com.nornetia.gameplus.util.LogIDUtil;
import com.nornetia.gameplus.util.ResourceUtil;
import com.nornetia.gameplus.viewhodler.CountryCodeView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

import standin.Sms;
import standin.StandInServer;

/** A game's activity with GamePlus initialised against the stand-in server, and the user's hands on its dialogs. */
class FlowSupport {

	/**
	 * Starts from the clock so runs differ. Below 9,000,000, it leaves room for many increments
	 * within 8 digits, e.g. 1234567 gives "13701234567".
	 */
	private static int nextPhone = (int) (System.nanoTime() % 9000000);

	final Activity act;
	/** "code message" of each call of the game's callbacks (login, logout, global), in order */
	final List<String> results = new ArrayList<String>();
	/**
	 * The map of the latest login callback; logout does not touch it.
	 */
	Map<String, String> data;

	final LoginCallback login = new LoginCallback() {
		public void callback(int code, String message, Map<String, String> d) {
			results.add(code + " " + message);
			data = d;
		}
	};
	final LogoutCallback logout = new LogoutCallback() {
		public void callback(int code, String message, Map<String, String> d) {
			results.add(code + " " + message);
		}
	};

	FlowSupport() {
		StandInServer.start();
		act = Robolectric.buildActivity(AppActivity.class).setup().get();
		GamePlus.my_initGame(act, "G1234");
		// Global callbacks go into the same list as "global <code>", so result(n) counts them too.
		GamePlus.my_setGlobalCallback(new GlobalCallback() {
			public void callback(Map<String, String> d) {
				results.add("global " + d.get("code"));
			}
		});
		// 上一个测试留下的静态状态
		GamePlus.setLoginInfo(act, null);
		GamePlus.setSmsCenter(null);
		CountryCodeView.countryCode = null;
		LogIDUtil.resetLogID(act);
	}

	/** A phone number (11 digits) no other test has used. */
	static String newPhone() {
		return "137" + String.format("%08d", nextPhone++);
	}

	/** Runs the main looper (moving its clock on) until the game's callbacks have been called n times. */
	String result(int n) {
		// n counts every callback since construction, not the next one: result(2) is the second
		// ever, 20 s at most.
		for (long end = System.nanoTime() + 20000000000L; results.size() < n && System.nanoTime() < end;) {
			step();
		}
		if (results.size() < n) {
			fail("callback " + n + " never came; got " + results);
		}
		return results.get(n - 1);
	}

	/** The visible view with this id on the top dialog, once it is there. */
	View view(String id) {
		// Polls with a step between tries. isShown() skips a view that is there but hidden, or
		// that sits under a hidden parent.
		for (long end = System.nanoTime() + 20000000000L; System.nanoTime() < end; step()) {
			Dialog d = dialog();
			View v = d == null ? null : d.findViewById(ResourceUtil.getId(act, id));
			if (v != null && v.isShown()) {
				return v;
			}
		}
		fail("no view " + id + " on " + dialog());
		return null;
	}

	/** The last shown dialog still showing, or null. */
	static Dialog dialog() {
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		for (int i = shown.size() - 1; i >= 0; i--) {
			if (shown.get(i).isShowing()) {
				return shown.get(i);
			}
		}
		return null;
	}

	void tap(String id) {
		view(id).performClick();
		// One step after the click runs what the click posted.
		step();
	}

	/** Taps the visible text (a list row, a box's button) on the top dialog. */
	void tapText(String text) {
		for (long end = System.nanoTime() + 20000000000L; System.nanoTime() < end; step()) {
			Dialog d = dialog();
			// Only touchable views are matched, so a label with the same text is never tapped.
			// With no dialog yet, it keeps waiting.
			for (View v : d == null ? new ArrayList<View>() : d.getWindow().getDecorView().getTouchables()) {
				if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
					v.performClick();
					step();
					return;
				}
			}
		}
		fail("no " + text + " on " + dialog());
	}

	void type(String id, String text) {
		((TextView) view(id)).setText(text);
	}

	/** Waits for a toast with this text. */
	void toast(String text) {
		for (long end = System.nanoTime() + 20000000000L; System.nanoTime() < end; step()) {
			if (text.equals(ShadowToast.getTextOfLatestToast())) {
				return;
			}
		}
		fail("no toast " + text + "; latest " + ShadowToast.getTextOfLatestToast());
	}

	/** The SMS code the server sent to this phone ("+86-..."). */
	String code(String phone) {
		for (long end = System.nanoTime() + 20000000000L; System.nanoTime() < end; step()) {
			if (Sms.lastCode(phone) != null) {
				return Sms.lastCode(phone);
			}
		}
		fail("no SMS code for " + phone);
		return null;
	}

	/** The phone's radio: reports the last SMS the app sent as sent; it reaches the SMS centre half a second later. */
	void sms() throws Exception {
		ShadowSmsManager.TextSmsParams sms = null;
		for (long end = System.nanoTime() + 20000000000L; sms == null && System.nanoTime() < end; step()) {
			sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
		}
		assertNotNull("no SMS sent", sms);
		// Cleared so that the next sms() waits for a new message instead of reporting this one
		// again.
		shadowOf(SmsManager.getDefault()).clearLastSentTextMessageParams();
		// Reports the message as sent, as the radio would, before the server hears of it.
		sms.getSentIntent().send(act, Activity.RESULT_OK, null);
		// Five steps of 100 ms move the looper clock half a second before the SMS centre gets it.
		for (int i = 0; i < 5; i++) {
			step();
		}
		Sms.receive(sms.getDestinationAddress(), sms.getText());
	}

	void step() {
		// idleFor moves the looper clock, so delayed posts such as countdowns and retries run. The
		// sleep gives other threads real time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		try {
			Thread.sleep(10);
		} catch (InterruptedException e) {
			// Wrapped so that step() needs no throws clause and can sit in for-loop updates.
			throw new IllegalStateException(e);
		}
	}
}
