/*
 * Extends the HSHttp client so that every get and post first writes the shared request headers
 * from stored preferences and then replaces the parameters with a signed set. addHeads puts
 * Content-Type, access_token and Authorization into the config's shared header map, so the values
 * stay there for later requests. The cookie is reloaded from preferences only when the client has
 * none, and TorvolioHttpCallBack saves it after each parsed response. Logging masks the token,
 * authorization and cookie values.
 */
package com.torvolio.http;

import android.util.Log;

import com.hs.hshttplib.HSHttp;
import com.hs.hshttplib.HttpCallBack;
import com.hs.hshttplib.HttpParams;
import com.hs.hshttplib.util.EmptyUtils;
import com.torvolio.dao.sp.SP;
import com.torvolio.utils.SignatureUtil;
import com.torvolio.utils.XL;
import com.torvolio.utils.logicenter.NetenvCenter;

import java.io.File;
import java.util.Map;

import org.json.JSONObject;

public class TorvolioHttpClient extends HSHttp {

	/**
	 * Downloads go straight to the base class, without headers being refreshed or parameters
	 * signed.
	 */
	@Override
	public void download(String url, File save, HttpCallBack callback) {
		super.download(url, save, callback);
	}

	@Override
	public void get(String url, HttpParams params, HttpCallBack callBack) {
		// A null params object becomes an empty one, so the request still receives base info and a
		// signature.
		if (params == null) {
			params = new HttpParams();
		}
		addHeads();

		// params now refers to a new object built by signatureParams, and the caller's object is
		// only read.
		params = addCommonParams(params);

		Log.d("TorvolioHttpClient", "params " + params.toString());

		Log.d("s", "url " + url);
		Log.d("s", "params " + params.toString());
		Log.d("s", "Content-Type application/x-www-form-urlencoded");
		Log.d("s", "access_token ***");
		Log.d("s", "Authorization ***");
		Log.d("s", "Cookie ***");

		super.get(url, params, callBack);
	}

	@Override
	public void post(String url, HttpParams params, HttpCallBack callback) {

		if (params == null) {
			params = new HttpParams();
		}

		addHeads();

		params = addCommonParams(params);

		Log.d("TorvolioHttpClient", "params " + params.toString());

		XL.d("s", "url " + url);
		XL.d("s", "params " + params.toString());
		XL.d("s", "Content-Type application/x-www-form-urlencoded");
		XL.d("s", "access_token ***");
		XL.d("s", "Authorization ***");
		XL.d("s", "Cookie ***");

		super.post(url, params, callback);
	}

	/**
	 * The steps are the same as the form post; the JSON body is passed through unchanged and takes
	 * no part in the signature.
	 */
	@Override
	public void post(String url, HttpParams params, JSONObject object, HttpCallBack callback) {
		if (params == null) {
			params = new HttpParams();
		}

		addHeads();

		params = addCommonParams(params);

		Log.d("TorvolioHttpClient", "params " + params.toString());

		XL.d("s", "url " + url);
		XL.d("s", "params " + params.toString());
		XL.d("s", "Content-Type application/x-www-form-urlencoded");
		XL.d("s", "access_token ***");
		XL.d("s", "Authorization ***");
		XL.d("s", "Cookie ***");

		super.post(url, params, object, callback);
	}

	private void addHeads() {
		SP sp = SP.create();

		String access_token = sp.get(String.class, "access_token");
		String Authorization = sp.get(String.class, "Authorization");

		// A cookie already held by the client takes priority over the stored one.
		if (EmptyUtils.isEmpty(getHttpConfig().getCookieString())) {
			getHttpConfig().setCookieString(sp.get(String.class, "cookie"));
		}

		XL.d("owen", "config cookie ***");

		getHttpConfig().httpHeader.put("Content-Type",
				"application/x-www-form-urlencoded");
		getHttpConfig().httpHeader.put("access_token", access_token);
		getHttpConfig().httpHeader.put("Authorization", Authorization);

	}

	private HttpParams addCommonParams(HttpParams params) {
		params = signatureParams(params);

		return params;
	}

	/**
	 * Merges, in this order, the base info, apiVersion "2.0" and then the caller's entries, so a
	 * caller key such as apiVersion "1.0" overrides the default. The signature is computed over
	 * that merged set before the "signature" key is added, so it never covers itself.
	 */
	public synchronized static HttpParams signatureParams(HttpParams sourceParams) {
		HttpParams params = SignatureUtil.getBaseInfoParams();

		params.put("apiVersion", "2.0");
		for (Map.Entry<String, String> entry : sourceParams.entrySet()) {
			params.put(entry.getKey(), entry.getValue());
		}
		SP sp = SP.create();
		sp.get("netenvi");

		String signature = SignatureUtil.genPostSign(params);
		XL.d("HttpClient", "params signature " + signature);

		 NetenvCenter.EnvType envType = NetenvCenter.currentEnvType();
		 // Dev and Internal environments send a fixed literal instead of the computed signature,
		 // while every other environment sends the computed value.
		 if (envType.equals(NetenvCenter.EnvType.Dev)||envType.equals(NetenvCenter.EnvType.Internal)) {
			 params.put("signature", "123456");
		 }else {
			 params.put("signature", signature);
			}

		return params;
	}

}
