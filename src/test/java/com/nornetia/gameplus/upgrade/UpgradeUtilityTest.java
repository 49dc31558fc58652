package com.nornetia.gameplus.upgrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;

import com.belvatro.guichuideng.AppActivity;

import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;
import standin.UpdateServer;

@RunWith(RobolectricTestRunner.class)
public class UpgradeUtilityTest {

	/** 按顺序记录回调 */
	static class Recorder implements UpgradeCallback {
		List<String> events = new ArrayList<String>();
		/**
		 * firstRead stays -1 until the first progress call; after that it keeps the first count.
		 */
		int firstRead = -1, lastRead, lastTotal;

		public void onUpgradeInfoResult(int result, String message) {
			events.add("info " + result);
		}

		public void onDownloadStart() {
			events.add("start");
		}

		/**
		 * Progress is kept out of events so event lists compare the same however many progress
		 * calls come.
		 */
		public void onDownloadChange(int byteReadCount, int byteTotalCount) {
			if (firstRead < 0)
				firstRead = byteReadCount;
			lastRead = byteReadCount;
			lastTotal = byteTotalCount;
		}

		public void onDownloadFinish(boolean success, String message) {
			events.add("finish " + success);
		}

		public void onDownloadCancel() {
			events.add("cancel");
		}

		public void onMD5CheckStart() {
			events.add("md5");
		}

		public void onMD5CheckFinish(boolean success, String message) {
			events.add("md5 " + success);
		}

		public void onError(String message) {
			events.add("error " + message);
		}
	}

	private Activity activity;
	private UpgradeUtility utility = new UpgradeUtility();
	private Recorder rec = new Recorder();

	@Before
	public void setUp() {
		StandInServer.start();
		UpdateServer.hold(101, "1.0.1", false);
		UpdateServer.fail(0);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Wi-Fi by default; the auto-update test changes it to get the network prompts.
		network(ConnectivityManager.TYPE_WIFI);
		activity = Robolectric.buildActivity(AppActivity.class).setup().get();
	}

	private void network(int type) {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A negative type means no active network at all.
		shadowOf(cm).setActiveNetworkInfo(type < 0 ? null : ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
	}

	/** 空转主线程直到记录到以 prefix 开头的回调 */
	private String await(String prefix) throws Exception {
		long end = System.nanoTime() + 20000000000L;
		while (System.nanoTime() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			for (String e : rec.events)
				if (e.startsWith(prefix))
					return e;
			Thread.sleep(10);
		}
		fail("no " + prefix + " in " + rec.events);
		return null;
	}

	/** Waits for the install intent of the downloaded package. */
	public static Intent awaitInstall() throws Exception {
		long end = System.nanoTime() + 20000000000L;
		while (System.nanoTime() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			if (i != null) {
				assertEquals(Intent.ACTION_VIEW, i.getAction());
				assertEquals("application/vnd.android.package-archive", i.getType());
				return i;
			}
			Thread.sleep(10);
		}
		fail("no install");
		return null;
	}

	private int check() throws Exception {
		rec.events.clear();
		utility.InitUpgradeAsync(activity, rec);
		// "info 2" gives 2.
		return Integer.parseInt(await("info ").substring(5));
	}

	private String apkPath() {
		// The package is stored as the storage dir, the app name, then the version, e.g.
		// "...1.0.1.apk".
		return CommonUtility.getStoreageDir() + utility.getAppName() + "1.0.1.apk";
	}

	@Test
	public void partialFileIsResumedAndChecked() throws Exception {
		check();
		utility.startUpdate(rec);
		awaitInstall();
		// a whole new download is checked too
		assertEquals(Arrays.asList("info 2", "start", "finish true", "md5", "md5 true"), rec.events);
		long size = utility.getUpdateRet().getFileSize();
		RandomAccessFile f = new RandomAccessFile(apkPath(), "rw");
		// Half a file on disk: the next start must resume from there and check the whole file
		// again.
		f.setLength(size / 2);
		f.close();
		rec = new Recorder();
		utility.startUpdate(rec);
		await("md5 ");
		assertEquals(Arrays.asList("start", "finish true", "md5", "md5 true"), rec.events);
		// 进度从已有的一半接着算
		assertEquals(size / 2, rec.firstRead);
		assertEquals(size, rec.lastRead);
		assertEquals(size, rec.lastTotal);
		awaitInstall();
	}

	@Test
	public void stopUpdateCancelsTheDownload() throws Exception {
		check();
		utility.startUpdate(rec);
		utility.stopUpdate();
		await("cancel");
		// 停止后不再有回调：等半秒，有新回调就提前结束
		for (long end = System.nanoTime() + 500000000L; rec.events.size() == 2 && System.nanoTime() < end;) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		assertEquals(Arrays.asList("info 2", "cancel"), rec.events);
		// A stopped download never opens the installer.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void syncCheck() {
		UpdateServer.hold(102, "1.0.2", true);
		// The sync check answers on the calling thread, so getUpdateRet is filled as soon as it
		// returns.
		assertEquals(1, utility.InitUpgrade(activity));
		assertEquals("1.0.2", utility.getUpdateRet().getLastVersion());
	}

	@Test
	public void debugCheckUsesTheGivenQuery() {
		utility.checkNetworkStatus(activity, false);
		assertEquals(2, utility.InitUpgradeDebug(activity,
				"http://update.example/update/query?gameid=1234&channel=G59&versionCode=100"));
		assertEquals("Debug Mode,Must not use in Release Mode！！！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void autoUpdateAsksOnMobileNetworkThenInstalls() throws Exception {
		network(-1);
		utility.startAutoUpdate(activity);
		assertEquals("网络不可用", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		// Mobile is set before the button, so the check that follows finds a mobile network and
		// asks "网络提示".
		network(ConnectivityManager.TYPE_MOBILE);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		AlertDialog dialog = null;
		long end = System.nanoTime() + 20000000000L;
		while (dialog == null && System.nanoTime() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			if ("网络提示".equals(shadowOf(d).getTitle()))
				dialog = d;
			Thread.sleep(10);
		}
		// Confirming the download over mobile lets it run through to the install.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		awaitInstall();
	}
}
