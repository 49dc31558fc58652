package com.quararex.gsk;

/**
 * 支付宝支付结果解析：resultStatus={9000};memo={...};result={...}
 * 9000 成功，6001 用户取消，其他为失败
 */
public class PayResult {

	private String resultStatus;

	public PayResult(String rawResult) {
		if (rawResult == null) {
			return;
		}
		String[] parts = rawResult.split(";");
		for (int i = 0; i < parts.length; i++) {
			if (parts[i].startsWith("resultStatus")) {
				resultStatus = getValue(parts[i], "resultStatus");
			}
		}
	}

	private String getValue(String content, String key) {
		String prefix = key + "={";
		return content.substring(content.indexOf(prefix) + prefix.length(), content.lastIndexOf("}"));
	}

	public String getResultStatus() {
		return resultStatus;
	}
}
