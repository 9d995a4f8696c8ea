/*
 * Builds a complete multipart/form-data body in memory from text parts and file parts. The body is
 * sent as bytes. formContentBytes writes all text parts, then each file part's header, full
 * contents and CRLF, then the closing boundary, all encoded as UTF-8 regardless of the CharSet
 * header. Part order follows HashMap iteration, not insertion order, and the ordering flag is not
 * consulted. A file's form filename is its own name unless MultiFileBody was given a new one, and
 * its content type is looked up from that name.
 */
package com.org.besth.supports.netcenter.netrequest.params;

import com.org.besth.supports.netcenter.netrequest.KukiConfig;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.FileNameMap;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.Map;

/**
 * 上传多个文件时的参数封装类
 * 
 */
@SuppressWarnings({ "unchecked" })
public class UploadMultiParams extends AbstractParams {

	// The constructor overwrites this literal, so every part uses the boundary from KukiConfig.
	protected String BoundaryText = "------assdfe1452";
	protected Map<String, String> valuepairs;
	protected Map<String, MultiFileBody> multiFiles;

	public UploadMultiParams() {
		valuepairs = new HashMap<String, String>();
		multiFiles = new HashMap<String, MultiFileBody>();
		BoundaryText = KukiConfig.boundryText();
	}

	protected byte[] formTextInfo(Map.Entry<String, String> each)
			throws UnsupportedEncodingException {
		String param_name = each.getKey();
		String param_value = each.getValue();
		String bountry = "--" + BoundaryText + "\r\n";
		String valueinfo = "Content-Disposition: form-data; name=\""
				+ param_name + "\"\r\n";
		String value = param_value + "\r\n";
		// addTextPart("a", "1") yields "--B\r\nContent-Disposition: form-data;
		// name=\"a\"\r\n\r\n1\r\n", where B is the boundary.
		return (bountry + valueinfo + "\r\n" + value).getBytes("UTF-8");
	}

	protected byte[] formFileHeadinfo(Map.Entry<String, MultiFileBody> each)
			throws UnsupportedEncodingException {
		StringBuilder buffer = new StringBuilder();
		String fileFormName = each.getKey();
		String newFileName = each.getValue().content_file.getName();
		// 新的名字
		if (each.getValue().form_new_name != null) {
			newFileName = each.getValue().form_new_name;
		}
		buffer.append("--" + BoundaryText + "\r\n");
		buffer.append("Content-Disposition: form-data; name=\"" + fileFormName
				+ "\"" + "; filename=\"" + newFileName + "\"" + "\r\n");

		buffer.append("Content-Type: "
				+ getFileMimetype(each.getValue().content_file)
				+ "\r\n");
		buffer.append("\r\n");
		return buffer.toString().getBytes("UTF-8");
	}

	protected byte[] formFileContent(File file) throws IOException {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		int len;
		byte[] buffer = new byte[1024];
		FileInputStream fis = null;
		try {
			// The whole file is read into memory.
			fis = new FileInputStream(file);
			while ((len = fis.read(buffer)) != -1) {
				baos.write(buffer, 0, len);
			}

		} finally {
			// Closing happens even when reading fails. The IOException then reaches
			// formContentBytes, which catches it.
			if (fis != null) {
				fis.close();
			}
			baos.close();
		}
		return baos.toByteArray();
	}

	public UploadMultiParams addTextPart(String name, String value) {
		valuepairs.put(name, value);
		return this;
	}

	public UploadMultiParams addFilePart(String name,
			MultiFileBody multiFileBody) {
		multiFiles.put(name, multiFileBody);
		return this;
	}

	protected byte[] formContentBytes() {
		// An empty cached array counts as not built, so a failed build is retried on the next
		// call. A successful build is stored only by the base class's paramsText or contentLength;
		// after that, parts added later are ignored.
		if (mCachedContentBytes == null || mCachedContentBytes.length == 0) {
			byte[] content = null;
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			try {
				if (valuepairs != null) {
					for (Map.Entry<String, String> each : valuepairs.entrySet()) {
						byte[] text_bytes = formTextInfo(each);
						baos.write(text_bytes);
					}
				}
				if (multiFiles != null) {
					for (Map.Entry<String, MultiFileBody> each : multiFiles
							.entrySet()) {
						byte[] head_bytes = formFileHeadinfo(each);
						baos.write(head_bytes);
						byte[] content_bytes = formFileContent(each.getValue().content_file);
						baos.write(content_bytes);
						baos.flush();
						baos.write("\r\n".getBytes("UTF-8"));
					}
				}
				byte[] end_bytes = formEndinfo();
				baos.write(end_bytes);
				content = baos.toByteArray();
			} catch (UnsupportedEncodingException ex) {
				ex.printStackTrace();
			} catch (IOException ex) {
				ex.printStackTrace();
			} finally {
				try {
					baos.close();
				} catch (IOException ex) {
					ex.printStackTrace();
				}
			}

			// Any exception leaves content null. An empty array is then cached and returned, and
			// the body so far is discarded.
			if (content == null) {
				mCachedContentBytes = new byte[] {};
				content = mCachedContentBytes;
			}
			return content;
		}
		return mCachedContentBytes;
	}

	protected byte[] formEndinfo() throws UnsupportedEncodingException {
		String end_text = "--" + BoundaryText + "--\r\n";
		return end_text.getBytes("UTF-8");
	}

	protected String getFileMimetype(File file) {
		// Uses the platform file-name map, falling back to application/octet-stream for unknown
		// extensions.
		FileNameMap fileNameMap = URLConnection.getFileNameMap();
		String resuletType = fileNameMap.getContentTypeFor(file.getName());
		if (resuletType == null) {
			resuletType = "application/octet-stream";
		}
		return resuletType;
	}

	@Override
	public byte[] paramsBytes() {
		return formContentBytes();
	}

	@Override
	public UploadMultiParams put(String key, Object value) {
		// The value goes through String.valueOf, so a null value is sent as the text "null" rather
		// than skipped as in NormalParams.
		addTextPart(key, String.valueOf(value));
		return this;
	}

	/**
	 * 要上传的文件及其在表单中使用的新名称
	 */
	public static class MultiFileBody {
		/**
		 * formFileHeadinfo and formContentBytes read this file's name and full contents when the
		 * body is built.
		 */
		private File content_file;
		private String form_new_name;

		public MultiFileBody(File file) {
			content_file = file;
		}

		/**
		 * Returns this so the call can be chained into addFilePart.
		 */
		public MultiFileBody setFileNewFormname(String newName) {
			form_new_name = newName;
			return this;
		}
	}

}
