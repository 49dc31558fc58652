package com.belvazo.msdk.api.belvazo;

import android.os.Bundle;

import com.ralrotia.core.SQResultListener;

class PayResultCallback
  implements SQResultListener
{
  private final com.belvazo.msdk.api.SQResultListener listener;
  private final String orderId;
  final PayRequestCallback requestCallback;
  
  PayResultCallback(PayRequestCallback paramPayRequestCallback, String orderId, com.belvazo.msdk.api.SQResultListener paramSQResultListener)
  {
    this.orderId = orderId;
	
	this.listener = paramSQResultListener;
	
	this.requestCallback = paramPayRequestCallback;
  }

  @Override
  public void onFailture(int paramInt, String paramString)
  {
    this.listener.onFailture(paramInt, paramString);
  }

  @Override
  public void onSuccess(Bundle paramBundle)
  {
    paramBundle.putString("moid", this.orderId);
    this.listener.onSuccess(paramBundle);
  }
}
