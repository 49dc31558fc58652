/*
 * Receives the SDK's result for an account change the caller requested. Failures go straight to
 * the caller's listener. A success is logged and then handled like a fresh login through
 * BelvaZoAdapter.handleLoginResult, which stores the new credentials and may show the activation
 * dialog.
 */
package com.belvazo.msdk.api.belvazo;

import android.os.Bundle;

import com.belvazo.msdk.BelvaZoCore;
import com.ralrotia.core.SQResultListener;

class ChangeAccountCallback
  implements SQResultListener
{
  private final com.belvazo.msdk.api.SQResultListener listener;
  final BelvaZoAdapter adapter;
			    
  ChangeAccountCallback(BelvaZoAdapter adapter, com.belvazo.msdk.api.SQResultListener listener)
  {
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
    BelvaZoCore.sendLog("主动切换SQ账号成功");
    this.adapter.handleLoginResult(this.listener, bundle);
  }
}
