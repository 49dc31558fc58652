/*
 * Bridges the activation-code dialog back to the login flow: when the dialog reports success, the
 * login bundle built by BelvaZoAdapter.handleLoginResult is delivered to the caller's listener.
 */
package com.belvazo.msdk.api.belvazo;

import android.os.Bundle;

import com.belvazo.msdk.api.SQResultListener;
import com.belvazo.msdk.views.SQActivationCodeDialog;

class ActivationCallback
  implements SQActivationCodeDialog.CheckActivationCodeCallback
{
  private final Bundle loginBundle;
  private final SQResultListener listener;
  final BelvaZoAdapter adapter;
  
  ActivationCallback(BelvaZoAdapter adapter, SQResultListener listener, Bundle loginBundle)
  {
	this.listener = listener;
	
	this.loginBundle = loginBundle;
			  
	this.adapter = adapter;
  }

  @Override
  public void onActiveSucecess()
  {
    this.listener.onSuccess(this.loginBundle);
  }
}
