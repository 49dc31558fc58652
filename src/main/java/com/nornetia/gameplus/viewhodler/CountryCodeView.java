package com.nornetia.gameplus.viewhodler;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nornetia.gameplus.GamePlus;
import com.nornetia.gameplus.callback.LoginCallback;
import com.nornetia.gameplus.callback.my_getCountryCodesCallback;
import com.nornetia.gameplus.config.Assembly;
import com.nornetia.gameplus.util.ResourceUtil;
import com.nornetia.gameplus.util.ToastUtil;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 选择国家/地区号码界面，列表从服务器获取，选中后返回上一界面
 */
public class CountryCodeView extends ViewHodler implements View.OnClickListener {
	/**
	 * Static and overwritten on every getlayoutId call, so all instances share the last value.
	 */
	private static int layoutId;
	// 用户选择的区号，未选择时为null
	public static String countryCode;
	// 默认区号
	public static String tempCountryCode = "+86";
	private Button mCloseButton;
	private LinearLayout mCodePlate;

	public CountryCodeView(Activity act, GLoginDialog dialog, LoginCallback logincallback) {
		this(act, getlayoutId(act), logincallback, dialog);
		mydialog = dialog;
	}

	private CountryCodeView(Activity context, int layoutId, LoginCallback logincallback, GLoginDialog _dialog) {
		super(context, layoutId, logincallback, _dialog);
	}

	public static int getlayoutId(Activity act) {
		if (Assembly.isPortrait) {
			layoutId = ResourceUtil.getLayoutId(act, "gl_activity_select_region_code_portrait");
		} else {
			layoutId = ResourceUtil.getLayoutId(act, "gl_activity_select_region_code");
		}
		return layoutId;
	}

	@Override
	public void initDataAndSetListener() {
		mCloseButton = (Button) mydialog.findViewById(ResourceUtil.getId(myact, "gl_btn_close"));
		mCloseButton.setOnClickListener(this);
		mCodePlate = (LinearLayout) mydialog.findViewById(ResourceUtil.getId(myact, "gl_country_code_plate"));
		// The progress bar stays up until the callback runs, whether the request succeeds or
		// fails.
		mydialog.sendMessage(GamePlus.SHOW_PROGRESS);
		GamePlus.my_getCountryCodes(myact, new my_getCountryCodesCallback() {
			@Override
			public void callback(final Map<?, ?> data) {
				// Cleared first so every exit path below also resets the processing flag.
				mydialog.sendMessage(GamePlus.REMOVE_PROGRESS);
				// Only the string "0" counts as success; an Integer 0 or a missing code is treated
				// as failure.
				if (data == null || !"0".equals(data.get("code"))) {
					// Falls back to a timeout text when there is no map or no message.
					ToastUtil.showMessage(myact, data == null || data.get("message") == null ? "网络超时，请稍候再试。" : data.get("message").toString());
					return;
				}
				// Rows are added on the UI thread because the callback may arrive on another
				// thread.
				myact.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						showCodes((String) data.get("data"));
					}
				});
			}
		});
	}

	// data: [{"name":"中国大陆","code":"+86"}, ...]
	private void showCodes(String dataStr) {
		try {
			JSONArray list = new JSONArray(dataStr);
			LayoutInflater inflater = LayoutInflater.from(myact);
			for (int i = 0; i < list.length(); i++) {
				JSONObject item = list.getJSONObject(i);
				// Inflated unattached, then added, so each row gets the plate's layout params only
				// once.
				View row = inflater.inflate(ResourceUtil.getLayoutId(myact, "gl_login_country_code_item"), mCodePlate, false);
				TextView name = (TextView) row.findViewById(ResourceUtil.getId(myact, "gl_item_countrycode_name"));
				TextView code = (TextView) row.findViewById(ResourceUtil.getId(myact, "gl_item_countrycode"));
				name.setText(item.getString("name"));
				code.setText(item.getString("code"));
				// Both labels carry the code as their tag, so a tap on either selects it; onClick
				// depends on the tag being non-null.
				name.setTag(item.getString("code"));
				code.setTag(item.getString("code"));
				name.setOnClickListener(this);
				code.setOnClickListener(this);
				mCodePlate.addView(row);
			}
		} catch (Exception e) {
			e.printStackTrace();
			ToastUtil.showMessage(myact, "请求数据错误");
		}
	}

	@Override
	public void onClick(View v) {
		// The close button is matched by id first, so any tag it carries is never read.
		if (v.getId() == ResourceUtil.getId(myact, "gl_btn_close")) {
			gobackView();
		} else if (v.getTag() != null) {
			// Kept in a static so the choice outlives this view once it is popped.
			countryCode = (String) v.getTag();
			gobackView();
		}
	}
}
