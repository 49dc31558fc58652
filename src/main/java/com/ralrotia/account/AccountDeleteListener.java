/*
 * Click handler for the delete control on one row of AccountListAdapter. If the row's account
 * matches the username saved as the current user, the saved username, password and token are
 * cleared, and the adapter's listener gets a failure carrying that username. The account is then
 * removed from the file and from the list, and the list is refreshed.
 */
package com.ralrotia.account;

import android.view.View;

import com.ralrotia.bean.UserInfo;
import com.ralrotia.utils.AccountTools;
import com.ralrotia.utils.Util;

class AccountDeleteListener implements View.OnClickListener{
	
	final AccountListAdapter adapter;
	
	private final int position;
	
	AccountDeleteListener(AccountListAdapter adapter, int position){
		
		this.adapter = adapter;
		this.position = position;
	}
	
	@Override
	public void onClick(View v) {
		
		if(((UserInfo)adapter.accounts.get(position)).getUname().equals(Util.getUsername(adapter.context))){
			Util.setUsername(adapter.context, "");
			Util.setPassword(adapter.context, "");
			Util.setToken(adapter.context, "");
			
			if (adapter.listener != null) {
				adapter.listener.onFailture(-1, ((UserInfo) adapter.accounts.get(position)).getUname());
			}
		}
		// The file entry is deleted before the list entry because both lookups read accounts at
		// this position.
		AccountTools.delAccountFromFile(adapter.context, ((UserInfo) adapter.accounts
				.get(position)).getUname());
		adapter.accounts.remove(position);
		adapter.notifyDataSetChanged();
	}

}
