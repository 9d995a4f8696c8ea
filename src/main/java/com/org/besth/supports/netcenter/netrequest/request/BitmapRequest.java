/*
 * Image request that chooses where its bitmap is saved or cached. The target is an explicit file,
 * a bare file name under the download or cache root, or, with no name given, the URL's hash. It
 * supplies a BitmapParser and uses the download method when only a URL is given.
 */
package com.org.besth.supports.netcenter.netrequest.request;

import android.graphics.Bitmap;

import com.org.besth.supports.netcenter.netrequest.KukiConfig;
import com.org.besth.supports.netcenter.netrequest.enums.RequestMethod;
import com.org.besth.supports.netcenter.netrequest.parser.BitmapParser;

import java.io.File;

public class BitmapRequest extends AbstractRequest<Bitmap> {

    private File downLoadFile;
    private String fileName;


    public BitmapRequest(String url, RequestMethod method) {
        super(url, method);

    }

    public BitmapRequest(String url, String fileName, RequestMethod method) {
        super(url, method);
        // A name containing "/" is treated as a full path; otherwise it is a bare name placed
        // under a root directory when the file is resolved.
        if (fileName.contains("/")) {
            downLoadFile = new File(fileName);
        } else {
            this.fileName = fileName;
        }
    }

    public BitmapRequest(String url, File saveFile, RequestMethod method) {
        super(url, method);
        this.downLoadFile = saveFile;
    }

    public BitmapRequest(String url) {
        super(url, RequestMethod.Download);

    }

    @Override
    public BitmapParser createDataParser() {
        return new BitmapParser();
    }

    @Override
    public File getSpecifyFile() {
        File cacheFile;
        if (downLoadFile != null) {
            // Creates any missing parent directories so the parser can create the file there.
            if (!downLoadFile.exists()) {
                File pFile = downLoadFile.getParentFile();
                pFile.mkdirs();
                String fileName = downLoadFile.getName();
                new File(pFile, fileName);
            }
            cacheFile = downLoadFile;
        } else {
            // The hashed name is stored on the first call, so later calls keep it even if the URL
            // or params change.
            fileName = fileName == null ? "" + getURL().hashCode() : fileName;
            if (KukiConfig.cacheRootDirectory() != null) {
                String filePath;
                // The cache root must exist even for downloads; without it, this returns null
                // before the download root is used.
                if (method == RequestMethod.Download) {
                    filePath = KukiConfig.downloadRootDirectory() + "/" + fileName;
                } else {
                    filePath = KukiConfig.cacheRootDirectory() + "/" + fileName;
                }
                cacheFile = new File(filePath);
            } else {
                cacheFile = null;
            }
        }
        return cacheFile;
    }
}
