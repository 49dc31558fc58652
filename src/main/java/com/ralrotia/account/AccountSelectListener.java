/*
 * Click handler for choosing a saved account from AccountListAdapter's list. It sends that
 * account's name and password to the adapter's listener in a bundle under uname and upwd, then
 * closes the dialog. With no listener set, the click does nothing and the dialog stays open.
 */
package com.ralrotia.account;

import android.os.Bundle;
import android.view.View;

import com.ralrotia.bean.UserInfo;

class AccountSelectListener implements View.OnClickListener{
	
	final AccountListAdapter adapter;

	/**
	 * Row index fixed when the listener is created; every click reads accounts at this index.
	 */
	private final int position;
	
	AccountSelectListener(AccountListAdapter adapter, int position){
		
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		
		if(adapter.listener != null){
			Bundle bundle = new Bundle();
			bundle.putString("uname", ((UserInfo)adapter.accounts.get(this.position)).getUname());
			bundle.putString("upwd", ((UserInfo)adapter.accounts.get(this.position)).getUpwd());
									
			adapter.listener.onSuccess(bundle);	
			
			if(adapter.dialog != null){
				adapter.dialog.dismiss();
			}
		}
	}

}
