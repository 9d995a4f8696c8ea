package com.torvolio.utils;

import android.content.Context;
import android.os.Build;

import com.hs.hshttplib.HttpParams;
import com.torvolio.application.PipaApp;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * 请求公共参数与签名: 按 key 排序的 k=v&... 串加密钥取 MD5
 */
public class SignatureUtil {

	private static final String SIGN_SECRET = "torvolio_jobseeker";

	public static Map<String, String> getBaseInfoMap() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("platform", "android");
		map.put("osVersion", String.valueOf(Build.VERSION.SDK_INT));
		map.put("appVersion", appVersion());
		map.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
		return map;
	}

	public static HttpParams getBaseInfoParams() {
		HttpParams params = new HttpParams();
		for (Map.Entry<String, String> entry : getBaseInfoMap().entrySet()) {
			params.put(entry.getKey(), entry.getValue());
		}
		return params;
	}

	public static String genPostSign(TreeMap<String, String> params) {
		return sign(params);
	}

	public static String genPostSign(HttpParams params) {
		TreeMap<String, String> sorted = new TreeMap<String, String>();
		for (Map.Entry<String, String> entry : params.entrySet()) {
			sorted.put(entry.getKey(), entry.getValue());
		}
		return sign(sorted);
	}

	private static String sign(TreeMap<String, String> params) {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> entry : params.entrySet()) {
			if ("signature".equals(entry.getKey())) {
				continue;
			}
			if (sb.length() > 0) {
				sb.append('&');
			}
			sb.append(entry.getKey()).append('=').append(entry.getValue() == null ? "" : entry.getValue());
		}
		sb.append(SIGN_SECRET);
		return MD5Factory.genMD5(sb.toString());
	}

	private static String appVersion() {
		try {
			Context app = PipaApp.getInstance();
			return app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName;
		} catch (Exception e) {
			return "";
		}
	}
}
