package com.ralrotia.account;

import android.os.Bundle;
import android.view.View;

import com.ralrotia.bean.UserInfo;

class AccountSelectListener implements View.OnClickListener{
	
	final AccountListAdapter adapter;

	private final int position;
	
	AccountSelectListener(AccountListAdapter paramAccountListAdapter, int paramInt){
		
		this.adapter = paramAccountListAdapter;
		this.position = paramInt;
	}

	@Override
	public void onClick(View paramView) {
		
		if(adapter.listener != null){
			Bundle localBundle = new Bundle();
			localBundle.putString("uname", ((UserInfo)adapter.accounts.get(this.position)).getUname());
			localBundle.putString("upwd", ((UserInfo)adapter.accounts.get(this.position)).getUpwd());
									
			adapter.listener.onSuccess(localBundle);	
			
			if(adapter.dialog != null){
				adapter.dialog.dismiss();
			}
		}
	}

}
