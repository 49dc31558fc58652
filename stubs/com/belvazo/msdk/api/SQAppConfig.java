/*
 * Stand-in for the BelvaZo multi-SDK's app config (com.belvazo.msdk.api.SQAppConfig): the game id
 * and partner the 37 side knows the game by.
 */
package com.belvazo.msdk.api;

public class SQAppConfig {

	private final String gameid;
	private final String partner;

	public SQAppConfig(String gameid, String partner) {
		this.gameid = gameid;
		this.partner = partner;
	}

	public String getGameid() {
		return gameid;
	}

	public String getPartner() {
		return partner;
	}
}
