/*
 * Stand-in for the push SDK's user-info callback (com.belvatro.jf.sdk.push.callback.SetUserInfoCallback).
 */
package com.belvatro.jf.sdk.push.callback;

public interface SetUserInfoCallback {

	void setUserInfoCallback(int resultCode, String resultMsg);
}
