/*
 * Holds the parsing state for one request. The last parsed value stays in data, and the three
 * public read methods fill it from the network stream, from a cached file or from a value already
 * in memory. Subclasses decode the stream, decode the file and write the cache, while
 * readDataFromNetwork decides when the cache write runs. setRequest must be called before a
 * network read, because the cache check reads the request's flags.
 */
package com.org.besth.supports.netcenter.netrequest.parser;

import com.org.besth.supports.netcenter.netrequest.exception.KukiHttpException;
import com.org.besth.supports.netcenter.netrequest.request.AbstractRequest;

import java.io.File;
import java.io.InputStream;

/**
 * @brife 数据解析器, 用来实现异步请求网络返回时的数据处理
 *
 * @param <T>
 */
public abstract class AbstractParser<T> {

    protected AbstractRequest<T> request;

    protected T data;

    public final T getData() {
        return data;
    }

    /**
     * @throws KukiHttpException
     * @brife 从网络返回的输入流中读取数据并解析
     *
     */
    public final T readDataFromNetwork(InputStream is) throws KukiHttpException {
        // The cache write is in finally, so it runs even when decoding throws. It writes only if
        // data is non-null, and after a throw data still holds the previous value.
        try {
            data = readDataFromStream(is);

        } finally {
            //保存磁盘缓存
            if (data != null && getRequest().isCacheSupport()) {
                tryToKeepDiskCache(data);
            }
        }
        return data;
    }

    /**
     * @throws KukiHttpException
     * @brife 从本地读取指定文件数据
     */
    public final T readDataFromDisk(File file) throws KukiHttpException {
        data = readDataFromFile(file);
        return data;
    }

    /**
     * Stores a value the caller already holds as the current data, with no decoding and no cache
     * write.
     */
    public T readDataFromMemory(T data) {
        this.data = data;
        return this.data;
    }

    /**
     * @throws KukiHttpException
     * @brife 从网络返回的输入流中读取数据并解析
     */
    protected abstract T readDataFromStream(InputStream is) throws KukiHttpException;

    /**
     * 尝试保存磁盘缓存
     */
    protected abstract void tryToKeepDiskCache(T data) throws KukiHttpException;

    /**
     * @brife 从本地读取指定文件数据
     */
    protected abstract T readDataFromFile(File file) throws KukiHttpException;

    public final void setRequest(AbstractRequest<T> request) {
        this.request = request;
    }

    public final AbstractRequest<T> getRequest() {
        return request;
    }
}
