/*
 * Caches decoded images as files under a subfolder of the app's external cache directory, one file
 * per key, named by the key's hashCode. The directory path is a static set once by init; while it
 * is null, every lookup misses and every write or clear does nothing. Only Bitmap and
 * BitmapDrawable data are written, encoded as JPEG.
 */
package com.org.besth.supports.netcenter.netloader.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;

import com.org.besth.supports.netcenter.netloader.exeception.LoaderException;

import java.io.File;
import java.io.FileOutputStream;

public class DiskCache {

    protected DiskCache() {

    }

    public static String CacheDir;

    public static void init(Context context) {
        // Once set, the path is kept; if storage was not mounted it stays null and a later call
        // tries again.
        if (CacheDir == null) {
            // 仅在SD卡已挂载时使用外部缓存目录
            if (Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED) && context.getExternalCacheDir() != null) {
                // getExternalCacheDir can return null even when mounted, so it is checked above.
                CacheDir = context.getExternalCacheDir().getPath() + "/kukicache"; // 使用缓存目录
                File file = new File(CacheDir);
                file.mkdirs(); // 可能存在待缓存的目录不存在的情况，此处确保创建完整了目录结构
            }
        }
    }

    /**
     * 判断是否有缓存
     */
    public boolean isCacheHit(Object key) {
        File cacheFile = getSpecifyFile(key);
        return cacheFile != null && cacheFile.exists();
    }

    /**
     * 从缓存文件中去读取缓存中的文件
     */
    public File readCache(Object key) {
        return getSpecifyFile(key);
    }

    /**
     * 从缓存文件中去找到指定文件
     */
    public File getSpecifyFile(Object key) {
        File cacheFile;
        // A null file here is what makes isCacheHit return false and makes the write and clear
        // methods skip.
        if (CacheDir == null) {
            cacheFile = null;
        } else {
            // Key "abc" has hashCode 96354, giving CacheDir/96354; keys with equal hash codes
            // share one file.
            String mKey = "" + key.hashCode();
            String cacheFilePath = CacheDir + "/" + mKey;
            cacheFile = new File(cacheFilePath);
        }
        return cacheFile;
    }

    /**
     * 缓存数据
     */
    public void cacheData(Object key, Object data) throws LoaderException {
        File cacheFile = getSpecifyFile(key);
        // An existing file is never overwritten, so new data for a cached key is dropped until
        // clearCacheByTag deletes the file.
        if (cacheFile != null && !cacheFile.exists()) {
            Bitmap cache = null;
            if (data instanceof Bitmap) {
                cache = (Bitmap) data;
            } else if (data instanceof BitmapDrawable) {
                cache = ((BitmapDrawable) data).getBitmap();
            }
            if (cache != null) {
                try {
                    if (!cacheFile.exists()) {
                        cacheFile.createNewFile();
                    }
                    FileOutputStream fos = new FileOutputStream(cacheFile);
                    boolean written = cache.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                    fos.flush();
                    fos.close();
                    // compress returns false when encoding fails; the partial file is removed so
                    // isCacheHit won't report it.
                    if (!written) {
                        cacheFile.delete();
                    }
                } catch (Exception e) {
                    // Any I/O failure also removes the file before reporting it, for the same
                    // reason.
                    cacheFile.delete();
                    throw new LoaderException("Create CacheFile " + key + " Exception");
                }
            }
        }
    }

    /**
     * 手动清除缓存，指定KEY值清除
     */
    public void clearCacheByTag(Object key) {
        File cacheFile = getSpecifyFile(key);
        if (cacheFile != null && cacheFile.exists() && cacheFile.isFile()) {
            cacheFile.delete();
        }
    }

    /**
     * 清空磁盘的缓存文件
     */
    public void clearCache() {
        if (CacheDir != null) {
            File file = new File(CacheDir);
            // Only regular files are deleted; subdirectories are kept.
            for (File temp : file.listFiles()) {
                if (temp.isFile())
                    temp.delete();
            }
        }
    }

}
