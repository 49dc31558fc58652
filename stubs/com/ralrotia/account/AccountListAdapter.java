/*
 * Stand-in for the BelvaZo (37) SDK's saved-account list (com.ralrotia.account.AccountListAdapter):
 * each row is the account name (tap: the project's AccountSelectListener) and a button
 * "删除 <name>" (the project's AccountDeleteListener).
 */
package com.ralrotia.account;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrotia.bean.UserInfo;
import com.ralrotia.core.SQResultListener;

import java.util.List;

public class AccountListAdapter extends BaseAdapter {

	List<UserInfo> accounts;
	Context context;
	SQResultListener listener;
	Dialog dialog;

	public AccountListAdapter(Context context, List<UserInfo> accounts, SQResultListener listener, Dialog dialog) {
		this.context = context;
		this.accounts = accounts;
		this.listener = listener;
		this.dialog = dialog;
	}

	@Override
	public int getCount() {
		return accounts.size();
	}

	@Override
	public Object getItem(int position) {
		return accounts.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		String uname = accounts.get(position).getUname();
		LinearLayout row = new LinearLayout(context);
		TextView name = new TextView(context);
		name.setText(uname);
		name.setOnClickListener(new AccountSelectListener(this, position));
		Button delete = new Button(context);
		delete.setText("删除 " + uname);
		delete.setOnClickListener(new AccountDeleteListener(this, position));
		row.addView(name, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		row.addView(delete);
		return row;
	}
}
