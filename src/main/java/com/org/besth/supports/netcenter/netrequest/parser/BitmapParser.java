/*
 * Turns a response body into a Bitmap. Bytes are gathered in memory and progress is reported after
 * each chunk of up to 1024 bytes; the whole buffer is decoded once the stream ends. A cached image
 * is written as a JPEG at quality 100 to the request's chosen file and later decoded straight from
 * that path. I/O failures and out-of-memory errors are both rethrown as KukiHttpException.
 */
package com.org.besth.supports.netcenter.netrequest.parser;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.org.besth.supports.netcenter.netrequest.exception.KukiHttpException;
import com.org.besth.supports.netcenter.netrequest.interfaces.HttpCallback;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * @brife
 *         <p/>
 *         解析器不考虑线程安全.
 */
public class BitmapParser extends AbstractParser<Bitmap> {

    @Override
    protected Bitmap readDataFromStream(InputStream is) throws KukiHttpException {
        ByteArrayOutputStream baos = null;
        byte[] buffer = new byte[1024];
        baos = new ByteArrayOutputStream();
        try {
            //通知下载进度
            HttpCallback<Bitmap> callback = getRequest().getHttpCallback();
            // Progress is bytes read so far divided by this length: with a length of 4000 and 1024
            // bytes read, the callback gets 0.256.
            int maxSize = getRequest().getResponse().getContentLength();
            int len;
            while ((len = is.read(buffer, 0, buffer.length)) != -1) {
                baos.write(buffer, 0, len);
                // 通知进度
                if(callback!=null){
                    callback.onDownloadProgressUpdate((float) baos.size() / maxSize);
                }
                // isConnActived is polled after each chunk; once it is cleared via stopConnAsync,
                // the loop stops early and null is returned without decoding the partial bytes.
                if (!getRequest().isConnActived()) {
                    getRequest().getURLConnection().disconnect();
                    data = null;
                    return data;
                }
            }
            baos.flush();
            byte[] bytes = baos.toByteArray();
            // decodeByteArray returns null when the bytes are not a decodable image, so data can
            // be null here, and the base class then skips the cache write.
            data = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            return data;
        } catch (IOException e) {
            e.printStackTrace();
            throw new KukiHttpException(e);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            throw new KukiHttpException(e);
        } finally {
            if (baos != null)
                try {
                    baos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    throw new KukiHttpException(e);
                }
        }
    }

    @Override
    protected void tryToKeepDiskCache(Bitmap data) throws KukiHttpException {

        // With no file to write to, such as when no cache root is configured, nothing is cached.
        File specifyFile = getRequest().getSpecifyFile();
        if (specifyFile != null && data != null) {
            FileOutputStream fos = null;
            try {
                if (!specifyFile.exists()) {
                    specifyFile.createNewFile();
                }
                fos = new FileOutputStream(specifyFile);
                // Every cached image is stored as JPEG whatever its original format, so any alpha
                // channel is not kept.
                data.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.flush();
            } catch (IOException e) {
                e.printStackTrace();
                throw new KukiHttpException(e);
            } finally {
                if (fos != null)
                    try {
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                        throw new KukiHttpException(e);
                    }
            }
        }
    }


    @Override
    protected Bitmap readDataFromFile(File file) throws KukiHttpException {
        try {
            // decodeFile returns null for a missing or undecodable file, and that null becomes the
            // data.
            data = BitmapFactory.decodeFile(file.getPath());
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            throw new KukiHttpException(e);
        }
        return data;
    }
}
