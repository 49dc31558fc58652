/*
 * Stand-in for the BelvaZo multi-SDK's result listener (com.belvazo.msdk.api.SQResultListener).
 */
package com.belvazo.msdk.api;

import android.os.Bundle;

public interface SQResultListener {

	void onSuccess(Bundle bundle);

	void onFailture(int code, String msg);
}
