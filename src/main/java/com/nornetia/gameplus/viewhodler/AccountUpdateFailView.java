package com.nornetia.gameplus.viewhodler;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.nornetia.gameplus.callback.LoginCallback;
import com.nornetia.gameplus.config.Assembly;
import com.nornetia.gameplus.util.ResourceUtil;

/**
 * 游客账号升级（绑定）失败界面
 */
public class AccountUpdateFailView extends ViewHodler implements View.OnClickListener {
	/**
	 * Static and overwritten on every getlayoutId call, so all instances share the last value.
	 */
	private static int layoutId;
	private Button mCloseButton;
	private TextView mAccountName;

	public AccountUpdateFailView(Activity act, GLoginDialog dialog, LoginCallback logincallback) {
		// The layout is chosen from Assembly.isPortrait before the superclass constructor runs.
		this(act, getlayoutId(act), logincallback, dialog);
		mydialog = dialog;
	}

	private AccountUpdateFailView(Activity context, int layoutId, LoginCallback logincallback, GLoginDialog _dialog) {
		super(context, layoutId, logincallback, _dialog);
	}

	public static int getlayoutId(Activity act) {
		if (Assembly.isPortrait) {
			layoutId = ResourceUtil.getLayoutId(act, "gl_account_update_failure_portrait");
		} else {
			layoutId = ResourceUtil.getLayoutId(act, "gl_account_update_failure");
		}
		return layoutId;
	}

	@Override
	public void initDataAndSetListener() {
		mAccountName = (TextView) mydialog.findViewById(ResourceUtil.getId(myact, "gl_text_account_failure_name"));
		// Shows the static phoneNumPart left by LoginInputPasswordView.
		mAccountName.setText(LoginInputPasswordView.phoneNumPart);
		mCloseButton = (Button) mydialog.findViewById(ResourceUtil.getId(myact, "gl_btn_close"));
		mCloseButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == ResourceUtil.getId(myact, "gl_btn_close")) {
			// Closing returns to the previous view; if this is the only view, the dialog closes
			// and reports a cancel.
			gobackView();
		}
	}
}
