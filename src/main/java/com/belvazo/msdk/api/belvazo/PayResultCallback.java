/*
 * Finishes a payment started by PayRequestCallback. Failures pass straight to the caller's
 * listener. On success, the server-issued moid is added to the SDK's bundle before it is
 * forwarded, so the caller can match the result to its order.
 */
package com.belvazo.msdk.api.belvazo;

import android.os.Bundle;

import com.ralrotia.core.SQResultListener;

class PayResultCallback
  implements SQResultListener
{
  private final com.belvazo.msdk.api.SQResultListener listener;
  private final String orderId;
  final PayRequestCallback requestCallback;
  
  PayResultCallback(PayRequestCallback requestCallback, String orderId, com.belvazo.msdk.api.SQResultListener listener)
  {
    this.orderId = orderId;
	
	this.listener = listener;
	
	this.requestCallback = requestCallback;
  }

  @Override
  public void onFailture(int code, String msg)
  {
    this.listener.onFailture(code, msg);
  }

  @Override
  public void onSuccess(Bundle bundle)
  {
    bundle.putString("moid", this.orderId);
    this.listener.onSuccess(bundle);
  }
}
