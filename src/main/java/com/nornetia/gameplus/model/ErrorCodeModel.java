package com.nornetia.gameplus.model;

import java.io.Serializable;

/**
 * 错误码：类型 1 alert，2 顶部提示，3 SDK中间提示
 */
public class ErrorCodeModel implements Serializable {

	/**
	 * Kept fixed so changes to the fields do not change the serial version of saved instances.
	 */
	private static final long serialVersionUID = 1L;

	private String code;
	private int type;
	private String title;
	private String text;
	/**
	 * title and btntext are stored but have no getters in this class.
	 */
	private String btntext;

	public ErrorCodeModel(String code, int type, String title, String text, String btntext) {
		this.code = code;
		this.type = type;
		this.title = title;
		this.text = text;
		this.btntext = btntext;
	}

	public String getCode() {
		return code;
	}

	public int getType() {
		return type;
	}

	public String getText() {
		return text;
	}
}
