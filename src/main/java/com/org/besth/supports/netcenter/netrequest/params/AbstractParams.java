/*
 * Shared state for request parameter types: headers, cookie and cache flags, a cache lifetime, the
 * ordering flag and the request the params belong to. Subclasses supply paramsBytes. paramsText
 * and contentLength call it and keep a non-null result in mCachedContentBytes, so parameters added
 * after that are not reflected in either. The charset comes from the CharSet header, with UTF-8
 * when it is absent. getRequestMethod, which subclasses use to choose an encoding, stays null
 * until setRequest is called.
 */
package com.org.besth.supports.netcenter.netrequest.params;

import com.org.besth.supports.netcenter.netrequest.enums.RequestMethod;
import com.org.besth.supports.netcenter.netrequest.request.AbstractRequest;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;

/**
 * 参数提交的抽象基类
 */
public abstract class AbstractParams {

	/**
	 * 参数如果有多个时按字母表顺序提交，默认开启
	 */
	protected boolean mParamsOrder = true;

	protected long mCacheEffectiveTimes;
	/**
	 * 这里的请求头是站据用户配置或者某些默认的
	 */
	protected HashMap<String, String> mHeaders;

	/**
	 * 内容Bytes缓存，避免重复动态计算
	 */
	protected byte[] mCachedContentBytes;

	/**
	 * 该请求是否支持Cookie的处理
	 */
	protected boolean isCookieSupport;

	/**
	 * 该请求是否支持缓存的处理
	 */
	protected boolean isCacheSupport;
	
	/**
	 * 参数完成组装待提交的字节
	 * 
	 * @return
	 */
	public abstract byte[] paramsBytes();
	
	/**
	 * 设置对应该Abstract的Request请求实例
	 */
	protected AbstractRequest<?> request;
	
	/**
	 * 添加请求头
	 * 
	 * @param key
	 * @param value
	 */
	public final void addHeader(String key, String value) {
		if (mHeaders == null) {
			mHeaders = new HashMap<String, String>();
		}
		// Any casing of "charset" is stored under the exact key getCharSet reads; for example,
		// addHeader("charset", "GBK") makes getCharSet return GBK. A null key throws
		// NullPointerException.
		key = key.toLowerCase().equals("charset") ? "CharSet" : key;
		mHeaders.put(key, value);
	}

	/**
	 * 得到请求头集合
	 * 
	 * @return
	 */
	public final HashMap<String, String> getHeaders() {
		// Created lazily, so callers such as getCharSet never receive null.
		if (mHeaders == null) {
			mHeaders = new HashMap<String, String>();
		}
		return mHeaders;
	}

	/**
	 * 设置缓存的有效时间
	 * 
	 * @param cacheEffectiveTimes
	 */
	public final void setCacheEffectiveTimes(long cacheEffectiveTimes) {
		this.mCacheEffectiveTimes = cacheEffectiveTimes;
	}

	/**
	 * 获取缓存的有效时间
	 * 
	 * @return
	 */
	public final long getCacheEffectiveTimes() {
		return mCacheEffectiveTimes;
	}

	/**
	 * 添加参数
	 * 
	 * @param key
	 * @param value
	 * @return
	 */
	public abstract <D extends AbstractParams> D put(String key, Object value);

	/**
	 * 设置本次请求是否添加Cookie信息
	 * 
	 * @param isCookieSupport
	 */
	public final void setIsCookieSupport(boolean isCookieSupport) {
		this.isCookieSupport = isCookieSupport;
	}

	/**
	 * 本次请求是否添加Cookie信息
	 * 
	 * @return
	 */
	public final boolean isCookieSupport() {
		return this.isCookieSupport;
	}

	/**
	 * 设置本次请求是否支持缓存处理
	 */
	public final void setIsCacheSupport(boolean isCacheSupport) {
		this.isCacheSupport = isCacheSupport;
	}

	/**
	 * 本次请求是否支持缓存处理
	 * 
	 * @return
	 */
	public final boolean isCacheSupport() {
		return this.isCacheSupport;
	}

	/**
	 * 设置对应的请求
	 * @param request
	 */
	public final void setRequest(AbstractRequest<?> request) {
		this.request = request;
	}

	/**
	 * The caller chooses D; if the stored request is a different type, a ClassCastException is
	 * raised where the result is assigned.
	 */
	@SuppressWarnings("unchecked")
	public final <D extends AbstractRequest<?>> D getRequest() {
		return (D) request;
	}

	/**
	 * 返回本次请求的方式
	 * 
	 * @return
	 */
	public final RequestMethod getRequestMethod() {
		// Returns null until setRequest has been called; NormalParams.paramsBytes then produces no
		// content.
		return request!= null? request.getRequestMethod():null;
	}

	/**
	 * 将最终的请求参数字节组装成字符串
	 * 
	 * @return
	 */
	public final String paramsText() {
		// A null result from paramsBytes is not cached, so paramsBytes runs again on the next
		// call.
		if (mCachedContentBytes == null) {
			mCachedContentBytes = paramsBytes();
		}
		try {
			if (mCachedContentBytes != null) {
				String CharSet = getCharSet();
				return new String(mCachedContentBytes, CharSet);
			}
		} catch (UnsupportedEncodingException ex) {
			ex.printStackTrace();
		}
		return null;
	}

	/**
	 * 设置参数是否按字母表顺序提交参数
	 * 
	 * @param paramsOrder
	 */
	public final void setSysOrderParams(boolean paramsOrder) {
		this.mParamsOrder = paramsOrder;
	}

	/**
	 * 是否对参数按字母表顺序提交
	 * 
	 * @return
	 */
	public final boolean isSysOrderParams() {
		return mParamsOrder;
	}

	/**
	 * 获取请求参数的编码格式
	 * 
	 * @return
	 */
	public final String getCharSet() {
		String CharSet = getHeaders().get("CharSet");
		if (CharSet == null) {
			CharSet = "UTF-8";
		}
		return CharSet;
	}

	/**
	 * 返回请求参数的长度
	 * @return
	 */
	public final int contentLength() {
		// Gives 0 when paramsBytes yields null, for example NormalParams with no parameters or an
		// Upload request.
		if (mCachedContentBytes == null) {
			mCachedContentBytes = paramsBytes();
		}
		return mCachedContentBytes != null ? mCachedContentBytes.length : 0;
	}
}
