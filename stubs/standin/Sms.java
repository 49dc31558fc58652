/*
 * Stand-in for the GHome platform's SMS gateway. A code "sent" to a phone is
 * printed ("sms to <phone>: <code>"); receive(to, text) is the upstream SMS centre, called by the
 * Host's `sms` command: one-step login "GU_<token>_<md5(key)[0..16]>" (from this device's number,
 * devicePhone), password reset "GUA#<pw>#<upcode>", guest upgrade "GUU#<upcode>#<token>".
 * /v1/account/loopsmsup answers code 70 until such an SMS has been handled for the session.
 */
package standin;

import com.sun.net.httpserver.HttpServer;

import java.util.HashMap;
import java.util.Map;

public class Sms extends Api {

	/** 运行本应用的手机的号码: 一键登录短信的发送方 */
	public static String devicePhone = "+86-13912345678";

	static final Map<String, String> codes = new HashMap<String, String>();
	static final Map<String, Long> sentAt = new HashMap<String, Long>();
	static final Map<String, String[]> upcodes = new HashMap<String, String[]>(); // upcode -> phone, token

	public static void register(HttpServer server) {
		register(server, new Sms(), "/v1/basic/smssend", "/v1/account/sendcaptcha", "/v1/basic/getsmsupcode",
				"/v1/account/loopsmsup");
	}

	/** 测试用: 发给该手机号、尚未用掉的验证码 */
	public static String lastCode(String phone) {
		synchronized (LOCK) {
			return codes.get(phone);
		}
	}

	/** 上行短信到达短信中心 */
	public static void receive(String to, String text) {
		synchronized (LOCK) {
			System.out.println("sms from " + devicePhone + " to " + to + ": " + text + (handle(text) ? "" : " (ignored)"));
		}
	}

	static boolean handle(String text) {
		String t = text == null ? "" : text.trim();
		String[] w = t.split("#");
		if (t.toUpperCase().startsWith("GU_")) {
			String[] g = t.substring(3).split("_");
			Session s = sessions.get(g[0]);
			if (s == null || g.length < 2 || !md5(s.key).substring(0, 16).equals(g[1])) {
				return false;
			}
			Accounts.Account a = Accounts.byPhone.get(devicePhone);
			s.smsDone = a != null ? a : Accounts.create(devicePhone, null);
			s.smsTip = "";
			return true;
		}
		if (w.length != 3 || !upcodes.containsKey(w[w[0].equalsIgnoreCase("GUA") ? 2 : 1])) {
			return false;
		}
		if (w[0].equalsIgnoreCase("GUA")) { // 设密码: 授权码所属手机号
			String[] up = upcodes.get(w[2]);
			Session s = sessions.get(up[1]);
			if (s == null || !w[1].matches("[0-9A-Za-z]{6,15}")) {
				return false;
			}
			Accounts.Account a = Accounts.byPhone.get(up[0]);
			a = a != null ? a : Accounts.create(up[0], null);
			a.password = w[1];
			upcodes.remove(w[2]);
			s.smsDone = a;
			s.smsTip = "";
			return true;
		}
		if (w[0].equalsIgnoreCase("GUU")) { // 游客绑定授权码所属手机号
			String[] up = upcodes.get(w[1]);
			Session s = sessions.get(w[2]);
			if (s == null || s.guest == null || s.guest.bound != null) {
				return false;
			}
			Accounts.Account a = Accounts.byPhone.get(up[0]);
			a = a != null ? a : Accounts.create(up[0], null);
			Accounts.bind(s.guest, a);
			upcodes.remove(w[1]);
			s.smsDone = a;
			s.smsTip = "游客账号已绑定至G家账号" + up[0];
			return true;
		}
		return false;
	}

	static boolean useCode(String phone, String code) {
		if (code != null && code.equals(codes.get(phone))) {
			codes.remove(phone);
			return true;
		}
		return false;
	}

	@Override
	Object answer(Req r) throws Exception {
		Map<String, String> p = secure(r);
		if (r.path.endsWith("/loopsmsup")) {
			if (r.s.smsDone == null) {
				throw new Fail("70", "尚未收到短信");
			}
			Accounts.Account a = r.s.smsDone;
			r.s.smsDone = null;
			return okDes(r, Accounts.login(r, a).put("tip", r.s.smsTip));
		}
		String phone = Accounts.phone(p.get("phone"));
		boolean registered = Accounts.byPhone.containsKey(phone);
		if (r.path.endsWith("/getsmsupcode")) {
			String up = rand(6, "0123456789");
			upcodes.put(up, new String[] { phone, r.s.token });
			return okDes(r, json("upcode", up));
		}
		// 注册验证码只发未注册的号, 重置密码验证码只发已注册的号
		if (r.path.endsWith("/sendcaptcha") && registered) {
			return okDes(r, json("result", "1", "message", "该手机号已注册"));
		}
		if ("2".equals(p.get("type")) && !registered) {
			return okDes(r, json("result", "1", "message", "该手机号未注册"));
		}
		Long at = sentAt.get(phone);
		if (at != null && System.currentTimeMillis() - at < 60000) {
			throw new Fail("1022", "获取验证码过于频繁，请稍后再试");
		}
		String code = rand(6, "0123456789");
		codes.put(phone, code);
		sentAt.put(phone, System.currentTimeMillis());
		System.out.println("sms to " + phone + ": " + code);
		return okDes(r, json("result", "0", "message", "短信验证码已发送"));
	}
}
