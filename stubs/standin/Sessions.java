/*
 * Stand-in for the GHome platform API server: key exchange.
 * /v1/basic/publickey gives the RSA public key made at start; /v1/basic/handshake decrypts
 * "randkey=..&deviceid=.." with it and makes a token for that key; /v1/basic/checktoken tells
 * whether the token's session is logged in.
 */
package standin;

import com.sun.net.httpserver.HttpServer;

import java.util.Base64;
import java.util.Map;

public class Sessions extends Api {

	public static void register(HttpServer server) {
		try {
			rsa();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		register(server, new Sessions(), "/v1/basic/publickey", "/v1/basic/handshake", "/v1/basic/checktoken");
	}

	@Override
	Object answer(Req r) throws Exception {
		if (r.path.endsWith("/publickey")) {
			return ok(json("key", Base64.getEncoder().encodeToString(rsa().getPublic().getEncoded())));
		}
		if (r.path.endsWith("/handshake")) {
			Map<String, String> p;
			try {
				p = StandInServer.params(rsaDecrypt(r.body));
			} catch (Exception e) {
				throw new Fail("1", "握手失败: 无法解密");
			}
			String key = p.get("randkey");
			if (key == null || key.length() != 24) {
				throw new Fail("1", "握手失败: randkey无效");
			}
			Session s = new Session();
			s.token = "T" + rand(31);
			s.key = key;
			s.deviceid = p.get("deviceid");
			sessions.put(s.token, s);
			return ok(des(json("token", s.token).toString(), key));
		}
		// checktoken
		Session s = session(r);
		boolean in = s.user != null || s.guest != null;
		boolean fine = in && (s.user == null || s.user.activation == null);
		return ok(json("status", fine ? "1" : "0", "login_status", in ? "1" : "0"));
	}
}
