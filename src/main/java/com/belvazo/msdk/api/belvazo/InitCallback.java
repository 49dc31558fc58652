/*
 * Relays the result of BelvaZo.init to the caller's listener unchanged. It converts between the
 * SDK's SQResultListener and the program's interface of the same name, passing code, message and
 * bundle through as received.
 */
package com.belvazo.msdk.api.belvazo;

import android.os.Bundle;

import com.ralrotia.core.SQResultListener;

class InitCallback
  implements SQResultListener
{
  private final com.belvazo.msdk.api.SQResultListener listener;
  final BelvaZoAdapter adapter;
  
  InitCallback(BelvaZoAdapter adapter, com.belvazo.msdk.api.SQResultListener listener)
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
    this.listener.onSuccess(bundle);
  }
}
