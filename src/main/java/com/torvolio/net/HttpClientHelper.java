package com.torvolio.net;

import org.apache.http.client.HttpClient;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

/**
 * 共享的 HttpClient (线程安全连接池, 支持 https); 退出登录或改密码后 clearClient 丢弃旧连接
 */
public class HttpClientHelper {

	private static final int CONN_TIME_OUT = 30 * 1000;
	private static final int SO_TIME_OUT = 60 * 1000;

	private static HttpClient client;

	public static synchronized HttpClient createDefault() {
		if (client == null) {
			HttpParams params = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(params, CONN_TIME_OUT);
			HttpConnectionParams.setSoTimeout(params, SO_TIME_OUT);
			HttpProtocolParams.setContentCharset(params, "UTF-8");
			SchemeRegistry registry = new SchemeRegistry();
			registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
			registry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
			client = new DefaultHttpClient(new ThreadSafeClientConnManager(params, registry), params);
		}
		return client;
	}

	public static synchronized void clearClient() {
		if (client != null) {
			ClientConnectionManager manager = client.getConnectionManager();
			if (manager != null) {
				manager.shutdown();
			}
			client = null;
		}
	}
}
