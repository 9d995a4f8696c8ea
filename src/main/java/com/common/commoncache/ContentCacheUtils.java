/*
 * Keeps URL-to-content entries in a static list that is mirrored to a database table, and drops
 * entries older than five minutes. getInstance reloads the list from the table on every call, so
 * callers obtain the instance before calling putCache or getCacheData. Each of those two methods
 * prunes stale entries and then rewrites the whole table from the list.
 */
package com.common.commoncache;

import com.torvolio.application.PipaApp;
import com.torvolio.dao.db.Dao;

import java.util.ArrayList;
import java.util.List;

public class ContentCacheUtils {
    private static ContentCacheUtils mContentCacheUtils;
    private static Dao db = Dao.create(PipaApp.getInstance());
    public static List<ContentCacheBean> data;

    private ContentCacheUtils() {
    }

    public static ContentCacheUtils getInstance() {
        // Runs on every call, even after the instance exists, and replaces the list with the
        // table's current rows.
        getCacheData();
        if (mContentCacheUtils == null) {
            mContentCacheUtils = new ContentCacheUtils();
        }
        return mContentCacheUtils;
    }

    /**
     * 放入缓存
     *
     * @param url
     * @param content
     */
    public void putCache(String url, String content) {
        long time = System.currentTimeMillis();
        // Prunes entries older than 300000 ms. The i-- keeps the index on the element that shifted
        // into the removed slot. An entry saved six minutes ago (360000 ms) is dropped.
        for (int i = 0; i < data.size(); i++) {
            long temp = time - data.get(i).time;
            if (temp > 1000 * 60 * 5) {
                data.remove(i);
                i--;
            }
        }
        boolean hasCache = false;
        int position = 0;
        // position ends at the last matching entry, so only that one is removed before the fresh
        // entry is appended.
        for (int i = 0; i < data.size(); i++) {
            if (data.get(i).url.equals(url)) {
                hasCache = true;
                position = i;
            }
        }

        if (hasCache) {
            data.remove(position);
        }

        ContentCacheBean temp = new ContentCacheBean();
        temp.url = url;
        temp.content = content;
        temp.time = time;
        data.add(temp);
        cacheContent(data);
    }

    /**
     * 获得缓存
     *
     * @param url
     * @return
     */
    public String getCacheData(String url) {
        // Returned unchanged on a miss or when the matching entry has expired.
        String content = "";
        long time = System.currentTimeMillis();
        for (int i = 0; i < data.size(); i++) {
            long temp = time - data.get(i).time;
            if (temp > 1000 * 60 * 5) {
                data.remove(i);
                i--;
            }
        }
        // Persists the pruned list before the lookup, so expired rows also leave the table.
        cacheContent(data);

        for (int i = 0; i < data.size(); i++) {
            if (data.get(i).url.equals(url)) {
                content = data.get(i).content;
                break;
            }
        }

        return content;
    }

    /**
     * 从数据库读取缓存列表
     */
    private static void getCacheData() {
        data = db.selectDatas(ContentCacheBean.class, null, null);
        // A null or empty result becomes a new list, so later code can use data without a null
        // check.
        if (data == null || data.size() == 0) {
            data = new ArrayList<>();
        }
    }

    // 储存缓存列表
    public void cacheContent(List<ContentCacheBean> list) {
        // Replaces the table contents with list. Existing rows are cleared first when there are
        // any, and nothing happens when list is null.
        List<ContentCacheBean> temp = db.selectDatas(ContentCacheBean.class, null, null);
        if (temp == null || temp.size() == 0) {
            if (list != null) {
                db.insertDatas(ContentCacheBean.class, list);
            }
        } else {
            if (list != null) {
                db.deleteTable("ContentCacheBean");
                db.insertDatas(ContentCacheBean.class, list);
            }
        }
    }

    public static void clear() {
        db.deleteTable("ContentCacheBean");
    }

}
