/*
 * Stand-in for the BelvaZo (37) SDK's result listener (com.ralrotia.core.SQResultListener).
 */
package com.ralrotia.core;

import android.os.Bundle;

public interface SQResultListener {

	void onSuccess(Bundle bundle);

	void onFailture(int code, String msg);
}
