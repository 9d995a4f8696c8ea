package com.torvolio.net;

import com.org.besth.supports.netcenter.netfeature.formupload.MultiPartParams;
import com.torvolio.dao.sp.SP;
import com.torvolio.utils.XL;

import org.json.JSONException;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * multipart/form-data 上传 (HttpURLConnection)
 */
public class URLUpload {

	private static final String TAG = "URLUpload";
	private static final int CONN_TIME_OUT = 30 * 1000;
	private static final int READ_TIME_OUT = 60 * 1000;

	public interface UploaderCallback {
		void onUploadSuccess(int httpcode);

		void onUploadError(int httpcode);
	}

	public interface UploaderPartyCallback {
		void onUploadSuccess(String response) throws JSONException;

		void onUploadError(int httpcode);
	}

	/**
	 * 异步上传: params 作为文本字段, bytes 作为 fileField 字段 (文件名 fileName);
	 * params 中的 Authorization 同时放入请求头
	 */
	public static void uploadForms(final String url, final Map<String, String> params, final String fileField,
			final ByteArrayOutputStream bytes, final String fileName, final UploaderCallback callback) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				int code = -1;
				try {
					String boundary = "----torvolio" + System.currentTimeMillis();
					ByteArrayOutputStream body = new ByteArrayOutputStream();
					StringBuilder sb = new StringBuilder();
					if (params != null) {
						for (Map.Entry<String, String> e : params.entrySet()) {
							sb.append("--").append(boundary).append("\r\n")
									.append("Content-Disposition: form-data; name=\"").append(e.getKey()).append("\"\r\n\r\n")
									.append(e.getValue() == null ? "" : e.getValue()).append("\r\n");
						}
					}
					sb.append("--").append(boundary).append("\r\n")
							.append("Content-Disposition: form-data; name=\"").append(fileField)
							.append("\"; filename=\"").append(fileName).append("\"\r\n")
							.append("Content-Type: application/octet-stream\r\n\r\n");
					body.write(sb.toString().getBytes("UTF-8"));
					if (bytes != null) {
						bytes.writeTo(body);
					}
					body.write(("\r\n--" + boundary + "--\r\n").getBytes("UTF-8"));

					Map<String, String> headers = new HashMap<String, String>();
					if (params != null && params.get("Authorization") != null) {
						headers.put("Authorization", params.get("Authorization"));
					}
					HttpURLConnection conn = post(url, boundary, body.toByteArray(), headers);
					try {
						code = conn.getResponseCode();
						readAll(code < 400 ? conn.getInputStream() : conn.getErrorStream());
					} finally {
						conn.disconnect();
					}
				} catch (Exception e) {
					XL.e(TAG, e);
				}
				if (code == HttpURLConnection.HTTP_OK) {
					callback.onUploadSuccess(code);
				} else {
					callback.onUploadError(code);
				}
			}
		}).start();
	}

	/**
	 * 同步上传活动图片 (字段 Filedata, 附带签名后的公共参数), 带登录头和 Cookie;
	 * HTTP 200 时把响应文本交给回调, 否则回调 HTTP 状态码 (连接失败为 -1)
	 */
	public static void uploadPartyPicture(String url, File file, UploaderPartyCallback callback)
			throws IOException, JSONException {
		MultiPartParams multi = new MultiPartParams();
		for (Map.Entry<String, String> e : HttpNet.signatureParams(new HashMap<String, String>()).entrySet()) {
			multi.addTextPart(e.getKey(), e.getValue() == null ? "" : e.getValue());
		}
		multi.addFilePart("Filedata", new MultiPartParams.MultiFileBody(file));
		byte[] body = multi.formContentBytes();
		if (body.length == 0) {
			throw new IOException("cannot read " + file);
		}

		SP sp = SP.create();
		Map<String, String> headers = new HashMap<String, String>();
		headers.put("access_token", sp.get("access_token"));
		headers.put("Authorization", sp.get("Authorization"));
		headers.put("CharSet", "utf-8");
		headers.put("Cookie", sp.get("cookie"));

		int code;
		String response;
		HttpURLConnection conn = null;
		try {
			conn = post(url, multi.getBoundaryText(), body, headers);
			code = conn.getResponseCode();
			response = readAll(code < 400 ? conn.getInputStream() : conn.getErrorStream());
		} catch (IOException e) {
			XL.e(TAG, e);
			callback.onUploadError(-1);
			return;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		if (code == HttpURLConnection.HTTP_OK) {
			callback.onUploadSuccess(response);
		} else {
			callback.onUploadError(code);
		}
	}

	private static HttpURLConnection post(String url, String boundary, byte[] body, Map<String, String> headers)
			throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(CONN_TIME_OUT);
		conn.setReadTimeout(READ_TIME_OUT);
		conn.setRequestMethod("POST");
		conn.setDoInput(true);
		conn.setDoOutput(true);
		conn.setUseCaches(false);
		conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
		for (Map.Entry<String, String> h : headers.entrySet()) {
			if (h.getValue() != null) {
				conn.setRequestProperty(h.getKey(), h.getValue());
			}
		}
		conn.setFixedLengthStreamingMode(body.length);
		OutputStream os = conn.getOutputStream();
		try {
			os.write(body);
			os.flush();
		} finally {
			os.close();
		}
		return conn;
	}

	private static String readAll(InputStream in) throws IOException {
		if (in == null) {
			return "";
		}
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			return out.toString("UTF-8");
		} finally {
			in.close();
		}
	}
}
