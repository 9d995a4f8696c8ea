/*
 * Stores the current user's QR-code bitmap as a ProfileQRCode row whose id is the "user_id"
 * preference value. getCache reads synchronously; cacheQRCode and cacheFailure queue an upsert or
 * a delete on one single-thread executor, so the writes apply in call order.
 */
package com.torvolio.dao.modeldao;

import android.graphics.Bitmap;

import com.torvolio.application.PipaApp;
import com.torvolio.dao.db.Dao;
import com.torvolio.dao.sp.SP;
import com.torvolio.utils.XL;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ProfileqrcodeCache
{
    private static final String tag = ProfileqrcodeCache.class.getSimpleName() ;
    
    /**
     * Row type handed to Dao; id carries the user id and bm the bitmap, and both are set only by
     * cacheQRCode.
     */
    public static class ProfileQRCode
    {
    	private String id ;
    	
    	private Bitmap bm ;
    }
    
    private static Dao db = Dao.create(PipaApp.getInstance()) ;
    
    private ProfileqrcodeCache()
    {
        
    }
    
    private static ExecutorService executor = Executors.newSingleThreadExecutor() ;
    
    /**
     * Returns the bitmap of the first matching row, or null when there is none; unlike the other
     * caches, no age check is made.
     */
    public static Bitmap getCache()
    {
    	String id = SP.create().get("user_id");
    	
        List<ProfileQRCode> codes = db.selectDatas(ProfileQRCode.class, new String[]{"id"}, new String[]{id}) ;
        
        if(codes != null && codes.size() > 0)
        	return codes.get(0).bm ;
        
        return null ;
    }
    
    public static void cacheQRCode(final Bitmap bm)
    {
        executor.execute(new Runnable()
        {
            @Override
            public void run()
            {
            	String user_id = SP.create().get("user_id");
                
                // A new row object is built for each call, filled with the current user id and the
                // given bitmap.
                ProfileQRCode code = new ProfileQRCode() ;
                
                code.id = user_id ;
                code.bm = bm ;
                
                List<ProfileQRCode> codes = db.selectDatas(ProfileQRCode.class, new String[]{"id"}, new String[]{user_id}) ;
                
                // A null or empty result takes the insert path; an existing row takes the update
                // path instead.
                if(codes != null && codes.size() > 0)
                {
                	XL.d(tag, "insert a new cache") ;
                	
                    db.updateData(ProfileQRCode.class, code, new String[]{"id"}, new String[]{code.id}) ;
                }else
                {
                	XL.d(tag, "update a new cache") ;
                	
                    db.insertData(ProfileQRCode.class, code) ;
                }
            }});
    }
    
    /**
     * Removes the row for whoever is in preferences when the task runs, which may differ from the
     * user at call time.
     */
    public static void cacheFailure()
    {
        executor.execute(new Runnable()
        {
            @Override
            public void run()
            {
            	String user_id = SP.create().get("user_id");
            	
            	XL.d(tag, " delete QRCoede -> " + user_id) ;
            	
                db.deleteData(ProfileQRCode.class, new String[]{"id"}, new String[]{user_id}) ;
            }});
    }
}
