/*
 * Stand-in for the BelvaZo (37) service on sdk.belvazo.example, in memory: the account check of the
 * BelvaZo stand-in's login (a new name is registered; issues a token), the activation-code check,
 * the pre-order for PayRequester and the paid notice of the BelvaZo stand-in's pay (passed on to the
 * game platform: Pay.markPaid). All answers are JSON {state, msg, data}.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

public class BelvaZoService {

	/** name -> {password, userid} */
	private static final Map<String, String[]> accounts = new HashMap<String, String[]>();
	/** token -> name */
	private static final Map<String, String> tokens = new HashMap<String, String>();
	/** name -> activation code still to enter */
	private static final Map<String, String> activation = new HashMap<String, String>();
	private static final SecureRandom random = new SecureRandom();
	private static int nextUser = 370001;
	private static int nextOrder = 1;
	private static String notice;

	public static void register(HttpServer server) {
		server.createContext("/belvazo/login", handler("login"));
		server.createContext("/belvazo/activate", handler("activate"));
		server.createContext("/belvazo/preorder", handler("preorder"));
		server.createContext("/belvazo/paid", handler("paid"));
	}

	private static HttpHandler handler(final String what) {
		return new HttpHandler() {
			@Override
			public void handle(HttpExchange ex) throws IOException {
				Map<String, String> p = StandInServer.params(StandInServer.body(ex));
				String answer;
				if ("login".equals(what)) {
					answer = login(p.get("uname"), p.get("upwd"));
				} else if ("activate".equals(what)) {
					answer = activate(p.get("token"), p.get("code"));
				} else if ("paid".equals(what)) {
					answer = paid(p.get("orderid"));
				} else {
					answer = preorder(p.get("token"), p.get("money"));
				}
				StandInServer.replyJson(ex, answer);
			}
		};
	}

	/** The user id for a token this service issued, else null. */
	public static synchronized String userOfToken(String token) {
		String name = tokens.get(token);
		return name == null ? null : accounts.get(name)[1];
	}

	/** Marks an account (existing or not yet) as needing the activation code given. */
	public static synchronized void needActivation(String uname, String code) {
		activation.put(uname, code);
	}

	/** The notice URL logins answer with ("nurl"); null for none. */
	public static synchronized void setNotice(String url) {
		notice = url;
	}

	static synchronized String login(String uname, String upwd) {
		if (uname == null || uname.length() == 0 || upwd == null || upwd.length() == 0) {
			return fail("账号或密码不能为空");
		}
		String[] account = accounts.get(uname);
		if (account == null) {
			account = new String[] { upwd, String.valueOf(nextUser++) };
			accounts.put(uname, account);
		} else if (!account[0].equals(upwd)) {
			return fail("密码错误");
		}
		byte[] b = new byte[16];
		random.nextBytes(b);
		StringBuilder token = new StringBuilder();
		for (byte x : b) {
			token.append(String.format("%02x", x & 0xff));
		}
		tokens.put(token.toString(), uname);
		return "{\"state\":1,\"msg\":\"\",\"data\":{\"userid\":" + q(account[1]) + ",\"username\":" + q(uname) + ",\"token\":" + q(token.toString())
				+ (activation.containsKey(uname) ? ",\"beta\":\"1\"" : "") + (notice != null ? ",\"nurl\":" + q(notice) : "") + "}}";
	}

	static synchronized String activate(String token, String code) {
		String name = tokens.get(token);
		if (name == null) {
			return fail("请重新登录");
		}
		if (activation.containsKey(name) && !activation.get(name).equals(code)) {
			return fail("激活码错误");
		}
		activation.remove(name);
		return "{\"state\":1,\"msg\":\"\",\"data\":\"\"}";
	}

	static synchronized String preorder(String token, String money) {
		if (tokens.get(token) == null) {
			return fail("用户信息已过期，请重新登录");
		}
		try {
			if (Float.parseFloat(money) <= 0) {
				return fail("金额错误");
			}
		} catch (Exception e) {
			return fail("金额错误");
		}
		String data = "{\"moid\":\"BZ" + (nextOrder++) + "\",\"code\":0,\"pon\":1,\"psapi\":\"http://sdk.belvazo.example/belvazo/query\","
				+ "\"pay\":\"http://sdk.belvazo.example/belvazo/pay\"}";
		return "{\"state\":1,\"msg\":\"\",\"data\":" + q(data) + "}";
	}

	/** 37 侧已收款: 通知游戏平台该订单已支付(平台没有的订单不管) */
	static String paid(String orderId) {
		try {
			Pay.markPaid(orderId);
		} catch (IllegalArgumentException e) {
			System.out.println("paid notice for unknown order " + orderId);
		}
		return "{\"state\":1,\"msg\":\"\",\"data\":\"\"}";
	}

	private static String fail(String msg) {
		return "{\"state\":0,\"msg\":" + q(msg) + "}";
	}

	private static String q(String s) {
		return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
	}
}
