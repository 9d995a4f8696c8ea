/*
 * Starts requests through HttpNet and passes its StateListener events on to a NetCallback: onPre
 * goes to callback.onPre, onSuccess to onConnectionSuccess and onFailed to onConnectionError, each
 * with values read from the NetIntro. Every method except asyncUploadFileNoSin first runs params
 * through HttpNet.signatureParams and sends the map it returns. Every method but httpPost hands
 * callback.mContext to HttpNet, and the callback runs its own dialogs against that same Context.
 */
package com.torvolio.net;

import java.util.ArrayList;
import java.util.TreeMap;

public class NetCluster {
	/**
	 * Private, so the class is used only through its static methods.
	 */
	private NetCluster() {
	}

	/**
	 * Get 微型化异步请求，</br> 请传入 TreeMap
	 * 
	 * @param target
	 * @param params
	 * @param callback
	 */
	public static <T> void asyncGet(String target,
			TreeMap<String, String> params, final NetCallback<T> callback) {
		// A TreeMap keeps the keys in sorted order; signatureParams builds the signed map that is
		// actually sent.
		TreeMap<String, String> signatureMap = HttpNet.signatureParams(params);
		// callback.mContext goes to HttpNet along with the listener, and each event is forwarded
		// unchanged to the matching NetCallback step.
		HttpNet.asyncGetWithPairs(callback.mContext, target, signatureMap, new HttpNet.StateListener() {

			@Override
			public void onSuccess(HttpNet.NetIntro intro) {
				callback.onConnectionSuccess(intro.resJson);
			}

			@Override
			public void onPre(HttpNet.NetIntro intro) {
				callback.onPre(intro.url, intro.params);
			}

			@Override
			public void onFailed(HttpNet.NetIntro intro) {
				callback.onConnectionError(intro.resJson);
			}
		});
	}

	/**
	 * Post 微型化异步请求</br> 请传入 TreeMap
	 * 
	 * @param target
	 * @param params
	 * @param callback
	 */
	public static <T> void asyncPost(String target,
			TreeMap<String, String> params, final NetCallback<T> callback) {
		// Same flow as asyncGet, but sent through asyncPostWithPairs.
		TreeMap<String, String> signatureParams = HttpNet
				.signatureParams(params);
		HttpNet.asyncPostWithPairs(callback.mContext, target, null, signatureParams,
				new HttpNet.StateListener() {
					
					@Override
					public void onSuccess(HttpNet.NetIntro intro) {
						callback.onConnectionSuccess(intro.resJson);
					}
					
					@Override
					public void onPre(HttpNet.NetIntro intro) {
						callback.onPre(intro.url, intro.params);
					}
					
					@Override
					public void onFailed(HttpNet.NetIntro intro) {
						callback.onConnectionError(intro.resJson);
					}
				});
	}
	
	public static <T> void httpPost(String target, TreeMap<String, String> params, final NetCallback<T> callback){
		TreeMap<String, String> signatureParams = HttpNet
				.signatureParams(params);
		// No Context is handed to HttpNet here; the callback still uses its own mContext for its
		// dialogs.
		HttpNet.postWithPairs(target, signatureParams, new HttpNet.StateListener() {
			@Override
			public void onSuccess(HttpNet.NetIntro intro) {
				callback.onConnectionSuccess(intro.resJson);
			}
			
			@Override
			public void onPre(HttpNet.NetIntro intro) {
				callback.onPre(intro.url, intro.params);
			}
			
			@Override
			public void onFailed(HttpNet.NetIntro intro) {
				callback.onConnectionError(intro.resJson);
			}
		});
	}
	
	/**
	 * 上传文件需要签名
	 * @param target
	 * @param params
	 * @param filePath
	 * @param callback
	 */
	public static <T> void asyncUploadFile(String target,TreeMap<String, String> params,String filePath, final NetCallback<T> callback){
		TreeMap<String, String> map = HttpNet.signatureParams(params);
		// The file goes under the fixed field name "Filedata"; the overload below lets the caller
		// pick the name.
		HttpNet.asyncUploadFile(callback.mContext, target, map, filePath, "Filedata",new HttpNet.StateListener() {
			@Override
			public void onSuccess(HttpNet.NetIntro intro) {
				callback.onConnectionSuccess(intro.resJson);
				
			}
			@Override
			public void onPre(HttpNet.NetIntro intro) {
				callback.onPre(intro.url, intro.resJson);
			}
			
			@Override
			public void onFailed(HttpNet.NetIntro intro) {
				callback.onConnectionError(intro.resJson);
			}
		});
	}
	
	/**
	 * 上传文件不需要签名
	 * @param target
	 * @param params
	 * @param filePath
	 * @param fileKeyName
	 * @param callback
	 */
	public static <T> void asyncUploadFileNoSin(String target,TreeMap<String, String> params,String filePath, String fileKeyName,final NetCallback<T> callback){
		// params are sent exactly as given, with no signature added, and the file goes under the
		// caller's fileKeyName.
		HttpNet.asyncUploadFile(callback.mContext, target, params, filePath, fileKeyName,new HttpNet.StateListener() {
			@Override
			public void onSuccess(HttpNet.NetIntro intro) {
				callback.onConnectionSuccess(intro.resJson);
				
			}

			@Override
			public void onPre(HttpNet.NetIntro intro) {
				callback.onPre(intro.url, intro.resJson);
			}
			
			@Override
			public void onFailed(HttpNet.NetIntro intro) {
				callback.onConnectionError(intro.resJson);
			}
		});
	}
	
	
	/**
	 * 上传文件 可定义key名称,并且签名
	 * @param target
	 * @param params
	 * @param filePath
	 * @param fileKeyName
	 * @param callback
	 */
	public static <T> void asyncUploadFile(String target,TreeMap<String, String> params,String filePath, String fileKeyName,final NetCallback<T> callback){
		// Signed like the version above, but the file field is named by fileKeyName.
		TreeMap<String, String> map = HttpNet.signatureParams(params);
		HttpNet.asyncUploadFile(callback.mContext, target, map, filePath, fileKeyName,new HttpNet.StateListener() {
			@Override
			public void onSuccess(HttpNet.NetIntro intro) {
				callback.onConnectionSuccess(intro.resJson);
				
			}
			@Override
			public void onPre(HttpNet.NetIntro intro) {
				callback.onPre(intro.url, intro.resJson);
			}
			
			@Override
			public void onFailed(HttpNet.NetIntro intro) {
				callback.onConnectionError(intro.resJson);
			}
		});
	}
	
	
	/**
	 * 上传多张文件需要签名
	 * @param target
	 * @param params
	 * @param paths
	 * @param callback
	 */
	public static <T> void asyncUploadFiles(String target,TreeMap<String, String> params,ArrayList<String> paths, final NetCallback<T> callback){
		TreeMap<String, String> map = HttpNet.signatureParams(params);
		// The whole paths list goes to one HttpNet call, which shares one listener and one
		// callback.
		HttpNet.asyncUploadFiles(callback.mContext, target, map, paths,new HttpNet.StateListener() {
			@Override
			public void onSuccess(HttpNet.NetIntro intro) {
				callback.onConnectionSuccess(intro.resJson);
			}

			@Override
			public void onPre(HttpNet.NetIntro intro) {
				callback.onPre(intro.url, intro.resJson);
			}
			
			@Override
			public void onFailed(HttpNet.NetIntro intro) {
				callback.onConnectionError(intro.resJson);
			}
		});
	}
	
	
}
