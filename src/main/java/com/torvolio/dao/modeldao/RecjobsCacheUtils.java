/*
 * Caches the current user's recommended-job list as a LocalRecedjobs row with a five-minute
 * freshness window. getCacheRecedJobs reads on the caller's thread; cacheJobs, appliedJob and
 * cacheFailer run on one single-thread executor. appliedJob reads the cache, removes one job and
 * then queues a fresh cacheJobs write behind itself.
 */
package com.torvolio.dao.modeldao;

import com.torvolio.application.PipaApp;
import com.torvolio.bean.jobbean.JobIntro;
import com.torvolio.bean.localmodel.LocalRecedjobs;
import com.torvolio.dao.db.Dao;
import com.torvolio.dao.sp.SP;
import com.torvolio.utils.XL;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class RecjobsCacheUtils
{
    /**
     * 1000 * 60 * 5 = 300000 ms, checked strictly: a row exactly five minutes old is treated as
     * absent.
     */
    private static final long CACHE_TIMER = 1000 * 60 * 5 ;
    
    private static final String tag = RecjobsCacheUtils.class.getSimpleName() ;
    
    private static Dao jobDb = Dao.create(PipaApp.getInstance()) ;
    
    private RecjobsCacheUtils()
    {
        
    }
    
    
    private static final ExecutorService executor = Executors.newSingleThreadExecutor() ;
    
    /**
     * A stale row is discarded the same way as a missing one: the method returns null in both
     * cases.
     */
    public static LocalRecedjobs getCacheRecedJobs()
    {
    	String userId = SP.create().get("user_id");
    	
    	LocalRecedjobs recedjobs = null ;
        
        List<LocalRecedjobs> models = jobDb.selectDatas(LocalRecedjobs.class, new String[]{"userId"}, new String[]{userId}) ;
        
        if(models != null && models.size() > 0)
        {
            recedjobs = models.get(0) ;
            
            long currentMillions = System.currentTimeMillis() ;
            
            if(currentMillions - recedjobs.lastMillions < CACHE_TIMER)
                return recedjobs ;
        }
        
        return null ;
    }
    
    /**
     * All fields, including the timestamp, are filled on the worker thread, so cache stays
     * unmodified until the queued task runs.
     */
    public static void cacheJobs(final LocalRecedjobs cache, final ArrayList<JobIntro> jobs)
    {
    	XL.d(tag, "cacheJobs") ;
        executor.execute(new Runnable()
        {
            @Override
            public void run()
            {
            	String userId = SP.create().get("user_id");
                
                cache.jobs = jobs ;
                cache.userId = userId ;
                
                cache.lastMillions = System.currentTimeMillis() ;
                cache.jobs = jobs ;
                
                List<LocalRecedjobs> models = jobDb.selectDatas(LocalRecedjobs.class, new String[]{"userId"}, new String[]{userId}) ;
                         
                // An empty or null result inserts a new row; otherwise the user's existing row is
                // overwritten with cache.
                if(models == null || models.size() == 0)
                    jobDb.insertData(LocalRecedjobs.class, cache) ;
                else
                {
                	jobDb.updateData(LocalRecedjobs.class, cache, new String[]{"userId"}, new String[]{userId}) ;
                }
            }});
    }
    
    /**
     * 从本地缓存中移除已应聘的职位。
     * 
     * @param job : 已经应聘了的职位
     * */
    public static void appliedJob(final JobIntro job)
    {
        executor.execute(new Runnable()
        {
            @Override
            public void run()
            {
                LocalRecedjobs cache = getCacheRecedJobs() ;
                
                if(cache != null)
                {
                    cache.jobs.remove(job) ;
                    // Called from inside a task, so the write is queued behind the current task
                    // and runs after it ends, not immediately.
                    cacheJobs(cache, cache.jobs) ;
                }
            }});
    }
    
    /**
     * Deletes the current user's row on the worker thread, after any pending cacheJobs or
     * appliedJob tasks.
     */
    public static void cacheFailer()
    {
        executor.execute(new Runnable()
        {
            @Override
            public void run()
            {
            	String userId = SP.create().get("user_id");
            	
                jobDb.deleteData(LocalRecedjobs.class, new String[]{"userId"}, new String[]{userId}) ;
            }});
    }
}
