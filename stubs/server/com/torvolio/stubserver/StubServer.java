// Stands in for the app's backend server (test stand-in): a JDK HTTP server on 127.0.0.1 that answers
// the app's API (…/index.php/apps/mobile/<endpoint>) with the {error_code, error, data} envelope, keeps
// what requests store in memory, serves stored files under ImageBaseUrl paths and takes the trend photo uploads.
package com.torvolio.stubserver;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public final class StubServer {

	public static final String API_PATH = "/index.php/apps/mobile/";
	static final String COOKIE = "PHPSESSID";

	/** Every endpoint group; each registers its endpoints by name. */
	private static final List<Endpoints> GROUPS = Arrays.asList(new RecruitingEndpoints(), new SocialEndpoints());

	private static StubServer current;

	public final Store store = new Store();
	private final Map<String, Handler> routes = new HashMap<>();
	private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
	private HttpServer http;
	private String base;

	private StubServer() {
		for (Endpoints g : GROUPS) {
			g.register(routes, store);
		}
	}

	/**
	 * Starts a fresh server (stopping a running one), points the app at it (system properties
	 * jobsite.server and ucloud.server) and returns its base URL, e.g. http://127.0.0.1:40123.
	 */
	public static synchronized String start() {
		stop();
		StubServer s = new StubServer();
		try {
			s.http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		s.http.createContext("/", s::serve);
		s.http.setExecutor(Executors.newFixedThreadPool(4));
		s.http.start();
		s.base = "http://127.0.0.1:" + s.http.getAddress().getPort();
		System.setProperty("jobsite.server", s.base);
		System.setProperty("ucloud.server", s.base);
		current = s;
		log("started at " + s.base);
		return s.base;
	}

	public static synchronized void stop() {
		if (current != null) {
			current.http.stop(0);
			current = null;
		}
	}

	public static synchronized String baseUrl() {
		return current == null ? null : current.base;
	}

	/** The running server's store (what it keeps), for tests. */
	public static synchronized Store store() {
		return current == null ? null : current.store;
	}

	/** The last SMS/e-mail code the server issued (also printed in its log). */
	public static synchronized String lastSmsCode() {
		return current == null ? null : current.store.lastSmsCode;
	}

	static void log(String s) {
		System.out.println("[stubserver] " + s);
	}

	private void serve(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getRawPath();
			int api = path.indexOf(API_PATH);
			synchronized (store) {
				if (api >= 0) {
					String name = path.substring(api + API_PATH.length());
					int cut = name.indexOf('?');
					name = cut >= 0 ? name.substring(0, cut) : name;
					while (name.endsWith("/")) {
						name = name.substring(0, name.length() - 1);
					}
					api(ex, name);
				} else if ("GET".equals(ex.getRequestMethod()) || "HEAD".equals(ex.getRequestMethod())) {
					file(ex, path);
				} else {
					upload(ex, path);
				}
			}
		} catch (Throwable t) {
			t.printStackTrace();
			ex.sendResponseHeaders(500, -1);
		} finally {
			ex.close();
		}
	}

	private void api(HttpExchange ex, String name) throws IOException {
		Store.Session session = session(ex);
		Req r = new Req(ex, store, session, name);
		Map<String, Object> env = new LinkedHashMap<>();
		Handler h = routes.get(name);
		try {
			if (h == null) {
				throw new ApiError(10404, "未知接口 " + name);
			}
			Object data = h.handle(r);
			env.put("error_code", 0);
			env.put("error", "");
			env.put("data", data == null ? new JsonObject() : data);
		} catch (ApiError e) {
			env.put("error_code", e.code);
			env.put("error", e.getMessage());
			env.put("data", e.data == null ? new JsonObject() : e.data);
		} catch (RuntimeException e) {
			e.printStackTrace();
			env.put("error_code", 10500);
			env.put("error", "服务器错误");
			env.put("data", new JsonObject());
		}
		log(ex.getRequestMethod() + " " + name + " " + r.params.keySet() + " -> " + env.get("error_code"));
		send(ex, 200, "application/json; charset=utf-8", gson.toJson(env).getBytes(StandardCharsets.UTF_8));
	}

	private Store.Session session(HttpExchange ex) {
		String id = null;
		List<String> cookies = ex.getRequestHeaders().get("Cookie");
		if (cookies != null) {
			for (String header : cookies) {
				for (String c : header.split(";")) {
					c = c.trim();
					if (c.startsWith(COOKIE + "=")) {
						id = c.substring(COOKIE.length() + 1);
					}
				}
			}
		}
		Store.Session s = store.session(id);
		if (!s.id.equals(id)) {
			ex.getResponseHeaders().add("Set-Cookie", COOKIE + "=" + s.id + "; Path=/");
		}
		return s;
	}

	private void file(HttpExchange ex, String path) throws IOException {
		Store.StoredFile f = store.files.get(path);
		if (f == null) {
			String best = null;
			for (String k : store.files.keySet()) {
				String stem = k.lastIndexOf('.') > 0 ? k.substring(0, k.lastIndexOf('.')) : k;
				if (path.startsWith(stem) && (best == null || k.length() > best.length())) {
					best = k;
				}
			}
			f = best == null ? null : store.files.get(best);
		}
		if (f == null) {
			send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
		} else {
			send(ex, 200, f.type, f.bytes);
		}
	}

	/** The trend photo storage upload (UCloud's place): multipart with FileName and a file part, or PUT /<key>. */
	private void upload(HttpExchange ex, String path) throws IOException {
		Req r = new Req(ex, store, null, "");
		Req.Upload u = r.file();
		byte[] bytes = u != null ? u.bytes : r.body;
		String key = r.s("FileName").isEmpty() ? path.substring(1) : r.s("FileName");
		String stored = "/" + key;
		store.putFile(stored, bytes, u != null && u.contentType != null ? u.contentType : null);
		log("stored " + bytes.length + " bytes at " + stored);
		Map<String, Object> env = new LinkedHashMap<>();
		env.put("error_code", 0);
		env.put("error", "");
		env.put("data", Map.of("key", key, "url", base + stored));
		ex.getResponseHeaders().add("ETag", "\"" + Integer.toHexString(Arrays.hashCode(bytes)) + "\"");
		send(ex, 200, "application/json; charset=utf-8", gson.toJson(env).getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		boolean head = "HEAD".equals(ex.getRequestMethod());
		ex.sendResponseHeaders(status, head ? -1 : body.length == 0 ? -1 : body.length);
		if (!head && body.length > 0) {
			try (OutputStream out = ex.getResponseBody()) {
				out.write(body);
			}
		}
	}
}
