// Stand-in for the HSHttp library (com.hs.hshttplib): the client's shared settings, headers sent on
// every request and the session cookie in Cookie-header form ("a=1; b=2"), null until set.
package com.hs.hshttplib;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class HttpConfig {

	public Map<String, String> httpHeader = new HashMap<String, String>();
	private String cookieString;

	public synchronized String getCookieString() {
		return cookieString;
	}

	public synchronized void setCookieString(String cookie) {
		cookieString = cookie;
	}

	synchronized void mergeSetCookie(List<String> setCookies) {
		if (setCookies == null || setCookies.isEmpty()) {
			return;
		}
		Map<String, String> jar = new LinkedHashMap<String, String>();
		addPairs(jar, cookieString);
		for (String header : setCookies) {
			int end = header.indexOf(';');
			addPairs(jar, end < 0 ? header : header.substring(0, end));
		}
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> e : jar.entrySet()) {
			if (sb.length() > 0) {
				sb.append("; ");
			}
			sb.append(e.getKey()).append('=').append(e.getValue());
		}
		cookieString = sb.toString();
	}

	private static void addPairs(Map<String, String> jar, String s) {
		if (s == null) {
			return;
		}
		for (String pair : s.split(";")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				jar.put(pair.substring(0, eq).trim(), pair.substring(eq + 1).trim());
			}
		}
	}
}
