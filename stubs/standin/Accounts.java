/*
 * Stand-in for the GHome platform API server: accounts. Phone+password
 * accounts with sub-accounts, guests by logId, autokeys, activation codes, tickets per app+area,
 * third-party and cross-app tickets, extend accounts, role reports, login area, the channel-37 login.
 * Test-facing: add(phone, password), needActivation(phone or userid, code).
 */
package standin;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Accounts extends Api {

	static class Account {
		String userid, phone, password, autokey, activation, subName = "", area;
		Account parent;
		Guest guest;
		List<Account> subs = new ArrayList<Account>();
		List<String> extend = new ArrayList<String>();
	}

	static class Guest {
		String guestid, autokey;
		Account bound;
	}

	static final Map<String, Account> byPhone = new HashMap<String, Account>(), byId = new HashMap<String, Account>(),
			by37 = new HashMap<String, Account>();
	static final Map<String, Object> byAutokey = new HashMap<String, Object>();
	static final Map<String, Guest> byLogId = new HashMap<String, Guest>(), byGuestId = new HashMap<String, Guest>();
	static final Map<String, String> tickets = new HashMap<String, String>(), crossTickets = new HashMap<String, String>(),
			smsGuids = new HashMap<String, String>();
	static final Map<String, List<String>> roles = new HashMap<String, List<String>>();
	static int nextId = 100001;

	public static void register(HttpServer server) {
		String a = "/v1/account/";
		register(server, new Accounts(), a + "login", a + "loginauto", a + "register", a + "resetpasswdlogin", a + "status",
				a + "activate/check", a + "thirdlogin", a + "subAccLogin", a + "addSubAcc", a + "querySubAcc",
				a + "guestLogin", a + "guestUpgrade", a + "logout", a + "getExtendAccs", a + "addExtendAccs",
				a + "getCrossAppTicket", a + "reportRole", "/v1/basic/loginarea", "/v1/open/getticket",
				"/v1/gchannel/third/account/37/user");
	}

	/** 测试用: 建一个手机号账号, 返回 userid */
	public static String add(String phone, String password) {
		synchronized (LOCK) {
			return create(phone, password).userid;
		}
	}

	/** 测试用: 该账号(手机号或 userid)需先用 code 激活 */
	public static void needActivation(String phoneOrUserid, String code) {
		synchronized (LOCK) {
			Account a = byPhone.containsKey(phoneOrUserid) ? byPhone.get(phoneOrUserid) : byId.get(phoneOrUserid);
			if (a == null) {
				throw new IllegalArgumentException("no account " + phoneOrUserid);
			}
			a.activation = code;
		}
	}

	static Account create(String phone, String password) {
		Account a = new Account();
		a.userid = "" + nextId++;
		a.phone = phone;
		a.password = password;
		byId.put(a.userid, a);
		if (phone != null) {
			byPhone.put(phone, a);
		}
		return a;
	}

	/** "+86-138...#分线" 的主号 */
	static String phone(String p) {
		int i = p == null ? -1 : p.indexOf('#');
		return i < 0 ? p : p.substring(0, i);
	}

	static Account root(Account a) {
		return a.parent == null ? a : a.parent;
	}

	static Account user(String id) {
		Account a = byId.get(id);
		if (a == null) {
			throw new Fail("1", "用户不存在");
		}
		return a;
	}

	static String ticket(String uid, String app, String area) {
		String t = "TK" + rand(30);
		tickets.put(t, uid + "|" + app + "|" + area);
		return t;
	}

	static void password(String pw) {
		if (pw == null || !pw.matches("[0-9A-Za-z]{6,15}")) {
			throw new Fail("1", "密码需为6-15位数字或字母");
		}
	}

	/** 登录成功的 LoginInfoModel + activation, 会话记下该用户 */
	static JSONObject login(Req r, Account a) throws Exception {
		if (a.autokey == null) {
			a.autokey = "AK" + rand(30);
			byAutokey.put(a.autokey, a);
		}
		r.s.user = a;
		r.s.guest = null;
		return json("result", "0", "message", "登录成功", "userid", a.userid, "autokey", a.autokey, "ticket",
				ticket(a.userid, r.app, ""), "phone", a.phone == null ? "" : a.phone, "subName", a.subName,
				"activation", root(a).activation == null ? "0" : "1");
	}

	static JSONObject guest(Req r, Guest g) throws Exception {
		if (g.autokey == null) {
			g.autokey = "AK" + rand(30);
			byAutokey.put(g.autokey, g);
		}
		r.s.guest = g;
		r.s.user = null;
		return json("result", "0", "message", "游客登录成功", "userid", "", "guestId", g.guestid, "guestid", g.guestid,
				"autokey", g.autokey, "ticket", ticket(g.guestid, r.app, ""));
	}

	static void bind(Guest g, Account a) {
		g.bound = a;
		a.guest = g;
	}

	static JSONObject subs(Account a) throws Exception {
		JSONArray list = new JSONArray();
		for (Account s : a.subs) {
			list.put(json("subId", s.userid, "subName", s.subName));
		}
		return json("subAccs", list);
	}

	static Account sub(Account a, String idOrName) {
		for (Account s : a.subs) {
			if (s.userid.equals(idOrName) || s.subName.equals(idOrName)) {
				return s;
			}
		}
		return null;
	}

	@Override
	Object answer(Req r) throws Exception {
		String path = r.path.substring(r.path.lastIndexOf('/') + 1);
		if (r.path.endsWith("/activate/check") || path.equals("status") || path.equals("loginarea")) {
			return plain(path, r.form());
		}
		if (path.equals("user")) { // 37 渠道: token 由 BelvaZo 服务签发
			Map<String, String> f = r.form();
			String cipher = r.body.substring(r.body.indexOf("cipher=") + 7).split("&")[0];
			secure(r, cipher, r.sign);
			String uid = BelvaZoService.userOfToken(f.get("token"));
			if (uid == null) {
				throw new Fail("1", "37账号验证失败");
			}
			Account a = by37.get(uid);
			if (a == null) {
				a = create(null, null);
				by37.put(uid, a);
			}
			JSONObject o = login(r, a);
			return ok(json("ticket", o.get("ticket"), "user_id", a.userid, "activation", o.get("activation")));
		}
		if (path.equals("getticket")) {
			Map<String, String> p = secure(r, r.query.get("cipher"), r.query.get("sign"));
			String uid = r.s.user != null ? r.s.user.userid : r.s.guest != null ? r.s.guest.guestid : null;
			if (uid == null) {
				throw new Fail("1", "请先登录");
			}
			return okDes(r, json("data", json("ticket", ticket(uid, p.get("appid"), p.get("areaid")))));
		}
		Map<String, String> p = secure(r);
		if (path.equals("login")) {
			Account a = byPhone.get(phone(p.get("phone")));
			if (a == null) {
				throw new Fail("1", "该手机号未注册");
			}
			if (a.password == null || !a.password.equals(p.get("password"))) {
				throw new Fail("1", "手机号或密码错误");
			}
			String ph = p.get("phone");
			if (ph.indexOf('#') >= 0 && ph.length() > ph.indexOf('#') + 1) {
				a = sub(a, ph.substring(ph.indexOf('#') + 1));
				if (a == null) {
					throw new Fail("1", "子账号不存在");
				}
			}
			return okDes(r, login(r, a));
		}
		if (path.equals("loginauto")) {
			Object o = byAutokey.get(p.get("autokey"));
			if (o instanceof Account) {
				return okDes(r, login(r, (Account) o));
			}
			if (o == null || ((Guest) o).bound != null) {
				throw new Fail("1", "自动登录已失效，请重新登录");
			}
			return okDes(r, guest(r, (Guest) o));
		}
		if (path.equals("register")) {
			String ph = phone(p.get("phone"));
			if (byPhone.containsKey(ph)) {
				throw new Fail("1", "该手机号已注册");
			}
			if (!Sms.useCode(ph, p.get("code"))) {
				throw new Fail("1", "验证码错误");
			}
			password(p.get("password"));
			return okDes(r, login(r, create(ph, p.get("password"))));
		}
		if (path.equals("resetpasswdlogin")) {
			String ph = phone(p.get("phone")), code = p.get("code");
			Account a = byPhone.get(ph);
			if (a == null) {
				throw new Fail("1", "该手机号未注册");
			}
			if (code != null && code.equals(smsGuids.get(ph))) {
				smsGuids.remove(ph);
			} else if (!Sms.useCode(ph, code)) {
				throw new Fail("1", "验证码错误");
			}
			password(p.get("password"));
			a.password = p.get("password");
			return okDes(r, login(r, a));
		}
		if (path.equals("thirdlogin")) {
			if (!md5("packageName=" + p.get("packagename")).equals(p.get("sign"))) {
				throw new Fail("7", "签名错误");
			}
			String uid = crossTickets.remove(p.get("thirdticket"));
			if (uid == null) {
				throw new Fail("1", "第三方票据无效");
			}
			return okDes(r, login(r, user(uid)));
		}
		if (path.equals("getCrossAppTicket")) {
			if (!md5("packageName=" + p.get("packageName")).equals(p.get("sign"))) {
				throw new Fail("7", "签名错误");
			}
			Account a = byId.containsKey(p.get("mid")) ? byId.get(p.get("mid")) : r.s.user;
			if (a == null) {
				throw new Fail("1", "请先登录");
			}
			String t = "XT" + rand(30);
			crossTickets.put(t, a.userid);
			return okDes(r, json("ticket", t));
		}
		if (path.equals("subAccLogin")) {
			Account s = sub(user(p.get("userId")), p.get("subId"));
			if (s == null) {
				throw new Fail("1", "子账号不存在");
			}
			return okDes(r, login(r, s));
		}
		if (path.equals("addSubAcc") || path.equals("querySubAcc")) {
			Account a = root(user(p.get("userId")));
			if (path.equals("addSubAcc")) {
				addSub(a, p.get("subName"));
			}
			return okDes(r, subs(a));
		}
		if (path.equals("guestLogin")) {
			Guest g = byLogId.get(p.get("logId"));
			if (g == null) {
				g = new Guest();
				g.guestid = "G" + nextId++;
				byLogId.put(p.get("logId"), g);
				byGuestId.put(g.guestid, g);
			}
			if (g.bound != null) {
				throw new Fail("76", "该游客已绑定G家账号，请使用手机号码登录");
			}
			return okDes(r, guest(r, g));
		}
		if (path.equals("guestUpgrade")) {
			return p.containsKey("guestType") ? smsUpgrade(r, p) : subUpgrade(r, p);
		}
		if (path.equals("logout")) {
			Object o = byAutokey.remove(p.get("autokey"));
			if (o instanceof Account) {
				((Account) o).autokey = null;
			} else if (o instanceof Guest) {
				((Guest) o).autokey = null;
			}
			r.s.user = null;
			r.s.guest = null;
			return okDes(r, json("result", "0", "message", "注销成功"));
		}
		if (path.equals("getExtendAccs") || path.equals("addExtendAccs")) {
			Account a = user(p.get("userId"));
			if (path.equals("addExtendAccs")) {
				a.extend.add(create(null, null).userid);
			}
			return okDes(r, json("userId", a.userid, "extendAccs", new JSONArray(a.extend)));
		}
		// reportRole
		String uid = p.get("userId") != null ? user(p.get("userId")).userid
				: r.s.user != null ? r.s.user.userid : r.s.guest != null ? r.s.guest.guestid : null;
		if (uid == null) {
			throw new Fail("1", "请先登录");
		}
		if (!roles.containsKey(uid)) {
			roles.put(uid, new ArrayList<String>());
		}
		roles.get(uid).add("area=" + p.get("areaId") + "&roleName=" + p.get("roleName") + "&level=" + p.get("level")
				+ "&from=" + p.get("from"));
		return okDes(r, json("result", "0", "message", "上报成功"));
	}

	static Account addSub(Account a, String name) {
		if (name == null || name.length() == 0 || sub(a, name) != null) {
			throw new Fail("1", "子账号名无效或已存在");
		}
		Account s = create(null, null);
		s.parent = a;
		s.phone = a.phone;
		s.subName = name;
		a.subs.add(s);
		return s;
	}

	/** 明文表单的接口 */
	Object plain(String path, Map<String, String> f) throws Exception {
		if (path.equals("status")) {
			String reg = byPhone.containsKey(phone(f.get("phone"))) ? "1" : "0";
			return ok(json("status", reg, "registered", reg));
		}
		if (path.equals("loginarea")) {
			user(f.get("userid")).area = f.get("area");
			System.out.println("login area of " + f.get("userid") + ": " + f.get("area"));
			return ok("");
		}
		// activate/check: phone 或 mid(userid) + activation
		Account a = f.containsKey("phone") ? byPhone.get(phone(f.get("phone"))) : byId.get(f.get("mid"));
		if (a == null) {
			return ok(json("result", "1", "message", "账号不存在"));
		}
		a = root(a);
		if (a.activation != null && !a.activation.equals(f.get("activation"))) {
			return ok(json("result", "1", "message", "激活码错误"));
		}
		a.activation = null;
		return ok(json("result", "0", "message", "激活成功"));
	}

	/** 游客升级为 userId 的子账号 */
	Object subUpgrade(Req r, Map<String, String> p) throws Exception {
		Account a = root(user(p.get("userId")));
		Guest g = r.s.guest;
		if (g == null) {
			throw new Fail("1", "请先以游客登录");
		}
		if (g.bound != null) {
			throw new Fail("76", "该游客已绑定G家账号");
		}
		Account s = sub(a, p.get("subId"));
		bind(g, s != null ? s : addSub(a, p.get("subName")));
		return okDes(r, subs(a));
	}

	/** 游客凭短信验证码绑定手机号; 未注册的手机号新建账号, 之后凭 smsGuid 设密码 */
	Object smsUpgrade(Req r, Map<String, String> p) throws Exception {
		String ph = phone(p.get("phone"));
		if (!Sms.useCode(ph, p.get("code"))) {
			throw new Fail("1", "验证码错误");
		}
		Guest g = byGuestId.containsKey(p.get("guestId")) ? byGuestId.get(p.get("guestId")) : byLogId.get(p.get("logId"));
		if (g == null) {
			throw new Fail("77", "游戏方升级失败");
		}
		if (g.bound != null) {
			throw new Fail("76", "该游客已绑定G家账号");
		}
		Account a = byPhone.get(ph);
		if (a != null && (a.guest != null || roles.containsKey(a.userid))) {
			throw new Fail("76", "该G家账号在当前游戏下已存在角色");
		}
		String guid = "";
		if (a == null) {
			a = create(ph, null);
			guid = "SG" + rand(30);
			smsGuids.put(ph, guid);
		}
		bind(g, a);
		return okDes(r, login(r, a).put("registered", guid.length() == 0 ? "1" : "0").put("smsGuid", guid)
				.put("tip", "游客账号已绑定至G家账号" + ph));
	}
}
