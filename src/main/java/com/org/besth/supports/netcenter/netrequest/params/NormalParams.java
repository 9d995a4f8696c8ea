/*
 * Encodes parameters according to the method of the request they are attached to. Post gives a
 * URL-encoded body, and Get and Download give a query string of the same form. Upload writes a
 * multipart form straight to the request's connection output stream and returns no bytes. Each map
 * is a TreeMap, in alphabetical key order, when isSysOrderParams is true at the moment that map is
 * first created; otherwise it is a HashMap. During upload, writeBytes reports per-file and overall
 * progress to the request's callback, using currentSize and the total held in maxSize.
 */
package com.org.besth.supports.netcenter.netrequest.params;

import android.util.Log;

import com.org.besth.supports.netcenter.netrequest.KukiConfig;
import com.org.besth.supports.netcenter.netrequest.enums.RequestMethod;
import com.org.besth.supports.netcenter.netrequest.interfaces.HttpCallback;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * 普通的Get,Post参数提交
 * 
 */
public class NormalParams extends AbstractParams {

	/**
	 * Created by the first put. Changing the ordering flag afterwards does not change the kind of
	 * map already created.
	 */
	protected Map<String, String> mParams;

	protected Map<String, File> mAttachFiles;
	/**
	 * Running byte count over all attachments written by this object. It is not reset here, so a
	 * repeated upload continues from the previous total.
	 */
	protected int currentSize;
	/**
	 * Total size of all attachments. 0 means it has not been computed yet; see
	 * getAttacheFilesMaxsize.
	 */
	protected int maxSize;

	@SuppressWarnings("incomplete-switch")
	@Override
	public byte[] paramsBytes() {
		byte[] content_bytes = null;
		if (getRequestMethod() == null) {
			Log.i("Params", "Havn't Been Set To The Request");
		} else {
			RequestMethod eRequestMethod = getRequestMethod();
			switch (eRequestMethod) {
			case Post:
				content_bytes = encodePostParams();
				break;
			case Get:
			case Download:
				content_bytes = combinationGetURL();
				break;
			// The form is written as a side effect and content_bytes stays null. Because a null
			// result is never cached, each call to paramsText or contentLength writes the form
			// again. Methods not listed also return null.
			case Upload:
				multiFormText();
				break;
			}
		}
		return content_bytes;
	}

	@Override
	public NormalParams put(String key, Object value) {
		// Null values are dropped; others are stored via String.valueOf, so put("n", 3) stores
		// "3".
		if (value != null) {
			if (mParams == null) {
				if (isSysOrderParams()) {
					mParams = new TreeMap<String, String>();
				} else {
					mParams = new HashMap<String, String>();
				}
			}

			mParams.put(key, String.valueOf(value));
		}
		return this;
	}

	/**
	 * 添加要上传的附件
	 * 
	 * @param key
	 * @param attach
	 * @return
	 */
	public NormalParams putAttachFile(String key, File attach) {
		if (attach != null) {
			if (mAttachFiles == null) {
				if (isSysOrderParams()) {
					mAttachFiles = new TreeMap<String, File>();
				} else {
					mAttachFiles = new HashMap<String, File>();
				}
			}
			// A missing file is only logged and skipped, although the map has already been
			// created.
			if (!attach.exists()) {
				Log.i("Params", attach.getPath() + " Is Invalide");
			} else {
				mAttachFiles.put(key, attach);
			}

		}
		return this;
	}

	/**
	 * 添加要上传的附件
	 * 
	 * @param key
	 * @param attach
	 * @return
	 */
	public NormalParams putAttachFile(String key, String attach) {
		if (attach != null) {
			if (mAttachFiles == null) {
				if (isSysOrderParams()) {
					mAttachFiles = new TreeMap<String, File>();
				} else {
					mAttachFiles = new HashMap<String, File>();
				}
			}
			File attach_file = new File(attach);
			// A path that does not exist is skipped without logging.
			if (attach_file.exists()) {
				mAttachFiles.put(key, attach_file);
			}
		}
		return this;
	}

	/**
	 * 针对GET方式的参数进行编码组装
	 * 
	 * @return
	 */
	protected byte[] combinationGetURL() {
		if (mParams == null || mParams.size() == 0) {
			return null;
		}
		byte[] content_bytes = null;
		try {
			StringBuilder params = new StringBuilder();
			for (Map.Entry<String, String> param : mParams.entrySet()) {
				String key = param.getKey();
				String value = param.getValue();
				// Only values are URL-encoded and keys are appended as given; for example, {"q":
				// "a b"} becomes "q=a+b&".
				String code = URLEncoder.encode(value, getCharSet());
				params.append(key).append("=").append(code).append("&");
			}
			// Drops the trailing '&', so "a=1&b=2&" becomes "a=1&b=2". The size check above
			// guarantees there is at least one character to drop.
			String content = params.substring(0, params.length() - 1);
			content_bytes = content.getBytes(getCharSet());

		} catch (UnsupportedEncodingException ex) {
			ex.printStackTrace();
		}
		return content_bytes;
	}

	/**
	 * 针对Post方式下的参数进行字节编码
	 * 
	 * @return
	 */
	protected byte[] encodePostParams() {
		// Produces the same key=value&... form as combinationGetURL. A missing or empty map gives
		// null, so contentLength reports 0.
		if (mParams == null || mParams.size() == 0) {
			return null;
		}
		byte[] content_bytes = null;
		try {
			StringBuilder params = new StringBuilder();
			for (Map.Entry<String, String> param : mParams.entrySet()) {
				String key = param.getKey();
				String value = param.getValue();
				String code = URLEncoder.encode(value, getCharSet());
				params.append(key).append("=").append(code).append("&");
			}
			// 去掉最后的一个&号
			String content = params.substring(0, params.length() - 1);
			content_bytes = content.getBytes(getCharSet());
		} catch (UnsupportedEncodingException ex) {
			ex.printStackTrace();
		}
		return content_bytes;
	}

	// 直接向连接的输出流写入multipart表单
	protected void multiFormText() {
		OutputStream os = null;
		DataOutputStream ds = null;
		try {
			// Requires setRequest to have been called and the request to expose its connection.
			// Any IOException is only logged.
			os = getRequest().getURLConnection().getOutputStream();
			ds = new DataOutputStream(os);
			String CharSet = getHeaders().get("CharSet");
			if (CharSet == null) {
				CharSet = "UTF-8";
			}

			// mParams and mAttachFiles are created lazily, so a map that was never created is
			// treated as empty here and in the file loop.
			for (Map.Entry<String, String> param : (mParams != null ? mParams
					: new HashMap<String, String>()).entrySet()) {
				String key = param.getKey();
				String value = param.getValue();
				// writeBytes keeps only the low byte of each char, so the boundary and header
				// lines go out as single bytes. Only the value is encoded with CharSet.
				ds.writeBytes("--" + KukiConfig.boundryText() + "\r\n");
				ds.writeBytes("Content-Disposition: form-data; name=\"" + key
						+ "\"\r\n");
				ds.writeBytes("\r\n");
				ds.write((value + "\r\n").getBytes(CharSet));
				ds.flush();
				os.flush();
			}

			for (Map.Entry<String, File> attach : (mAttachFiles != null ? mAttachFiles
					: new HashMap<String, File>()).entrySet()) {
				String key = attach.getKey();
				File value = attach.getValue();

				// Each file part gets a fixed octet-stream content type, then its bytes streamed
				// with progress, then a CRLF that ends the part.
				ds.writeBytes("--" + KukiConfig.boundryText() + "\r\n");
				ds.writeBytes("Content-Disposition: form-data;" + "name=\""
						+ key + "\";" + "filename=\"" + value.getName() + "\""
						+ "\r\n");
				ds.writeBytes("Content-Type:" + "application/octet-stream"
						+ "\r\n");
				ds.writeBytes("\r\n");
				writeBytes(value, ds);
				ds.writeBytes("\r\n");
				ds.flush();
				os.flush();
			}
			// The closing boundary marks the end of the multipart body.
			ds.writeBytes("\r\n--" + KukiConfig.boundryText() + "--\r\n");
			os.flush();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				// Both streams are closed even after an IOException. A failure closing the first
				// stream skips closing the second.
				if (os != null) {
					os.close();
				}
				if (ds != null) {
					ds.close();
				}
			} catch (IOException ex) {
				ex.printStackTrace();
			}
		}
	}

	/**
	 * Reads a whole file into memory in 1 KB chunks. The input stream is closed only when reading
	 * completes without an exception.
	 */
	protected byte[] getBytes(File f) throws java.io.FileNotFoundException,
			java.io.IOException {
		java.io.FileInputStream in = new java.io.FileInputStream(f);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] b = new byte[1024];
		int n;
		while ((n = in.read(b)) != -1) {
			out.write(b, 0, n);
		}
		in.close();
		return out.toByteArray();
	}

	protected void writeBytes(File f, DataOutputStream ds)
			throws java.io.FileNotFoundException, java.io.IOException {
		java.io.FileInputStream in = new java.io.FileInputStream(f);
		int n, len = 0;
		byte[] b = new byte[1024];

		// With files of 3000 and 1000 bytes, the first 1024-byte chunk reports 1024/3000 ≈ 0.34
		// for the file and 1024/4000 = 0.256 overall. An empty file triggers no callback.
		HttpCallback<?> httpCallback = getRequest().getHttpCallback();
		int size = (int) f.length();
		int maxAttacheFilesSize = getAttacheFilesMaxsize();

		while ((n = in.read(b)) != -1) {
			ds.write(b, 0, n);
			len += n;
			currentSize += n;
			if (httpCallback != null) {
				// 加上更新该文件百分比
				httpCallback.onUploadProgressUpdate((float) len / size, f);
				// 一个默认的返回，没有详细的文件信息
				httpCallback
						.onUploadProgressUpdate((float) currentSize / maxAttacheFilesSize);
			}

		}
		in.close();
	}

	/**
	 * 得到所有附件的总大小
	 * 
	 * @return
	 */
	protected int getAttacheFilesMaxsize() {
		// The sum is computed on the first call and reused. mAttachFiles is non-null whenever
		// writeBytes calls this, because writeBytes runs only inside the attachment loop.
		if (this.maxSize != 0) {
			return maxSize;
		} else {
			for (Map.Entry<String, File> each : mAttachFiles.entrySet()) {
				maxSize += each.getValue().length();
			}
			return maxSize;
		}
	}

}
