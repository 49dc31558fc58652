/*
 * Requests a phone ticket from a separate account app, identified by
 * Assembly.accountAppPackageName, through a broadcast round trip and reports the result to a
 * callback. registerReceiverAndGetTicket shows a wait dialog and registers a receiver under a
 * per-request action. It checks that the account app is installed with versionCode above 100,
 * starts a 5-second timer, then broadcasts the request naming that action. The receiver or the
 * timer delivers the callback, removes the dialog and unregisters the receiver. They coordinate
 * only through static fields, so each new request overwrites the state of the previous one. Two
 * helpers launch another app's launcher activity with extras and open a URL.
 */
package com.nornetia.gameplus.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.nornetia.gameplus.callback.CheckAccountAppInstalledCallback;
import com.nornetia.gameplus.config.Assembly;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

/**
 * 用于检测帐号中心App是否安装且版本符合要求
 */
public class CheckAccountAppInstalled {
	
	public static final String TAG = CheckAccountAppInstalled.class.getSimpleName();
	
	// 取票requestCode
	public static final int REQUEST_CODE_TICKET = 1;
    
    /**
     * Static state read by the receiver and the timer task; every call to
     * registerReceiverAndGetTicket replaces all four values.
     */
    static ProgressDialog mProgressDialog;
    private static CheckAccountAppInstalledCallback mycallback;
    /**
     * A random UUID suffix makes the action unique per request, so the receiver matches only the
     * reply to the latest request.
     */
    private static String mReceiverPhoneTicketAction = ""; // 回调action
    private static boolean isReceived = false;

	@SuppressWarnings("deprecation")
	public static void registerReceiverAndGetTicket(final Activity act, CheckAccountAppInstalledCallback callback){


    	// Reset first so the timer can tell whether a reply to this request has arrived.
    	isReceived = false;
    	mycallback = callback;
    	
    	mReceiverPhoneTicketAction = act.getPackageName() + ".receiver.GET_ACCAPP_PHONE_TICKET_RESPONSE." + UUID.randomUUID().toString(); // 回调action
    	
		//显示进度框
    	mProgressDialog = new ProgressDialog(act);
    	mProgressDialog.setMessage(act.getString(com.nornetia.gameplus.util.ResourceUtil.getStringId(act, "gl_waitting")));
    	// Not cancelable, so the dialog stays until the receiver, the timer or the install check
    	// removes it.
    	mProgressDialog.setCancelable(false);
    	Util.showProgress(mProgressDialog);
    	
    	// 注册接收器
    	IntentFilter intentFilter = new IntentFilter();
    	intentFilter.addAction(mReceiverPhoneTicketAction);
    	
		try {
			// Registered before the request is broadcast so an early reply is not lost; a
			// registration failure is only logged and the flow continues.
			act.registerReceiver(mReciever, intentFilter);
		} catch (Exception e) {
			Log.e(TAG, "register receiver mFinishActivityReciever exception: ", e);
		}

    	// A missing or too-old account app undoes the dialog and receiver and reports -100 at
    	// once, with no timer and no broadcast.
    	if(! chkAccountAppInstalledAndVersion(act)){
			if(mProgressDialog != null){
				Util.removeProgress(mProgressDialog);
			}
			try {
				act.unregisterReceiver(mReciever);
			} catch (Exception e) {
				Log.e(TAG, "unregister receiver mReciever exception: ", e);
			}
			mycallback.callback(-100, "", "", "");
			return ;
		}
    		
        
    	// 5秒钟后如果收不到回调且本应用在最前面，则取消进度框，并返回-100的returnCode
    	final Timer myTimer = new Timer();
    	// Runs once on the timer thread after 5000 ms. With no reply, it moves to the UI thread,
    	// where cleanup and the -100 callback happen only if this app's task is in front;
    	// otherwise nothing is done.
    	TimerTask myTimertask = new TimerTask(){
        	public void run(){
        		myTimer.cancel();
        		if(!isReceived){
        			act.runOnUiThread(new Runnable(){
        	    		public void run(){
        	    			if(isTopActivity(act)){
        	    				if(mycallback != null){
	        	    				mycallback.callback(-100, "", "", "");
	        	    				// Clearing the callback makes the receiver's later null check
	        	    				// skip a second call.
	        	    				mycallback = null;
        	    				}
        	    				try {
        	    					if(mProgressDialog != null){
        	    						Util.removeProgress(mProgressDialog);
        	    					}
        	    			    	act.unregisterReceiver(mReciever);
        	    				} catch (Exception e) {
        	    					Log.e(TAG, "unregister receiver mReciever exception: ", e);
        	    				}
        	    	    	}
        	    		}
        	    	});
        		}
        	}
        };
        myTimer.schedule(myTimertask,5000);
        
    	//向帐号中心App发送取票请求广播
        Intent intent = new Intent();
        // setPackage limits delivery to the account app, and the extra tells it which action to
        // broadcast the reply on.
        intent.setAction(Assembly.accountAppPackageName + ".RECEIVER.GET_ACCAPP_PHONE_TICKET_REQUEST");
        intent.setPackage(Assembly.accountAppPackageName);
        
        intent.putExtra("responseReceiverAction", mReceiverPhoneTicketAction);
        
        act.sendBroadcast(intent);
    	
	}
	
	
	/**
	 * 判断是否安装了帐号中心App，且程序版本是否符合要求（versionCode > 100）
	 */
	public static boolean chkAccountAppInstalledAndVersion(Activity act){
		boolean ret = false;
		PackageInfo packageInfo = null;
		try {
			packageInfo = act.getPackageManager().getPackageInfo(Assembly.accountAppPackageName, 0);
		} catch (Exception e) {
			//noop
		}
		// The lookup fails silently, and any exception leaves packageInfo null, giving false. A
		// versionCode of 100 gives false, and 101 gives true.
		if(packageInfo != null && packageInfo.versionCode > 100){
			ret = true;
		}
		return ret;
	}
    
    
    /**
     * 判断当前程序是否在最前面
     */
    @SuppressWarnings("deprecation")
	protected static boolean isTopActivity(Activity activity){
    	String packageName = activity.getPackageName();
    	ActivityManager activityManager = (ActivityManager)activity.getSystemService(Context.ACTIVITY_SERVICE);
    	// Only the most recent running task is checked, by comparing the package of its top
    	// activity with this app's package.
    	List<ActivityManager.RunningTaskInfo> tasksInfo = activityManager.getRunningTasks(1);
		if(tasksInfo.size() > 0){
			System.out.println("---------------包名-----------"+tasksInfo.get(0).topActivity.getPackageName());
			//应用程序位于堆栈的顶层
			if(packageName.equals(tasksInfo.get(0).topActivity.getPackageName())){
				return true;
			}
		}
		return false;		
    }
    
    
    private static BroadcastReceiver mReciever = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A null intent or action is reported as -100 without unregistering.
			if(intent == null){
				if(mProgressDialog != null){
					Util.removeProgress(mProgressDialog);
				}
				mycallback.callback(-100, "", "", "");
				return ;
			}
			String action = intent.getAction();
			if(action == null){
				if(mProgressDialog != null){
					Util.removeProgress(mProgressDialog);
				}
				mycallback.callback(-100, "", "", "");
				return ;
			}
			// Replies carrying any other action are ignored, and the receiver stays registered.
			if (action.equals(mReceiverPhoneTicketAction)) {
            	// Set before the callback so the pending timer task skips its timeout path.
            	isReceived = true;
				
				// -1 remains only when the extras bundle is absent; with a bundle but no
				// "returnCode" key, getInt yields 0.
				int returnCode = -1;
		     	String returnMsg = "";
		     	String ticket = "";
		     	String phoneNum = "";
		     	
		     	try {
		    		Bundle bundle = intent.getExtras();
		    		if(bundle != null){
			    		returnCode =  bundle.getInt("returnCode");
			    		returnMsg = bundle.getString("returnMsg");
			    		
			    		ticket = bundle.getString("ticket");
			    		phoneNum = bundle.getString("phoneNum");
		    		}
				} catch (Exception e) {
					Log.e(TAG, "try get param exception: ", e);
				}
		     	
		     	if(mycallback != null){
		     		mycallback.callback(returnCode, returnMsg, ticket, phoneNum);
		     	}
		     	mycallback = null;
		     	
	     		if(mProgressDialog != null){
	     			Util.removeProgress(mProgressDialog);
	     		}
	     		try {
	    	    	// The receiver unregisters itself through the context that delivered the
	    	    	// broadcast.
	    	    	context.unregisterReceiver(mReciever);
				} catch (Exception e) {
					Log.e(TAG, "unregister receiver mReciever exception: ", e);
				}
				Log.i(TAG, "returnCode: "+returnCode+"\n returnMsg: " +returnMsg+"\n phoneNum: " +phoneNum);
				return ;
			}
		}
	};
	
	
	//通过包名唤醒另一个应用 传递bundle参数给另一个应用
	@SuppressWarnings("deprecation")
	public static boolean doStartApplicationWithPackageName(Activity act,String packagename,Bundle bundle)
	{
		  PackageInfo packageinfo = null;
		  try
		  {
			  // An unknown package returns false before any activity query.
			  packageinfo = act.getPackageManager().getPackageInfo(packagename, 0);
		  }
		  catch (PackageManager.NameNotFoundException e)
		  {
			  e.printStackTrace();
			  return false;
		  }
		  
		  Intent resolveIntent = new Intent("android.intent.action.MAIN", null);
		  resolveIntent.addCategory("android.intent.category.LAUNCHER");
		  resolveIntent.setPackage(packageinfo.packageName);
		  
		  List<ResolveInfo> resolveinfoList = act.getPackageManager().queryIntentActivities(resolveIntent, 0);
		  
		  // The first launcher activity found is used; if the package has none, the method returns
		  // false.
		  ResolveInfo resolveinfo = resolveinfoList.isEmpty() ? null : resolveinfoList.iterator().next();
		  if (resolveinfo != null)
		  {
			  String packageName = resolveinfo.activityInfo.packageName;
			  // LAUNCHER Activity Name
			  String className = resolveinfo.activityInfo.name;
			  // LAUNCHER Intent
			  Intent launchIntent = new Intent("android.intent.action.MAIN");
			  launchIntent.addCategory("android.intent.category.LAUNCHER");
			  
			  // Set ComponetName
			  ComponentName cn = new ComponentName(packageName, className);
			  
			  launchIntent.setComponent(cn);
			  // The caller's bundle is added to the launch intent, so the extras reach the
			  // launched app.
			  launchIntent.putExtras(bundle);
			  act.startActivity(launchIntent);
			  return true;
		  }
		  return false;
	}
	
	
	//用系统默认方式打开下载地址
	@SuppressLint("InlinedApi")
	public static void doStartDownloadIntent(Activity act,String url){
		// The system picks the handler for the parsed URL; if no app can handle it, startActivity
		// throws ActivityNotFoundException.
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setData(Uri.parse(url));
		act.startActivity(i);
		
	}

}
