package com.nornetia.gameplus.upgrade;

/**
 * 版本升级回调（检查结果、下载进度、MD5校验）
 */
public interface UpgradeCallback {
	/**
	 * 检查结果：0-没有更新；1-强制更新；2-非强制更新；3-接口返回错误；4-网络请求失败；5-json数据格式错误；6-应用信息配置不正确；7-SD卡不可用
	 */
	void onUpgradeInfoResult(int result, String message);

	void onDownloadStart();

	void onDownloadChange(int byteReadCount, int byteTotalCount);

	void onDownloadFinish(boolean success, String message);

	void onDownloadCancel();

	void onMD5CheckStart();

	void onMD5CheckFinish(boolean success, String message);

	void onError(String message);
}
