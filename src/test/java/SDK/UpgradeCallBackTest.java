package SDK;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.Button;

import com.belvatro.guichuideng.AppActivity;
import com.nornetia.gameplus.upgrade.CommonUtility;
import com.nornetia.gameplus.upgrade.UpgradeUtility;
import com.nornetia.gameplus.upgrade.UpgradeUtilityTest;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import standin.StandInServer;
import standin.UpdateServer;

/** UpgradeCallBack 的对话框：SdkInterface 在 AppActivity 上检测更新，服务器为替身更新服务器 */
@RunWith(RobolectricTestRunner.class)
public class UpgradeCallBackTest {

	/**
	 * Dialogs are written as title|message|buttons, as dialog() builds them. Buttons are negative
	 * then positive, visible ones only.
	 */
	private static final String NEW = "发现新版本|发现新版本，是否立即更新？|确定";
	private static final String MOBILE = "网络提示|当前使用移动网络，更新会产生流量，是否继续？|取消 确定";

	private AlertDialog shown;

	@Before
	public void setUp() {
		StandInServer.start();
		// Each test starts with version 101 held, no server failure, storage mounted and Wi-Fi,
		// then a new AppActivity.
		UpdateServer.hold(101, "1.0.1", false);
		UpdateServer.fail(0);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		network(ConnectivityManager.TYPE_WIFI);
		Robolectric.buildActivity(AppActivity.class).setup();
	}

	private void network(int type) {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A negative type means no active network.
		shadowOf(cm).setActiveNetworkInfo(type < 0 ? null : ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
	}

	/** 等新弹出的提示框，返回 "标题|信息|按键" */
	private String dialog() throws Exception {
		// Waits up to 20 s.
		long end = System.nanoTime() + 20000000000L;
		while (System.nanoTime() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			// Only a newly shown alert counts. ProgressDialog is an AlertDialog too, so it is
			// skipped here.
			if (d != null && d != shown && d.isShowing() && !(d instanceof ProgressDialog)) {
				shown = d;
				// trim drops the gap when only one button shows, giving for example "确定".
				String keys = (button(DialogInterface.BUTTON_NEGATIVE) + " " + button(DialogInterface.BUTTON_POSITIVE)).trim();
				return shadowOf(d).getTitle() + "|" + shadowOf(d).getMessage() + "|" + keys;
			}
			Thread.sleep(10);
		}
		fail("no dialog");
		return null;
	}

	private String button(int which) {
		Button b = shown.getButton(which);
		return b.getVisibility() == View.VISIBLE ? b.getText().toString() : "";
	}

	private void click(int which) {
		shown.getButton(which).performClick();
	}

	/** 服务器公布的版本（同步检测），及其安装包的存放路径 */
	private UpgradeUtility held() {
		UpgradeUtility u = new UpgradeUtility();
		u.InitUpgrade(RuntimeEnvironment.getApplication());
		return u;
	}

	private String apk(UpgradeUtility u) {
		// This is the store dir, the app name and the last version joined, ending in ".apk".
		return CommonUtility.getStoreageDir() + u.getAppName() + u.getUpdateRet().getLastVersion() + ".apk";
	}

	@Test
	public void eachAnswerGetsItsDialog() throws Exception {
		SdkInterface.GHomeUpgrade();
		assertEquals(NEW, dialog());
		// 强制更新：登录前也没有“取消”（非强制的见下一个测试）
		UpdateServer.hold(102, "1.0.2", true);
		// Upgrade(0) is the check at login; GHomeUpgrade is the one made later.
		SdkInterface.Upgrade(0);
		assertEquals(NEW, dialog());
		UpdateServer.fail(500);
		SdkInterface.GHomeUpgrade();
		assertEquals("错误|更新出错，请稍后重试3|重试", dialog());
		UpdateServer.fail(0);
		network(ConnectivityManager.TYPE_MOBILE);
		SdkInterface.GHomeUpgrade();
		assertEquals(MOBILE, dialog());
		network(-1);
		SdkInterface.GHomeUpgrade();
		assertEquals("错误|网络连接失败，请检查网络设置|重试", dialog());
		// SD卡不可用；插好后重试，重新检测
		network(ConnectivityManager.TYPE_WIFI);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		SdkInterface.GHomeUpgrade();
		assertEquals("错误|SD卡不可用或空间不足|重试", dialog());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Retrying from the storage error checks again, now that storage is mounted.
		click(DialogInterface.BUTTON_POSITIVE);
		assertEquals(NEW, dialog());
	}

	@Test
	public void atLoginUpdateCanBeSkippedAndNoUpdateGoesToLogin() throws Exception {
		SdkInterface.Upgrade(0);
		assertEquals("发现新版本|发现新版本，是否立即更新？|取消 确定", dialog());
		// Cancel skips the update and opens the login dialog.
		click(DialogInterface.BUTTON_NEGATIVE);
		assertEquals("37账号登录", login());
		ShadowDialog.getLatestDialog().dismiss();
		// With nothing held, no update dialog shows and login opens directly.
		UpdateServer.holdNone();
		SdkInterface.Upgrade(0);
		assertEquals("37账号登录", login());
	}

	/** 等登录框弹出，返回其标题 */
	private String login() throws Exception {
		long end = System.nanoTime() + 20000000000L;
		while (System.nanoTime() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Dialog d = ShadowDialog.getLatestDialog();
			// The login dialog is taken to be any showing dialog that is not an alert.
			if (d.isShowing() && !(d instanceof AlertDialog))
				return String.valueOf(shadowOf(d).getTitle());
			Thread.sleep(10);
		}
		fail("no login");
		return null;
	}

	@Test
	public void confirmedUpdateOnMobileNetworkDownloadsAndInstalls() throws Exception {
		network(ConnectivityManager.TYPE_MOBILE);
		SdkInterface.GHomeUpgrade();
		assertEquals(MOBILE, dialog());
		click(DialogInterface.BUTTON_POSITIVE);
		Intent i = UpgradeUtilityTest.awaitInstall();
		// The last shown dialog is the file check, and the one before it is the download.
		int last = ShadowDialog.getShownDialogs().size() - 1;
		// the new package is checked before it is installed
		ProgressDialog check = (ProgressDialog) ShadowDialog.getShownDialogs().get(last);
		assertEquals("正在校验文件", shadowOf(check).getTitle());
		assertFalse(check.isShowing());
		ProgressDialog progress = (ProgressDialog) ShadowDialog.getShownDialogs().get(last - 1);
		assertEquals("正在下载", shadowOf(progress).getTitle());
		assertEquals(100, progress.getProgress());
		assertFalse(progress.isShowing());
		UpgradeUtility u = held();
		assertEquals(apk(u), i.getData().getPath());
		// The install gets the held apk, and its content has the MD5 the server gives.
		assertEquals(u.getUpdateRet().getMd5String(), CommonUtility.fileMD5(apk(u)));
	}

	@Test
	public void downloadErrorOffersRetry() throws Exception {
		SdkInterface.GHomeUpgrade();
		assertEquals(NEW, dialog());
		// 服务器已换成新包，旧的下载地址失效
		UpdateServer.hold(102, "1.0.2", false);
		click(DialogInterface.BUTTON_POSITIVE);
		assertEquals("下载失败|下载出错|重试", dialog());
		UpdateServer.hold(101, "1.0.1", false);
		click(DialogInterface.BUTTON_POSITIVE);
		UpgradeUtilityTest.awaitInstall();
	}

	@Test
	public void md5MismatchDeletesTheFileAndRetryDownloadsAgain() throws Exception {
		UpgradeUtility u = held();
		FileOutputStream out = new FileOutputStream(apk(u));
		// A blank file of the announced size, so only the MD5 check can reject it.
		out.write(new byte[(int) u.getUpdateRet().getFileSize()]);
		out.close();
		SdkInterface.GHomeUpgrade();
		assertEquals(NEW, dialog());
		click(DialogInterface.BUTTON_POSITIVE);
		assertEquals("校验失败|更新文件MD5验证出错|重试", dialog());
		assertFalse(new File(apk(u)).exists());
		// A failed check starts no install; the file is gone, and the retry downloads it again.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		click(DialogInterface.BUTTON_POSITIVE);
		assertEquals(apk(u), UpgradeUtilityTest.awaitInstall().getData().getPath());
		assertEquals(u.getUpdateRet().getMd5String(), CommonUtility.fileMD5(apk(u)));
	}
}
