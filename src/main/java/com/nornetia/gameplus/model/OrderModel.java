package com.nornetia.gameplus.model;

import com.nornetia.gameplus.util.EncoderUtil;

import java.io.Serializable;
import java.util.Map;
import java.util.TreeMap;

/**
 * 订单信息，传给支付界面（Intent extra "orderData"）
 */
public class OrderModel implements Serializable {

	private static final long serialVersionUID = 1L;

	private String appid;
	private String areaid;
	private String channel;
	private String extend;
	private String orderid;
	private String productid;
	private String deviceid;
	private String simid;
	private String mac;
	private String token;
	private String orderType; // "1" 按金额支付
	private String itemname;
	private String money;

	public void setAppid(String appid) {
		this.appid = appid;
	}

	public void setAreaid(String areaid) {
		this.areaid = areaid;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}

	public void setExtend(String extend) {
		this.extend = extend;
	}

	public void setOrderid(String orderid) {
		this.orderid = orderid;
	}

	public void setProductid(String productid) {
		this.productid = productid;
	}

	public void setDeviceid(String deviceid) {
		this.deviceid = deviceid;
	}

	public void setSimid(String simid) {
		this.simid = simid;
	}

	public void setMac(String mac) {
		this.mac = mac;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public void setOrderType(String orderType) {
		this.orderType = orderType;
	}

	public void setItemname(String itemname) {
		this.itemname = itemname;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	/**
	 * 签名用：按key排序的 k=v&...（原值，未设置的字段不带）
	 */
	public String getString() {
		return join(false);
	}

	/**
	 * 加密用：同 getString，值经过URL编码
	 */
	public String getEncodeString() {
		return join(true);
	}

	private String join(boolean encode) {
		Map<String, String> map = new TreeMap<String, String>();
		put(map, "appid", appid);
		put(map, "areaid", areaid);
		put(map, "channel", channel);
		put(map, "extend", extend);
		put(map, "orderid", orderid);
		put(map, "productid", productid);
		put(map, "deviceid", deviceid);
		put(map, "simid", simid);
		put(map, "mac", mac);
		put(map, "token", token);
		put(map, "orderType", orderType);
		put(map, "itemname", itemname);
		put(map, "money", money);
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> e : map.entrySet()) {
			if (sb.length() > 0) {
				sb.append("&");
			}
			sb.append(e.getKey()).append("=").append(encode ? EncoderUtil.encode(e.getValue()) : e.getValue());
		}
		return sb.toString();
	}

	private static void put(Map<String, String> map, String key, String value) {
		if (value != null) {
			map.put(key, value);
		}
	}
}
