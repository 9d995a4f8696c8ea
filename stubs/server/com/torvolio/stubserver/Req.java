// Stands in for the app's backend server (test stand-in): one parsed request
// (query, form and multipart params merged; uploaded files; session; current user).
package com.torvolio.stubserver;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import com.sun.net.httpserver.HttpExchange;

public class Req {

	public static class Upload {
		public final String field, fileName, contentType;
		public final byte[] bytes;

		Upload(String field, String fileName, String contentType, byte[] bytes) {
			this.field = field;
			this.fileName = fileName;
			this.contentType = contentType;
			this.bytes = bytes;
		}
	}

	public final String method, path, endpoint;
	public final Map<String, String> params = new LinkedHashMap<>();
	public final Map<String, Upload> files = new LinkedHashMap<>();
	public final Store store;
	public final Store.Session session;
	public final byte[] body;
	final HttpExchange ex;

	Req(HttpExchange ex, Store store, Store.Session session, String endpoint) throws IOException {
		this.ex = ex;
		this.store = store;
		this.session = session;
		this.endpoint = endpoint;
		method = ex.getRequestMethod();
		String raw = ex.getRequestURI().getRawPath();
		String q = ex.getRequestURI().getRawQuery();
		path = raw;
		if (q != null) {
			parseForm(q.replace('?', '&'), params);
		}
		body = readAll(ex.getRequestBody());
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		if (type != null && type.toLowerCase().startsWith("multipart/")) {
			parseMultipart(type);
		} else if (body.length > 0 && !"PUT".equals(method)) {
			parseForm(new String(body, StandardCharsets.UTF_8), params);
		}
	}

	/** The param, or null when absent. */
	public String p(String k) {
		return params.get(k);
	}

	/** The param, or "" when absent. */
	public String s(String k) {
		String v = params.get(k);
		return v == null ? "" : v;
	}

	public int i(String k, int def) {
		try {
			return Integer.parseInt(s(k).trim());
		} catch (NumberFormatException e) {
			return def;
		}
	}

	public long l(String k, long def) {
		try {
			return Long.parseLong(s(k).trim());
		} catch (NumberFormatException e) {
			return def;
		}
	}

	public String header(String name) {
		return ex.getRequestHeaders().getFirst(name);
	}

	/** The first uploaded file, whatever its part name, or null. */
	public Upload file() {
		return files.isEmpty() ? null : files.values().iterator().next();
	}

	/** The logged-in user (access_token / Authorization header or param, else the session); 20001 when none. */
	public User user() {
		User u = userOrNull();
		if (u == null) {
			throw new ApiError(20001, "登录超时，请重新登录");
		}
		return u;
	}

	public User userOrNull() {
		for (String t : new String[] { header("access_token"), header("Authorization"), p("access_token") }) {
			if (t != null && !t.isEmpty()) {
				User u = store.userByToken(t.startsWith("Bearer ") ? t.substring(7) : t);
				if (u != null) {
					return u;
				}
			}
		}
		return session.userId == null ? null : store.users.get(session.userId);
	}

	static void parseForm(String s, Map<String, String> into) {
		for (String pair : s.split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq);
			String v = eq < 0 ? "" : pair.substring(eq + 1);
			try {
				into.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
			} catch (Exception e) {
				into.put(k, v);
			}
		}
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0;) {
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}

	private void parseMultipart(String type) {
		String boundary = null;
		for (String part : type.split(";")) {
			part = part.trim();
			if (part.toLowerCase().startsWith("boundary=")) {
				boundary = part.substring(9).replace("\"", "");
			}
		}
		if (boundary == null) {
			return;
		}
		byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		int pos = indexOf(body, delim, 0);
		while (pos >= 0) {
			int start = pos + delim.length;
			if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
				break;
			}
			start = indexOf(body, "\r\n".getBytes(StandardCharsets.ISO_8859_1), start) + 2;
			int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
			int next = indexOf(body, delim, headEnd < 0 ? start : headEnd);
			if (headEnd < 0 || next < 0) {
				break;
			}
			String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
			int dataEnd = next - 2;
			byte[] data = new byte[Math.max(0, dataEnd - (headEnd + 4))];
			System.arraycopy(body, headEnd + 4, data, 0, data.length);
			String name = attr(head, "name"), fileName = attr(head, "filename"), ctype = null;
			for (String line : head.split("\r\n")) {
				if (line.toLowerCase().startsWith("content-type:")) {
					ctype = line.substring(13).trim();
				}
			}
			if (fileName != null) {
				files.put(name, new Upload(name, fileName, ctype, data));
			} else if (name != null) {
				params.put(name, new String(data, StandardCharsets.UTF_8));
			}
			pos = next;
		}
	}

	private static String attr(String head, String key) {
		for (String line : head.split("\r\n")) {
			if (!line.toLowerCase().startsWith("content-disposition")) {
				continue;
			}
			for (String part : line.split(";")) {
				part = part.trim();
				if (part.startsWith(key + "=")) {
					return part.substring(key.length() + 1).replace("\"", "");
				}
			}
		}
		return null;
	}

	private static int indexOf(byte[] a, byte[] b, int from) {
		outer: for (int i = Math.max(0, from); i <= a.length - b.length; i++) {
			for (int j = 0; j < b.length; j++) {
				if (a[i + j] != b[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}
}
