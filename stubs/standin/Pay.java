/*
 * Stand-in for the GHome platform's pay service. Orders (Alipay quick
 * pay, PayActivity's web pay, channel 37) are made for the logged-in user and stay unpaid: only a test's
 * own call Pay.markPaid(orderId) pays one. /v1/pay/status answers status "1" paid, "0" not paid.
 */
package standin;

import com.sun.net.httpserver.HttpServer;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class Pay extends Api {

	/** GHome 的签名密钥 */
	static final String KEY = "PAY_SIGN_KEY_PLACEHOLDER";

	static class Order {
		String id, gorderId, userid, appid, areaid, productid, money, item, gameOrder, ext;
		boolean paid;
	}

	static final Map<String, Order> orders = new LinkedHashMap<String, Order>();
	static int next = 1;

	public static void register(HttpServer server) {
		register(server, new Pay(), "/v1/gchannel/third/pay/alisimple/order", "/v1/gchannel/third/pay/37/order",
				"/v1/pay/params", "/v1/pay/entrance", "/v1/pay/status");
	}

	/** 测试用: 把订单(order_id 或 gorder_id)标为已支付 */
	public static void markPaid(String orderId) {
		synchronized (LOCK) {
			Order o = find(orderId);
			if (o == null) {
				throw new IllegalArgumentException("no order " + orderId);
			}
			o.paid = true;
		}
	}

	static Order find(String id) {
		for (Order o : orders.values()) {
			if (o.id.equals(id) || o.gorderId.equals(id)) {
				return o;
			}
		}
		return null;
	}

	/** 按商品或按金额下单 */
	static Order order(String userid, String productid, String money, String item) {
		Order o = new Order();
		if (money == null) {
			String[] p = Basic.product(productid);
			if (p == null) {
				throw new Fail("1", "商品不存在");
			}
			item = p[1];
			money = p[2];
		}
		o.id = "GO" + (1000000 + next++);
		o.gorderId = "SQ" + o.id.substring(2);
		o.userid = userid;
		o.productid = productid;
		o.money = money;
		o.item = item;
		orders.put(o.id, o);
		System.out.println("order " + o.id + ": " + item + " " + money + " for " + userid);
		return o;
	}

	/** OrderModel 的字段(键名不分大小写)下单 */
	static Order order(Req r, Map<String, String> p) {
		Map<String, String> m = new HashMap<String, String>();
		for (Map.Entry<String, String> e : p.entrySet()) {
			m.put(e.getKey().toLowerCase(), e.getValue());
		}
		if (r.s.user == null) {
			throw new Fail("1", "请先登录");
		}
		boolean byMoney = "1".equals(m.get("ordertype"));
		Order o = order(r.s.user.userid, m.get("productid"), byMoney ? m.get("money") : null, m.get("itemname"));
		o.appid = m.get("appid");
		o.areaid = m.get("areaid");
		o.gameOrder = m.get("orderid");
		o.ext = m.get("extend");
		return o;
	}

	@Override
	Object answer(Req r) throws Exception {
		if (r.path.endsWith("/alisimple/order")) {
			Order o = order(r, secure(r, r.query.get("cipher"), r.query.get("sign")));
			String info = "partner=\"2088000000000000\"&out_trade_no=\"" + o.id + "\"&subject=\"" + o.item
					+ "\"&total_fee=\"" + o.money + "\"&notify_url=\"http://api.gameservice.example/v1/pay/notify\"";
			return ok(json("order_id", o.id, "orderInfo", info));
		}
		if (r.path.endsWith("/params")) { // PayActivity: DES(OrderModel) 或明文表单
			Map<String, String> p;
			if (r.body.indexOf('&') >= 0) {
				checkSign(r.body, r.sign, session(r).key);
				p = r.form();
			} else {
				p = secure(r);
			}
			return ok(json("order_id", order(r, p).id));
		}
		if (r.path.endsWith("/entrance")) {
			Order o = orders.get(r.query.get("order_id"));
			if (o == null) {
				return "<html><body><p>订单不存在</p></body></html>";
			}
			return "<html><head><meta charset=\"utf-8\"><title>G家支付</title></head><body><h3>订单 " + o.id
					+ "</h3><p>商品: " + o.item + "</p><p>金额: " + o.money + " 元</p><p>状态: "
					+ (o.paid ? "已支付" : "未支付") + "</p><p><a href=\"/v1/pay/return?order_id=" + o.id
					+ "\">返回游戏</a></p></body></html>";
		}
		if (r.path.endsWith("/status")) {
			String id = r.form().get("orderid"); // CheckPayOrderStatusThread: "orderid=.."
			Order o = find(id != null ? id : r.query.get("order_id"));
			if (o == null) {
				throw new Fail("1", "订单不存在");
			}
			return ok(json("status", o.paid ? "1" : "0"));
		}
		// 37 渠道下单: X-SIGN = MD5((KEY + 参数串 + KEY) 转小写) 转大写
		Map<String, String> f = r.form();
		String[] keys = { "areaid", "deviceid", "ext", "gameorder", "productid", "simid", "userid" };
		boolean signed = false;
		for (int nulls = 0; nulls < 2 && !signed; nulls++) { // 客户端把 null 拼成 "null"
			StringBuilder kv = new StringBuilder();
			for (String k : keys) {
				String v = f.get(k) == null ? "" : f.get(k);
				kv.append(kv.length() == 0 ? "" : "&").append(k).append('=').append(nulls == 1 && v.length() == 0 ? "null" : v);
			}
			signed = md5((KEY + kv + KEY).toLowerCase()).toUpperCase().equals(r.sign);
		}
		if (!signed) {
			throw new Fail("7", "签名错误");
		}
		Order o = order(Accounts.user(f.get("userid")).userid, f.get("productid"), null, null);
		o.areaid = f.get("areaid");
		o.gameOrder = f.get("gameorder");
		o.ext = f.get("ext");
		return ok(json("order_id", o.id, "money", o.money, "item_name", o.item, "gorder_id", o.gorderId));
	}
}
