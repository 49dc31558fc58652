/*
 * Stand-in for the BelvaZo (37) SDK's sign-in and billing core (com.ralrotia.core.BelvaZo).
 * login/changeAccount show a dialog: fields sq_username and sq_password, button sq_login ("登录"),
 * and under sq_accounts the saved accounts (AccountListAdapter). The stand-in BelvaZo service checks
 * the credentials (a new name is registered); success saves the account and answers the Bundle
 * userid, username, token (+ beta, nurl when the service gives them). Cancelling answers -1.
 * pay answers unpaid, unless a test has set payAnswer (used up by the next pay): then the service is told
 * the order is paid (it notifies the game platform) and pay answers success.
 */
package com.ralrotia.core;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.belvazo.msdk.api.MultiSDKUtils;
import com.ralrotia.account.AccountListAdapter;
import com.ralrotia.utils.AccountTools;
import com.ralrotia.utils.Util;

import java.net.URLEncoder;
import java.util.HashMap;

import org.json.JSONObject;

public class BelvaZo {

	static final String LOGIN_URL = "http://sdk.belvazo.example/belvazo/login";
	static final String PAID_URL = "http://sdk.belvazo.example/belvazo/paid";

	/** 测试置 true 时，下一次 pay 回答已支付 */
	public static boolean payAnswer = false;

	private static BelvaZo instance;

	private Context context;
	private String appKey;
	private SQResultListener switchListener;
	private HashMap<String, String> roleInfo;
	private final Handler handler = new Handler(Looper.getMainLooper());

	public static synchronized BelvaZo getInstance() {
		if (instance == null) {
			instance = new BelvaZo();
		}
		return instance;
	}

	public void init(Context context, String appKey, SQResultListener listener) {
		this.context = context;
		this.appKey = appKey;
		if (TextUtils.isEmpty(appKey)) {
			listener.onFailture(-1, "appKey 为空");
		} else {
			listener.onSuccess(new Bundle());
		}
	}

	public void login(Context context, SQResultListener listener) {
		showLoginDialog(context, listener);
	}

	public void changeAccount(Context context, SQResultListener listener) {
		showLoginDialog(context, listener);
	}

	public void setSwitchAccountListener(SQResultListener listener) {
		this.switchListener = listener;
	}

	/** 悬浮窗的“切换账号”：登录框的结果交给切换监听 */
	public static void floatSwitchAccount(Context context) {
		getInstance().showLoginDialog(context, getInstance().switchListener);
	}

	public void logout(Context context, SQResultListener listener) {
		Util.setToken(context, "");
		listener.onSuccess(new Bundle());
	}

	public void onResume() {
	}

	public void onStop() {
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public void submitRoleInfo(HashMap<String, String> roleInfo) {
		this.roleInfo = roleInfo;
	}

	public void pay(Context context, String orderId, String subject, String body, String amount, String extra1,
			String extra2, String extra3, int payType, float price, int count, String moid, SQResultListener listener) {
		if (payAnswer) {
			payAnswer = false;
			paid(orderId, listener);
		} else {
			listener.onFailture(-2, "支付未完成");
		}
	}

	/** 已支付：告知 BelvaZo 服务（它通知游戏平台该订单已付），再回答成功 */
	private void paid(final String orderId, final SQResultListener listener) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String rsp;
				try {
					rsp = MultiSDKUtils.post(PAID_URL, "orderid=" + URLEncoder.encode(orderId, "UTF-8"));
				} catch (Exception e) {
					rsp = null;
				}
				final boolean ok = rsp != null && rsp.indexOf("\"state\":1") >= 0;
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (ok) {
							listener.onSuccess(new Bundle());
						} else {
							listener.onFailture(-2, "支付未完成");
						}
					}
				});
			}
		}).start();
	}

	private void showLoginDialog(final Context context, final SQResultListener listener) {
		final Dialog dialog = new Dialog(context);
		dialog.setTitle("37账号登录");
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		final EditText name = new EditText(context);
		name.setId(id(context, "sq_username"));
		name.setHint("账号");
		final EditText pwd = new EditText(context);
		pwd.setId(id(context, "sq_password"));
		pwd.setHint("密码");
		pwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		Button login = new Button(context);
		login.setId(id(context, "sq_login"));
		login.setText("登录");
		final LinearLayout list = new LinearLayout(context);
		list.setId(id(context, "sq_accounts"));
		list.setOrientation(LinearLayout.VERTICAL);
		layout.addView(name);
		layout.addView(pwd);
		layout.addView(login);
		layout.addView(list);
		// 选中账号：用其账号密码登录；删除当前账号：本次登录失败
		final AccountListAdapter adapter = new AccountListAdapter(context, AccountTools.getAccounts(context), new SQResultListener() {
			@Override
			public void onSuccess(Bundle bundle) {
				check(context, bundle.getString("uname"), bundle.getString("upwd"), dialog, listener);
			}

			@Override
			public void onFailture(int code, String msg) {
				dialog.dismiss();
				listener.onFailture(code, msg);
			}
		}, dialog);
		adapter.registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				fill(list, adapter);
			}
		});
		fill(list, adapter);
		login.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				check(context, name.getText().toString().trim(), pwd.getText().toString(), dialog, listener);
			}
		});
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface d) {
				listener.onFailture(-1, "取消登录");
			}
		});
		dialog.setContentView(layout);
		dialog.show();
	}

	private static void fill(LinearLayout list, AccountListAdapter adapter) {
		list.removeAllViews();
		for (int i = 0; i < adapter.getCount(); i++) {
			list.addView(adapter.getView(i, null, list));
		}
	}

	private static int id(Context context, String name) {
		return context.getResources().getIdentifier(name, "id", context.getPackageName());
	}

	/** 向服务核对账号密码（新账号即注册） */
	private void check(final Context context, final String uname, final String upwd, final Dialog dialog, final SQResultListener listener) {
		if (TextUtils.isEmpty(uname) || TextUtils.isEmpty(upwd)) {
			Toast.makeText(context, "请输入账号和密码", Toast.LENGTH_SHORT).show();
			return;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				String rsp;
				try {
					rsp = MultiSDKUtils.post(LOGIN_URL, "uname=" + URLEncoder.encode(uname, "UTF-8") + "&upwd=" + URLEncoder.encode(upwd, "UTF-8")
							+ "&appkey=" + URLEncoder.encode(appKey == null ? "" : appKey, "UTF-8"));
				} catch (Exception e) {
					rsp = null;
				}
				final String answer = rsp;
				handler.post(new Runnable() {
					@Override
					public void run() {
						loginAnswer(context, uname, upwd, answer, dialog, listener);
					}
				});
			}
		}).start();
	}

	private void loginAnswer(Context context, String uname, String upwd, String answer, Dialog dialog, SQResultListener listener) {
		String msg = "网络异常，请稍后重试";
		Bundle bundle = null;
		try {
			if (answer != null) {
				JSONObject json = new JSONObject(answer);
				if (json.getInt("state") == 1) {
					JSONObject data = json.getJSONObject("data");
					bundle = new Bundle();
					bundle.putString("userid", data.getString("userid"));
					bundle.putString("username", data.getString("username"));
					bundle.putString("token", data.getString("token"));
					if (data.has("beta")) {
						bundle.putString("beta", data.getString("beta"));
					}
					if (data.has("nurl")) {
						bundle.putString("nurl", data.getString("nurl"));
					}
				} else {
					msg = json.getString("msg");
				}
			}
		} catch (Exception e) {
			msg = "登录失败，请稍后重试";
		}
		if (bundle != null) {
			Util.setUsername(context, uname);
			Util.setPassword(context, upwd);
			Util.setToken(context, bundle.getString("token"));
			AccountTools.addAccount(context, uname, upwd);
			dialog.dismiss();
			listener.onSuccess(bundle);
		} else if (dialog.isShowing()) {
			Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
		} else {
			listener.onFailture(-1, msg);
		}
	}
}
