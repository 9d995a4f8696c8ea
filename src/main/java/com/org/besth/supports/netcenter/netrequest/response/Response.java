/*
 * Carries the outcome of one network request: the originating request, the parser that holds the
 * decoded body, the HTTP status, content length, cache-hit flag and response headers. Each setter
 * returns `this` cast to a caller-chosen subtype `S`, so calls can be chained on subclasses
 * without losing their type. `setRequest` also adopts the request's parser. `getData` reads only
 * from that parser, so a parser has to be in place before data is asked for.
 */
package com.org.besth.supports.netcenter.netrequest.response;

import com.org.besth.supports.netcenter.netrequest.parser.AbstractParser;
import com.org.besth.supports.netcenter.netrequest.request.AbstractRequest;

import java.util.HashMap;

/**
 * 响应
 */
public class Response<T> {
	/**
	 * 请求
	 */
	protected AbstractRequest<T> request;
	/**
	 * 数据解析器
	 */
	protected AbstractParser<T> parser;
	/**
	 * 返回的HttpCode
	 */
	protected int httpCode;

	/**
	 * 请求数据的长度
	 */
	protected int contentLength;

	/**
	 * 请求是否命中缓存
	 */
	protected boolean isCacheHit;

	/**
	 * 请求头
	 */
	protected HashMap<String, String> headers;

	/**
	 * Sets the request and, through `setDataParser`, the parser the request reports. The cast to
	 * `S` is unchecked at runtime, so choosing a wrong `S` at the call site only fails at the
	 * assignment, with a `ClassCastException`.
	 */
	@SuppressWarnings("unchecked")
	public final <S extends Response<T>> S setRequest(AbstractRequest<T> request) {
		this.request = request;
		this.setDataParser(request.getDataParser());
		return (S) this;
	}

	@SuppressWarnings("unchecked")
	protected final <S extends Response<T>> S setDataParser(AbstractParser<T> p) {
		this.parser = p;
		return (S) this;
	}

	/**
	 * 获取解析的数据
	 */
	public final T getData() {
		// Nothing is stored here; the value comes from the parser. If neither `setRequest` nor
		// `setDataParser` has run, `parser` is null and this throws `NullPointerException`.
		return this.parser.getData();
	}

	@SuppressWarnings("unchecked")
	public final <S extends Response<T>> S setHttpCode(int httpCode) {
		this.httpCode = httpCode;
		return (S) this;
	}

	public final int getHttpCode() {
		return this.httpCode;
	}

	@SuppressWarnings("unchecked")
	public final <S extends Response<T>> S setContentLength(int contentLength) {
		this.contentLength = contentLength;
		return (S) this;
	}

	public final int getContentLength() {
		return this.contentLength;
	}

	@SuppressWarnings("unchecked")
	public final <S extends Response<T>> S setIsCacheHit(boolean isCacheHit) {
		this.isCacheHit = isCacheHit;
		return (S) this;
	}

	public final boolean getIsCacheHit() {
		return this.isCacheHit;
	}

	@SuppressWarnings("unchecked")
	public final <S extends Response<T>> S putHeader(String key, String value) {
		// The map is created on the first put. A map passed to `setHeaders` replaces it outright,
		// so later puts go into the caller's map.
		if (this.headers == null) {
			this.headers = new HashMap<String, String>();
		}
		this.headers.put(key, value);
		return (S) this;
	}

	@SuppressWarnings("unchecked")
	public final <S extends Response<T>> S setHeaders(HashMap<String, String> headers) {
		this.headers = headers;
		return (S) this;
	}

	public final HashMap<String, String> getHeaders() {
		return this.headers;
	}

	public final String getHeader(String k) {
		// Returns null both when no header was ever stored and when the key is absent.
		return this.headers == null ? null : this.headers.get(k);
	}

	public final AbstractRequest<T> getRequest() {
		return this.request;
	}

	public final AbstractParser<T> getDataParser() {
		return this.parser;
	}
}
