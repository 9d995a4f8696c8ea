/*
 * Caches the current user's recommended-contact page (list plus start, count and total) as a
 * LocalRecmans row with a five-minute freshness window. getLocalRecmans, cacheRecmans and
 * cacheFailure run synchronously on the caller's thread; only removeFromCache uses the executor,
 * and it calls cacheRecmans from within its task.
 */
package com.torvolio.dao.modeldao;

import com.torvolio.application.PipaApp;
import com.torvolio.bean.connbean.HumanResponceIntro;
import com.torvolio.bean.connbean.RecHumanIntro;
import com.torvolio.bean.localmodel.LocalRecmans;
import com.torvolio.dao.db.Dao;
import com.torvolio.dao.sp.SP;
import com.torvolio.utils.XL;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class RecmansCacheUtils
{
    /**
     * 300000 ms, checked strictly: a row stamped at t is no longer returned from t + 300000 on.
     */
    private static final long CACHE_TIMER = 1000 * 60 * 5 ;
    
    private RecmansCacheUtils()
    {
    }
    
    private static final String tag = RecmansCacheUtils.class.getSimpleName() ;
    private static final Dao db = Dao.create(PipaApp.getInstance()) ;
    private static final ExecutorService executor = Executors.newSingleThreadExecutor() ;
    
    /**
     * Returns the first row only while it is fresh; otherwise null, with a missing row and a stale
     * row treated the same.
     */
    public static LocalRecmans getLocalRecmans()
    {
    	String userId = SP.create().get("user_id");
    	
        XL.d(tag, "getLocalRecmans userId --> " + userId) ;
        List<LocalRecmans> models = db.selectDatas(LocalRecmans.class, new String[]{"userId"}, new String[]{userId}) ;
        
        if(models != null && models.size() > 0)
        {
            XL.d(tag, "getLocalRecmans Has Sql Data") ;
            
            LocalRecmans recmans = models.get(0) ;
            long currentMillions = System.currentTimeMillis() ;
            
            if(currentMillions - recmans.lastMillions < CACHE_TIMER)
                return recmans ;
        }
        
        return null ;
    }
    
    /**
     * Accepts null and then starts a new LocalRecmans; any given object is overwritten with the
     * new paging values, list and timestamp, and is then updated in place or inserted depending on
     * whether a row exists.
     */
    public static void cacheRecmans(LocalRecmans cache
            , final int start
            , final int count
            , final int total 
            , final ArrayList<RecHumanIntro> mans)
    {
        if(cache == null)
            cache = new LocalRecmans() ;
        
        String userId = SP.create().get("user_id");
        XL.d(tag, "cacheRecmans userId --> " + userId) ;
        
        cache.userId = userId ;
        cache.start = start ;
        cache.count = count ;
        cache.total = total ;
        cache.mans = mans ;
        cache.lastMillions = System.currentTimeMillis() ;
        
        List<LocalRecmans> models = db.selectDatas(LocalRecmans.class, new String[]{"userId"}, new String[]{userId}) ;
        
        if(models != null && models.size() > 0)
        {
            XL.d(tag, "cacheRecmans Update Sql Data") ;
            
            db.updateData(LocalRecmans.class, cache, new String[]{"userId"}, new String[]{userId}) ;
        }else
        {
            XL.d(tag, "cacheRecmans Insert Sql Data") ;
            
            db.insertData(LocalRecmans.class, cache) ;
        }
    }
    
    /**
     * On the worker thread, reloads the cache, drops the matching entry by
     * HumanResponceIntro.equals and rewrites the row with its paging values unchanged; when
     * nothing fresh is cached, nothing is written.
     */
    public static void removeFromCache(final HumanResponceIntro man)
    {
        executor.execute(new Runnable()
        {
            @Override
            public void run()
            {
                LocalRecmans cache = getLocalRecmans() ;
                
                if(cache == null)
                    return ;
                
                cache.mans.remove(man) ;
                
                cacheRecmans(cache, cache.start, cache.count, cache.total, cache.mans) ;
            }});
    }
    
    /**
     * Runs on the caller's thread, so it can interleave with a removeFromCache task that is still
     * pending.
     */
    public static void cacheFailure()
    {
    	String userId = SP.create().get("user_id");
        db.deleteData(LocalRecmans.class, new String[]{"userId"}, new String[]{userId}) ;
    }
}
