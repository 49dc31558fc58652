package com.nornetia.gameplus.viewhodler;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.nornetia.gameplus.GamePlus;
import com.nornetia.gameplus.callback.LoginCallback;
import com.nornetia.gameplus.model.LoginInfoModel;
import com.nornetia.gameplus.util.ResourceUtil;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

/**
 * 登录对话框：按tag切换各界面并保存返回栈，显示等待进度，转发短信发送结果
 */
public class GLoginDialog extends Dialog {

	// 游客升级模式
	public static boolean update = false;
	// 有请求正在处理
	public boolean processingFlag = false;
	// 输入手机号界面的模式：注册 / 找回密码
	public boolean register = false;
	public boolean restpw = false;

	private Activity myact;
	private LoginCallback mLoginCallback;
	/**
	 * Back stack: the head is the visible view; push adds at the head and poll removes it.
	 */
	private LinkedList<ViewHodler> mViews = new LinkedList<ViewHodler>();
	private ProgressBar mProgress;

	/**
	 * Bound to the main looper so progress updates reach the UI thread whichever thread sent the
	 * message.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			if (mProgress != null) {
				// Visibility follows processingFlag, not the message code, so queued messages
				// settle on the latest flag.
				mProgress.setVisibility(processingFlag ? View.VISIBLE : View.GONE);
			}
		}
	};

	// 短信发送结果转给当前界面
	private BroadcastReceiver mSmsReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Only the view on top gets the result; other view types ignore it.
			ViewHodler view = mViews.peek();
			if (view instanceof LoginInputPasswordView) {
				((LoginInputPasswordView) view).oneStepLoginResult(context, intent, this);
			} else if (view instanceof SetPasswordAndEnterGameView) {
				((SetPasswordAndEnterGameView) view).oneStepLoginResult(context, intent, this);
			} else if (view instanceof GuestGetCodeView) {
				((GuestGetCodeView) view).guestUpgradeResult(context, intent, this);
			}
		}
	};

	public GLoginDialog(Activity act, LoginCallback callback) {
		super(act, ResourceUtil.getStyleId(act, "gl_dialog_login"));
		myact = act;
		mLoginCallback = callback;
		// Outside taps do not dismiss, so a cancel is reported only through back or close.
		setCanceledOnTouchOutside(false);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Registered in onStart and removed in onStop; the two calls must stay paired or
		// unregister fails.
		myact.registerReceiver(mSmsReceiver, new IntentFilter("SENT_SMS_ACTION"));
	}

	@Override
	protected void onStop() {
		super.onStop();
		myact.unregisterReceiver(mSmsReceiver);
	}

	@Override
	public void onBackPressed() {
		gobackView();
	}

	/**
	 * 0：显示等待进度；1：隐藏进度并清除处理标志。可在任意线程调用
	 */
	public void sendMessage(int what) {
		if (what == GamePlus.SHOW_PROGRESS) {
			// The flag changes at once on the calling thread, and the bar catches up on the main
			// thread.
			processingFlag = true;
		} else if (what == GamePlus.REMOVE_PROGRESS) {
			processingFlag = false;
		}
		mHandler.sendEmptyMessage(what);
	}

	/**
	 * 显示界面并压入返回栈（须在UI线程调用）
	 */
	public void showView(ViewHodler view) {
		// Pushed before showing so the new view is already the head while its
		// initDataAndSetListener runs.
		mViews.push(view);
		showContent(view);
	}

	public void switchViews(final String tag) {
		runOnMain(new Runnable() {
			@Override
			public void run() {
				// Unknown tags create nothing and leave the current view in place.
				ViewHodler view = createView(tag);
				if (view != null) {
					showView(view);
				}
			}
		});
	}

	/**
	 * 返回上一界面；在第一个界面时关闭对话框并回调取消
	 */
	public void gobackView() {
		runOnMain(new Runnable() {
			@Override
			public void run() {
				// Removes the current view; an empty stack afterwards means the first view was
				// left.
				mViews.poll();
				if (!mViews.isEmpty()) {
					showContent(mViews.peek());
					return;
				}
				// Dismissed before the callback, so the game gets the cancel with the dialog
				// already gone.
				dismiss();
				if (mLoginCallback != null) {
					// The static update flag chooses 1 for a cancelled upgrade or -100 for a
					// cancelled login; data is always an empty map.
					if (update) {
						mLoginCallback.callback(1, "取消升级", new HashMap<String, String>());
					} else {
						mLoginCallback.callback(-100, "登录已取消", new HashMap<String, String>());
					}
				}
			}
		});
	}

	/**
	 * 登录成功：保存登录信息，回调游戏并关闭对话框
	 */
	public void successLogin(final LoginInfoModel m) {
		runOnMain(new Runnable() {
			@Override
			public void run() {
				// Saved before the callback, so stored login info is current when the game handles
				// success.
				GamePlus.setLoginInfo(myact, m);
				Map<String, String> data = new HashMap<String, String>();
				// phone and ticket may be null if they were never set; a guest's userid is an
				// empty string.
				data.put("phone", m.getPhone());
				data.put("userid", m.getUserid());
				data.put("ticket", m.getTicket());
				if (mLoginCallback != null) {
					mLoginCallback.callback(0, "", data);
				}
				dismiss();
			}
		});
	}

	private void showContent(ViewHodler view) {
		// setContentView replaces the whole content, so a new progress bar is added for each view.
		setContentView(view.mLayoutId);
		mProgress = new ProgressBar(getContext());
		// The new bar takes the current flag, so a pending request stays visible across view
		// switches.
		mProgress.setVisibility(processingFlag ? View.VISIBLE : View.GONE);
		addContentView(mProgress, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		view.initDataAndSetListener();
	}

	/**
	 * Tags must match exactly, and a new instance is created on every switch.
	 */
	private ViewHodler createView(String tag) {
		if ("VIEW_TAG_ACTIVE".equals(tag)) {
			return new ActivateView(myact, this, mLoginCallback);
		} else if ("VIEW_TAG_INPUT_PASSWORD".equals(tag)) {
			return new LoginInputPasswordView(myact, this, mLoginCallback);
		} else if ("VIEW_TAG_SELECT_COUNTRY_CODE".equals(tag)) {
			return new CountryCodeView(myact, this, mLoginCallback);
		} else if ("VIEW_TAG_RESET".equals(tag)) {
			return new ResetPasswordView(myact, this, mLoginCallback);
		} else if ("VIEW_TAG_SETPASSWORD_AND_ENTERGAME".equals(tag)) {
			return new SetPasswordAndEnterGameView(myact, this, mLoginCallback);
		} else if ("VIEW_TAG_ACCOUNT_SET_PW".equals(tag)) {
			return new SetPasswordView(myact, this, mLoginCallback);
		} else if ("VIEW_TAG_INPUT_PHONE".equals(tag)) {
			return new InputPhoneView(myact, this, mLoginCallback);
		} else if ("VIEW_TAG_GUEST_GET_CODE".equals(tag)) {
			return new GuestGetCodeView(myact, this, mLoginCallback);
		} else if ("VIEW_TAG_ACCOUNT_UPDATE_SUCCESS".equals(tag)) {
			return new AccountUpdateSuccessView(myact, this, mLoginCallback);
		} else if ("VIEW_TAG_ACCOUNT_UPDATE_FAIL".equals(tag)) {
			return new AccountUpdateFailView(myact, this, mLoginCallback);
		}
		return null;
	}

	private void runOnMain(Runnable r) {
		// On the main thread the runnable runs at once, so its effect is done before the call
		// returns.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			r.run();
		} else {
			mHandler.post(r);
		}
	}
}
