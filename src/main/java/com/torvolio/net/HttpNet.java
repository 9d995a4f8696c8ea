/*
 * Sends the app's HTTP requests and reports each outcome through a StateListener. The requests are
 * form-encoded POSTs, GETs with a query string, and single- or multi-file multipart uploads. Each
 * entry point builds a NetIntro and attaches the stored access_token and Authorization values and
 * a Cookie header drawn from the shared cookie field. It then runs the request either on
 * AsyncHttpClient or on a blocking HttpClient in a shared ten-thread pool. Whatever thread the
 * request runs on, each stage is posted to a main-looper Handler, which calls onPre and then
 * onSuccess or onFailed with the same NetIntro; a successful response carrying Set-Cookie replaces
 * the shared cookie and writes it to SP under "Cookie". signatureParams builds a signed,
 * key-sorted TreeMap of the kind these methods take, and encode turns such a map into a form
 * string.
 */
package com.torvolio.net;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.torvolio.application.PipaApp;
import com.torvolio.dao.sp.SP;
import com.torvolio.utils.EmptyUtils;
import com.torvolio.utils.SignatureUtil;
import com.torvolio.utils.XL;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.StringEntity;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.util.CharsetUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpNet {
	private static final String TAG = HttpNet.class.getSimpleName();
	/**
	 * Runs the blocking postWithPairs and uploadFile requests: at most ten run at once and further
	 * tasks wait in the pool's queue. Nothing in this class shuts the pool down.
	 */
	private static ExecutorService executor = Executors.newFixedThreadPool(10);
	
	/**
	 * Message codes for the handler: REQ_PRE before a request goes out, REQ_SUC once a JSON result
	 * is stored, REQ_FAIL with a stack trace in resJson.
	 */
	private final static int REQ_PRE = 1;
	private final static int REQ_SUC = 2;
	private final static int REQ_FAIL = 3;
	
	/**
	 * Created on the main looper, whichever thread first loads the class, so onPre, onSuccess and
	 * onFailed always reach the caller on the UI thread even when the request ran on the pool.
	 */
	private static Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			// The cast holds because only this class can post to the private handler, and every
			// post passes the request's NetIntro as obj. The intro's listener must be non-null, or
			// the dispatch throws on the main thread.
			NetIntro intro = (NetIntro) msg.obj;
			switch (msg.what) {
			case REQ_PRE:
				intro.listener.onPre(intro);
				break;
			case REQ_SUC:
				XL.d(TAG, "httpNet Pre ------");
				intro.listener.onSuccess(intro);
				break;
			case REQ_FAIL:
				intro.listener.onFailed(intro);
				break;

			default:
				break;
			}
		};
	
	};
	
	/**
	 * Starts from SignatureUtil's base map, sets apiVersion to "2.0", then copies the caller's
	 * entries over it, so a caller key such as apiVersion wins over the base value. The merged map
	 * is copied into a TreeMap so keys iterate in sorted order, signed with genPostSign, and only
	 * then given its "signature" entry, so the signature never covers itself. The netenvi setting
	 * is read only for logging. Being static synchronized, it shares the class lock with encode.
	 */
	public static synchronized TreeMap<String, String> signatureParams ( Map<String , String> map) {
		Map<String , String> prep = SignatureUtil.getBaseInfoMap();
		prep.put("apiVersion", "2.0");
		for(Map.Entry<String, String>entry : map.entrySet()) {
			prep.put(entry.getKey(), entry.getValue());
		}

		TreeMap<String, String> treeMap = new TreeMap<String, String> (prep);
		
		String netEnv = SP.create().get("netenvi");

		XL.d(TAG, "netEnv --> "+netEnv);
		String signature = SignatureUtil.genPostSign(treeMap);
		Log.d("owen", "net signature " +signature);
		treeMap.put("signature", signature);
		return treeMap;
	}
	
	/**
	 * Carries one request from send to callback: url and params are filled before onPre, and
	 * resJson, errorCode and headers after the response. On failure resJson holds a stack trace
	 * rather than JSON, and errorCode stays 0 when the failure came before the code recorded a
	 * status. headers keeps one value per name, so of several Set-Cookie headers only the last one
	 * survives. listener is private, so only HttpNet can set it.
	 */
	public static class NetIntro {
		public String resJson;
		public int errorCode;
		public HashMap<String, String> headers;
		public String url;
		public String params;
		private StateListener listener;
	}
	
	/**
	 * 异步http请求
	 */
	public static void asyncPostWithPairs(Context context,final String url,
			HashMap<String, String> header, TreeMap<String, String> map,
			final StateListener listener) {
		// Builds a fresh AsyncHttpClient per call, with a 30-second timeout and the default SSL
		// socket factory. The cookie is refreshed from PipaApp's HTTP config, falling back to the
		// SP entry "cookie" when that is null. REQ_PRE is posted only after the body entity is
		// built, just before the post call.
		AsyncHttpClient client = new AsyncHttpClient();
		client.setTimeout(30000);
		setSSLEnable(client);
		final NetIntro intro = new NetIntro();
		intro.url = url;
		intro.listener = listener;
		SP sp = SP.create();
		String accessToken = sp.get(String.class, "access_token");
		String authorization = sp.get(String.class, "Authorization");
		
		if(header != null) {
			Set<Entry<String, String>> entrySet = header.entrySet();
			for(Entry<String, String> entry : entrySet) {
				String key = entry.getKey();
				String value = entry.getValue();
				// An empty caller value is dropped rather than sent as an empty header.
				if(EmptyUtils.isEmpty(value)) continue;
				client.addHeader(key,value);
				XL.d(TAG, "header "+key + " value "+value);
			}
		}
		// Added after the caller's headers; the client keeps one value per header name, so these
		// replace any caller entry with the same name.
		client.addHeader("access_token", accessToken);
		client.addHeader("Authorization", authorization);
		client.addHeader("User-Agent", "ANDROID");
		XL.i(TAG, "Cookie "+cookie);
		try {
			cookie = PipaApp.getHttpClient().getHttpConfig().getCookieString();
			if(cookie == null){
				SP sp2= SP.create();
				cookie = sp2.get("cookie");
			}
			client.addHeader("Cookie", cookie);
			client.addHeader("Cookie", cookie);
			// encode(map) yields a body such as "a=1&b=x+y". An UnsupportedEncodingException here
			// is caught below and reported as REQ_FAIL with errorCode left at 0.
			StringEntity entity = new StringEntity(encode(map),"utf-8");
			intro.params = encode(map);
			handler.obtainMessage(REQ_PRE, intro).sendToTarget();
			com.torvolio.support.Log.d("Net", "url -> " + intro.url + " \n params -> " + intro.params);
			// JsonHttpResponseHandler parses the body and picks the callback: a JSON-object body
			// with a success status reaches onSuccess. Failures reach one of the two onFailure
			// overloads, depending on whether the error body parsed as JSON.
			client.post(context,url, entity,"application/x-www-form-urlencoded",new JsonHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers,
						JSONObject response) {
					super.onSuccess(statusCode, headers, response);
					intro.resJson = response.toString();
					intro.errorCode = statusCode;
					intro.headers = new HashMap<String, String>();
					com.torvolio.support.Log.d("Net", "data = " + response.toString());
					intro.headers = new HashMap<String, String>();
					for (Header header : headers) {
						String key = header.getName();
						String value = header.getValue();
						intro.headers.put(key, value);
						XL.d(TAG, "header--> key "+ key + " value --> "+value);
					}
					// Replaces the shared cookie with this response's Set-Cookie, when it has one, and
					// persists it.
					if (intro.headers.get("Set-Cookie") != null) cookie = intro.headers.get("Set-Cookie");
					// Written even when no Set-Cookie arrived, so SP's "Cookie" entry takes
					// whatever the shared field holds at this moment, which may be a value another
					// request set.
					SP sp = SP.create();
					sp.put("Cookie", cookie);
					XL.i(TAG, "Set-Cookie "+cookie);
					handler.obtainMessage(REQ_SUC, intro).sendToTarget();
					XL.d(TAG, "-----> " + url + " net success");
				}
				@Override
				public void onProgress(int bytesWritten, int totalSize) {
				}
				
				@Override
				public void onFailure(int statusCode, Header[] headers,
						Throwable throwable, JSONObject errorResponse) {
					super.onFailure(statusCode, headers, throwable, errorResponse);
					// Both failure overloads store the status and the throwable's stack trace, not
					// the error body, so the listener never sees what the server sent back.
					intro.errorCode = statusCode;
					StringWriter sw = new StringWriter();
					PrintWriter pw = new PrintWriter(sw);
					throwable.printStackTrace(pw);
					intro.resJson = sw.toString();
					com.torvolio.support.Log.d("Net", "url -> " + intro.url +" \n ex -> "+intro.resJson);
					handler.obtainMessage(REQ_FAIL, intro).sendToTarget();
					XL.d(TAG, "-----> " + url + " net fail");
				}
				
				@Override
				public void onFailure(int statusCode, Header[] headers,
						String responseString, Throwable throwable) {
					super.onFailure(statusCode, headers, responseString, throwable);
					intro.errorCode = statusCode;
					StringWriter sw = new StringWriter();
					PrintWriter pw = new PrintWriter(sw);
					throwable.printStackTrace(pw);
					intro.resJson = sw.toString();
					com.torvolio.support.Log.d("Net", "url -> " + intro.url +" \n ex -> "+intro.resJson);
					handler.obtainMessage(REQ_FAIL, intro).sendToTarget();
					XL.d(TAG, "-----> " + url + " net fail");
				}
				
			});
		} catch (UnsupportedEncodingException e) {
			StringWriter sw = new StringWriter();
			PrintWriter pw = new PrintWriter(sw);
			e.printStackTrace(pw);
			intro.resJson = sw.toString();
			com.torvolio.support.Log.d("Net", "url -> " + intro.url + " \n ex -> " + intro.resJson);
			handler.obtainMessage(REQ_FAIL, intro).sendToTarget();
			XL.d(TAG, "-----> " + url + " net fail"+intro.resJson);
		} catch (ParseException e) {
			StringWriter sw = new StringWriter();
			PrintWriter pw = new PrintWriter(sw);
			e.printStackTrace(pw);
			intro.resJson = sw.toString();
			com.torvolio.support.Log.d("Net", "url -> " + intro.url + " \n ex -> " + intro.resJson);
			handler.obtainMessage(REQ_FAIL, intro).sendToTarget();
			XL.d(TAG, "-----> " + url + " net fail"+intro.resJson);
		} catch (Exception e) {
			StringWriter sw = new StringWriter();
			PrintWriter pw = new PrintWriter(sw);
			e.printStackTrace(pw);
			intro.resJson = sw.toString();
			com.torvolio.support.Log.d("Net", "url -> " + intro.url + " \n ex -> " + intro.resJson);
			handler.obtainMessage(REQ_FAIL, intro).sendToTarget();
			XL.d(TAG, "-----> " + url + " net fail"+intro.resJson);
		}
	}

			
	/**
	 * Shared by every request path and read and written from pool threads and the main thread
	 * without locking; each successful response that carries a "Set-Cookie" overwrites it with
	 * that value.
	 */
	public static String cookie;
	/**
	 * http请求
	 */
	public static void postWithPairs(final String url, final TreeMap<String, String> params,final StateListener listener) {

		// Queues the whole request on the shared pool and returns at once; the blocking client
		// from HttpClientHelper runs on a pool thread. Only ClientProtocolException, IOException
		// and JSONException are turned into REQ_FAIL; any other exception leaves run() and posts
		// neither REQ_SUC nor REQ_FAIL.
		executor.execute(new Runnable() {
			@SuppressWarnings("deprecation")
			@Override
			public void run() {
				final NetIntro intro = new NetIntro();
				intro.url = url;
				intro.listener = listener;
				HttpClient netClient = HttpClientHelper.createDefault();
				SP sp = SP.create();
				String accessToken = sp.get(String.class, "access_token");
				String authorization = sp.get(String.class, "Authorization");
				HttpPost post = new HttpPost(url);
				post.addHeader("Content-Type", "application/x-www-form-urlencoded");
				post.addHeader("access_token", accessToken);
				post.addHeader("Authorization", authorization);
				post.addHeader("CharSet", "utf-8");
				post.addHeader("User-Agent", "ANDROID");
				XL.i(TAG, "Cookie "+cookie);
				XL.d(TAG, "accessToken "+(accessToken != null) + " authorization "+(authorization != null));
				try {
					// This path refreshes the shared cookie from PipaApp before each send, with
					// the SP entry "cookie" as fallback, unlike asyncGetWithPairs.
					cookie = PipaApp.getHttpClient().getHttpConfig().getCookieString();
					if(cookie == null){
						SP sp2= SP.create();
						cookie = sp2.get("cookie");
					}
					post.addHeader("Cookie", cookie);
					String paramStr = encode(params);
					StringEntity entity = new StringEntity(paramStr,"utf-8");
					post.setEntity(entity);
					if(EmptyUtils.isEmpty(intro.params)) {
						intro.params = paramStr;
					}
					
					// Posted from the pool thread; the handler runs onPre on the main thread while
					// this thread blocks in execute.
					handler.obtainMessage(REQ_PRE, intro).sendToTarget();
					HttpResponse response = netClient.execute(post);
					
					// The status is stored but never checked: a 4xx or 5xx reply whose body is a
					// JSON object still ends in onSuccess, so listeners must inspect errorCode.
					int errorCode = response.getStatusLine().getStatusCode();
					byte[] bytes = getBytes(response.getEntity().getContent());
					String resJson = new String(bytes,"utf-8");
					Log.e("RegisterPost", "json ->  " + resJson);
					intro.resJson = resJson;
					intro.errorCode =errorCode;
					// Parsing only validates the body. A body that is not a JSON object throws
					// JSONException: errorCode already holds the real status, but resJson is
					// replaced by the parse trace.
					JSONObject jo = new JSONObject(resJson);
					jo.toString();
					
					intro.headers = new HashMap<String, String>();
					for (Header header : response.getAllHeaders()) {
						String key = header.getName();
						String value = header.getValue();
						intro.headers.put(key, value);
					}
					
					if (intro.headers.get("Set-Cookie") != null) cookie = intro.headers.get("Set-Cookie");
					sp.put("Cookie", cookie);
					XL.i(TAG, "Set-Cookie "+cookie);
					handler.obtainMessage(REQ_SUC, intro).sendToTarget();
				} catch (ClientProtocolException e) {
					XL.d(TAG, "-----> " + url + " protocol fail" +intro.resJson);
					StringWriter sw = new StringWriter();
					PrintWriter pw = new PrintWriter(sw);
					e.printStackTrace(pw);
					intro.resJson = sw.toString();
					handler.obtainMessage(REQ_FAIL, intro).sendToTarget();
				} catch (IOException e) {
					XL.d(TAG, "-----> " + url + "IO net fail" +intro.resJson);
					StringWriter sw = new StringWriter();
					PrintWriter pw = new PrintWriter(sw);
					e.printStackTrace(pw);
					intro.resJson = sw.toString();
					handler.obtainMessage(REQ_FAIL, intro).sendToTarget();
				} catch (JSONException e) {
					XL.d(TAG, "-----> " + url + " json fail" +intro.resJson);
					StringWriter sw = new StringWriter();
					PrintWriter pw = new PrintWriter(sw);
					e.printStackTrace(pw);
					intro.resJson = sw.toString();
					handler.obtainMessage(REQ_FAIL, intro).sendToTarget();
				}
			}
		});

	}
	
	/**
	 * Installs Apache HttpClient's default SSLSocketFactory on the given client; only
	 * asyncPostWithPairs and asyncGetWithPairs call it.
	 */
	private static void setSSLEnable(AsyncHttpClient client) {
		// 增加设置ssl
		client.setSSLSocketFactory(SSLSocketFactory.getSocketFactory());
		// 增加设置ssl 结束
	}

	/**
	 * 异步http请求
	 */
	public static void asyncGetWithPairs(Context context,final String url,
			TreeMap<String, String> map, final StateListener listener) {
		// Sends the parameters as a query string instead of a body: encode(map) is appended after
		// "?", so {b=2, a="x y"} becomes url?a=x+y&b=2. intro.url is then replaced by that full
		// URL. The shared cookie is sent as it stands, without the PipaApp or SP refresh of the
		// POST paths, so it is null until some response or refresh has set it. An empty map leaves
		// the URL ending in a bare "?". Only ParseException is caught.
		AsyncHttpClient client = new AsyncHttpClient();
		client.setTimeout(30000);
		setSSLEnable(client);
		final NetIntro intro = new NetIntro();
		intro.url = url;
		intro.listener = listener;
		SP sp = SP.create();
		String accessToken = sp.get(String.class, "access_token");
		String authorization = sp.get(String.class, "Authorization");
		client.addHeader("Content-Type", "application/x-www-form-urlencoded");
		client.addHeader("access_token", accessToken);
		client.addHeader("Authorization", authorization);
		client.addHeader("CharSet", "utf-8");
		XL.i(TAG, "Cookie "+cookie);
		try {
			client.addHeader("Cookie", cookie);
			String uriStr = url;
			String paramStr = encode(map);
			uriStr = uriStr + "?" + paramStr;
			intro.params = paramStr;
			intro.url = uriStr;
			XL.d(TAG, "intro.params --> "+intro.params);
			handler.obtainMessage(REQ_PRE, intro).sendToTarget();
			com.torvolio.support.Log.d("Net", "url -> " + uriStr);
			client.get(context,
					uriStr,
					new JsonHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, Header[] headers,
								JSONObject response) {
							super.onSuccess(statusCode, headers, response);
							XL.d(TAG, "-----> " + url + " net success resJson --> "+response);
							intro.resJson = response.toString();
							intro.errorCode = statusCode;
							com.torvolio.support.Log.d("Net", "data = " + response.toString());
							intro.headers = new HashMap<String, String>();
							for (Header header : headers) {
								String key = header.getName();
								String value = header.getValue();
								intro.headers.put(key, value);
								XL.d(TAG, "header--> key "+ key + " value --> "+value);
							}
							// A Set-Cookie value replaces the shared cookie, which the next GET
							// sends unchanged.
							if (intro.headers.get("Set-Cookie") != null) cookie = intro.headers.get("Set-Cookie");
							SP sp = SP.create();
							sp.put("Cookie", cookie);
							XL.i(TAG, "Set-Cookie "+cookie);
							handler.obtainMessage(REQ_SUC, intro).sendToTarget();
						}
						@Override
						public void onProgress(int bytesWritten, int totalSize) {
						}
						
						@Override
						public void onFailure(int statusCode, Header[] headers,
								Throwable throwable, JSONObject errorResponse) {
							super.onFailure(statusCode, headers, throwable, errorResponse);
							intro.errorCode = statusCode;
							StringWriter sw = new StringWriter();
							PrintWriter pw = new PrintWriter(sw);
							throwable.printStackTrace(pw);
							intro.resJson = sw.toString();
							com.torvolio.support.Log.d("Net", "url -> " + intro.url +" \n ex -> "+intro.resJson);
							handler.obtainMessage(REQ_FAIL, intro).sendToTarget();
							XL.d(TAG, "-----> " + url + " net fail");
						}
						
						@Override
						public void onFailure(int statusCode, Header[] headers,
								String responseString, Throwable throwable) {
							super.onFailure(statusCode, headers, responseString, throwable);
							intro.errorCode = statusCode;
							StringWriter sw = new StringWriter();
							PrintWriter pw = new PrintWriter(sw);
							throwable.printStackTrace(pw);
							intro.resJson = sw.toString();
							com.torvolio.support.Log.d("Net", "url -> " + intro.url +" \n ex -> "+intro.resJson);
							handler.obtainMessage(REQ_FAIL, intro).sendToTarget();
							XL.d(TAG, "-----> " + url + " net fail");
						}
					});
		}catch (ParseException e) {
			e.printStackTrace();
			StringWriter sw = new StringWriter();
			PrintWriter pw = new PrintWriter(sw);
			e.printStackTrace(pw);
			intro.resJson = sw.toString();
			com.torvolio.support.Log.d("Net", "url -> " + intro.url + " \n ex -> " + intro.resJson);
			handler.obtainMessage(REQ_FAIL, intro).sendToTarget();
			XL.d(TAG, "-----> " + url + " net fail"+intro.resJson);
		}
	}
	
	/**
	 * 上传文件
	 */
	public static void uploadFile(final String url,final TreeMap<String, String> params, final String filepath,
			final String fileKeyName, final StateListener listener) {

		// Blocking multipart upload on the shared pool: each parameter becomes a UTF-8 text part,
		// and the file at filepath becomes one part named fileKeyName. REQ_PRE is posted before
		// the body exists, so params carries a fixed placeholder text instead of the encoded body.
		// Any exception, from an unreadable file to a non-JSON response, is caught and reported as
		// REQ_FAIL.
		executor.execute(new Runnable() {
			
			@Override
			public void run() {
				HttpClient httpClient = HttpClientHelper.createDefault();
				httpClient.getParams().setParameter(CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);
				NetIntro intro = new NetIntro();
				intro.url = url;
				intro.listener = listener;
				intro.params = "mutipartentity not implement getcontent";
				handler.obtainMessage(REQ_PRE, intro).sendToTarget();
				try {
					
					MultipartEntityBuilder builder = MultipartEntityBuilder.create();
					builder.setCharset(CharsetUtils.get("utf-8"));
					// BROWSER_COMPATIBLE keeps the per-part headers minimal, in the form browsers
					// send.
					builder.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);
					for(Entry<String, String> entry : params.entrySet()) {
						String key = entry.getKey();
						String value = entry.getValue();
						StringBody valueBody = new StringBody(value,CharsetUtils.get("utf-8"));
						builder.addPart(key, valueBody);
					}
					File file = new File(filepath);
					FileBody fileBody = new FileBody(file);
					builder.addPart(fileKeyName, fileBody);
					
					HttpPost post = new HttpPost(url);
					XL.d(TAG, "request -- > "+post.getRequestLine());
					SP sp = SP.create();
					String accessToken = sp.get(String.class, "access_token");
					String authorization = sp.get(String.class, "Authorization");
					Log.d(TAG, "access_token "+(authorization != null));
					post.addHeader("access_token", accessToken);
					post.addHeader("Authorization", authorization);
					post.addHeader("CharSet", "utf-8");
			        // Refreshes the shared cookie from PipaApp, falling back to the SP entry
			        // "cookie", as postWithPairs does.
			        cookie = PipaApp.getHttpClient().getHttpConfig().getCookieString();
			        if(cookie == null){
						SP sp2= SP.create();
						cookie = sp2.get("cookie");
					}
					Log.i(TAG, "Cookie "+cookie);
			        post.addHeader("Cookie", cookie);
					post.setEntity(builder.build());
					
					HttpResponse response = httpClient.execute(post);
					int errorCode = response.getStatusLine().getStatusCode();
					byte[] bytes = getBytes(response.getEntity().getContent());
					String resJson = new String(bytes,"utf-8");
					XL.d(TAG, "res-str:---> "+resJson);
					// Parsing and re-serializing normalizes resJson. errorCode is set only after
					// this, so a non-JSON body fails with errorCode 0 even though a status
					// arrived.
					JSONObject jo = new JSONObject(resJson);
					resJson = jo.toString();
					intro.resJson = resJson;
					intro.errorCode =errorCode;
					intro.headers = new HashMap<String, String>();
					for (Header header : response.getAllHeaders()) {
						String key = header.getName();
						String value = header.getValue();
						intro.headers.put(key, value);
					}
					if (intro.headers.get("Set-Cookie") != null) cookie = intro.headers.get("Set-Cookie");
					sp.put("Cookie", cookie);
					handler.obtainMessage(REQ_SUC, intro).sendToTarget();
					
				} catch (Exception e) {
					XL.e(TAG, e);
					StringWriter sw = new StringWriter();
					PrintWriter pw = new PrintWriter(sw);
					e.printStackTrace(pw);
					intro.resJson = sw.toString();
					handler.obtainMessage(REQ_FAIL, intro).sendToTarget();
					XL.d(TAG, "net fail --> "+ intro.resJson);
				}
			}
		});
	}

	
	/**
	 * 文件异步上传
	 */
	public static void asyncUploadFile(Context context, final String url,
			TreeMap<String, String> params, String filePath,
			String fileKeyName, final StateListener listener) {
		// Asynchronous single-file multipart upload with a 5-second timeout and, unlike the form
		// paths, no call to setSSLEnable. Parts are built on the calling thread before the post,
		// so a build error goes to the catch below and onFailed follows onPre at once.
		AsyncHttpClient client = new AsyncHttpClient();
		client.setTimeout(5000);
		final NetIntro intro = new NetIntro();
		intro.url = url;
		intro.listener = listener;
		intro.params = "mutipartentity not implement getcontent";
		handler.obtainMessage(REQ_PRE, intro).sendToTarget();
		try {
			MultipartEntityBuilder builder = MultipartEntityBuilder.create();
			builder.setCharset(CharsetUtils.get("utf-8"));
			builder.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);

			for (Entry<String, String> entry : params.entrySet()) {
				String key = entry.getKey();
				String value = entry.getValue();
				StringBody valueBody = new StringBody(value,
						CharsetUtils.get("utf-8"));
				Log.e("Pipajobseeker", "key " + key + " value " + value);
				builder.addPart(key, valueBody);
			}
			File file = new File(filePath);
			FileBody fileBody = new FileBody(file);
			Log.e("Pipajobseeker", "fileKeyName " + fileKeyName + " file "
					+ filePath);
			builder.addPart(fileKeyName, fileBody);

			SP sp = SP.create();
			String accessToken = sp.get(String.class, "access_token");
			String authorization = sp.get(String.class, "Authorization");
			Log.d(TAG, "access_token " + (authorization != null));
			client.addHeader("access_token", accessToken);
			client.addHeader("Authorization", authorization);
			client.addHeader("CharSet", "utf-8");
			XL.i(TAG, "Cookie "+cookie);
			// Falls back to the SP "Cookie" entry only when the shared field is null, and sends no
			// Cookie header at all when both are null.
			if(cookie ==null) {
				cookie = sp.get("Cookie");
			}
			if(cookie != null)
			client.addHeader("Cookie", new String(cookie.getBytes(),"utf-8"));
			// A null content type leaves the multipart entity's own Content-Type, with its
			// boundary, in effect.
			client.post(context, url, builder.build(), null,
					new JsonHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, Header[] headers,
								JSONObject response) {
							super.onSuccess(statusCode, headers, response);
							intro.resJson = response.toString();
							intro.errorCode = statusCode;
							intro.headers = new HashMap<String, String>();
							for (Header header : headers) {
								String key = header.getName();
								String value = header.getValue();
								intro.headers.put(key, value);
							}
							if (intro.headers.get("Set-Cookie") != null) cookie = intro.headers.get("Set-Cookie");
							SP sp = SP.create();
							sp.put("Cookie", cookie);
							XL.i(TAG, "Set-Cookie "+cookie);
							handler.obtainMessage(REQ_SUC, intro).sendToTarget();
							XL.d(TAG, "-----> " + url + " net success");
						}

						@Override
						public void onProgress(int bytesWritten, int totalSize) {
						}

						// A failure whose error body parses as JSON takes the same path as the
						// String one, so it posts REQ_FAIL too.
						@Override
						public void onFailure(int statusCode, Header[] headers,
								Throwable throwable, JSONObject errorResponse) {
							// String.valueOf turns a null errorResponse into the text "null". That
							// text only reaches super, since resJson is taken from the throwable.
							onFailure(statusCode, headers, String.valueOf(errorResponse), throwable);
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								String responseString, Throwable throwable) {
							super.onFailure(statusCode, headers,
									responseString, throwable);
							intro.errorCode = statusCode;
							StringWriter sw = new StringWriter();
							PrintWriter pw = new PrintWriter(sw);
							throwable.printStackTrace(pw);
							intro.resJson = sw.toString();
							handler.obtainMessage(REQ_FAIL, intro)
									.sendToTarget();
							XL.d(TAG, "-----> " + url + " net fail");
						}
					});
		} catch (Exception e) {
			XL.e(TAG, e);
			StringWriter sw = new StringWriter();
			PrintWriter pw = new PrintWriter(sw);
			e.printStackTrace(pw);
			intro.resJson = sw.toString();
			handler.obtainMessage(REQ_FAIL, intro).sendToTarget();
			XL.d(TAG, "net fail --> " + intro.resJson);
		}
	}
	
	/**
	 * 多文件异步上传，所有文件都以 "Filedata" 为字段名
	 */
	public static void asyncUploadFiles(Context context, final String url,
			TreeMap<String, String> params, ArrayList<String> filePaths,
			final StateListener listener) {
		// Same flow as asyncUploadFile, but every path in filePaths becomes its own file part, all
		// under one shared name; an empty list sends only the text parts. Null parameter values
		// are sent as empty strings instead of being handed to StringBody.
		AsyncHttpClient client = new AsyncHttpClient();
		client.setTimeout(5000);
		final NetIntro intro = new NetIntro();
		intro.url = url;
		intro.listener = listener;
		intro.params = "mutipartentity not implement getcontent";
		handler.obtainMessage(REQ_PRE, intro).sendToTarget();
		try {
			MultipartEntityBuilder builder = MultipartEntityBuilder.create();
			builder.setCharset(CharsetUtils.get("utf-8"));
			builder.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);

			for (Entry<String, String> entry : params.entrySet()) {
				String key = entry.getKey();
				String value = entry.getValue();
				if(value == null){
					value = "";
				}
				StringBody valueBody = new StringBody(value,CharsetUtils.get("utf-8"));
				XL.e("tag", "key -> " + key + " value " + value);
				builder.addPart(key, valueBody);
			}
			String fileKeyName = "Filedata";
			for (String filePath : filePaths) {
				File file = new File(filePath);
				FileBody fileBody = new FileBody(file);
				builder.addPart(fileKeyName, fileBody);
			}
			
			SP sp = SP.create();
			String accessToken = sp.get(String.class, "access_token");
			String authorization = sp.get(String.class, "Authorization");
			Log.d(TAG, "access_token " + (authorization != null));
			client.addHeader("access_token", accessToken);
			client.addHeader("Authorization", authorization);
			client.addHeader("CharSet", "utf-8");
			// Always reloads the cookie from SP's "Cookie" entry, overwriting the shared field,
			// and does not consult PipaApp.
			cookie = sp.get("Cookie");
			if(cookie != null)
			client.addHeader("Cookie", new String(cookie.getBytes(),"utf-8"));
			client.post(context, url, builder.build(), null,
					new JsonHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, Header[] headers,
								JSONObject response) {
							super.onSuccess(statusCode, headers, response);
							intro.resJson = response.toString();
							intro.errorCode = statusCode;
							intro.headers = new HashMap<String, String>();
							for (Header header : headers) {
								String key = header.getName();
								String value = header.getValue();
								intro.headers.put(key, value);
							}
							if (intro.headers.get("Set-Cookie") != null) cookie = intro.headers.get("Set-Cookie");
							SP sp = SP.create();
							sp.put("Cookie", cookie);
							XL.i(TAG, "Set-Cookie "+cookie);
							handler.obtainMessage(REQ_SUC, intro).sendToTarget();
							XL.d(TAG, "-----> " + url + " net success");
						}

						@Override
						public void onProgress(int bytesWritten, int totalSize) {
						}

						// A failure whose error body parses as JSON takes the same path as the
						// String one, so it posts REQ_FAIL too.
						@Override
						public void onFailure(int statusCode, Header[] headers,
								Throwable throwable, JSONObject errorResponse) {
							onFailure(statusCode, headers, String.valueOf(errorResponse), throwable);
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								String responseString, Throwable throwable) {
							super.onFailure(statusCode, headers,
									responseString, throwable);
							intro.errorCode = statusCode;
							StringWriter sw = new StringWriter();
							PrintWriter pw = new PrintWriter(sw);
							throwable.printStackTrace(pw);
							intro.resJson = sw.toString();
							handler.obtainMessage(REQ_FAIL, intro)
									.sendToTarget();
							XL.d(TAG, "-----> " + url + " net fail");
						}
					});
		} catch (Exception e) {
			XL.e(TAG, e);
			StringWriter sw = new StringWriter();
			PrintWriter pw = new PrintWriter(sw);
			e.printStackTrace(pw);
			intro.resJson = sw.toString();
			handler.obtainMessage(REQ_FAIL, intro).sendToTarget();
			XL.d(TAG, "net fail --> " + intro.resJson);
		}
	}
	/**
	 * Reads the stream to its end through a 1024-byte buffer; a 2500-byte body needs at least
	 * three reads, such as 1024, 1024 and 452. An IOException while reading is printed and
	 * swallowed, so the caller gets the bytes read so far, but one from close still propagates.
	 * The stream is closed here.
	 */
	private static byte[] getBytes(InputStream is) throws IOException {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int i = 0;
		try {
			while ((i = is.read(buffer, 0, buffer.length)) != -1) {
				baos.write(buffer, 0, i);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		is.close();
		baos.flush();
		return baos.toByteArray();
		
	}

	/**
	 * Joins the map into key=value pairs separated by "&", in the TreeMap's sorted key order.
	 * Values are URL-encoded as UTF-8 and keys are not; a null value becomes empty. For {b=null,
	 * a="x y"} the result is "a=x+y&b=", and an empty map yields "". Being static synchronized, it
	 * shares the class lock with signatureParams.
	 */
	private static synchronized String encode(TreeMap<String,String> params){
        String paramStr = "";
        StringBuffer pairSb = new StringBuffer();
        Set<Entry<String, String>> entrySet = params.entrySet();
        for(Entry<String, String>entry : entrySet) {
            String key = entry.getKey();
            String value = entry.getValue();
            XL.d(TAG, "ecode:--> key " + key +" value "+value);
            if(value == null) {
                value = "";
            }else {
            	try {
            		// If UTF-8 encoding were unsupported, the exception is printed and the raw
            		// value is appended unencoded.
            		value = URLEncoder.encode(value,"utf-8");
            	} catch (UnsupportedEncodingException e) {
            		e.printStackTrace();
            	}
            } 
            pairSb.append(key);
            pairSb.append("=");
            pairSb.append(value);
            pairSb.append("&");
        }
        
        // 去掉末尾多余的 "&"
        if (pairSb.length() > 0) {
            // For "a=1&b=&" (length 7), substring(0, 6) keeps "a=1&b=".
            paramStr = pairSb.substring(0,pairSb.length()-1);
        }
        return paramStr;
    }

	/**
	 * Callbacks arrive on the main thread through the handler: onPre when a request is about to go
	 * out, then onSuccess or onFailed, each with the request's own NetIntro.
	 */
	public interface StateListener {
		public void onPre(NetIntro intro);

		public void onSuccess(NetIntro intro);

		public void onFailed(NetIntro intro);
	}
}
