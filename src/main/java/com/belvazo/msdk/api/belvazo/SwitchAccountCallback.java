package com.belvazo.msdk.api.belvazo;

import android.os.Bundle;

import com.belvazo.msdk.BelvaZoCore;
import com.ralrotia.core.SQResultListener;

class SwitchAccountCallback
  implements SQResultListener
{
  private final com.belvazo.msdk.api.SQResultListener listener;
  final BelvaZoAdapter adapter;
			
  SwitchAccountCallback(BelvaZoAdapter paramBelvaZoAdapter, com.belvazo.msdk.api.SQResultListener paramSQResultListener)
  {
	this.listener = paramSQResultListener;
			
	this.adapter = paramBelvaZoAdapter;
  }

  @Override
  public void onFailture(int paramInt, String paramString)
  {
    BelvaZoCore.sendLog("悬浮窗切换账号失败");
    this.listener.onFailture(paramInt, paramString);
  }

  @Override
  public void onSuccess(Bundle paramBundle)
  {
    BelvaZoCore.sendLog("悬浮窗切换账号成功");
    this.adapter.handleLoginResult(this.listener, paramBundle);
  }
}
