/*
 * Stand-in server: one in-memory HTTP server in this JVM for the GHome platform API, the self-update
 * server and the BelvaZo service. It listens on port 80 (HTTP) and 443 (HTTPS, with the
 * self-signed certificate in stubs/standin.p12, which the JVM is started to trust) of the address that
 * the host names in stubs/hosts resolve to (the JVM is started with -Djdk.net.hosts.file=stubs/hosts).
 * Each part registers its paths on both in start().
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.KeyStore;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StandInServer {

	private static HttpServer server;

	/** Starts the server once per JVM. */
	public static synchronized void start() {
		if (server != null) {
			return;
		}
		HttpServer http;
		HttpsServer https;
		try {
			InetAddress address = InetAddress.getByName("api.gameservice.example");
			http = HttpServer.create(new InetSocketAddress(address, 80), 0);
			https = HttpsServer.create(new InetSocketAddress(address, 443), 0);
			https.setHttpsConfigurator(new HttpsConfigurator(tls()));
		} catch (Exception e) {
			throw new IllegalStateException("stand-in server cannot listen", e);
		}
		ExecutorService pool = Executors.newCachedThreadPool(new ThreadFactory() {
			@Override
			public Thread newThread(Runnable r) {
				Thread t = new Thread(r, "stand-in-server");
				t.setDaemon(true);
				return t;
			}
		});
		server = http;
		for (HttpServer s : new HttpServer[] { http, https }) {
			UpdateServer.register(s);
			BelvaZoService.register(s);
			Sessions.register(s);
			Accounts.register(s);
			Sms.register(s);
			Basic.register(s);
			Pay.register(s);
			s.setExecutor(pool);
			s.start();
		}
	}

	/** TLS with the key and certificate of the keystore that javax.net.ssl.trustStore names */
	private static SSLContext tls() throws Exception {
		char[] password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
		KeyStore ks = KeyStore.getInstance("PKCS12");
		FileInputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"));
		try {
			ks.load(in, password);
		} finally {
			in.close();
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(ks, password);
		SSLContext ctx = SSLContext.getInstance("TLS");
		ctx.init(kmf.getKeyManagers(), null, null);
		return ctx;
	}

	/** Reads the whole request body as UTF-8. */
	public static String body(HttpExchange ex) throws IOException {
		InputStream in = ex.getRequestBody();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int n;
		while ((n = in.read(buf)) > 0) {
			out.write(buf, 0, n);
		}
		return new String(out.toByteArray(), "UTF-8");
	}

	/** Parses "k=v&k2=v2" (URL-decoded); null or "" gives an empty map. */
	public static Map<String, String> params(String s) {
		Map<String, String> map = new LinkedHashMap<String, String>();
		if (s == null || s.length() == 0) {
			return map;
		}
		for (String pair : s.split("&")) {
			int i = pair.indexOf('=');
			try {
				if (i < 0) {
					map.put(URLDecoder.decode(pair, "UTF-8"), "");
				} else {
					map.put(URLDecoder.decode(pair.substring(0, i), "UTF-8"), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
				}
			} catch (Exception e) {
				map.put(pair, "");
			}
		}
		return map;
	}

	public static void reply(HttpExchange ex, int status, String contentType, byte[] data) throws IOException {
		ex.getResponseHeaders().set("Content-Type", contentType);
		ex.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
		OutputStream out = ex.getResponseBody();
		out.write(data);
		out.close();
	}

	public static void replyJson(HttpExchange ex, String json) throws IOException {
		reply(ex, 200, "application/json; charset=utf-8", json.getBytes("UTF-8"));
	}
}
