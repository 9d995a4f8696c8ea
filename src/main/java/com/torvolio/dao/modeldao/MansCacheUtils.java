/*
 * Reads, builds and stores the current user's cached contact list (a LocalSortedMans row keyed by
 * the "user_id" preference) through Dao. Incoming HumanResponceIntro entries each get a startsKey
 * taken from their name's pinyin; the entries are then merged into or replace the cached list and
 * are written back. convertLocals groups the cached entries by that key for display. Reads and
 * timer updates run on the calling thread, while cacheLocalMans and cacheFailure queue their work
 * on one single-thread executor, so those queued writes run one at a time in submission order.
 */
package com.torvolio.dao.modeldao;

import com.torvolio.application.PipaApp;
import com.torvolio.bean.connbean.HumanResponceIntro;
import com.torvolio.bean.localmodel.LocalSortedMans;
import com.torvolio.dao.db.Dao;
import com.torvolio.dao.sp.SP;
import com.torvolio.utils.CharacterParser;
import com.torvolio.utils.EmptyUtils;
import com.torvolio.utils.XL;
import com.torvolio.utils.share.PinYinUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MansCacheUtils
{
    private static final String tag = MansCacheUtils.class.getSimpleName() ;
    private static CharacterParser characterParser = CharacterParser.getInstance() ;
    private static Dao db = Dao.create(PipaApp.getInstance()) ;
    
    /**
     * Freshness window of 5 * 60 * 1000 = 300000 ms, so five minutes; the cache getters return
     * null for any older row.
     */
    private static long CACHE_TIME = 5 * 60 * 1000 ;
    
    /**
     * Single worker thread shared by cacheLocalMans and cacheFailure, so a queued delete and a
     * queued write never overlap.
     */
    private static ExecutorService executor = Executors.newSingleThreadExecutor() ;
    
    /**
     * Returns the first stored row for the current user only while it is fresh; a missing row and
     * a stale row both yield null, so callers cannot tell the two apart.
     */
    public static LocalSortedMans getLocalMans()
    {
    	String userId = SP.create().get("user_id");
    	
        List<LocalSortedMans> datas = db.selectDatas(LocalSortedMans.class, new String[]{"userId"}, new String[]{userId}) ;
        
        if(datas == null || datas.size() == 0)
            return null ;
        
        LocalSortedMans cache = datas.get(0) ;
        
        XL.d(tag, "Has Cache Data") ;
        
        long currentMillions = System.currentTimeMillis() ;
        
        // The bound is inclusive: a row stamped at t is still returned at exactly t + 300000 ms
        // and dropped 1 ms later.
        if(currentMillions - cache.lastUpdateMillions <= CACHE_TIME)
        {
            XL.d(tag, "Has Cache Data In Timer") ;
            
            return datas.get(0) ;
        }
        
        return null ;
    }
    
    /**
     * 获取本地通讯录数据。
     * */
    public static LocalSortedMans getLocalMans(String user_id,int type)
    {
    	// Apart from the type-1003 branch, this works like the no-argument getLocalMans: same
    	// query, same inclusive five-minute check.
    	String FromuserId = "";
    	
    	String userId = SP.create().get("user_id");
    	
        List<LocalSortedMans> datas = db.selectDatas(LocalSortedMans.class, new String[]{"userId"}, new String[]{userId}) ;
        
        if(datas == null || datas.size() == 0)
            return null ;
        
        // Only for type 1003, the first entry whose memberid, as a string, equals user_id is
        // dropped from the loaded list; the change is made only on the in-memory object and is not
        // written to the database here.
        if(type == 1003)
        {
        	int j = datas.get(0).mans.size();
        	for(int i=0;i<j;i++)
        	{
        		FromuserId = String.valueOf(datas.get(0).mans.get(i).memberid);
        		if(FromuserId.equals(user_id))//在本地删除已经删除的
        		{
        			 // Removing at index i and then breaking at once keeps the loop from running
        			 // on with a list that is now one shorter; at most one match is removed.
        			 datas.get(0).mans.remove(i); 
        			 break;
        		}
        	}
        }
        
        LocalSortedMans cache = datas.get(0) ;
        
        XL.d(tag, "Has Cache Data") ;
        
        long currentMillions = System.currentTimeMillis() ;
        
        if(currentMillions - cache.lastUpdateMillions <= CACHE_TIME)
        {
            XL.d(tag, "Has Cache Data In Timer") ;
            return datas.get(0) ;
        }
        
        return null ;
    }
    
    /**
     * Groups the cached entries into buckets keyed by startsKey, keeping each bucket in list
     * order. TreeMap orders the keys by natural String order, so "#" (0x23) comes before "A".
     * Returns null for a null or empty list; sortedMans itself must not be null.
     */
    public static TreeMap<String, ArrayList<HumanResponceIntro>> convertLocals(LocalSortedMans sortedMans)
    {
        if(sortedMans.mans == null || sortedMans.mans.size() == 0)
            return null ;
        
        TreeMap<String, ArrayList<HumanResponceIntro>> map = new TreeMap<String, ArrayList<HumanResponceIntro>>() ;
        
        ArrayList<HumanResponceIntro> temps ;
        
        for(HumanResponceIntro temp : sortedMans.mans)
        {
            // The first entry seen for a key creates its bucket; later entries with that key are
            // appended to the same list.
            temps = map.get(temp.startsKey) ;
            
            if(temps == null)
            {
                temps = new ArrayList<HumanResponceIntro>() ;
                
                temps.add(temp) ;
                
                map.put(temp.startsKey, temps) ;
            }else
                temps.add(temp) ;
        }
        
        return map ;
    }
    
    /**
     * 对联系人列表处理，本地没有数据或有新联系人时缓存数据。
     * 
     * @return : 是否更新过数组。
     * @param mans 广播过来的所有联系人
     * @param localMans 本地改变过的联系人
     * */
    public static boolean handleMans(List<HumanResponceIntro> mans, LocalSortedMans localMans)
    {
        // Starts true only when nothing is cached yet; otherwise only an entry not already held
        // sets it.
        boolean isNeedCache = false ;
        
        if(localMans.mans == null || localMans.mans.size() == 0)
            isNeedCache = true ;
        
        // The key must be exactly one ASCII letter; anything else becomes "#".
        Pattern p = Pattern.compile("[a-zA-Z]{1}"); 
        
        for(int i = 0 ; i < mans.size() ; i ++)
        {
            HumanResponceIntro sortModel = mans.get(i) ;
            
            // The check looks only at a leading space, but replaceAll then strips every space: " A
            // B" becomes "AB", while "A B" stays as it is.
            if(sortModel.name.startsWith(" ")){//TODO 过滤空格
            	sortModel.name=sortModel.name.replaceAll(" ", "");
            }
            
            // The key is the first character of the pinyin form, upper-cased, e.g. a form starting
            // "z" gives "Z"; an empty name goes straight to "#".
            String sortString = EmptyUtils.isEmpty(sortModel.name) ? "#" : PinYinUtil.getPingYinMans(sortModel.name).substring(0, 1).toUpperCase() ;
           
            Matcher matcher = p.matcher(sortString);
            
            if (matcher.matches()) 
            {
            	sortModel.startsKey = sortString ;
            }
            else
            {
            	sortModel.startsKey = "#" ;
            }
           
            // New entries are appended to the cached list in place, and duplicates are judged by
            // HumanResponceIntro.equals; entries already present are not replaced with the
            // incoming copy.
            if(localMans.mans == null)
            {
                isNeedCache = true ;
                
                localMans.mans = new ArrayList<HumanResponceIntro>() ;
                localMans.mans.add(sortModel) ;
            }else if(!localMans.mans.contains(sortModel))
            {
                //有新人，缓存
                isNeedCache = true ;
                
                localMans.mans.add(sortModel) ;
            }
        }
        
        // A changed list takes the queued insert-or-update path; an unchanged one only gets a
        // synchronous update on the caller's thread that refreshes lastUpdateMillions.
        if(isNeedCache)
        {
            cacheLocalMans(localMans) ;
        }else
            updateCacheTimer(localMans) ;
        
        return isNeedCache ;
    }
    
    /**
     * Unlike handleMans, this replaces the cached list with the incoming entries sorted by
     * MansSort. It returns true only when the cache had been empty, so newly arrived contacts on a
     * non-empty cache still go through updateCacheTimer, which also passes the whole object to
     * updateData.
     */
    public static boolean handleMansNew(ArrayList<HumanResponceIntro> mans, LocalSortedMans localMans){
    	boolean isNeedCache = false ;
        
        if(localMans.mans == null || localMans.mans.size() == 0)
            isNeedCache = true ;
        for(int i = 0 ; i < mans.size() ; i ++)
        {
            if(mans.get(i).name.startsWith(" ")){//TODO 过滤空格
            	mans.get(i).name=mans.get(i).name.replaceAll(" ", "");
            }
            
            // Both ternary branches call getPingYinDivider, so startsKey takes the divider form
            // that MansSort splits on "|".
            mans.get(i).startsKey = EmptyUtils.isEmpty(mans.get(i).name) ? PinYinUtil.getPingYinDivider(mans.get(i).name) : PinYinUtil.getPingYinDivider(mans.get(i).name);
        }
        
        // The incoming list is itself sorted in place before being copied, so the caller sees the
        // new order as well.
        Collections.sort(mans, new MansSort());
        if(localMans.mans == null){
        	localMans.mans = new ArrayList<HumanResponceIntro>();
        }else{
        	localMans.mans.clear();
        }
        localMans.mans.addAll(mans); 
        if(isNeedCache)
        {
            cacheLocalMans(localMans) ;
        }else{
            updateCacheTimer(localMans) ;
        }
        
        return isNeedCache ;
    }
    
    /**
     * Builds a fresh LocalSortedMans for the current user from mans, sorted the same way as
     * handleMansNew, and returns it to the caller.
     */
    public static LocalSortedMans handleMansNewBackground(ArrayList<HumanResponceIntro> mans){
    	LocalSortedMans localMans = new LocalSortedMans();
    	localMans.userId = SP.create().get("user_id") ;

        for(int i = 0 ; i < mans.size() ; i ++)
        {
            if(mans.get(i).name.startsWith(" ")){//TODO 过滤空格
            	mans.get(i).name=mans.get(i).name.replaceAll(" ", "");
            }
            
            mans.get(i).startsKey = EmptyUtils.isEmpty(mans.get(i).name) ? PinYinUtil.getPingYinDivider(mans.get(i).name) : PinYinUtil.getPingYinDivider(mans.get(i).name);
        }
        
        Collections.sort(mans, new MansSort());
        if(localMans.mans == null){
        	localMans.mans = new ArrayList<HumanResponceIntro>();
        }else{
        	localMans.mans.clear();
        }
        localMans.mans.addAll(mans);
        // Persists only through updateCacheTimer, on the calling thread; this path never inserts a
        // row.
        updateCacheTimer(localMans) ;
        
        return localMans ;
    }
    
    /**
     * 缓存本地联系人
     * */
    public static void cacheLocalMans(final LocalSortedMans localMans)
    {
        // The timestamp is set on the caller's thread before the task is queued, so the object is
        // already marked fresh when this method returns, even before the write runs.
        localMans.lastUpdateMillions = System.currentTimeMillis() ;
      
        executor.execute(new Runnable()
        {
            @Override
            public void run()
            {
                // The lookup uses localMans.userId, not the preference value, so the row written
                // belongs to whatever user the object carries.
                List<LocalSortedMans> datas = db.selectDatas(LocalSortedMans.class, new String[]{"userId"}, new String[]{localMans.userId}) ;
                
                if(datas == null || datas.size() == 0)
                    db.insertData(LocalSortedMans.class, localMans) ;
                else
                {
                    XL.d(tag, "update id  " + localMans.userId) ;
                    
                    db.updateData(LocalSortedMans.class, localMans, new String[]{"userId"}, new String[]{localMans.userId}) ;
                }
            }});
    }
    
    /**
     * Deletes the current user's row on the worker thread; later getLocalMans calls return null
     * until something writes the row again.
     */
    public static void cacheFailure()
    {
        executor.execute(new Runnable()
        {
            @Override
            public void run()
            {
            	String userId = SP.create().get("user_id");
            	
                db.deleteData(LocalSortedMans.class, new String[]{"userId"}, new String[]{userId}) ;
            }});
    }
    
    /**
     * Runs synchronously on the caller's thread and targets the row of the user in preferences,
     * whatever localMans.userId holds.
     */
    public static void updateCacheTimer(LocalSortedMans localMans)
    {
        localMans.lastUpdateMillions = System.currentTimeMillis() ;
        
        String userId = SP.create().get("user_id");
        
        db.updateData(LocalSortedMans.class, localMans, new String[]{"userId"}, new String[]{userId}) ;
    }
    /**
     * Orders entries by their "|"-separated startsKey, with keys starting with "#" placed last;
     * startsKey must be non-empty, since charAt(0) is read on both sides.
     */
    static class MansSort implements Comparator<HumanResponceIntro>{

		@Override
		public int compare(HumanResponceIntro lhs, HumanResponceIntro rhs) {
			 // 将“#”置后
			if(String.valueOf(lhs.startsKey.charAt(0)).equals("#")){
				// Two "#" keys compare as equal, so their relative order is left to the sort,
				// which is stable for Collections.sort.
				return String.valueOf(rhs.startsKey.charAt(0)).equals("#") ? 0 : 1;
			}else if(String.valueOf(rhs.startsKey.charAt(0)).equals("#")){
				return -1;
			}else{
				// Each part is compared in turn by String.compareTo, and the first difference
				// decides.
				String[] a = lhs.startsKey.split("\\|");
				String[] b = rhs.startsKey.split("\\|");
				int len = a.length <= b.length ? a.length : b.length;
				for(int i = 0; i < len;i++){
					int ret=a[i].compareTo(b[i]);
					
					if(ret!=0){ //不相等
						return ret;
					}
				}
				// When one key's parts are a prefix of the other's, the shorter key sorts first:
				// "LI" against "LI|MING" compares one part equal and then returns 1 - 2 = -1.
				return a.length-b.length;
			}
		}
    	
    }
}
