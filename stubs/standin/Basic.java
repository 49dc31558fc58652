/*
 * Stand-in for the GHome platform API server: configuration and reports. Client config of
 * channel G59 (DES-encrypted clientConfigJson), area list, product list, error codes, ad info, country
 * codes, package url, snda status, extend app list, device activation; crash/log reports are recorded.
 * Test-facing: reports().
 */
package standin;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Basic extends Api {

	/** 商品: id, 名称, 价格(元) */
	static final String[][] PRODUCTS = { { "p1", "60金币", "6.00" }, { "p2", "300金币", "30.00" },
			{ "p3", "月卡", "25.00" } };
	static final List<String> reports = new ArrayList<String>();
	static final List<String> devices = new ArrayList<String>();

	public static void register(HttpServer server) {
		String b = "/v1/basic/";
		register(server, new Basic(), "/v1/gchannel/basic/getGameChannelClientCfg", b + "getAreaList",
				b + "getProductList", b + "getcode", b + "getadinfo", b + "countrycode", b + "getPackageUrl",
				b + "getExtendAppList", b + "game/error", "/v1/account/snda/status", "/v1/account/active");
	}

	/** 测试用: 收到的崩溃/日志上报(请求体) */
	public static List<String> reports() {
		synchronized (LOCK) {
			return new ArrayList<String>(reports);
		}
	}

	static String[] product(String id) {
		for (String[] p : PRODUCTS) {
			if (p[0].equals(id)) {
				return p;
			}
		}
		return null;
	}

	@Override
	Object answer(Req r) throws Exception {
		String path = r.path;
		if (path.endsWith("/getGameChannelClientCfg")) {
			secure(r, r.query.get("cipher"), r.sign);
			if (!"G59".equals(r.query.get("channelCode"))) {
				throw new Fail("1", "渠道不存在");
			}
			JSONObject cfg = json("gameId", "1001", "appKey", "bz-app-key-1001", "log_enable", 1, "orientation", 1);
			return ok(json("clientConfigJson", des(cfg.toString(), r.s.key)));
		}
		if (path.endsWith("/getAreaList")) {
			return ok(json("areaList", new JSONArray().put(json("areaId", "1", "areaName", "一区 精绝古城"))
					.put(json("areaId", "2", "areaName", "二区 龙岭迷窟"))));
		}
		if (path.endsWith("/getProductList")) {
			JSONArray list = new JSONArray();
			for (String[] p : PRODUCTS) {
				list.put(json("productId", p[0], "productName", p[1], "price", p[2]));
			}
			return ok(json("payEnable", "1", "productList", list));
		}
		if (path.endsWith("/getcode")) {
			JSONArray list = new JSONArray().put(err("-10869601", 3, "网络超时，请稍候再试"))
					.put(err("-10869604", 1, "支付失败，请稍后再试")).put(err("-10869627", 2, "短信验证码已发送"));
			return ok(json("codeVersion", "1.0.1", "codeArray", list));
		}
		if (path.endsWith("/getadinfo")) {
			JSONArray list = new JSONArray();
			String group = r.form().get("adGroup");
			if ("loginTxtBanner".equals(group)) {
				list.put(json("duration", "5", "adtext", "新区「精绝古城」今日开启", "url", "http://api.gameservice.example/"));
			} else if ("storm".equals(group)) {
				list.put(json("duration", "3", "adtext", "首充双倍，限时七天", "url", "http://api.gameservice.example/"));
			}
			return ok(json("adInfoList", list));
		}
		if (path.endsWith("/countrycode")) {
			return ok(new JSONArray().put(json("name", "中国大陆", "code", "+86")).put(json("name", "香港", "code", "+852"))
					.put(json("name", "台湾", "code", "+886")));
		}
		if (path.endsWith("/getPackageUrl")) {
			return ok(json("gameVersion", r.query.get("gameVersion"), "packageUrl", UpdateServer.packageUrl(r.query.get("gameVersion"))));
		}
		if (path.endsWith("/getExtendAppList")) {
			Accounts.user(secure(r).get("userId"));
			return okDes(r, json("appList", new JSONArray().put(json("appId", "G1234", "appName", "鬼吹灯",
					"packageName", "com.belvatro.guichuideng"))));
		}
		if (path.endsWith("/snda/status")) {
			return ok(json("status", "0"));
		}
		if (path.endsWith("/active")) {
			Map<String, String> f = r.form();
			devices.add(f.get("deviceid") + " " + f.get("androidId") + " " + f.get("data"));
			System.out.println("device activated: " + f.get("deviceid"));
			return ok(json("result", "0", "message", "激活成功"));
		}
		// game/error
		String body = r.body.indexOf('%') >= 0 ? dec(r.body) : r.body;
		try {
			body = undes(r.body, r.s.key); // 加密上报
		} catch (Exception e) {
			// 明文上报
		}
		reports.add(body);
		System.out.println("report: " + reports.get(reports.size() - 1));
		return ok("");
	}

	static JSONObject err(String code, int type, String text) throws Exception {
		return json("code", code, "type", type, "title", "提示", "text", text, "btntext", "确定");
	}
}
