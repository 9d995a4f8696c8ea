/*
 * Reads a response body into a String, caches it as a file and reads that file back on a cache
 * hit. The body is collected in 1024-byte chunks and checked for cancellation after each one. It
 * is converted to text in one step at the end, so a multi-byte character split across two chunks
 * stays whole. Failures while reading or writing, and running out of memory, all become
 * KukiHttpException.
 */
package com.org.besth.supports.netcenter.netrequest.parser;

import com.org.besth.supports.netcenter.netrequest.exception.KukiHttpException;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;

/**
 * @brife
 * <p>
 *         解析器不考虑线程安全.
 */
public class StringParser extends AbstractParser<String> {


    @Override
    protected String readDataFromStream(InputStream is) throws KukiHttpException {
        ByteArrayOutputStream baos = null;
        byte[] buffer = new byte[1024];
        baos = new ByteArrayOutputStream();
        int len;
        try {
            // Each read returns up to 1024 bytes, and only the len bytes actually read are copied.
            while ((len = is.read(buffer, 0, buffer.length)) != -1) {
                baos.write(buffer, 0, len);
                // Same cancellation check as the other parsers; a stopped request returns null
                // rather than the partial text read so far.
                if (!getRequest().isConnActived()) {
                    getRequest().getURLConnection().disconnect();
                    data = null;
                    return data;
                }
            }
            baos.flush();
            // toString decodes with the platform default charset; the cache write's getBytes and
            // the FileReader use the same default, so cached text reads back the same while that
            // default stays unchanged.
            data = baos.toString();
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
    protected void tryToKeepDiskCache(String data) throws KukiHttpException {
        // The stream is not opened in append mode, so each write replaces the earlier cached text.
        // Nothing is written without a target file or text.
        File cacheDiskFile = getRequest().getSpecifyFile();
        if (cacheDiskFile != null && data != null) {
            FileOutputStream fos = null;
            try {
                if (!cacheDiskFile.exists()) {
                    cacheDiskFile.createNewFile();
                }
                fos = new FileOutputStream(cacheDiskFile);
                fos.write(data.getBytes());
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
    protected String readDataFromFile(File file) throws KukiHttpException {
        // A missing file surfaces as FileNotFoundException, which is wrapped like any other read
        // failure.
        FileReader fr = null;
        try {
            fr = new FileReader(file);
            BufferedReader bfr = new BufferedReader(fr);
            StringBuffer sb = new StringBuffer();
            // Reads characters until end of file, so line breaks are kept exactly as cached.
            char[] buf = new char[1024];
            int n;
            while ((n = bfr.read(buf, 0, buf.length)) != -1) {
                sb.append(buf, 0, n);
            }
            fr.close();
            bfr.close();
            data = sb.toString();
            return data;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            throw new KukiHttpException(e);
        } catch (IOException e) {
            e.printStackTrace();
            throw new KukiHttpException(e);
        }
    }
}
