package com.nornetia.gameplus.viewhodler;

import android.app.Activity;
import android.view.View;
import android.widget.Button;

import com.nornetia.gameplus.callback.LoginCallback;
import com.nornetia.gameplus.config.Assembly;
import com.nornetia.gameplus.util.ResourceUtil;

/**
 * 游客升级方式选择界面：绑定手机号升级，或暂不升级
 */
public class UpgradeChooseView extends ViewHodler implements View.OnClickListener {
	/**
	 * Shared by all instances and overwritten on every getlayoutId call.
	 */
	private static int layoutId;
	private Button mGuestUpgrade;
	private Button mCloseButton;

	public UpgradeChooseView(Activity act, GLoginDialog dialog, LoginCallback logincallback) {
		// The layout is picked before the superclass constructor runs, because this(...) must come
		// first.
		this(act, getlayoutId(act), logincallback, dialog);
		mydialog = dialog;
	}

	private UpgradeChooseView(Activity context, int layoutId, LoginCallback logincallback, GLoginDialog _dialog) {
		super(context, layoutId, logincallback, _dialog);
	}

	public static int getlayoutId(Activity act) {
		if (Assembly.isPortrait) {
			layoutId = ResourceUtil.getLayoutId(act, "gl_login_for_update_portrait");
		} else {
			layoutId = ResourceUtil.getLayoutId(act, "gl_login_for_update");
		}
		return layoutId;
	}

	@Override
	public void initDataAndSetListener() {
		mGuestUpgrade = (Button) mydialog.findViewById(ResourceUtil.getId(myact, "gl_btn_guest_upgrade"));
		mGuestUpgrade.setOnClickListener(this);
		mCloseButton = (Button) mydialog.findViewById(ResourceUtil.getId(myact, "gl_btn_close"));
		mCloseButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == ResourceUtil.getId(myact, "gl_btn_guest_upgrade")) {
			// InputPhoneView reads GLoginDialog.update to pick the guest upgrade title and next
			// view.
			switchViews("VIEW_TAG_INPUT_PHONE");
		} else if (id == ResourceUtil.getId(myact, "gl_btn_close")) {
			// Not upgrading just leaves this view through the dialog's back navigation.
			gobackView();
		}
	}
}
