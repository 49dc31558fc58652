/*
 * Collects device, network, storage, memory and display details into a string map and can
 * serialise a chosen subset of it as JSON. getInfo queries several platform services and
 * /proc/meminfo, each guarded separately, and relies on intToIp, mapNetworkTypeToName and
 * getTotalMemory for converted values. getInfoJson calls getInfo and renames its keys into JSON
 * fields, substituting empty strings for anything absent. No state is kept between calls.
 */
package com.nornetia.gameplus.util;

import android.app.Activity;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class PhoneInfoUtil {
	/**
	 * Keys of the map returned by getInfo; getInfoJson reads them back by literal string, so
	 * changing a value here also needs the matching literal there.
	 */
	public static final String MODEL = "model";
	public static final String VERSION = "version";
	public static final String RAM = "ram";
	public static final String SD_MAX_MEMORY = "sdmaxmemory";
	public static final String CPU = "cpu";
	public static final String OPERATOR_NAME = "operator";
	public static final String IMSI_NAME = "imsi";
	public static final String DEVICE_ID = "deviceid";
	public static final String MAC = "mac";
	public static final String METRICS = "metrics";
	public static final String PHONE_NUMBER = "phonemum";
	public static final String IP = "ip";
	/**
	 * Generation labels used by mapNetworkTypeToName; several network types share one label, and
	 * any type not listed maps to the empty string.
	 */
	private static final String NETWORK_UNKOWN = "";
	private static final String NETWORK_GPRS = "2G";
	private static final String NETWORK_EDGE = "2G";
	private static final String NETWORK_UMTS = "3G";
	private static final String NETWORK_HSDPA = "3G";
	private static final String NETWORK_HSPA = "3G";
	private static final String NETWORK_CDMA = "2G";
	private static final String NETWORK_EVDO_0 = "3G";
	private static final String NETWORK_EVDO_A = "3G";
	private static final String NETWORK_1X_RTT = "2G";
	private static final String NETWORK_IDEN = "2G";
	private static final String NETWORK_HSUPA = "3G";
	private static final String NETWORK_LTE = "4G";

	/**
	 * Each source sits in its own try block, so a failing service or denied permission drops only
	 * that group of keys and the rest are still returned. A getter that returns null leaves a null
	 * value under its key.
	 */
	public static Map<String, String> getInfo(final Activity act) {
		Map<String, String> info = new HashMap<String, String>();
		info.put(MODEL, Build.MODEL);
		info.put(VERSION, Build.VERSION.RELEASE);
		info.put(CPU, Build.CPU_ABI);
		try {
			TelephonyManager tm = (TelephonyManager) act.getSystemService(Context.TELEPHONY_SERVICE);
			info.put(DEVICE_ID, tm.getDeviceId());
			info.put(PHONE_NUMBER, tm.getLine1Number());
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			// The address is packed into an int and converted by intToIp; a missing connection or
			// denied access skips both MAC and IP.
			WifiManager wifi = (WifiManager) act.getSystemService(Context.WIFI_SERVICE);
			WifiInfo wifiInfo = wifi.getConnectionInfo();
			info.put(MAC, wifiInfo.getMacAddress());
			info.put(IP, intToIp(wifiInfo.getIpAddress()));
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			String sDStateString = android.os.Environment.getExternalStorageState();
			// The storage key is added only when external storage is mounted, so readers must
			// allow it to be absent.
			if (sDStateString.equals(android.os.Environment.MEDIA_MOUNTED)) {
				File pathFile = android.os.Environment.getExternalStorageDirectory();
				android.os.StatFs statfs = new android.os.StatFs(pathFile.getPath());
				// 获取SDCard上BLOCK总数
				long nTotalBlocks = statfs.getBlockCount();
				// 获取SDCard上每个block的SIZE
				long nBlocSize = statfs.getBlockSize();
				// 计算SDCard总容量大小MB
				long nSDTotalSize = nTotalBlocks * nBlocSize / 1024 / 1024;
				// Both factors are longs, so the product cannot overflow int; for example
				// 1,000,000 blocks of 4096 bytes give 4,096,000,000 bytes, and dividing twice by
				// 1024 truncates to 3906 MB.
				info.put(SD_MAX_MEMORY, nSDTotalSize + "");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		long ram = getTotalMemory(act);
		// Zero means getTotalMemory could not read the file, so the key is omitted rather than
		// reporting 0.
		if (ram != 0) {
			info.put(RAM, ram + "");
		}
		try {
			DisplayMetrics dm = new DisplayMetrics();  
			act.getWindowManager().getDefaultDisplay().getMetrics(dm);  
			// Stored as width*height in pixels, for example "1080*1920".
			info.put(METRICS, dm.widthPixels + "*" + dm.heightPixels);
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			TelephonyManager tm = (TelephonyManager) act.getSystemService(Context.TELEPHONY_SERVICE);
			String net = mapNetworkTypeToName(tm.getNetworkType());
			String imsi = "";
			imsi = tm.getSubscriberId() == null ? "" : tm.getSubscriberId();
			String operator = "unknown";
			String imsiName = "default";
			// A subscriber id that does not start with "460", including the empty string
			// substituted for null, gets the unknown label and "unknown". One starting with "460"
			// but matching none of the four listed prefixes gets the unknown label and "default".
			if(imsi.startsWith("460")){
				if(imsi.startsWith("46000")){
					operator = "移动";
					imsiName = "46000";
				}else if(imsi.startsWith("46001")){
					operator = "联通";
					imsiName = "46001";
				}else if(imsi.startsWith("46002")){
					operator = "移动";
					imsiName = "46002";
				}else if(imsi.startsWith("46003")){
					operator = "电信";
					imsiName = "46003";
				}else{
					operator = "未知";
					imsiName = "default";
				}
			}else{
				operator = "未知";
				imsiName = "unknown";
			}
			// The label and generation are joined by a space; an unmapped network type yields an
			// empty generation and so a trailing space.
			info.put(OPERATOR_NAME, operator + " " + net);
			info.put(IMSI_NAME, imsiName);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return info;
	}
	
	/**
	 * @param act
	 *            上下文
	 * @return 手机信息json
	 */
	public static String getInfoJson(final Activity act) {
		// A null activity returns "" without touching any service.
		if(act == null){
			return "";
		}
		String json = "";
		Map<String, String> mInfo = getInfo(act);
		JSONObject infoJson = new JSONObject();
		try {
			// Only some map entries are exported, under new names; missing or null values become
			// "", and the IMSI entry is not included.
			infoJson.put("model", mInfo.get("model") == null ? "" : ("" + mInfo.get("model")));
			infoJson.put("systemVersion", mInfo.get("version") == null ? "" : ("" + mInfo.get("version")));
			infoJson.put("merchant", mInfo.get("operator") == null ? "" : ("" + mInfo.get("operator")));
			infoJson.put("cpu", mInfo.get("cpu") == null ? "" : ("" + mInfo.get("cpu")));
			infoJson.put("deviceId", mInfo.get("deviceid") == null ? "" : ("" + mInfo.get("deviceid")));
			infoJson.put("storage", mInfo.get("sdmaxmemory") == null ? "" : ("" + mInfo.get("sdmaxmemory")));
			infoJson.put("ram", mInfo.get("ram") == null ? "" : ("" + mInfo.get("ram")));
			infoJson.put("metrics", mInfo.get("metrics") == null ? "" : ("" + mInfo.get("metrics")));
			infoJson.put("phoneNumber", mInfo.get("phonemum") == null ? "" : ("" + mInfo.get("phonemum")));
			infoJson.put("mac", mInfo.get("mac") == null ? "" : ("" + mInfo.get("mac")));
			infoJson.put("ipAddress", mInfo.get("ip") == null ? "" : ("" + mInfo.get("ip")));
			json = infoJson.toString();
		} catch (Exception e) {
		}
		// Stays "" if building the JSON threw, because the exception is swallowed.
		return json;
	}
	
	private static String intToIp(int i) {
		String ipAddress = "";
		try {
			ipAddress = (i & 0xFF) + "." + ((i >> 8) & 0xFF) + "." + ((i >> 16) & 0xFF) + "." + (i >> 24 & 0xFF);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ipAddress;
	}

	/**
	 * Collapses platform network type codes into a generation label; any unlisted code falls
	 * through to the empty string.
	 */
	private static String mapNetworkTypeToName(final int type) {
		switch (type) {
		case TelephonyManager.NETWORK_TYPE_GPRS:
			return NETWORK_GPRS;
		case TelephonyManager.NETWORK_TYPE_EDGE:
			return NETWORK_EDGE;
		case TelephonyManager.NETWORK_TYPE_UMTS:
			return NETWORK_UMTS;
		case TelephonyManager.NETWORK_TYPE_HSDPA:
			return NETWORK_HSDPA;
		case TelephonyManager.NETWORK_TYPE_HSUPA:
			return NETWORK_HSUPA;
		case TelephonyManager.NETWORK_TYPE_HSPA:
			return NETWORK_HSPA;
		case TelephonyManager.NETWORK_TYPE_CDMA:
			return NETWORK_CDMA;
		case TelephonyManager.NETWORK_TYPE_EVDO_0:
			return NETWORK_EVDO_0;
		case TelephonyManager.NETWORK_TYPE_EVDO_A:
			return NETWORK_EVDO_A;
		case TelephonyManager.NETWORK_TYPE_1xRTT:
			return NETWORK_1X_RTT;
		case TelephonyManager.NETWORK_TYPE_IDEN:
			return NETWORK_IDEN;
		case TelephonyManager.NETWORK_TYPE_LTE:
			return NETWORK_LTE;
		default:
			return NETWORK_UNKOWN;
		}
	}

	/**
	 * Parses the first line of /proc/meminfo, converting kB to MB. Any failure, including an
	 * unreadable file or an unexpected format, leaves the result at 0.
	 */
	private static long getTotalMemory(final Activity act) {
		String meminfoPath = "/proc/meminfo";// 系统内存信息文件
		String firstLine;
		String[] fields;
		long totalMemory = 0;

		try {
			FileReader fileReader = new FileReader(meminfoPath);
			BufferedReader reader = new BufferedReader(fileReader, 8192);
			firstLine = reader.readLine();// 读取meminfo第一行，系统总内存大小

			// "MemTotal:   2048000 kB" splits into "MemTotal:", "2048000", "kB"; 2048000 / 1024
			// gives 2000 MB.
			fields = firstLine.split("\\s+");
			totalMemory = Integer.valueOf(fields[1]).intValue() / 1024;// 获得系统总内存，单位MB
			reader.close();
		} catch (Exception e) {

		}
		return totalMemory;
	}
}
