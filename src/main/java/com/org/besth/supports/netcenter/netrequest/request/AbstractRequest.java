/*
 * Holds the state of one HTTP request that its parser reads: URL, method, parameters, connection,
 * response, callback, and the active flag that parsers poll to stop a transfer. Cache and cookie
 * flags live both here and in the bound params; once params are set, the getters read from params
 * and the setters write to both. The parser is created lazily by the subclass's createDataParser
 * and linked back to this request. getURL appends the encoded parameters for GET and download
 * requests.
 */
package com.org.besth.supports.netcenter.netrequest.request;

import com.org.besth.supports.netcenter.netrequest.KukiConfig;
import com.org.besth.supports.netcenter.netrequest.enums.RequestMethod;
import com.org.besth.supports.netcenter.netrequest.interfaces.HttpCallback;
import com.org.besth.supports.netcenter.netrequest.params.AbstractParams;
import com.org.besth.supports.netcenter.netrequest.parser.AbstractParser;
import com.org.besth.supports.netcenter.netrequest.response.Response;

import java.io.File;
import java.net.HttpURLConnection;

/**
 * @brief 公共的请求  所有的请求必须继承它 , 有一些公共的状态和参数 ,
 * <p/>
 * 1. 绑定解析器 2. 请求参数 3. http回调 4. 设置请求方式
 */
public abstract class AbstractRequest<T> {
    protected String mURL;
    protected AbstractParser<T> mDataParser;
    protected HttpURLConnection mURLConnection;
    protected Response<T> mResponse;
    protected RequestMethod method;
    protected AbstractParams mParams;

    protected boolean isCookieSupport;//默认不支持自动保存Cookie
    /**
     * Fallback flags used while no params are bound; setParams overwrites them with the params'
     * values.
     */
    protected boolean isCacheSupport;
    /**
     * Starts false. While it is false, each parser in this package stops after the first chunk it
     * reads, so it must be set to true before a transfer.
     */
    protected boolean isConnActived;
    protected HttpCallback<T> mCallback;

    public AbstractRequest(String url, RequestMethod method) {
        mURL = url;
        this.method = method;
        // Download requests start with caching off, but a later setParams replaces this with the
        // params' own cache flag.
        if (method == RequestMethod.Download) {
            setIsCacheSupport(false);
        }
    }

    public abstract <D extends AbstractParser<T>> D createDataParser();

    /**
     * @brief 绑定参数
     */
    public final <S extends AbstractRequest<T>> S setParams(AbstractParams params) {
        // params must not be null. It is linked back to this request before its flags are copied.
        this.mParams = params;
        this.mParams.setRequest(this);
        isCookieSupport = this.mParams.isCookieSupport();
        isCacheSupport = this.mParams.isCacheSupport();
        // Unchecked cast to the caller's inferred type: if S is not the real class, a
        // ClassCastException occurs at the call site.
        return (S) this;

    }

    public final AbstractParams getParams() {
        return mParams;
    }

    public final String getHandledParams() {
        return mParams != null ? mParams.paramsText() : null;
    }

    public final boolean isCacheSupport() {
        // For example, after setIsCacheSupport(true) with no params, this returns true; once
        // params are bound it returns whatever the params report.
        return mParams != null ? mParams.isCacheSupport() : isCacheSupport;
    }

    public final boolean isCookieSupport() {
        return mParams != null ? mParams.isCookieSupport() : isCookieSupport;
    }

    public final <S extends AbstractRequest<T>> S setIsCookieSupport(boolean value) {
        if (mParams != null)
            mParams.setIsCookieSupport(value);
        this.isCookieSupport = value;
        return (S) this;
    }

    public final <S extends AbstractRequest<T>> S setIsCacheSupport(boolean value) {
        if (mParams != null)
            mParams.setIsCacheSupport(value);
        this.isCacheSupport = value;
        return (S) this;
    }

    /**
     * Reads through mParams with no null check, so params must be bound first.
     */
    public final long cacheEffectiveTimes() {
        return mParams.getCacheEffectiveTimes();
    }



    /**
     * The first call builds the parser and binds it to this request; later calls return the same
     * instance, whose data holds the last result.
     */
    public final <D extends AbstractParser<T>> D getDataParser() {
        if (mDataParser == null) {
            setDataParser(createDataParser());
        }
        return (D) mDataParser;
    }

    public final <S extends AbstractRequest<T>> S setDataParser(AbstractParser<T> parser) {
        this.mDataParser = parser;
        this.mDataParser.setRequest(this);
        return (S) this;
    }

    /**
     * @smooth 设置请求的方法
     */
    public final <S extends AbstractRequest<T>> S setRequestMethod(RequestMethod method) {
        this.method = method;
        return (S) this;
    }

    public final RequestMethod getRequestMethod() {
        return method;
    }

    public final void setURLConnection(HttpURLConnection conn) {
        mURLConnection = conn;
    }

    public final HttpURLConnection getURLConnection() {
        return mURLConnection;
    }

    /**
     * Only clears the flag. The transfer stops when the parser next checks it after a chunk, and
     * the parser then disconnects.
     */
    public final void stopConnAsync() {
        this.isConnActived = false;
    }

    /**
     * @smooth 获取请求的URL, GET或下载请求会拼接参数
     */
    public final String getURL() {

        if (method == RequestMethod.Get || method == RequestMethod.Download) {
            if (mParams != null) {
                String s = mParams.paramsText();
                if (s != null) {
                    return mURL + "?" + s;
                }
            }

            return mURL;
        }
        return mURL;
    }

    public final <S extends AbstractRequest<T>> S setURL(String url) {
        mURL = url;
        return (S) this;
    }

    public final boolean isConnActived() {
        return this.isConnActived;
    }

    /**
     * @brief 设置请求是否处于活跃状态
     */
    public AbstractRequest<T> setIsConnActived(boolean value) {
        this.isConnActived = value;
        return this;
    }

    public final <S extends AbstractRequest<T>> S setResponse(Response<T> response) {
        mResponse = response;
        return (S) this;
    }

    public final Response<T> getResponse() {
        return mResponse;
    }

    /**
     * @brief 获取指定文件的保存路径
     * @smooth 默认为缓存根目录下以URL的hashcode作为文件名, 子类可重写.
     */
    public File getSpecifyFile() {
        File cacheFile;
        // With no cache root there is no file, so the parsers skip writing the cache.
        if (KukiConfig.cacheRootDirectory() != null) {
            // The file name comes from the hash of the URL with its query, as getURL gives it.
            String filePath = KukiConfig.cacheRootDirectory() + "/" + getURL().hashCode();
            cacheFile = new File(filePath);
        } else {
            cacheFile = null;
        }
        return cacheFile;
    }


    /**
     * @brief 设置回调
     */
    public final <S extends AbstractRequest<T>> S setHttpCallback(HttpCallback<T> callback) {
        mCallback = callback;
        return (S) this;
    }

    public final HttpCallback<T> getHttpCallback() {
        return mCallback;
    }

    @Override
    public final boolean equals(Object o) {

        if (o != null) {
            AbstractRequest<?> target = (AbstractRequest<?>) o;
            return target.method == method && (target.mURL.startsWith(this.mURL) || this.mURL.startsWith(target.mURL));
        }
        return false;
    }


}
