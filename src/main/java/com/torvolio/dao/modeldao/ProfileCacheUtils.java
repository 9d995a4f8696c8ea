/*
 * Caches the current user's LocalProfile row, keyed by the "user_id" preference, with a
 * five-minute freshness window. getLocalProfile reads synchronously, while updateCacheTimer,
 * cacheProfile and cacheFailure queue their work on one single-thread executor, so these writes
 * run in call order.
 */
package com.torvolio.dao.modeldao;

import android.database.sqlite.SQLiteDatabase;

import com.torvolio.application.PipaApp;
import com.torvolio.bean.localmodel.LocalProfile;
import com.torvolio.dao.db.Dao;
import com.torvolio.dao.sp.SP;
import com.torvolio.utils.XL;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ProfileCacheUtils
{
    private static final String tag = ProfileCacheUtils.class.getSimpleName() ;
    
    /**
     * 300000 ms; unlike the contact cache, the check in getLocalProfile is strict, so a row
     * exactly five minutes old counts as stale.
     */
    private static final long CACHE_TIMER = 5 * 60 * 1000 ;
    
    private ProfileCacheUtils()
    {
        
    }
    
    private static Dao db = Dao.create(PipaApp.getInstance()) ;
    
    /**
     * Returns the first matching row only while it is fresh; a missing row or a stale row both
     * give null.
     */
    public static LocalProfile getLocalProfile()
    {
    	String userId = SP.create().get("user_id");
    	
        XL.d(tag, "getLocalProfile UserId --> " + userId) ;
        
        List<LocalProfile> models = db.selectDatas(LocalProfile.class, new String[]{"userId"}, new String[]{userId}) ;
        
        if(models != null && models.size() > 0)
        {
            XL.d(tag, "getLocalProfile Has SQL Data") ;
            
            LocalProfile profile = models.get(0) ;
            
            long currentMillions = System.currentTimeMillis() ;
            
            if(currentMillions - profile.lastMillions < CACHE_TIMER)
            {
                XL.d(tag, "inTimer") ;
                return profile ;
            }
        }
        
        return null ;
    }
    
    public static void updateCacheTimer()
    {
        // Refreshes only the lastMillions column with raw SQL, leaving the rest of the profile
        // untouched; nothing is done when the table has not been created yet.
        executor.execute(new Runnable()
        {
            @Override
            public void run()
            {
                if(Dao.create(PipaApp.getInstance()).isTableExists(LocalProfile.class))
                {
                	String userId = SP.create().get("user_id");
                    
                    long currentMillions = System.currentTimeMillis() ;
                    
                    String sql = "update " + LocalProfile.class.getSimpleName() + " set lastMillions = ? where userId = ?" ;
                    
                    SQLiteDatabase op_db = db.openDataBase() ;
                    
                    // Both values are bound as strings; the timestamp is turned into text by
                    // concatenating it with "".
                    op_db.execSQL(sql, new String[]{currentMillions + "", userId}) ;
                }
            }});
    }
    
    private static final ExecutorService executor = Executors.newSingleThreadExecutor() ;
    
    /**
     * The passed profile is changed on the worker thread (userId and lastMillions set), so the
     * caller should not edit it while the task is pending.
     */
    public static void cacheProfile(final LocalProfile profile)
    {
        executor.execute(new Runnable()
        {
            @Override
            public void run()
            {
                String userId = SP.create().get("user_id");
                
                profile.userId = userId ;
                
                profile.lastMillions = System.currentTimeMillis() ;
                
                List<LocalProfile> models = db.selectDatas(LocalProfile.class, new String[]{"userId"}, new String[]{userId}) ;
                
                // The stored row count decides the write: an empty or null result inserts,
                // otherwise the existing row is updated.
                if(models == null || models.size() == 0)
                    db.insertData(LocalProfile.class, profile) ;
                else
                    db.updateData(LocalProfile.class, profile, new String[]{"userId"}, new String[]{userId}) ;
            }});
    }
    
    /**
     * Queued behind any pending write, so calling cacheProfile and then cacheFailure leaves no
     * row.
     */
    public static void cacheFailure()
    {
        executor.execute(new Runnable()
        {
            @Override
            public void run()
            {
                String userId = SP.create().get("user_id");
                
                db.deleteData(LocalProfile.class, new String[]{"userId"}, new String[]{userId}) ;
            }});
    }
}
