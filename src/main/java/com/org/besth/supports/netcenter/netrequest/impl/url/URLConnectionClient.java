/*
 * HTTP transport for the client, built on HttpURLConnection. connectToNetwork calls
 * createURLConnection, which sets the method, timeouts, headers, cookie and range and writes any
 * body. It then connects and copies the status, length and headers into the request's Response. It
 * stores Set-Cookie for the host and lets the request's data parser read the body from the network
 * or, for a finished download, from disk. Failures surface as KukiHttpException.
 */
package com.org.besth.supports.netcenter.netrequest.impl.url;

import com.org.besth.supports.netcenter.netrequest.KukiClient;
import com.org.besth.supports.netcenter.netrequest.KukiConfig;
import com.org.besth.supports.netcenter.netrequest.enums.RequestMethod;
import com.org.besth.supports.netcenter.netrequest.exception.KukiHttpException;
import com.org.besth.supports.netcenter.netrequest.interfaces.HttpCallback;
import com.org.besth.supports.netcenter.netrequest.request.AbstractRequest;
import com.org.besth.supports.netcenter.netrequest.response.Response;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class URLConnectionClient extends KukiClient {
	
	/**
	 * Timeouts are in milliseconds: 60 s to connect and 3 min between reads.
	 */
	private final static int CONN_TIME_OUT = 60 * 1000;
	private final static int READ_TIME_OUT = 3 * 60 * 1000;
	
	/**
	 * Matches runs of Chinese characters, which EncodeURL percent-encodes.
	 */
	private static Pattern UrlPattern = Pattern.compile("([\u4e00-\u9fa5]+)");

	@Override
	protected <T> void connectToNetwork(AbstractRequest<T> request)
			throws KukiHttpException {
		InputStream is = null;
		HttpURLConnection conn = null;
		try {
			conn = createURLConnection(request);
			conn.connect();
			
			Response<T> response = request.getResponse();
			int HttpCode = conn.getResponseCode();
			int ContentLength = conn.getContentLength();
			response.setHttpCode(HttpCode).setContentLength(ContentLength);
			
			// 设置应答头
			Map<String, List<String>> headerFields = conn.getHeaderFields();
			// Each key's values are joined with commas into one header string.
			for (Map.Entry<String, List<String>> entry : headerFields
					.entrySet()) {
				String key = entry.getKey();
				List<String> values = entry.getValue();
				StringBuilder sb = new StringBuilder();
				for (String temp : values) {
					sb.append(temp);
					if (values.indexOf(temp) < values.size() - 1) {
						sb.append(",");
					}
				}
				response.putHeader(key, sb.toString());
			}
			
			// 缓存Cookie
			String Cookie = response.getHeader("Set-Cookie");
			// The cookie is stored under the host of the URL the connection reports.
			KukiConfig.saveCookie(Cookie, conn.getURL().getHost());
			request.setIsConnActived(true);
			
			if (HttpCode == HttpURLConnection.HTTP_OK || HttpCode == HttpURLConnection.HTTP_PARTIAL) {
				// A 200 to a download answers with the whole file, even when a range was asked for,
				// so it replaces what is on disk rather than being appended to it.
				if (HttpCode == HttpURLConnection.HTTP_OK && request.getRequestMethod() == RequestMethod.Download
						&& request.getSpecifyFile() != null) {
					request.getSpecifyFile().delete();
				}
				is = conn.getInputStream();
				request.getDataParser().readDataFromNetwork(is);
				
			} else if (HttpCode == 416) {// 请求范围无效，文件已下载完整
				File diskFile = request.getSpecifyFile();
				if (diskFile != null && diskFile.exists() && diskFile.length() > 0) {
					request.getDataParser().readDataFromDisk(diskFile);
					HttpCallback<T> callback = request.getHttpCallback();
					if (callback != null) {
						callback.onDownloadProgressUpdate(1.0F);
					}
				} else {
					throw new KukiHttpException("File DownLoad File -> Error Range");
				}
			} else {
				// Every other code fails the request, including 3xx responses, because redirects
				// are not followed.
				throw new KukiHttpException("Connect Failure HTTP_CODE "+HttpCode);
			}
		} catch (IOException e) {
			e.printStackTrace();
			throw new KukiHttpException(e);
		} finally {
			// Runs on success and on failure, so the stream and connection are released and the
			// active flag is cleared either way.
			try {
				if (is != null)
					is.close();
				if (conn != null)
					conn.disconnect();
				request.setIsConnActived(false);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	protected HttpURLConnection createURLConnection(AbstractRequest<?> request)
			throws KukiHttpException {
		String url = request.getURL();
		HttpCallback<?> callback = request.getHttpCallback();
		try {
			// A null or blank URL fails before any connection is opened.
			if (url == null || url.trim().equals("")) {
				throw new KukiHttpException("URL IS Null");
			} else {
				url = EncodeURL(url);
			}
			URL netUrl = new URL(url);

			HttpURLConnection conn = (HttpURLConnection) netUrl
					.openConnection();
			request.setURLConnection(conn);

			RequestMethod method = request.getRequestMethod();
			conn.setRequestMethod(method.value());
			conn.setConnectTimeout(CONN_TIME_OUT);
			conn.setReadTimeout(READ_TIME_OUT);
			conn.setRequestProperty("connection", "Keep-Alive");
			conn.setRequestProperty("CharSet", "UTF-8");
			conn.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded");
			conn.setInstanceFollowRedirects(false);
			
			HashMap<String, String> headers = null;//请求头
			// Params headers are set after the defaults, so a param header with the same name as a
			// default replaces it.
			if (request.getParams() != null) {
				headers = request.getParams().getHeaders(); 
				for (Map.Entry<String, String> head : headers.entrySet()) {
					conn.setRequestProperty(head.getKey(), head.getValue());
				}
			}

			// A Cookie header given in params wins over the stored cookie, which only its own host gets.
			if (request.isCookieSupport()) {// 请求头未指定Cookie时使用缓存的Cookie
				if (headers == null || !headers.containsKey("Cookie")) {
					conn.setRequestProperty("Cookie", KukiConfig.getCookie(netUrl.getHost()));
				}
			}
			
			// preStart runs before any body is written or any connection is made.
			if (callback != null) {
				callback.preStart();
			}
			
			switch (method) {
			case Post:
			case Upload:
				conn.setUseCaches(false);
				conn.setDoInput(true);
				conn.setDoOutput(true);

				if (method == RequestMethod.Upload) {
					conn.setRequestProperty("Content-Type","multipart/form-data; boundary="+ KukiConfig.boundryText());
					int length = request.getParams().contentLength();
					// No bytes means the params could not be built (a file that can't be read), or, for
					// NormalParams, were already streamed to the connection, which then takes no
					// Content-Length: either way the upload fails here and onFailure is called.
					if (length == 0) {
						throw new KukiHttpException("Upload Params Unreadable");
					}
					conn.setRequestProperty("Content-Length", length+"");
				}
				
				// The write happens only when paramsText is non-null, but the bytes sent come from
				// paramsBytes. getOutputStream opens the connection, so every request property
				// must be set before this point.
				if (request.getParams() != null
						&& request.getParams().paramsText() != null) {
					OutputStream os = conn.getOutputStream();
					os.write(request.getParams().paramsBytes());
					os.flush();
					os.close();
				}
				break;

			case Get:
			case Download:
				conn.setDoInput(true);
				conn.setDoOutput(false);
				if (method == RequestMethod.Download) {// 断点续传
					File diskFile = request.getSpecifyFile();
					if (diskFile != null && diskFile.exists()) {
						long dataLength = diskFile.length();
						if (dataLength != 0) {
							// Example: a 1024-byte partial file sends "bytes=1024-", asking for
							// the rest. A missing or empty file sends no Range and gets the full
							// body.
							conn.setRequestProperty("Range", "bytes=" + dataLength + "-");
						}
					}
				}
				break;
			default:
				break;
			}

			return conn;
		} catch (MalformedURLException e) {
			e.printStackTrace();
			throw new KukiHttpException(e);
		} catch (IOException e) {
			e.printStackTrace();
			throw new KukiHttpException(e);
		}
	}
	
	/**
	 * Encodes each Chinese run found by UrlPattern and replaces every occurrence of that run
	 * across the whole URL. All other characters, spaces included, are left unchanged.
	 */
	protected static String EncodeURL(String url) {
		String realUrl = url;
		Matcher m = UrlPattern.matcher(url);
		while (m.find()) {
			String target = m.group();
			// URLEncoder.encode without a charset argument uses the platform default encoding.
			String encodeTarget = URLEncoder.encode(target);
			realUrl = realUrl.replaceAll(target, encodeTarget);
		}
		return realUrl;
	}
}
