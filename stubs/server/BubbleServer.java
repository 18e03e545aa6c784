/* Stand-in for the game's servers, which can't be had here: the game API (HTTPS, 443, at the hosts
 * HostUrl names), the heartbeat endpoints at the biUrl it hands out (HTTP, 80) and other plain-HTTP
 * hosts the app reaches. State lives in memory; every answer is computed from the request. Each
 * request is printed as `<method> <path>` so a reader (or a test) sees what arrived.
 * Run: java -cp target/test-classes BubbleServer  (as root, for ports 80 and 443). */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class BubbleServer {

	/** The biUrl handed out at login: the heartbeat host, served on port 80. */
	static final String BI_URL = "http://heartbeat.bubble.example";
	static final String SCC_URL = "http://stats.example";

	/** A route answers one request; it returns null to fall through to the echo. */
	interface Route {
		Reply handle(Request request) throws IOException;
	}

	static class Request {
		String method;
		String path;
		String query;
		String body;
		HttpExchange exchange;

		/** The first non-empty value of the named cookie, in header order. */
		String cookie(String name) {
			List<String> headers = exchange.getRequestHeaders().get("Cookie");
			if (headers != null) {
				for (String header : headers) {
					for (String pair : header.split(";")) {
						String[] kv = pair.trim().split("=", 2);
						if (kv.length == 2 && kv[0].equals(name) && !kv[1].isEmpty()) {
							return kv[1];
						}
					}
				}
			}
			return null;
		}

		/** One query parameter, decoded. */
		String param(String name) {
			if (query != null) {
				for (String pair : query.split("&")) {
					String[] kv = pair.split("=", 2);
					if (kv[0].equals(name)) {
						return URLDecoder.decode(kv.length > 1 ? kv[1] : "", StandardCharsets.UTF_8);
					}
				}
			}
			return null;
		}

		/** A string or number field of the JSON body (flat objects only). */
		String field(String name) {
			java.util.regex.Matcher m = java.util.regex.Pattern
					.compile("\"" + name + "\"\\s*:\\s*(\"((?:[^\"\\\\]|\\\\.)*)\"|[-0-9.]+)").matcher(body);
			return m.find() ? (m.group(2) != null ? m.group(2) : m.group(1)) : null;
		}
	}

	static class Reply {
		int status;
		String body;
		String contentType = "application/json; charset=UTF-8";
		byte[] bytes;
		String setCookie;

		Reply(int status, String body) {
			this.status = status;
			this.body = body;
		}
	}

	static class Account {
		String mid;
		String bid;
		String userType;
		String pushToken;
		String pushProvider;
	}

	static final Map<String, Route> ROUTES = new ConcurrentHashMap<String, Route>();
	static final Map<String, Account> SESSIONS = new ConcurrentHashMap<String, Account>();
	static final Map<String, Account> LINE_ACCOUNTS = new ConcurrentHashMap<String, Account>();
	static final AtomicLong SEQUENCE = new AtomicLong(1000);

	public static void main(String[] args) throws Exception {
		String dir = args.length > 0 ? args[0] : "stubs/server";
		gameRoutes();
		heartbeatRoutes();
		ShopRoutes.register();
		ImageRoutes.register();
		NeloCollector.start();

		HttpsServer https = HttpsServer.create(new InetSocketAddress(443), 50);
		https.setHttpsConfigurator(new HttpsConfigurator(sslContext(dir + "/server.p12")));
		https.createContext("/", BubbleServer::serve);
		https.start();
		HttpServer http = HttpServer.create(new InetSocketAddress(80), 50);
		http.createContext("/", BubbleServer::serve);
		http.start();
		System.out.println("ready");
	}

	static void gameRoutes() {
		ROUTES.put("/v3/signup/line", request -> {
			String accessToken = request.cookie("line_ac");
			if (accessToken == null) {
				return new Reply(401, "{\"error\":\"no LINE auth\"}");
			}
			String lineMid = accessToken.split("\\.")[0];
			Account account = LINE_ACCOUNTS.computeIfAbsent(lineMid, mid -> newAccount(mid, "LINE"));
			return login(account, newSession());
		});
		ROUTES.put("/v3/signup/guest", request -> login(newAccount("g" + SEQUENCE.incrementAndGet(), "GUEST"), newSession()));
		ROUTES.put("/v3/login", request -> {
			Account account = session(request);
			if (account == null) {
				return new Reply(401, "{\"error\":\"unknown session\"}");
			}
			return login(account, request.cookie("lb_ac"));
		});
		ROUTES.put("/v3/push/token", request -> {
			Account account = session(request);
			if (account == null) {
				return new Reply(401, "{\"error\":\"unknown session\"}");
			}
			account.pushToken = request.param("deviceToken");
			account.pushProvider = request.param("providerType");
			System.out.println("push token " + account.bid + " " + account.pushProvider + " " + account.pushToken);
			return new Reply(200, "{\"result\":{\"bid\":\"" + account.bid + "\",\"deviceToken\":\"" + account.pushToken + "\"}}");
		});
	}

	static void heartbeatRoutes() {
		Map<String, Long> sessions = new ConcurrentHashMap<String, Long>();
		Route issue = request -> {
			long sno = SEQUENCE.incrementAndGet();
			sessions.put(String.valueOf(sno), sno);
			return new Reply(200, "{\"returnCode\":0,\"sNo\":" + sno + "}");
		};
		ROUTES.put("/bloc_hsp_exbi/biBO/loginLog", issue);
		ROUTES.put("/bloc_hsp_exbi/biBO/getSno", issue);
		ROUTES.put("/bloc_hsp_exbi/biBO/heartbeat", request -> {
			String sno = request.field("sNo");
			boolean known = sno != null && sessions.containsKey(sno);
			return new Reply(200, "{\"returnCode\":" + (known ? 0 : 1) + ",\"sNo\":" + (known ? sno : 0) + "}");
		});
		ROUTES.put("/bloc_hsp_exbi/biBO/logout", request -> {
			String sno = request.field("sNo");
			return new Reply(200, "{\"returnCode\":" + (sno != null && sessions.remove(sno) != null ? 0 : 1) + "}");
		});
	}

	static Account newAccount(String mid, String userType) {
		Account account = new Account();
		account.mid = mid;
		account.bid = "b" + SEQUENCE.incrementAndGet();
		account.userType = userType;
		return account;
	}

	static String newSession() {
		return UUID.randomUUID().toString().replace("-", "");
	}

	/** Keeps the session for the account and answers the login body with its lb_ac cookie. */
	static Reply login(Account account, String session) {
		SESSIONS.put(session, account);
		Reply reply = new Reply(200, loginBody(account));
		reply.setCookie = session;
		return reply;
	}

	static String loginBody(Account account) {
		return "{\"result\":{\"mid\":\"" + account.mid + "\",\"bid\":\"" + account.bid + "\",\"userType\":\""
				+ account.userType + "\",\"biUrl\":\"" + BI_URL + "\",\"sccUrl\":\"" + SCC_URL + "\",\"sccId\":\"scc-"
				+ account.mid + "\"}}";
	}

	/** The account whose lb_ac the request carries, or null. */
	static Account session(Request request) {
		String session = request.cookie("lb_ac");
		return session == null ? null : SESSIONS.get(session);
	}

	static void serve(HttpExchange exchange) throws IOException {
		Request request = new Request();
		request.exchange = exchange;
		request.method = exchange.getRequestMethod();
		request.path = exchange.getRequestURI().getPath();
		request.query = exchange.getRequestURI().getRawQuery();
		request.body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		System.out.println(request.method + " " + request.path);
		Reply reply;
		try {
			Route route = ROUTES.get(request.path);
			if (route == null && request.path.endsWith(".png")) {
				route = ROUTES.get("*.png");
			}
			reply = route == null ? null : route.handle(request);
			if (reply == null) {
				reply = echo(request);
			}
		} catch (RuntimeException e) {
			reply = new Reply(500, "{\"error\":\"" + e + "\"}");
		}
		if (reply.setCookie != null) {
			exchange.getResponseHeaders().add("Set-Cookie", "lb_ac=" + reply.setCookie + "; Path=/");
		}
		byte[] bytes = reply.bytes != null ? reply.bytes : reply.body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", reply.contentType);
		exchange.sendResponseHeaders(reply.status, bytes.length == 0 ? -1 : bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	/** Paths with no route: the method, path, query and body as JSON. */
	static Reply echo(Request request) {
		Map<String, String> echo = new LinkedHashMap<String, String>();
		echo.put("method", request.method);
		echo.put("path", request.path);
		echo.put("query", request.query == null ? "" : request.query);
		echo.put("body", request.body);
		StringBuilder json = new StringBuilder("{");
		for (Map.Entry<String, String> e : echo.entrySet()) {
			json.append(json.length() > 1 ? "," : "").append('"').append(e.getKey()).append("\":\"")
					.append(e.getValue().replace("\\", "\\\\").replace("\"", "\\\"")).append('"');
		}
		return new Reply(200, json.append('}').toString());
	}

	static SSLContext sslContext(String keyStorePath) throws Exception {
		KeyStore keyStore = KeyStore.getInstance("PKCS12");
		try (FileInputStream in = new FileInputStream(keyStorePath)) {
			keyStore.load(in, "changeit".toCharArray());
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(keyStore, "changeit".toCharArray());
		SSLContext context = SSLContext.getInstance("TLS");
		context.init(kmf.getKeyManagers(), null, null);
		return context;
	}
}
