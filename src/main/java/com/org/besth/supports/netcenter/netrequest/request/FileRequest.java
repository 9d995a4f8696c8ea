/*
 * Download request that resolves the target file for a FileParser. The target is an explicit file,
 * a bare name under the download or cache root, or, with no name given, the URL's hash. It uses
 * the download method when only a URL is given.
 */
package com.org.besth.supports.netcenter.netrequest.request;

import com.org.besth.supports.netcenter.netrequest.KukiConfig;
import com.org.besth.supports.netcenter.netrequest.enums.RequestMethod;
import com.org.besth.supports.netcenter.netrequest.parser.FileParser;

import java.io.File;

public class FileRequest extends AbstractRequest<File> {

    private File downLoadFile;
    private String fileName;

    public FileRequest(String url, RequestMethod method) {
        super(url, method);

    }

    public FileRequest(String url, String fileName, RequestMethod method) {
        super(url, method);
        // A name with "/" becomes a full path; a bare name is joined to a root directory when the
        // file is resolved.
        if (fileName.contains("/")) {
            downLoadFile = new File(fileName);
        } else {
            this.fileName = fileName;
        }
    }

    public FileRequest(String url, File saveFile, RequestMethod method) {
        super(url, method);
        this.downLoadFile = saveFile;
    }

    public FileRequest(String url) {
        super(url, RequestMethod.Download);

    }

    @Override
    public FileParser createDataParser() {
        return new FileParser();
    }

    @Override
    public File getSpecifyFile() {
        File cacheFile;
        if (downLoadFile != null) {
            // Missing parent directories are created so FileParser can create and append to the
            // file.
            if (!downLoadFile.exists()) {
                File pFile = downLoadFile.getParentFile();
                pFile.mkdirs();
                String fileName = downLoadFile.getName();
                new File(pFile, fileName);
            }
            cacheFile = downLoadFile;
        } else {
            // Once the hashed name is stored, it stays the same across calls.
            fileName = fileName == null ? "" + getURL().hashCode() : fileName;
            if (KukiConfig.cacheRootDirectory() != null) {
                String filePath;
                // As with images, a missing cache root gives null even for downloads, before the
                // download root is read.
                if (method == RequestMethod.Download) {
                    filePath = KukiConfig.downloadRootDirectory();
                } else {
                    filePath = KukiConfig.cacheRootDirectory();
                }
                cacheFile = new File(filePath, fileName);
            } else {
                cacheFile = null;
            }
        }
        return cacheFile;
    }
}
