package com.belvazo.msdk.api.belvazo;

import android.content.Context;
import android.os.Bundle;

import com.belvazo.msdk.api.MultiSDKUtils;
import com.ralrotia.core.SQResultListener;

class LoginCallback
  implements SQResultListener
{
  private final Context context;
  private final com.belvazo.msdk.api.SQResultListener listener;
  final BelvaZoAdapter adapter;
  
  LoginCallback(BelvaZoAdapter paramBelvaZoAdapter, Context paramContext, com.belvazo.msdk.api.SQResultListener paramSQResultListener)
  {
    this.context = paramContext;
	      	     
	this.listener = paramSQResultListener;
	
	this.adapter = paramBelvaZoAdapter;
  }

  @Override
  public void onFailture(int paramInt, String paramString)
  {
    this.listener.onFailture(paramInt, paramString);
  }

  @Override
  public void onSuccess(Bundle paramBundle)
  {
    String str = paramBundle.getString("nurl");
    MultiSDKUtils.showNoticeDialog(this.context, "", str);
    this.adapter.handleLoginResult(this.listener, paramBundle);
  }
}
