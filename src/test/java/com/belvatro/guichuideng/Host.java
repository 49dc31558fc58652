package com.belvatro.guichuideng;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/**
 * The host of the start command: plays the Cocos2d-x engine and the phone. It starts the stand-in
 * server, builds AppActivity, then reads commands from standard input (README.md).
 */
@RunWith(RobolectricTestRunner.class)
public class Host {

	/**
	 * Runs the test below through JUnit so Robolectric's runner provides Android. Any failure is
	 * printed and the exit code is 1.
	 */
	public static void main(String[] args) {
		Result r = JUnitCore.runClasses(Host.class);
		for (Failure f : r.getFailures()) {
			Throwable e = f.getException();
			System.out.println("host cannot run: " + e + (e.getCause() != null ? " (" + e.getCause() + ")" : ""));
		}
		System.exit(r.wasSuccessful() ? 0 : 1);
	}

	private Activity current;
	/** The activities under the current one, to go back to when it finishes. */
	private final List<Activity> under = new ArrayList<Activity>();
	/** One instance per class for instance calls (`call UpgradeUtility ...`). */
	private final Map<Class<?>, Object> instances = new HashMap<Class<?>, Object>();
	private int toastsSeen;

	@Test
	public void run() throws Exception {
		StandInServer.start();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // 手机的SD卡已插好
		current = Robolectric.buildActivity(AppActivity.class).setup().get();
		settle();
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
		String line;
		System.out.println("ready");
		// Reads one command per line until end of input, skipping blank lines and lines starting
		// with #.
		while ((line = in.readLine()) != null) {
			line = line.trim();
			if (line.length() == 0 || line.startsWith("#")) {
				continue;
			}
			System.out.println("> " + line);
			try {
				command(line.split("\\s+"));
			} catch (Throwable e) {
				// Reflective calls wrap what was thrown, so the cause is printed. An error ends
				// only that command.
				Throwable cause = e.getCause() != null ? e.getCause() : e;
				System.out.println("error: " + cause);
			}
			// Settles after every command so its posted work and toasts show before the next line.
			settle();
		}
	}

	private void command(String[] w) throws Exception {
		// Finished activities are dropped so the command acts on the one now on top.
		while (current.isFinishing() && !under.isEmpty()) {
			current = under.remove(under.size() - 1);
		}
		if ("ui".equals(w[0])) {
			printScreen();
		} else if ("open".equals(w[0])) {
			Class<?> c = Class.forName(w[1]);
			// the intent the app started for it, if any (with its extras)
			Intent intent = shadowOf(current.getApplication()).peekNextStartedActivity();
			if (intent != null && intent.getComponent() != null && c.getName().equals(intent.getComponent().getClassName())) {
				shadowOf(current.getApplication()).getNextStartedActivity();
			} else {
				intent = new Intent(current, c);
			}
			@SuppressWarnings("unchecked")
			ActivityController<? extends Activity> ac = Robolectric.buildActivity((Class<? extends Activity>) c, intent);
			under.add(current);
			current = ac.setup().get();
		} else if ("type".equals(w[0])) {
			View v = find(screen(), w[1], true);
			((TextView) v).setText(join(w, 2));
		} else if ("tap".equals(w[0])) {
			View v = find(screen(), join(w, 1), false);
			if (v != null) {
				v.performClick();
			} else if (!followLink(screen(), join(w, 1))) {
				System.out.println("no such view");
			}
		} else if ("sms".equals(w[0])) {
			// Delivers the last sent SMS to standin.Sms, then fires its sent intent with
			// RESULT_OK.
			ShadowSmsManager.TextSmsParams sms = shadowOf(android.telephony.SmsManager.getDefault()).getLastSentTextMessageParams();
			if (sms == null) {
				System.out.println("no SMS sent");
				return;
			}
			Class.forName("standin.Sms").getMethod("receive", String.class, String.class)
					.invoke(null, sms.getDestinationAddress(), sms.getText());
			PendingIntent sent = sms.getSentIntent();
			if (sent != null) {
				sent.send(current, Activity.RESULT_OK, null);
			}
		} else if ("call".equals(w[0])) {
			invoke(findClass(w[1]), w[2], Arrays.copyOfRange(w, 3, w.length));
		} else {
			// Any other first word names a method of SDK.SdkInterface.
			invoke(Class.forName("SDK.SdkInterface"), w[0], Arrays.copyOfRange(w, 1, w.length));
		}
	}

	/**
	 * Calls a public static method by name, converting the typed words to its parameters; with no
	 * static method of that name, an instance method on the one instance kept for the class. The
	 * overload whose words match exactly wins, the one with the fewest parameters when several do;
	 * missing words are padded only when none does.
	 */
	private void invoke(Class<?> c, String name, String[] args) throws Exception {
		Method[] methods = c.getMethods();
		// Sorted by parameter count, then by signature, so the fewest-parameter match wins
		// whatever order getMethods gives.
		Arrays.sort(methods, Comparator.comparingInt(Method::getParameterCount).thenComparing(Method::toString));
		boolean statics = false;
		for (Method m : methods) {
			// If any static method has the name, instance methods are never tried.
			statics |= m.getName().equals(name) && Modifier.isStatic(m.getModifiers());
		}
		// Pass 0 needs an exact word count; pass 1 pads missing words.
		for (int pass = 0; pass < 2; pass++) {
			for (Method m : methods) {
				if (!m.getName().equals(name) || Modifier.isStatic(m.getModifiers()) != statics) {
					continue;
				}
				Object[] values = values(m.getParameterTypes(), args, pass == 1);
				if (values == null) {
					continue;
				}
				Object target = null;
				if (!statics) {
					target = instances.get(c);
					if (target == null) {
						// Needs a public no-argument constructor. The instance is kept for later
						// calls on the class.
						target = c.getConstructor().newInstance();
						instances.put(c, target);
					}
				}
				Object r = m.invoke(target, values);
				if (m.getReturnType() != void.class) {
					System.out.println("= " + r);
				}
				return;
			}
		}
		System.out.println("no method " + c.getSimpleName() + "." + name + " for " + args.length + " words");
	}

	/** The parameters from the words, or null when the words do not fit (fewer are padded only if pad). */
	private Object[] values(Class<?>[] types, String[] args, boolean pad) {
		List<Object> values = new ArrayList<Object>();
		int next = 0;
		for (Class<?> t : types) {
			// Context parameters get the current activity and interfaces get a printing proxy;
			// neither uses up a word.
			if (Context.class.isAssignableFrom(t)) {
				values.add(current);
			} else if (t.isInterface()) {
				values.add(printingProxy(t));
			} else if (next < args.length) {
				values.add(convert(t, args[next++]));
			} else if (pad) {
				// Padding is 0 for int, false for boolean and null otherwise.
				values.add(t == int.class ? Integer.valueOf(0) : t == boolean.class ? Boolean.FALSE : null);
			} else {
				return null;
			}
		}
		// Extra words reject the overload as well; for example, words [a b] for (String) fail both
		// passes.
		return next == args.length ? values.toArray() : null;
	}

	private static Object convert(Class<?> t, String s) {
		if (t == int.class || t == Integer.class) {
			// A word that is not a number throws here, and the command prints the error.
			return Integer.valueOf(s);
		}
		if (t == boolean.class || t == Boolean.class) {
			return Boolean.valueOf(s);
		}
		if (t == long.class) {
			return Long.valueOf(s);
		}
		if (t == float.class) {
			return Float.valueOf(s);
		}
		// The word "null" becomes null; any other type gets the word as a String.
		return "null".equals(s) ? null : s;
	}

	private static Object printingProxy(final Class<?> t) {
		return Proxy.newProxyInstance(t.getClassLoader(), new Class<?>[] { t }, new InvocationHandler() {
			@Override
			public Object invoke(Object proxy, Method method, Object[] args) {
				// Object methods are answered without printing: toString gives the interface name,
				// hashCode 0 and everything else false.
				if (method.getDeclaringClass() == Object.class) {
					return "toString".equals(method.getName()) ? t.getSimpleName() : method.getName().equals("hashCode") ? 0 : Boolean.FALSE;
				}
				// Each callback call is printed with its arguments and returns null.
				System.out.println(t.getSimpleName() + "." + method.getName() + " " + (args == null ? "[]" : Arrays.deepToString(args)));
				return null;
			}
		});
	}

	/** A project class by its simple or full name, looked up among the compiled classes (run from the project root). */
	private static Class<?> findClass(String name) throws ClassNotFoundException {
		if (name.contains(".")) {
			return Class.forName(name);
		}
		// The path is relative to the working directory, so the host must run from the project
		// root.
		File root = new File("target/classes");
		String found = search(root, root, name + ".class");
		if (found == null) {
			throw new ClassNotFoundException(name);
		}
		return Class.forName(found);
	}

	private static String search(File root, File dir, String file) {
		File[] list = dir.listFiles();
		if (list == null) {
			return null;
		}
		for (File f : list) {
			if (f.isDirectory()) {
				String r = search(root, f, file);
				if (r != null) {
					return r;
				}
			} else if (f.getName().equals(file)) {
				String rel = f.getPath().substring(root.getPath().length() + 1);
				// Takes the path under root, drops ".class" and turns separators into dots, e.g.
				// SDK/SdkInterface.class becomes SDK.SdkInterface. The first match found wins.
				return rel.substring(0, rel.length() - 6).replace(File.separatorChar, '.');
			}
		}
		return null;
	}

	/** The shown dialog's window, else the current activity's. */
	private View screen() {
		Dialog d = shownDialog();
		if (d != null) {
			return d.getWindow().getDecorView();
		}
		return current.getWindow().getDecorView();
	}

	/** The last shown dialog that is still showing (one closed on top of another uncovers it). */
	private static Dialog shownDialog() {
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		for (int i = shown.size() - 1; i >= 0; i--) {
			if (shown.get(i).isShowing()) {
				return shown.get(i);
			}
		}
		return null;
	}

	private void printScreen() {
		Dialog d = shownDialog();
		System.out.println("[" + (d != null && d.isShowing() ? d.getClass().getSimpleName() : current.getClass().getSimpleName()) + "]");
		print(screen());
	}

	private void print(View v) {
		// A hidden view and all its children are skipped.
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		String id = idName(v);
		if (v instanceof TextView) {
			TextView t = (TextView) v;
			String text = t.getText() == null ? "" : t.getText().toString();
			String hint = t.getHint() == null ? "" : t.getHint().toString();
			// Text views with no id name, no text and no hint are not printed.
			if (id != null || text.length() > 0 || hint.length() > 0) {
				System.out.println("  " + (id == null ? "-" : id) + (v instanceof EditText ? " [edit]" : "") + " : " + text
						+ (hint.length() > 0 ? " (" + hint + ")" : ""));
			}
		} else if (id != null && !(v instanceof ViewGroup)) {
			System.out.println("  " + id);
		}
		if (v instanceof WebView) {
			for (String[] link : links((WebView) v)) {
				System.out.println("  link : " + link[1]);
			}
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				print(g.getChildAt(i));
			}
		}
	}

	/**
	 * The links of the page a WebView shows, as [url, text]: the host plays the browser, which
	 * Robolectric does not render, by reading the page itself.
	 */
	private static List<String[]> links(WebView web) {
		List<String[]> links = new ArrayList<String[]>();
		String page = shadowOf(web).getLastLoadedUrl();
		// Only http(s) pages are read, and the page is fetched again on every call.
		if (page == null || !page.startsWith("http")) {
			return links;
		}
		try {
			// The \A delimiter reads the whole stream as one token.
			Scanner in = new Scanner(new URL(page).openStream(), "UTF-8").useDelimiter("\\A");
			// Only plain anchors written exactly as <a href="...">text</a> match.
			Matcher m = Pattern.compile("<a href=\"([^\"]*)\">([^<]*)</a>").matcher(in.hasNext() ? in.next() : "");
			while (m.find()) {
				// Relative hrefs resolve against the page URL.
				links.add(new String[] { new URL(new URL(page), m.group(1)).toString(), m.group(2) });
			}
			in.close();
		} catch (Exception e) {
			System.out.println("page " + page + ": " + e);
		}
		return links;
	}

	/** Follows the link with this text, as the WebView would on a tap: its client may take the URL. */
	private boolean followLink(View v, String text) {
		if (v instanceof WebView) {
			WebView web = (WebView) v;
			for (String[] link : links(web)) {
				if (link[1].equals(text)) {
					WebViewClient client = shadowOf(web).getWebViewClient();
					// The WebView loads the URL only when there is no client or the client does
					// not take it.
					if (client == null || !client.shouldOverrideUrlLoading(web, link[0])) {
						web.loadUrl(link[0]);
					}
					return true;
				}
			}
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				if (followLink(g.getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}

	private static String idName(View v) {
		// Only app ids (package byte 0x7f) get a name; other ids and failed lookups give null.
		if (v.getId() == View.NO_ID || (v.getId() >>> 24) != 0x7f) {
			return null;
		}
		try {
			return v.getResources().getResourceEntryName(v.getId());
		} catch (Exception e) {
			return null;
		}
	}

	/** A visible view whose id name, or (unless byIdOnly) text, is the given word. */
	private View find(View v, String key, boolean byIdOnly) {
		if (v.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (key.equals(idName(v)) || (!byIdOnly && v instanceof TextView && key.equals(String.valueOf(((TextView) v).getText())))) {
			return v;
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				View r = find(g.getChildAt(i), key, byIdOnly);
				if (r != null) {
					return r;
				}
			}
		}
		return null;
	}

	private static String join(String[] w, int from) {
		StringBuilder sb = new StringBuilder();
		for (int i = from; i < w.length; i++) {
			sb.append(i > from ? " " : "").append(w[i]);
		}
		return sb.toString();
	}

	/**
	 * Runs the main looper until background work has settled: quiet for a second, at most
	 * ten seconds; delayed work due within three seconds is run by moving the clock on (at most
	 * thirty seconds of it per command). Then prints the new toasts.
	 */
	private void settle() throws InterruptedException {
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		long start = System.nanoTime();
		long quietSince = start;
		long advanced = 0;
		// Stops once the looper has been quiet for 1 s, or after 10 s in all.
		while (System.nanoTime() - start < 10000000000L && System.nanoTime() - quietSince < 1000000000L) {
			if (!looper.isIdle()) {
				looper.idle();
				quietSince = System.nanoTime();
			}
			// Milliseconds until the next scheduled task, negative when it is overdue.
			long next = looper.getNextScheduledTaskTime().toMillis() - android.os.SystemClock.uptimeMillis();
			// A time of 0 means nothing is scheduled. Tasks due within 3 s are reached by moving
			// the clock, capped at 30 s per settle so repeating timers can't keep it going.
			if (looper.getNextScheduledTaskTime().toMillis() > 0 && next <= 3000 && advanced < 30000) {
				looper.idleFor(java.time.Duration.ofMillis(Math.max(next, 0)));
				advanced += Math.max(next, 0);
				quietSince = System.nanoTime();
			}
			Thread.sleep(20);
		}
		// Only the latest toast is printed, even when several came since the last settle.
		if (ShadowToast.shownToastCount() > toastsSeen) {
			toastsSeen = ShadowToast.shownToastCount();
			System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
		}
	}
}
