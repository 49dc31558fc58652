package com.belvazo.msdk.api.belvazo;

import android.os.Bundle;

import com.ralrotia.core.SQResultListener;

class InitCallback
  implements SQResultListener
{
  private final com.belvazo.msdk.api.SQResultListener listener;
  final BelvaZoAdapter adapter;
  
  InitCallback(BelvaZoAdapter paramBelvaZoAdapter, com.belvazo.msdk.api.SQResultListener paramSQResultListener)
  {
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
    this.listener.onSuccess(paramBundle);
  }
}
