/*
 * Listener that BelvaZoAdapter.setSwitchAccountListener registers for account switches started
 * from the SDK's floating window. Both outcomes are logged. A failure is passed on unchanged, and
 * a success goes through handleLoginResult like a normal login.
 */
package com.belvazo.msdk.api.belvazo;

import android.os.Bundle;

import com.belvazo.msdk.BelvaZoCore;
import com.ralrotia.core.SQResultListener;

class SwitchAccountCallback
  implements SQResultListener
{
  private final com.belvazo.msdk.api.SQResultListener listener;
  final BelvaZoAdapter adapter;
			
  SwitchAccountCallback(BelvaZoAdapter adapter, com.belvazo.msdk.api.SQResultListener listener)
  {
	this.listener = listener;
			
	this.adapter = adapter;
  }

  @Override
  public void onFailture(int code, String msg)
  {
    BelvaZoCore.sendLog("悬浮窗切换账号失败");
    this.listener.onFailture(code, msg);
  }

  @Override
  public void onSuccess(Bundle bundle)
  {
    BelvaZoCore.sendLog("悬浮窗切换账号成功");
    this.adapter.handleLoginResult(this.listener, bundle);
  }
}
