/*
 * Handles the SDK's login result. Failures go directly to the caller's listener. On success, a
 * notice dialog is shown with the "nurl" entry from the bundle, and the bundle is then handed to
 * BelvaZoAdapter.handleLoginResult, which saves the credentials and answers the listener.
 */
package com.belvazo.msdk.api.belvazo;

import android.content.Context;
import android.os.Bundle;

import com.belvazo.msdk.api.MultiSDKUtils;
import com.ralrotia.core.SQResultListener;

class LoginCallback
  implements SQResultListener
{
  /**
   * The Context passed to login, used for the notice dialog instead of the adapter's own context.
   */
  private final Context context;
  private final com.belvazo.msdk.api.SQResultListener listener;
  final BelvaZoAdapter adapter;
  
  LoginCallback(BelvaZoAdapter adapter, Context context, com.belvazo.msdk.api.SQResultListener listener)
  {
    this.context = context;
	      	     
	this.listener = listener;
	
	this.adapter = adapter;
  }

  @Override
  public void onFailture(int code, String msg)
  {
    this.listener.onFailture(code, msg);
  }

  @Override
  public void onSuccess(Bundle bundle)
  {
    String noticeUrl = bundle.getString("nurl");
    MultiSDKUtils.showNoticeDialog(this.context, "", noticeUrl);
    this.adapter.handleLoginResult(this.listener, bundle);
  }
}
