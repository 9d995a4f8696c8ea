/*
 * Base class for request callbacks: subclasses implement preStart, onFailure, onSuccess and
 * onFinish, and may override the progress hooks, which do nothing by default. Every final getter
 * reads the request or response through the stored response. setResponse must therefore be called
 * before any getter, or the getter throws NullPointerException.
 */
package com.org.besth.supports.netcenter.netrequest.interfaces;

import com.org.besth.supports.netcenter.netrequest.enums.RequestMethod;
import com.org.besth.supports.netcenter.netrequest.response.Response;

import java.io.File;
import java.util.HashMap;

/**
 * 请求回调的抽象基类
 */
public abstract class HttpCallback<T> {

	/**
	 * Holds the value given to setResponse; all the final getters below read through it.
	 */
	protected Response<T> response;

	/**
	 * 本次请求开始，主要用来初始化一些数据
	 */
	public abstract void preStart();

	/**
	 * 请求失败，可能是请求出错，或者服务器错误
	 *
	 * @param errmsg
	 */
	public abstract void onFailure(final String errmsg);

	/**
	 * 响应成功
	 *
	 * @param object
	 */
	public abstract void onSuccess(final T object);


	/**
	 * 本次请求結束，主要用来清理一些东西
	 */
	public abstract void onFinish();



	/**
	 * 下载过程中进度的监听
	 * @param progress
	 */
	public void onDownloadProgressUpdate(final float  progress){

	};

	/**
	 * 上传过程中进度的监听
	 */
	public void onUploadProgressUpdate(final float multi_file_progress,final File current){

	}

	/**
	 * 上传过程中进度的监听
	 */
	public void onUploadProgressUpdate(final float default_progress){

	}



	/**
	 * 设置响应
	 * @param response
	 */
	public  void setResponse(Response<T> response) {
		this.response = response;
	}

	/**
	 * 将请求的参数打印
	 * @return
	 */
	public final String getRequestParams() {
		// Upload requests return a fixed placeholder instead of the form. Other methods return the
		// params' text, or null when the request has no params object or paramsText itself yields
		// null.
		return response.getRequest().getRequestMethod() == RequestMethod.Upload
				? "Upload Form Not Visible" : (response.getRequest().getParams() != null ? response.getRequest()
						.getParams().paramsText() : null);
	}

	/**
	 * 请求的方式
	 * @return
	 */
	public final String getMethod() {
		return response.getRequest().getRequestMethod().value();
	}

	/**
	 * 请求Url
	 * @return
	 */
	public final String getRequestURL(){
		return response.getRequest().getURL();
	}
	
	/**
	 * 请求的Code码
	 * @return
	 */
	public final int getHttpCode() {
		return response.getHttpCode();
	}

	/**
	 * 获取响应的长度
	 * @return
	 */
	public final int getContentLength() {
		return response.getContentLength();
	}

	/**
	 * 获取头部信息
	 * @param name
	 * @return
	 */
	public final String getHeader(String name) {
		return response.getHeader(name);
	}

	/**
	 * 以Map的形式返回请求的头部信息
	 * @return
	 */
	public final HashMap<String, String> getHeaders() {
		return response.getHeaders();
	}

}
