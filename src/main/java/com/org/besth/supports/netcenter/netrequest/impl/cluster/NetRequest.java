/*
 * Static entry point that builds String, Bitmap and File requests and hands each one to a single
 * shared client for asynchronous execution. init must run first, because it creates that client
 * and every other method uses it. Each method sets the HTTP method, attaches any params, starts
 * the request and returns it, so the caller keeps a handle while the callback receives the result.
 */
package com.org.besth.supports.netcenter.netrequest.impl.cluster;

import android.content.Context;
import android.graphics.Bitmap;

import com.org.besth.supports.netcenter.netrequest.KukiClient;
import com.org.besth.supports.netcenter.netrequest.enums.RequestMethod;
import com.org.besth.supports.netcenter.netrequest.interfaces.HttpCallback;
import com.org.besth.supports.netcenter.netrequest.params.AbstractParams;
import com.org.besth.supports.netcenter.netrequest.request.AbstractRequest;
import com.org.besth.supports.netcenter.netrequest.request.BitmapRequest;
import com.org.besth.supports.netcenter.netrequest.request.FileRequest;
import com.org.besth.supports.netcenter.netrequest.request.StringRequest;

import java.io.File;

public class NetRequest {
	/**
	 * Set only by init and null until then.
	 */
	private static KukiClient mClient;
	
	private NetRequest() {}
	
	public static void init(Context context) {
		KukiClient.init(context);
		mClient = KukiClient.createDefault();
	}
	
	/**
	 * For Post, URLConnectionClient sends the params' headers and writes paramsBytes as the form
	 * body.
	 */
	public static StringRequest post(String url, AbstractParams params, HttpCallback<String> callback) {
		StringRequest request = new StringRequest(url, RequestMethod.Post);
		request.setParams(params);
		mClient.executeAsync(request, callback);
		return request;
	}
	
	/**
	 * For Get, URLConnectionClient applies the params' headers but writes no body.
	 */
	public static StringRequest get(String url, AbstractParams params, HttpCallback<String> callback) {
		StringRequest request = new StringRequest(url, RequestMethod.Get);
		request.setParams(params);
		mClient.executeAsync(request, callback);
		return request;
	}
	
	/**
	 * The downloadName overloads pass a name to the request and the File overloads pass a target
	 * file. When that file already exists with data, the client asks only for the remaining bytes.
	 */
	public static BitmapRequest downloadBitmap(String url, String downloadName, HttpCallback<Bitmap> callback){
		BitmapRequest request = new BitmapRequest(url, downloadName, RequestMethod.Download);
		mClient.executeAsync(request, callback);
		return request;
	}
	
	public static BitmapRequest downloadBitmap(String url,AbstractParams params, String downloadName, HttpCallback<Bitmap> callback){
		BitmapRequest request = new BitmapRequest(url, downloadName, RequestMethod.Download);
		request.setParams(params);
		mClient.executeAsync(request, callback);
		return request;
	}
	
	public static BitmapRequest downloadBitmap(String url, File downloadFile, HttpCallback<Bitmap> callback){
		BitmapRequest request = new BitmapRequest(url, downloadFile, RequestMethod.Download);
		mClient.executeAsync(request, callback);
		return request;
	}
	
	/**
	 * Unlike the other download overloads, this one returns nothing, so the caller gets no handle
	 * on the request.
	 */
	public static void downloadBitmap(String url,AbstractParams params, File downloadFile,HttpCallback<Bitmap> callback){
		BitmapRequest request = new BitmapRequest(url, downloadFile, RequestMethod.Download);
		request.setParams(params);
		mClient.executeAsync(request, callback);
	}
	
	public static FileRequest downloadFile(String url, String downloadName, HttpCallback<File> callback){
		FileRequest request = new FileRequest(url, downloadName, RequestMethod.Download);
		mClient.executeAsync(request, callback);
		return request;
	}
	
	public static FileRequest downloadFile(String url, AbstractParams params,String downloadName, HttpCallback<File> callback){
		FileRequest request = new FileRequest(url, downloadName, RequestMethod.Download);
		request.setParams(params);
		mClient.executeAsync(request, callback);
		return request;
	}
	
	public static FileRequest downloadFile(String url, File downloadFile, HttpCallback<File> callback){
		FileRequest request = new FileRequest(url, downloadFile, RequestMethod.Download);
		mClient.executeAsync(request, callback);
		return request;
	}
	
	public static FileRequest downloadFile(String url, AbstractParams params, File downloadFile, HttpCallback<File> callback){
		FileRequest request = new FileRequest(url, downloadFile, RequestMethod.Download);
		request.setParams(params);
		mClient.executeAsync(request, callback);
		return request;
	}
	
	/**
	 * Sent as RequestMethod.Upload, for which the client sets a multipart Content-Type. The client
	 * calls contentLength on the params without a null check and fails the upload when it is zero.
	 */
	public static StringRequest upload(String url,AbstractParams params, HttpCallback<String> callback) {
		StringRequest request = new StringRequest(url,RequestMethod.Upload);
		request.setParams(params);
		mClient.executeAsync(request, callback);
		return request;
	}
	
	/**
	 * Generic path for any request type. The callback's type must match the request's result type.
	 */
	public static <T> AbstractRequest<T> executeAsync(AbstractRequest<T> request, HttpCallback<T> callback) {
		mClient.executeAsync(request, callback);
		return request;
	}
}
