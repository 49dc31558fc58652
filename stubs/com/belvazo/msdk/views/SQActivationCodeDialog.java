/*
 * Stand-in for the BelvaZo multi-SDK's activation-code dialog (com.belvazo.msdk.views): asks for the
 * code of a "beta" account and checks it with the stand-in BelvaZo service.
 * Views: sq_activation_code (the code), sq_activate (button "激活").
 */
package com.belvazo.msdk.views;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belvazo.msdk.api.MultiSDKUtils;

import org.json.JSONObject;

public class SQActivationCodeDialog extends Dialog {

	static final String ACTIVATE_URL = "http://sdk.belvazo.example/belvazo/activate";

	public interface CheckActivationCodeCallback {
		void onActiveSucecess();
	}

	private final Handler handler = new Handler(Looper.getMainLooper());

	/** beta：登录返回的激活标记 */
	public SQActivationCodeDialog(final Context context, String beta, final CheckActivationCodeCallback callback) {
		super(context);
		setTitle("激活码");
		setCancelable(false);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		TextView tip = new TextView(context);
		tip.setText("游戏测试中，请输入激活码");
		final EditText input = new EditText(context);
		input.setId(context.getResources().getIdentifier("sq_activation_code", "id", context.getPackageName()));
		input.setHint("激活码");
		final Button ok = new Button(context);
		ok.setId(context.getResources().getIdentifier("sq_activate", "id", context.getPackageName()));
		ok.setText("激活");
		layout.addView(tip);
		layout.addView(input);
		layout.addView(ok);
		setContentView(layout);
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String code = input.getText().toString().trim();
				if (code.length() == 0) {
					Toast.makeText(context, "请输入激活码", Toast.LENGTH_SHORT).show();
					return;
				}
				final String body = "token=" + MultiSDKUtils.encode(MultiSDKUtils.getToken(context)) + "&code=" + MultiSDKUtils.encode(code);
				ok.setEnabled(false);
				new Thread(new Runnable() {
					@Override
					public void run() {
						String rsp = null;
						try {
							rsp = MultiSDKUtils.post(ACTIVATE_URL, body);
						} catch (Exception e) {
							rsp = null;
						}
						final String answer = rsp;
						handler.post(new Runnable() {
							@Override
							public void run() {
								ok.setEnabled(true);
								String msg = "网络异常，请稍后重试";
								try {
									if (answer != null) {
										JSONObject json = new JSONObject(answer);
										if (json.getInt("state") == 1) {
											dismiss();
											callback.onActiveSucecess();
											return;
										}
										msg = json.getString("msg");
									}
								} catch (Exception e) {
									msg = "激活失败，请稍后重试";
								}
								Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
							}
						});
					}
				}).start();
			}
		});
	}
}
