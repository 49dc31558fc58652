/*
 * Stand-in for the BelvaZo multi-SDK's settings (com.belvazo.msdk.api.SdkConfig).
 */
package com.belvazo.msdk.api;

public class SdkConfig {

	/** 预下单打开了支付 */
	public static boolean payOn = false;

	/** 预下单未给支付地址时用的 */
	public static String defaultPayUrl = "http://sdk.belvazo.example/belvazo/pay";
}
