/*
 * Stand-in for the GHome platform API server: what its parts share. Sessions made by
 * the handshake (token -> random key), the crypto of the client (DESede/ECB/PKCS5Padding + Base64,
 * RSA/ECB/PKCS1Padding, MD5), the sign check and the answer envelope {"code","message","data"}.
 * All state is in memory; one lock guards it.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.IOException;
import java.net.URLDecoder;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public abstract class Api implements HttpHandler {

	static final Object LOCK = new Object();
	static final Map<String, Session> sessions = new HashMap<String, Session>();
	static final SecureRandom random = new SecureRandom();
	static KeyPair rsa;

	/** 一次握手的会话 */
	static class Session {
		String token, key, deviceid;
		Accounts.Account user;
		Accounts.Guest guest;
		Accounts.Account smsDone; // 上行短信已处理, loopsmsup 据此登录
		String smsTip = "";
	}

	/** 一个请求 */
	static class Req {
		String path, body, app, sign, token;
		Map<String, String> query;
		Session s;

		Req(HttpExchange ex) throws IOException {
			path = ex.getRequestURI().getPath();
			query = StandInServer.params(ex.getRequestURI().getRawQuery());
			body = StandInServer.body(ex);
			app = header(ex, "X-APP-ID");
			sign = header(ex, "X-SIGN");
			token = header(ex, "X-TOKEN");
			if (token.length() == 0 && query.get("token") != null) {
				token = query.get("token");
			}
		}

		/** 请求体的表单 */
		Map<String, String> form() {
			return StandInServer.params(body);
		}
	}

	/** 失败回答 */
	static class Fail extends RuntimeException {
		final String code;

		Fail(String code, String message) {
			super(message);
			this.code = code;
		}
	}

	static void register(HttpServer server, Api api, String... paths) {
		for (String p : paths) {
			server.createContext(p, api);
		}
	}

	abstract Object answer(Req r) throws Exception;

	@Override
	public void handle(HttpExchange ex) throws IOException {
		Object out;
		try {
			Req r = new Req(ex);
			synchronized (LOCK) {
				r.s = sessions.get(r.token);
				out = answer(r);
			}
		} catch (Fail f) {
			out = env(f.code, f.getMessage(), "");
		} catch (Exception e) {
			e.printStackTrace();
			out = env("1", "服务器错误: " + e, "");
		}
		if (out instanceof String) { // 网页
			StandInServer.reply(ex, 200, "text/html; charset=utf-8", ((String) out).getBytes("UTF-8"));
		} else {
			StandInServer.replyJson(ex, out.toString());
		}
	}

	static String header(HttpExchange ex, String name) {
		String v = ex.getRequestHeaders().getFirst(name);
		return v == null ? "" : v;
	}

	static JSONObject env(String code, String message, Object data) {
		try {
			return new JSONObject().put("code", code).put("message", message).put("data", data);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	static JSONObject ok(Object data) {
		return env("0", "成功", data);
	}

	/** data 用会话密钥 DES 加密 */
	static JSONObject okDes(Req r, JSONObject data) throws Exception {
		return ok(des(data.toString(), r.s.key));
	}

	static JSONObject json(Object... kv) throws Exception {
		JSONObject o = new JSONObject();
		for (int i = 0; i < kv.length; i += 2) {
			o.put((String) kv[i], kv[i + 1]);
		}
		return o;
	}

	/** 需要会话: 未知 token 答 18 */
	static Session session(Req r) {
		if (r.s == null) {
			throw new Fail("18", "token无效，请重新握手");
		}
		return r.s;
	}

	/** DES 请求体: 解密, 有 X-SIGN 时验签 */
	static Map<String, String> secure(Req r) {
		return secure(r, r.body, r.sign);
	}

	static Map<String, String> secure(Req r, String cipher, String sign) {
		session(r);
		String plain;
		try {
			plain = undes(cipher, r.s.key);
		} catch (Exception e) {
			throw new Fail("18", "密钥无效，请重新握手");
		}
		checkSign(plain, sign, r.s.key);
		return StandInServer.params(plain);
	}

	/** 客户端按取值顺序或按键排序拼签名串, 值或原样或已编码(空值或是 null 拼成的 "null"): 逐一比对 */
	static void checkSign(String plain, String sign, String key) {
		if (sign == null || sign.length() == 0) {
			return;
		}
		List<String[]> pairs = new ArrayList<String[]>();
		for (String pair : plain.split("&")) {
			int i = pair.indexOf('=');
			String k = i < 0 ? pair : pair.substring(0, i), v = i < 0 ? "" : pair.substring(i + 1);
			pairs.add(new String[] { k, dec(v), v, v.length() == 0 ? "null" : dec(v) });
		}
		for (int sorted = 0; sorted < 2; sorted++) {
			for (int raw = 1; raw < 4; raw++) { // 3: 客户端把 null 拼成 "null", 编码后为 ""
				StringBuilder kv = new StringBuilder();
				for (String[] p : pairs) {
					kv.append(kv.length() == 0 ? "" : "&").append(p[0]).append('=').append(p[raw]);
				}
				if (sign.equals(md5(kv + key))) {
					return;
				}
			}
			Collections.sort(pairs, new java.util.Comparator<String[]>() {
				public int compare(String[] a, String[] b) {
					return a[0].compareTo(b[0]);
				}
			});
		}
		throw new Fail("7", "签名错误");
	}

	static String dec(String s) {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (Exception e) {
			return s;
		}
	}

	static String rand(int n, String chars) {
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < n; i++) {
			b.append(chars.charAt(random.nextInt(chars.length())));
		}
		return b.toString();
	}

	static String rand(int n) {
		return rand(n, "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789");
	}

	static String md5(String s) {
		try {
			byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
			StringBuilder b = new StringBuilder();
			for (byte x : d) {
				b.append(String.format("%02x", x & 0xff));
			}
			return b.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	static String des(String plain, String key) throws Exception {
		Cipher c = Cipher.getInstance("DESede/ECB/PKCS5Padding");
		c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes("UTF-8"), "DESede"));
		return Base64.getEncoder().encodeToString(c.doFinal(plain.getBytes("UTF-8")));
	}

	static String undes(String cipher, String key) throws Exception {
		Cipher c = Cipher.getInstance("DESede/ECB/PKCS5Padding");
		c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes("UTF-8"), "DESede"));
		return new String(c.doFinal(base64(cipher)), "UTF-8");
	}

	/** Base64 密文: 编过码的先解码; 表单解码把 '+' 变成的空格还原 */
	static byte[] base64(String s) {
		if (s.indexOf('%') >= 0) {
			s = dec(s);
		}
		return Base64.getMimeDecoder().decode(s.trim().replace(' ', '+'));
	}

	static synchronized KeyPair rsa() throws Exception {
		if (rsa == null) {
			KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
			g.initialize(2048);
			rsa = g.generateKeyPair();
		}
		return rsa;
	}

	static String rsaDecrypt(String cipher) throws Exception {
		Cipher c = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		c.init(Cipher.DECRYPT_MODE, rsa().getPrivate());
		return new String(c.doFinal(base64(cipher)), "UTF-8");
	}
}
