package com.org.besth.supports.netcenter.netloader.impl.url;

import com.org.besth.supports.netcenter.netloader.LoaderClient;
import com.org.besth.supports.netcenter.netloader.exeception.LoaderException;
import com.org.besth.supports.netcenter.netloader.request.AbstractTask;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 基于 HttpURLConnection 的网络资源加载 (GET), 读到的数据交给任务的解析器
 */
public class URLConnectionLoader extends LoaderClient {

	private final static int CONN_TIME_OUT = 60 * 1000;
	private final static int READ_TIME_OUT = 3 * 60 * 1000;

	private static Pattern UrlPattern = Pattern.compile("([\u4e00-\u9fa5]+)");

	public URLConnectionLoader() {
		super();
	}

	@Override
	public <T> void tryToConnectNetwork(AbstractTask<T> task) throws LoaderException {
		Object mark = task.getResourceMark();
		if (!(mark instanceof String) || ((String) mark).trim().length() == 0) {
			throw new LoaderException("URL IS Null");
		}
		InputStream is = null;
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(encodeURL((String) mark)).openConnection();
			conn.setRequestMethod("GET");
			conn.setConnectTimeout(CONN_TIME_OUT);
			conn.setReadTimeout(READ_TIME_OUT);
			conn.setDoInput(true);
			conn.connect();
			int code = conn.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK) {
				throw new LoaderException("Connect Failure HTTP_CODE " + code);
			}
			is = conn.getInputStream();
			task.getDataParser().readDataFromStream(is);
		} catch (IOException e) {
			throw new LoaderException("Connect Failure " + e.getMessage());
		} finally {
			try {
				if (is != null) {
					is.close();
				}
			} catch (IOException ignored) {
			}
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private static String encodeURL(String url) throws UnsupportedEncodingException {
		StringBuffer sb = new StringBuffer();
		Matcher m = UrlPattern.matcher(url);
		while (m.find()) {
			m.appendReplacement(sb, URLEncoder.encode(m.group(), "UTF-8"));
		}
		m.appendTail(sb);
		return sb.toString();
	}
}
