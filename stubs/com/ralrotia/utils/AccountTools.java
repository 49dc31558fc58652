/*
 * Stand-in for the BelvaZo (37) SDK's AccountTools (com.ralrotia.utils.AccountTools): the saved
 * accounts, one "name<TAB>password" a line in the app's file "ralrotia_accounts", newest first.
 */
package com.ralrotia.utils;

import android.content.Context;

import com.ralrotia.bean.UserInfo;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class AccountTools {

	private static File file(Context context) {
		return new File(context.getFilesDir(), "ralrotia_accounts");
	}

	public static List<UserInfo> getAccounts(Context context) {
		List<UserInfo> list = new ArrayList<UserInfo>();
		if (!file(context).exists()) {
			return list;
		}
		try {
			BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(file(context)), "UTF-8"));
			String line;
			while ((line = in.readLine()) != null) {
				int i = line.indexOf('\t');
				if (i > 0) {
					list.add(new UserInfo(line.substring(0, i), line.substring(i + 1)));
				}
			}
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return list;
	}

	/** 保存账号（已有的同名账号移到最前） */
	public static void addAccount(Context context, String uname, String upwd) {
		List<UserInfo> list = getAccounts(context);
		remove(list, uname);
		list.add(0, new UserInfo(uname, upwd));
		save(context, list);
	}

	public static void delAccountFromFile(Context context, String uname) {
		List<UserInfo> list = getAccounts(context);
		remove(list, uname);
		save(context, list);
	}

	private static void remove(List<UserInfo> list, String uname) {
		for (int i = list.size() - 1; i >= 0; i--) {
			if (list.get(i).getUname().equals(uname)) {
				list.remove(i);
			}
		}
	}

	private static void save(Context context, List<UserInfo> list) {
		StringBuilder sb = new StringBuilder();
		for (UserInfo u : list) {
			sb.append(u.getUname()).append('\t').append(u.getUpwd()).append('\n');
		}
		try {
			OutputStream out = new FileOutputStream(file(context));
			out.write(sb.toString().getBytes("UTF-8"));
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
