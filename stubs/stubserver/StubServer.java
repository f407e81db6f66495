/*
 * Stub server for everything the game talks to over HTTP(S) and that cannot be had here: the
 * platform's sign-in and billing (which always answers unpaid), statistics, the game server (LOGIN_THREE, game login, reports) and the voice
 * (a multipart form's file, stored as voice1.mp3, voice2.mp3, ...), battle-log and chat uploads with the downloads of what was uploaded. It keeps what it issues in
 * memory: tokens and user ids from sign-in, sessions, orders, reports and uploaded files.
 *
 * Settings (system properties): stub.http.port (18080), stub.https.port (18443), stub.keystore and
 * stub.storepass (the PKCS12 key store the build makes in target/stub-keystore.p12, password changeit).
 * Start by hand: java -cp target/classes:target/test-classes stubserver.StubServer
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.KeyStore;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StubServer {
	/** token -> platform user id, from sign-in */
	public static final Map<String, String> tokens = new ConcurrentHashMap<String, String>();
	/** uploaded file name -> bytes */
	public static final Map<String, byte[]> files = new ConcurrentHashMap<String, byte[]>();
	/** reports: "device ...", "role ...", "step ...", "pay ...", "statistics ..." with their parameters */
	public static final List<String> reports = new CopyOnWriteArrayList<String>();
	private static final AtomicInteger counter = new AtomicInteger();
	private static final AtomicInteger uploads = new AtomicInteger();
	private static HttpServer http;
	private static HttpsServer https;

	public static void main(String[] args) throws Exception {
		start();
		System.out.println("StubServer http " + http.getAddress() + " https " + https.getAddress());
	}

	public static synchronized void start() throws Exception {
		if (http != null) {
			return;
		}
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.getInteger("stub.http.port", 18080)), 0);
		https = HttpsServer.create(new InetSocketAddress("127.0.0.1", Integer.getInteger("stub.https.port", 18443)), 0);
		String password = System.getProperty("stub.storepass", "changeit");
		KeyStore store = KeyStore.getInstance("PKCS12");
		InputStream in = new FileInputStream(System.getProperty("stub.keystore", "target/stub-keystore.p12"));
		store.load(in, password.toCharArray());
		in.close();
		KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keys.init(store, password.toCharArray());
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(keys.getKeyManagers(), null, null);
		https.setHttpsConfigurator(new HttpsConfigurator(ssl));
		for (HttpServer server : new HttpServer[] { http, https }) {
			server.createContext("/", new HttpHandler() {
				public void handle(HttpExchange exchange) {
					try {
						answer(exchange);
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						exchange.close();
					}
				}
			});
			server.start();
		}
	}

	private static void answer(HttpExchange exchange) throws Exception {
		String path = exchange.getRequestURI().getPath();
		byte[] body = read(exchange.getRequestBody());
		Map<String, String> p = params(exchange.getRequestURI().getRawQuery());
		if ("application/x-www-form-urlencoded".equals(exchange.getRequestHeaders().getFirst("Content-Type"))) {
			p.putAll(params(new String(body, "UTF-8")));
		}
		String base = (exchange instanceof com.sun.net.httpserver.HttpsExchange ? "https" : "http") + "://127.0.0.1:"
				+ exchange.getLocalAddress().getPort();
		System.out.println("StubServer " + exchange.getRequestMethod() + " " + path + " " + p);
		String reply;
		if (path.equals("/signin")) {
			String platform = p.get("platform");
			if (!"qq".equals(platform) && !"weixin".equals(platform)) {
				reply = "{\"error\":\"unknown platform\"}";
			} else {
				String token = UUID.randomUUID().toString();
				String userId = platform + "_" + counter.incrementAndGet();
				tokens.put(token, userId);
				reply = "{\"token\":\"" + token + "\",\"userInfo\":{\"userId\":\"" + userId + "\",\"platform\":\"" + platform + "\"}}";
			}
		} else if (path.contains("/loginthree/")) {
			// Any token that /signin issued is accepted and never expires. A missing tokenid
			// becomes the text "null", which matches no token, so the reply is {}.
			String userId = tokens.get(String.valueOf(p.get("tokenid")));
			reply = userId == null ? "{}" : "{\"userid\":\"" + userId + "\",\"serverlisturl\":\"" + base
					+ "/serverlist\",\"userinfourl\":\"" + base + "/userinfo\"}";
		} else if (path.matches("/index.php/p\\w+/login/.*")) {
			// Any platformuserid that sign-in issued gets a fresh session and the same fixed two
			// goods. Nothing else in the request is checked.
			reply = tokens.containsValue(String.valueOf(p.get("platformuserid"))) ? "{\"session\":\"" + UUID.randomUUID()
					+ "\",\"goods\":[{\"id\":\"1\",\"name\":\"gold60\",\"amount\":\"6\",\"rate\":\"60\",\"showname\":\"60 gold\"},"
					+ "{\"id\":\"2\",\"name\":\"gold300\",\"amount\":\"30\",\"rate\":\"300\",\"showname\":\"300 gold\"}]}" : "{}";
		} else if (path.startsWith("/index.php/")) {
			// Every other /index.php/ path is kept as a report and answered success, whatever its
			// parameters.
			reports.add(path.substring("/index.php/".length()) + " " + p);
			reply = "success";
		} else if (path.equals("/statistics")) {
			reports.add("statistics " + p);
			reply = "success";
		} else if (path.equals("/pay")) {
			reports.add("pay " + p);
			reply = "{\"orderId\":\"P" + counter.incrementAndGet() + "\",\"status\":\"unpaid\"}";
		} else if (path.startsWith("/voice/upload")) {
			byte[] voice = firstPart(body, exchange.getRequestHeaders().getFirst("Content-Type"));
			if (voice == null) {
				reply = "[fail~not a multipart upload]";
			} else {
				String name = "voice" + uploads.incrementAndGet() + ".mp3";
				// Uploaded files are kept only in memory, so they are gone once the process ends.
				files.put(name, voice);
				reply = "[success~" + base + "/files/" + name + "]";
			}
		} else if (path.startsWith("/battlelog") || path.contains("center_chat")) {
			String name = exchange.getRequestHeaders().getFirst("FileName");
			files.put(name, body);
			reply = path.startsWith("/battlelog") ? "success" : "[success~/files/" + name + "]";
		} else if (path.startsWith("/files/") && files.containsKey(path.substring(7))) {
			send(exchange, 200, files.get(path.substring(7)));
			return;
		} else {
			send(exchange, 404, "not found".getBytes("UTF-8"));
			return;
		}
		send(exchange, 200, reply.getBytes("UTF-8"));
	}

	private static byte[] read(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int len;
		while ((len = in.read(buffer)) != -1) {
			out.write(buffer, 0, len);
		}
		return out.toByteArray();
	}

	/** The content of a multipart/form-data body's first part, or null when the body is not one. */
	private static byte[] firstPart(byte[] body, String contentType) throws Exception {
		int at = contentType == null ? -1 : contentType.indexOf("boundary=");
		if (at < 0) {
			return null;
		}
		String boundary = "--" + contentType.substring(at + 9);
		String text = new String(body, "ISO-8859-1");
		int start = text.indexOf("\r\n\r\n");
		int end = start < 0 ? -1 : text.indexOf("\r\n" + boundary, start);
		if (!text.startsWith(boundary + "\r\n") || end < 0) {
			return null;
		}
		return Arrays.copyOfRange(body, start + 4, end);
	}

	private static Map<String, String> params(String query) throws Exception {
		Map<String, String> map = new HashMap<String, String>();
		if (query != null && query.length() > 0) {
			for (String pair : query.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					map.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
				}
			}
		}
		return map;
	}

	private static void send(HttpExchange exchange, int status, byte[] data) throws Exception {
		exchange.sendResponseHeaders(status, data.length);
		OutputStream os = exchange.getResponseBody();
		os.write(data);
		os.close();
	}
}
