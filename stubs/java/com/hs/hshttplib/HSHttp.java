// Stand-in for the HSHttp library (com.hs.hshttplib): a small HTTP client over HttpURLConnection.
// The work runs on a background thread; every callback is delivered on the main thread, onFinish last.
package com.hs.hshttplib;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class HSHttp {

	private static final int TIMEOUT = 15000;
	private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "HSHttp");
			t.setDaemon(true);
			return t;
		}
	});

	/** Requests sent whose answer is not yet handed to the main thread (for tests, which wait for a page to settle). */
	private static final AtomicInteger OPEN = new AtomicInteger();

	private final HttpConfig config = new HttpConfig();
	private final Handler handler = new Handler(Looper.getMainLooper());

	public HSHttp() {
	}

	public static int open() {
		return OPEN.get();
	}

	public HttpConfig getHttpConfig() {
		return config;
	}

	public void get(String url, HttpParams params, HttpCallBack callBack) {
		request("GET", withQuery(url, params), null, null, callBack);
	}

	public void post(String url, HttpParams params, HttpCallBack callback) {
		request("POST", url, params == null ? "" : params.encode(), null, callback);
	}

	public void post(String url, HttpParams params, JSONObject object, HttpCallBack callback) {
		request("POST", withQuery(url, params), object == null ? "{}" : object.toString(),
				"application/json; charset=UTF-8", callback);
	}

	public void download(final String url, final File save, final HttpCallBack callback) {
		final Map<String, String> headers = snapshotHeaders(null);
		start(callback);
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				HttpURLConnection conn = null;
				try {
					long have = save.exists() ? save.length() : 0;
					conn = open(url, headers);
					if (have > 0) {
						conn.setRequestProperty("Range", "bytes=" + have + "-");
					}
					int code = conn.getResponseCode();
					config.mergeSetCookie(setCookies(conn));
					if (code / 100 != 2) {
						fail(callback, new IOException("HTTP " + code), code, readText(conn, code));
						return;
					}
					if (code != 206) {
						have = 0;
					}
					long length = contentLength(conn);
					long total = length < 0 ? 0 : have + length;
					File dir = save.getAbsoluteFile().getParentFile();
					if (dir != null) {
						dir.mkdirs();
					}
					long current = have;
					long reported = 0;
					InputStream in = conn.getInputStream();
					OutputStream out = new FileOutputStream(save, have > 0);
					try {
						byte[] buf = new byte[8192];
						int n;
						while ((n = in.read(buf)) != -1) {
							out.write(buf, 0, n);
							current += n;
							long now = System.currentTimeMillis();
							if (now - reported >= 200) {
								reported = now;
								loading(callback, total, current);
							}
						}
					} finally {
						out.close();
						in.close();
					}
					loading(callback, total, current);
					deliver(callback, new Runnable() {
						@Override
						public void run() {
							callback.onSuccess(save);
						}
					});
				} catch (Exception e) {
					fail(callback, e, -1, e.getMessage());
				} finally {
					if (conn != null) {
						conn.disconnect();
					}
				}
			}
		});
	}

	private void request(final String method, final String url, final String body, String contentType,
			final HttpCallBack callback) {
		final Map<String, String> headers = snapshotHeaders(contentType);
		start(callback);
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				HttpURLConnection conn = null;
				try {
					conn = open(url, headers);
					conn.setRequestMethod(method);
					if (body != null) {
						if (conn.getRequestProperty("Content-Type") == null) {
							conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
						}
						byte[] bytes = body.getBytes("UTF-8");
						conn.setDoOutput(true);
						conn.setFixedLengthStreamingMode(bytes.length);
						OutputStream out = conn.getOutputStream();
						try {
							out.write(bytes);
						} finally {
							out.close();
						}
					}
					final int code = conn.getResponseCode();
					config.mergeSetCookie(setCookies(conn));
					final String text = readText(conn, code);
					if (code / 100 == 2) {
						deliver(callback, new Runnable() {
							@Override
							public void run() {
								callback.onSuccess(text);
							}
						});
					} else {
						fail(callback, new IOException("HTTP " + code), code, text);
					}
				} catch (Exception e) {
					fail(callback, e, -1, e.getMessage());
				} finally {
					if (conn != null) {
						conn.disconnect();
					}
				}
			}
		});
	}

	private static String withQuery(String url, HttpParams params) {
		String query = params == null ? "" : params.encode();
		if (query.length() == 0) {
			return url;
		}
		return url + (url.indexOf('?') < 0 ? "?" : "&") + query;
	}

	private Map<String, String> snapshotHeaders(String contentType) {
		Map<String, String> headers = new LinkedHashMap<String, String>();
		for (Map.Entry<String, String> e : config.httpHeader.entrySet()) {
			if (e.getKey() != null && e.getValue() != null) {
				headers.put(e.getKey(), e.getValue());
			}
		}
		if (contentType != null) {
			for (Iterator<String> it = headers.keySet().iterator(); it.hasNext();) {
				if ("Content-Type".equalsIgnoreCase(it.next())) {
					it.remove();
				}
			}
			headers.put("Content-Type", contentType);
		}
		String cookie = config.getCookieString();
		if (cookie != null && cookie.trim().length() > 0) {
			headers.put("Cookie", cookie);
		}
		return headers;
	}

	private static HttpURLConnection open(String url, Map<String, String> headers) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(TIMEOUT);
		conn.setReadTimeout(TIMEOUT);
		conn.setUseCaches(false);
		for (Map.Entry<String, String> e : headers.entrySet()) {
			conn.setRequestProperty(e.getKey(), e.getValue());
		}
		return conn;
	}

	private static List<String> setCookies(HttpURLConnection conn) {
		List<String> cookies = new ArrayList<String>();
		for (Map.Entry<String, List<String>> e : conn.getHeaderFields().entrySet()) {
			if ("Set-Cookie".equalsIgnoreCase(e.getKey()) && e.getValue() != null) {
				cookies.addAll(e.getValue());
			}
		}
		return cookies;
	}

	private static long contentLength(HttpURLConnection conn) {
		try {
			return Long.parseLong(conn.getHeaderField("Content-Length").trim());
		} catch (RuntimeException e) {
			return -1;
		}
	}

	private static String readText(HttpURLConnection conn, int code) throws IOException {
		InputStream in = code / 100 == 2 ? conn.getInputStream() : conn.getErrorStream();
		if (in == null) {
			return "";
		}
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try {
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) != -1) {
				bytes.write(buf, 0, n);
			}
		} finally {
			in.close();
		}
		String charset = "UTF-8";
		String type = conn.getContentType();
		if (type != null) {
			for (String part : type.split(";")) {
				part = part.trim();
				if (part.toLowerCase().startsWith("charset=")) {
					charset = part.substring(8).replace("\"", "").trim();
				}
			}
		}
		try {
			return bytes.toString(charset);
		} catch (IOException e) {
			return bytes.toString("UTF-8");
		}
	}

	private void start(final HttpCallBack callback) {
		OPEN.incrementAndGet();
		if (Looper.myLooper() == Looper.getMainLooper()) {
			callback.onPreStart();
		} else {
			handler.post(new Runnable() {
				@Override
				public void run() {
					callback.onPreStart();
				}
			});
		}
	}

	private void loading(final HttpCallBack callback, final long total, final long current) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				callback.onLoading(total, current);
			}
		});
	}

	private void fail(final HttpCallBack callback, final Throwable t, final int code, final String msg) {
		deliver(callback, new Runnable() {
			@Override
			public void run() {
				callback.onFailure(t, code, msg);
			}
		});
	}

	private void deliver(final HttpCallBack callback, final Runnable result) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				try {
					result.run();
				} finally {
					callback.onFinish();
				}
			}
		});
		OPEN.decrementAndGet();
	}
}
