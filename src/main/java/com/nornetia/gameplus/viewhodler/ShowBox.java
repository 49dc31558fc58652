package com.nornetia.gameplus.viewhodler;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.nornetia.gameplus.callback.LoginCallback;
import com.nornetia.gameplus.util.ResourceUtil;

import java.util.HashMap;

/**
 * 
 * 类名:ShowBox<br/>
 * 包名:com.nornetia.gameplus.viewhodler<br/>
 * 描述:一个提示框，带标题、内容以及一个或两个按钮<br/>
 */
public class ShowBox extends Dialog implements View.OnClickListener {

	private String titleText, contentText;
	private LoginCallback myCallback;
	private Activity myAct;
	private TextView myTitle, myContent;
	private TextView positiveBut, negativeBut;
	private String positiveTxt, negativeTxt;
	private int type;
	public static final int ShowOnePannelBut = 1;
	public static final int ShowTwoBut = 2;

	public ShowBox(Activity context, String title, String content,String positivetxt,String negativetxt,
			LoginCallback callback, int type) {
		super(context, ResourceUtil.getStyleId(context, "gl_dialog_login"));
		myAct = context;
		titleText = title;
		contentText = content;
		myCallback = callback;
		positiveTxt = positivetxt;
		negativeTxt = negativetxt;
		this.type = type;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceUtil
				.getLayoutId(myAct, "gl_guest_login_success_sun"));
		initView();
	}

	private void initView() {
		myTitle = (TextView) this.findViewById(ResourceUtil.getId(myAct,
				"boxtitle"));
		myTitle.setText(titleText);
		myContent = (TextView) this.findViewById(ResourceUtil.getId(myAct,
				"boxcontent"));
		myContent.setText(contentText);
		positiveBut = (TextView) this.findViewById(ResourceUtil.getId(myAct,
				"boxpositive"));
		if(ShowOnePannelBut == type){
			positiveBut.setVisibility(View.GONE);
		}else{
			positiveBut.setVisibility(View.VISIBLE);
			positiveBut.setText(positiveTxt);
			positiveBut.setOnClickListener(this);
		}
		negativeBut = (TextView) this.findViewById(ResourceUtil.getId(myAct,
				"boxnegative"));
		negativeBut.setText(negativeTxt);
		negativeBut.setOnClickListener(this);
		WindowManager.LayoutParams lp = this.getWindow().getAttributes();
		lp.dimAmount = 0.9f;
		this.getWindow().setAttributes(lp);
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
	}

	/**
	 * 监听返回键，回调结果与左侧按钮相同
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			myCallback.callback(0, "",
					new HashMap<String, String>());
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == ResourceUtil.getId(myAct, "boxpositive")) {
			myCallback.callback(0, "",
					new HashMap<String, String>());
		} else if (id == ResourceUtil.getId(myAct, "boxnegative")) {
			myCallback.callback(
					-100,
					"", new HashMap<String, String>());
		}
		dismiss();
		
	}

	/**
	 *  在UI线程中创建并显示提示框
	 * @param act
	 * @param title
	 * @param content
	 */
	public static void showUI(final Activity act, final String title,
			final String content,final String positivetxt,final String negativetxt,
			final LoginCallback callback, final int type) {
		act.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				ShowBox showbox = new ShowBox(act, title, content,positivetxt,negativetxt,
						callback, type);
				showbox.show();
			}
		});
	}

}
