/*
 * Streams a download straight into the request's target file and reports progress as it goes.
 * Bytes are appended to whatever the file already holds. The file is returned only when its final
 * length reaches the expected size, otherwise null, so a stopped or short download yields null
 * while the partial bytes stay on disk. The cache write does nothing because the file itself is
 * the result, and the disk read returns the given file.
 */
package com.org.besth.supports.netcenter.netrequest.parser;

import com.org.besth.supports.netcenter.netrequest.exception.KukiHttpException;
import com.org.besth.supports.netcenter.netrequest.interfaces.HttpCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * @brife 直接下载解析器, 统一下载文件, 并保存到指定下载路径
 * <p>
 * 解析器不考虑线程安全.
 */
public class FileParser extends AbstractParser<File> {

    @Override
    protected File readDataFromStream(InputStream is) throws KukiHttpException {
        File file = getRequest().getSpecifyFile();
        if (file != null) {
            try {
                //如果文件不存在, 则创建
                if (!file.exists()) {
                    file.createNewFile();
                }
                HttpCallback<File> callback = getRequest().getHttpCallback();
                //获取文件的总体积
                int fileMaxSize = (int) (file.length() + getRequest().getResponse().getContentLength());
                // Append mode lets a download continue after the bytes already in the file.
                FileOutputStream fos = new FileOutputStream(file, true);
                byte[] buffer = new byte[1024];
                int length;
                while ((length = is.read(buffer, 0, buffer.length)) != -1) {
                    //写入数据流
                    fos.write(buffer, 0, length);
                    //通知进度
                    if(callback!=null){
                        // When the expected size is not positive, the callback gets the raw byte
                        // count instead of a fraction.
                        if (fileMaxSize <= 0) {
                            callback.onDownloadProgressUpdate(file.length());
                        } else {
                            callback.onDownloadProgressUpdate((float) file.length() / fileMaxSize);
                        }
                    }
                    //检测是否需要断开连接
                    if (!(getRequest().isConnActived())) {
                        // Breaking out, rather than returning, still flushes and closes the file
                        // and runs the size check below, so a stopped download returns null.
                        getRequest().getURLConnection().disconnect();
                        getRequest().setURLConnection(null);
                        break;
                    }
                }
                fos.flush();
                fos.close();
                //如果下载文件的体积小于预期体积, 则说明下载没有完成
                if (file.length() < fileMaxSize) {
                    // With a goal of 2000, a file that stops at 1800 bytes gives null.
                    file = null;
                }
                return file;
            } catch (IOException e) {
                e.printStackTrace();
                throw new KukiHttpException(e);
            }
        }
        return null;
    }

    @Override
    protected void tryToKeepDiskCache(File data) throws KukiHttpException {

    }

    @Override
    protected File readDataFromFile(File file) throws KukiHttpException {
        data = file;
        return file;
    }
}
