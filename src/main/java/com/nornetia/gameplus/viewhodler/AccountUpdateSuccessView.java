package com.nornetia.gameplus.viewhodler;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.nornetia.gameplus.GamePlus;
import com.nornetia.gameplus.callback.LoginCallback;
import com.nornetia.gameplus.config.Assembly;
import com.nornetia.gameplus.util.ResourceUtil;

/**
 * 游客账号升级成功界面，点击进入游戏后回调登录成功
 */
public class AccountUpdateSuccessView extends ViewHodler implements View.OnClickListener {
	/**
	 * Static and overwritten on every getlayoutId call, so all instances share the last value.
	 */
	private static int layoutId;
	private Button mEnterGame;
	private TextView mAccountName;

	public AccountUpdateSuccessView(Activity act, GLoginDialog dialog, LoginCallback logincallback) {
		// The layout is chosen from Assembly.isPortrait before the superclass constructor runs.
		this(act, getlayoutId(act), logincallback, dialog);
		mydialog = dialog;
	}

	private AccountUpdateSuccessView(Activity context, int layoutId, LoginCallback logincallback, GLoginDialog _dialog) {
		super(context, layoutId, logincallback, _dialog);
	}

	public static int getlayoutId(Activity act) {
		if (Assembly.isPortrait) {
			layoutId = ResourceUtil.getLayoutId(act, "gl_account_update_success_portrait");
		} else {
			layoutId = ResourceUtil.getLayoutId(act, "gl_account_update_success");
		}
		return layoutId;
	}

	@Override
	public void initDataAndSetListener() {
		mAccountName = (TextView) mydialog.findViewById(ResourceUtil.getId(myact, "gl_text_account_success_name"));
		// Shows the static phoneNumPart left by LoginInputPasswordView.
		mAccountName.setText(LoginInputPasswordView.phoneNumPart);
		mEnterGame = (Button) mydialog.findViewById(ResourceUtil.getId(myact, "gl_btn_login_upgrade_enter_game"));
		mEnterGame.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Only the enter-game button completes the login; the back key still goes through
		// gobackView and reports a cancel.
		if (v.getId() == ResourceUtil.getId(myact, "gl_btn_login_upgrade_enter_game")) {
			// 升级后的登录信息已保存
			mydialog.successLogin(GamePlus.getLoginInfo(myact));
		}
	}
}
