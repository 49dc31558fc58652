/*
 * Stand-in for the BelvaZo multi-SDK's init parameters (com.belvazo.msdk.api.SdkInitParams).
 */
package com.belvazo.msdk.api;

public class SdkInitParams {

	private final String id;

	public SdkInitParams(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}
}
