/*
 * Two-level cache for loader tasks, keyed by each task's resource mark: a process-wide memory
 * cache is checked first and a file cache on external storage second. A memory hit is handed to
 * the task's parser as an object, and a disk hit as a file stream. Writes put the parser's data in
 * both levels. DiskCache.init must run through init before the disk level can hit or store
 * anything, and one shared instance comes from createInstance.
 */
package com.org.besth.supports.netcenter.netloader.cache;

import android.content.Context;
import android.util.Log;

import com.org.besth.supports.netcenter.netloader.exeception.LoaderException;
import com.org.besth.supports.netcenter.netloader.request.AbstractTask;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class CacheCenter {

    MemoryCache memoryCache;

    DiskCache diskCache;

    /**
     * Created lazily by createInstance and then returned to every caller.
     */
    static CacheCenter instance;

    private CacheCenter() {
        memoryCache = new MemoryCache();
        diskCache = new DiskCache();
    }

    /**
     * 初始化缓存器，具体操作由各个缓存组件来完成
     * 图片磁盘缓存，主要是要获得cache dir,并创建cache目录
     * @param context APP
     */
    public static void init(Context context) {
        DiskCache.init(context);
    }

    public static CacheCenter createInstance() {
        if (instance == null) {
            instance = new CacheCenter();
        }
        return instance;
    }

    /**
     * Memory is asked first and disk only on a memory miss; a LoaderException from reading the
     * task's mark is printed and reported as a miss.
     */
    public <T> boolean isCacheHit(AbstractTask<T> task) {
        boolean hit = false;
        try {
            Object key = task.getResourceMark();
            if (memoryCache.isCacheHit(key)) {
                hit = true;
            } else if (diskCache.isCacheHit(key)) {
                hit = true;
            }
        } catch (LoaderException e) {
            e.printStackTrace();
        }
        return hit;
    }

    protected <T> boolean isMemoryCacheHit(AbstractTask<T> task) {
        boolean hit = false;
        try {
            Object key = task.getResourceMark();
            hit = memoryCache.isCacheHit(key);
        } catch (LoaderException e) {
            e.printStackTrace();
        }
        return hit;
    }

    protected <T> boolean isDiskCacheHit(AbstractTask<T> task) {
        boolean hit = false;
        try {
            Object key = task.getResourceMark();
            hit = diskCache.isCacheHit(key);
        } catch (LoaderException e) {
            e.printStackTrace();
        }
        return hit;
    }

    /**
     * When neither level holds the key, this does nothing and leaves the task untouched, so
     * callers must check the parser's data or call isCacheHit first. A memory hit passes the
     * cached object itself, a disk hit streams the file, and file errors come out as
     * LoaderException.
     */
    public <T> void tryToReadCache(AbstractTask<T> task) throws LoaderException {
        try {
            Object key = task.getResourceMark();
            if (memoryCache.isCacheHit(key)) {
                Log.i("LoaderCache","MemoryCache Catch");
                T data = (T) memoryCache.readCache(key);
                task.getDataParser().readDataFromMemory(data);
            } else if(diskCache.isCacheHit(key)) {
                Log.i("LoaderCache","DiskCache Catch");
                File cacheFile = diskCache.readCache(key);
                FileInputStream fis = new FileInputStream(cacheFile);
                task.getDataParser().readDataFromStream(fis);
                fis.close();
            }
        } catch (LoaderException e) {
            throw e;
        } catch (FileNotFoundException e) {
            throw new LoaderException("Disk File Not Found");
        } catch (IOException e) {
            throw new LoaderException("Disk File Close Exception");
        }
    }

    /**
     * Memory is written before disk, and the disk level keeps only bitmap data, so other data
     * types live in memory alone. Errors are printed, not thrown, so a failed disk write still
     * leaves the memory entry in place.
     */
    public <T> void cacheData(AbstractTask<T> task) {
        try {
            Object key = task.getResourceMark();
            memoryCache.cacheData(key, task.getDataParser().getData());
            diskCache.cacheData(key, task.getDataParser().getData());
        } catch (LoaderException e) {
            e.printStackTrace();
        }
    }

    public void clearCacheByTag(Object key) {
        memoryCache.clearCacheByTag(key);
        diskCache.clearCacheByTag(key);
    }

    public void clearCache() {
        memoryCache.clearCache();
        diskCache.clearCache();
    }

}
