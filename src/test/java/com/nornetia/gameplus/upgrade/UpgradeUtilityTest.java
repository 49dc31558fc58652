package com.nornetia.gameplus.upgrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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

import java.io.File;
import java.io.FileOutputStream;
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
		int firstRead = -1, lastRead, lastTotal;

		public void onUpgradeInfoResult(int result, String message) {
			events.add("info " + result);
		}

		public void onDownloadStart() {
			events.add("start");
		}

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
		network(ConnectivityManager.TYPE_WIFI);
		activity = Robolectric.buildActivity(AppActivity.class).setup().get();
	}

	private void network(int type) {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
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

	private Intent awaitInstall() throws Exception {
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
		return Integer.parseInt(await("info ").substring(5));
	}

	private String apkPath() {
		return CommonUtility.getStoreageDir() + utility.getAppName() + "1.0.1.apk";
	}

	@Test
	public void asyncCheckAnswersWhatTheServerHolds() throws Exception {
		assertEquals(2, check());
		UpdateServer.hold(102, "1.0.2", true);
		assertEquals(1, check());
		// 与应用的 versionCode 100 相同：没有更新
		UpdateServer.hold(100, "1.0.0", false);
		assertEquals(0, check());
		UpdateServer.fail(500);
		assertEquals(3, check());
		UpdateServer.fail(0);
		UpdateServer.hold(101, "1.0.1", false);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		assertEquals(7, check());
	}

	@Test
	public void updateDownloadsWithProgressAndInstalls() throws Exception {
		check();
		utility.startUpdate(rec);
		await("finish");
		// 新下载的文件不做MD5校验
		assertEquals(Arrays.asList("info 2", "start", "finish true"), rec.events);
		assertEquals(utility.getUpdateRet().getFileSize(), rec.lastTotal);
		assertEquals(rec.lastTotal, rec.lastRead);
		Intent install = awaitInstall();
		assertEquals(apkPath(), install.getData().getPath());
		assertEquals(utility.getUpdateRet().getMd5String(), CommonUtility.fileMD5(apkPath()));
	}

	@Test
	public void partialFileIsResumedAndChecked() throws Exception {
		check();
		utility.startUpdate(rec);
		awaitInstall();
		long size = utility.getUpdateRet().getFileSize();
		RandomAccessFile f = new RandomAccessFile(apkPath(), "rw");
		f.setLength(size / 2);
		f.close();
		rec = new Recorder();
		utility.startUpdate(rec);
		await("md5 ");
		assertEquals(Arrays.asList("start", "finish true", "md5", "md5 true"), rec.events);
		assertEquals(size / 2, rec.firstRead);
		awaitInstall();
	}

	@Test
	public void md5MismatchDeletesTheFileAndRetryDownloadsAgain() throws Exception {
		check();
		FileOutputStream out = new FileOutputStream(apkPath());
		out.write(new byte[(int) utility.getUpdateRet().getFileSize()]);
		out.close();
		utility.startUpdate(rec);
		assertEquals(Arrays.asList("info 2", "md5", "md5 false"), rec.events);
		assertFalse(new File(apkPath()).exists());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		utility.startUpdate(rec);
		await("finish");
		awaitInstall();
	}

	@Test
	public void downloadErrorThenRetry() throws Exception {
		check();
		// 服务器已换成新包，旧的下载地址失效
		UpdateServer.hold(102, "1.0.2", false);
		utility.startUpdate(rec);
		assertEquals("finish false", await("finish"));
		UpdateServer.hold(101, "1.0.1", false);
		rec.events.clear();
		utility.startUpdate(rec);
		assertEquals("finish true", await("finish"));
		awaitInstall();
	}

	@Test
	public void stopUpdateCancelsTheDownload() throws Exception {
		check();
		utility.startUpdate(rec);
		utility.stopUpdate();
		await("cancel");
		Thread.sleep(200);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Arrays.asList("info 2", "cancel"), rec.events);
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void syncCheck() {
		UpdateServer.hold(102, "1.0.2", true);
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
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		awaitInstall();
	}
}
