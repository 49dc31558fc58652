package com.quararex.gsk.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.os.Looper;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.quararex.gsk.api.GskWebApi;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class WebViewGskTest {

	final List<String> events = new ArrayList<String>();
	WebViewGsk web;
	ShadowWebView shadow;

	@Before
	public void create() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		web = new WebViewGsk(activity);
		shadow = shadowOf(web);
	}

	/**
	 * Advances the main looper clock so delayed tasks, such as the loading dialog, run.
	 */
	void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	@Test
	public void showsDelayedLoadingUntilPageFinished() {
		// 200ms 内加载完成：不显示
		shadow.performSuccessfulPageLoadClientCallbacks();
		web.loadUrl("http://x/fast");
		idle(1000);
		assertNull(ShadowDialog.getLatestDialog());

		// From here the shadow calls no callbacks, so the dialog stays up until onPageFinished is
		// called by hand.
		shadow.performNoPageLoadClientCallbacks();
		web.loadUrl("http://x/slow");
		assertEquals("http://x/slow", shadow.getLastLoadedUrl());
		// A delay of exactly 200 ms must be enough to show the dialog.
		idle(200);
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d instanceof ProgressDialog);
		assertTrue(d.isShowing());
		int icon = web.getResources().getIdentifier("img_icon", "id", web.getContext().getPackageName());
		assertTrue(d.findViewById(icon).getBackground() instanceof AnimationDrawable);
		// The shadow holds WebViewGsk's own client, not one set by a test.
		shadow.getWebViewClient().onPageFinished(web, "http://x/slow");
		assertFalse(d.isShowing());
	}

	@Test
	public void handsClientEventsOn() {
		// These clients get every event, in the order the shadow makes them, while WebViewGsk
		// keeps its own client installed (see 267).
		web.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				events.add("started " + url);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				events.add("finished " + url);
			}
		});
		web.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				events.add("progress " + newProgress);
			}
		});
		shadow.performSuccessfulPageLoadClientCallbacks();
		web.loadUrl("http://x/a");
		idle(0);
		assertEquals("[progress 10, started http://x/a, progress 40, progress 80, progress 100, finished http://x/a]", events.toString());
		// 页面内跳转由 WebViewGsk 自己加载
		assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(web, "http://x/b"));
		assertEquals("http://x/b", shadow.getLastLoadedUrl());
	}

	@Test
	public void opensOtherSitesInTheBrowser() {
		web.loadUrl("http://x/a");
		// A link to another host returns true and loads nothing in the view; it goes to the
		// browser as ACTION_VIEW.
		assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(web, "http://y/page"));
		assertEquals("http://x/a", shadow.getLastLoadedUrl());
		Intent browser = shadowOf((Activity) web.getContext()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("http://y/page", browser.getDataString());
	}

	@Test
	public void executesJavascriptWithoutLoading() {
		// A javascript: call goes through loadUrl but never shows the loading dialog, even after 1
		// s.
		web.executeJs("javascript:test();");
		assertEquals("javascript:test();", shadow.getLastLoadedUrl());
		idle(1000);
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void backKeyGoesToPageHandlerThenHistory() {
		// Returns false while there is neither a handler nor history, leaving the key to the
		// caller.
		assertFalse(web.doBackKeyClick());
		shadow.setCanGoBack(true);
		assertTrue(web.doBackKeyClick());
		assertEquals(1, shadow.getGoBackInvocations());

		// 网页通过 gsk 接口接管返回键
		GskWebApi gsk = (GskWebApi) shadow.getJavascriptInterface("gsk");
		gsk.setBackKeyHandler("onBack");
		assertTrue(web.doBackKeyClick());
		// The handler name is run as name + "();" instead of going back in history.
		assertEquals("javascript:onBack();", shadow.getLastLoadedUrl());
		assertEquals(1, shadow.getGoBackInvocations());
		// 只认函数名：其他文字不执行，返回上一页
		gsk.setBackKeyHandler("onBack()");
		assertTrue(web.doBackKeyClick());
		assertEquals("javascript:onBack();", shadow.getLastLoadedUrl());
		assertEquals(2, shadow.getGoBackInvocations());

		// An empty name removes the handler; with no history the key is then left to the caller
		// again.
		gsk.setBackKeyHandler("");
		shadow.setCanGoBack(false);
		assertFalse(web.doBackKeyClick());
	}
}
