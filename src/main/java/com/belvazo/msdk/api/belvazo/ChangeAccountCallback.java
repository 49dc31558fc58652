package com.belvazo.msdk.api.belvazo;

import android.os.Bundle;

import com.belvazo.msdk.BelvaZoCore;
import com.ralrotia.core.SQResultListener;

class ChangeAccountCallback
  implements SQResultListener
{
  private final com.belvazo.msdk.api.SQResultListener listener;
  final BelvaZoAdapter adapter;
			    
  ChangeAccountCallback(BelvaZoAdapter paramBelvaZoAdapter, com.belvazo.msdk.api.SQResultListener paramSQResultListener)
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
    BelvaZoCore.sendLog("主动切换SQ账号成功");
    this.adapter.handleLoginResult(this.listener, paramBundle);
  }
}
