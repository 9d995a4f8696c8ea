/*
 * Process-wide setup for the app, which runs when the process starts: it initialises the map,
 * database, logging, crash handling, payment, IM and push SDKs, and caches screen metrics. It
 * keeps static state that the static helpers depend on: the application context, the HTTP client,
 * a Handler for delayed retries, and a registry of open activities. `onCreate` must have run
 * before any static helper is used, because each of them reads `context` or `httpClient`. The push
 * alias follows the stored user id and retries itself on failure. `exit` tears the process state
 * back down and finishes every registered activity.
 */
package com.torvolio.application;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Handler;
import android.support.multidex.MultiDex;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.baidu.mapapi.SDKInitializer;
import com.google.gson.Gson;
import com.torvolio.bean.localmodel.PPPLocation;
import com.torvolio.dao.db.Dao;
import com.torvolio.dao.sp.SP;
import com.torvolio.http.TorvolioHttpClient;
import com.torvolio.support.Log;
import com.torvolio.ui.presenter.noticenter.NotiCenter;
import com.torvolio.utils.AppInfoUtil;
import com.torvolio.utils.EmptyUtils;
import com.torvolio.utils.ExceptionHandleUtil;
import com.torvolio.utils.XL;
import com.torvolio.utils.XT;
import com.torvolio.utils.location.LocationUtils;
import com.torvolio.utils.logicenter.NetenvCenter;
import com.melnofen.beecloud.manager.BeeCloudManager;
import com.melnofen.rong.customerui.NameCardExtendProvider;
import com.melnofen.rong.customerui.NameCardProvider;
import com.melnofen.rong.customerui.PIRCDefineMessage;
import com.melnofen.rong.customerui.PIRCDefineMessageCampaign;
import com.melnofen.rong.customerui.PIRCDefineMessageCampaignProvider;
import com.melnofen.rong.customerui.PIRCDefineMessageJob;
import com.melnofen.rong.customerui.PIRCDefineMessageJobCardProvider;
import com.melnofen.rong.customerui.PIRCDefineMessageJobCompany;
import com.melnofen.rong.customerui.PIRCDefineMessageJobCompanyCardProvider;
import com.melnofen.rong.customerui.PIRCDefineMessageUser;
import com.melnofen.rong.customerui.PIRCDefineMessageUserCardProvider;
import com.melnofen.rong.ourapp.PhotoInputProvider;
import com.melnofen.rong.utils.RongStaticUtil;

import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imkit.widget.provider.CameraInputProvider;
import io.rong.imkit.widget.provider.InputProvider;
import io.rong.imkit.widget.provider.LocationInputProvider;
import io.rong.imlib.model.Conversation;
import io.rong.message.LocationMessage;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Set;

public class PipaApp extends Application
{

    /**
     * Assigned in `onCreate`; `getHttpClient` returns null before that.
     */
    private static TorvolioHttpClient httpClient;

    /**
     * Created at class initialisation with the looper of the thread that first loads this class.
     * Its only use here is to delay push-alias retries.
     */
    private static Handler handler = new Handler();

    /**
     * The application context, set in `onCreate`. `getInstance`, `getAssetString` and every alias
     * call read it.
     */
    private static Context context;

    /**
     * Stays null until the first `registerActivity`. `exit` dereferences it without a check, so at
     * least one activity must have been registered before `exit` is called.
     */
    private static ArrayList<Activity> activities;

    public static boolean RecChange = false;

    @Override
    protected void attachBaseContext(Context base)
    {
        super.attachBaseContext(base);
        // Runs in `attachBaseContext` so that the secondary dex files are loaded before `onCreate`
        // touches classes stored in them.
        MultiDex.install(this);
    }

    @Override
    public void onCreate()
    {
        super.onCreate();
        SDKInitializer.initialize(this);
        context = this.getApplicationContext();
        httpClient = new TorvolioHttpClient();
        // The database is opened once per process here and closed in `exit`.
        Dao dao = Dao.create(context);
        dao.openDataBase();

        DisplayMetrics metric = new DisplayMetrics();
        WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(metric);
        // Pixel size and density are cached in static fields so other code can read them without a
        // window.
        AppInfoUtil.WIDTH = metric.widthPixels;
        AppInfoUtil.HEIGHT = metric.heightPixels;
        AppInfoUtil.DENSITY = metric.density;

        com.torvolio.support.Log.setDebug(false);
        Log.setLevel(-1);
        Log.setLocalLogFileOutput(getApplicationContext(), 7, false);
        ExceptionHandleUtil.register(getApplicationContext());
        NetenvCenter.configNetenv();
        BeeCloudManager.init();

        // Resets this flag to "notload" on every process start.
        SP.create().put("rc_load", "notload");
        // IM setup runs only in the main process, whose name equals the package name, or in the
        // push process. Any other process skips it. A null process name simply fails both
        // comparisons.
        if (getPackageName().equals(getCurProcessName(context)) || "io.rong.push".equals(getCurProcessName(context)))
        {
            RongStaticUtil.RongInit(getApplicationContext(), new RongStaticUtil.RongInitCustomerMessage()
            {

                @Override
                public void customerInitMessage()
                {
                    // Replaces the input extensions of private conversations with photo, camera,
                    // location and name-card providers.
                    InputProvider.ExtendProvider ep[] =
                    {
                            new PhotoInputProvider(RongContext.getInstance()),
                            new CameraInputProvider(RongContext.getInstance()),
                            new LocationInputProvider(RongContext.getInstance()),
                            new NameCardExtendProvider(RongContext.getInstance()) };
                    RongIM.resetInputExtensionProvider(Conversation.ConversationType.PRIVATE, ep);

                    // Each custom message class is registered together with the template provider
                    // that renders it. The values returned by the `getInstance` calls are
                    // discarded.
                    RongIM.registerMessageType(PIRCDefineMessageCampaign.class);
                    RongIM.getInstance();
                    RongIM.registerMessageTemplate(new PIRCDefineMessageCampaignProvider());

                    RongIM.registerMessageType(PIRCDefineMessage.class);
                    RongIM.getInstance();
                    RongIM.registerMessageTemplate(new NameCardProvider());

                    RongIM.registerMessageType(PIRCDefineMessageJob.class);
                    RongIM.getInstance();
                    RongIM.registerMessageTemplate(new PIRCDefineMessageJobCardProvider());

                    RongIM.registerMessageType(PIRCDefineMessageJobCompany.class);
                    RongIM.getInstance();
                    RongIM.registerMessageTemplate(new PIRCDefineMessageJobCompanyCardProvider());

                    RongIM.registerMessageType(PIRCDefineMessageUser.class);
                    RongIM.getInstance();
                    RongIM.registerMessageTemplate(new PIRCDefineMessageUserCardProvider());

                }

                @Override
                public void customerLocalUtil(Context context, final RongIM.LocationProvider.LocationCallback callback)
                {
                    // The listener is registered first and `getLocation` then starts the fix. On
                    // success, it builds a static-map image URL centred on "lat,lng", labels the
                    // message with city plus district, hands it to the IM callback and unregisters
                    // itself. On error, it only shows a toast and stays registered.
                    LocationUtils.registerRongImLocal(new LocationUtils.RongImLocal()
                    {

                        @Override
                        public void rongIMSuccess(PPPLocation ppLocation)
                        {
                            Uri uri = Uri.parse("http://apis.map.qq.com/ws/staticmap/v2").buildUpon()
                                    .appendQueryParameter("si                                                                                                                                                                                                                                                                                                                                                                                                                                                                     ze", "150*100")
                                    .appendQueryParameter("key", "YOUR_QQ_MAP_KEY")
                                    .appendQueryParameter("zoom", "14")
                                    .appendQueryParameter("center", ppLocation.Latitude + "," + ppLocation.Longitude)
                                    .build();

                            LocationMessage message = LocationMessage.obtain(ppLocation.Latitude, ppLocation.Longitude,
                                    ppLocation.city + ppLocation.district, uri);
                            callback.onSuccess(message);
                            // Unregisters the listener so that later location fixes are not sent
                            // again to a callback that has already been answered.
                            LocationUtils.removeRongImLocal();
                        }

                        @Override
                        public void rongIMError(String errorStr)
                        {
                            XT.show("定位失败");
                        }
                    });
                    LocationUtils.getLocation();
                }
            });

        }
        JPushInterface.init(this);
        JPushInterface.setDebugMode(false);
        // Keeps only the most recent push notification in the notification bar.
        JPushInterface.setLatestNotificationNumber(this, 1);
        registerJpushAlias();
    }

    /**
     * Reads the whole asset with one `read` into a buffer sized by `available()` and decodes it as
     * UTF-8. On `IOException`, the stack trace is printed and "" is returned.
     */
    public static String getAssetString(String path)
    {

        String result = "";
        AssetManager mAssetMgr = context.getAssets();
        try
        {
            InputStream mIS = mAssetMgr.open(path);
            byte[] buffer = new byte[mIS.available()];
            mIS.read(buffer);
            mIS.close();
            result = new String(buffer, "utf-8");
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public Resources getResources()
    {
        // Each call resets the configuration to defaults, for example font scale back to 1, so
        // user font-size settings do not scale the app's layouts.
        Resources r = super.getResources();
        Configuration cg = new Configuration();
        cg.setToDefaults();
        r.updateConfiguration(cg, r.getDisplayMetrics());
        return r;
    }

    /**
     * Finds the entry whose pid matches this process. Returns null if no running process matches.
     */
    public static String getCurProcessName(Context context)
    {

        int pid = android.os.Process.myPid();

        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

        for (ActivityManager.RunningAppProcessInfo appProcess : activityManager.getRunningAppProcesses())
        {

            if (appProcess.pid == pid)
            {

                return appProcess.processName;

            }

        }

        return null;

    }

    /**
     * With a stored user id, sets the alias to "user" followed by the id, e.g. id 42 gives
     * "user42". Any non-zero status schedules the same method again after 1500 ms, so it keeps
     * retrying until a call succeeds, re-reading the id each time. Without an id, it sets an empty
     * alias.
     */
    public static void registerJpushAlias()
    {
        String userid = SP.create().get("user_id");
        com.torvolio.support.Log.d("Jpush", "userid -> " + userid);
        if (!EmptyUtils.isEmpty(userid))
        {
            SP.create().get("netenvi");
            String cid = "user" + userid;
            com.torvolio.support.Log.d("Jpush", "alias -> " + cid);
            JPushInterface.setAlias(context, cid, new TagAliasCallback()
            {

                @Override
                public void gotResult(int status, String arg1, Set<String> arg2)
                {
                    com.torvolio.support.Log.d("Jpush", "setAlias status -> " + status + " arg1 -> " + arg1
                            + " arg2 " + new Gson().toJson(arg2));
                    if (status != 0)
                    {
                        handler.postDelayed(new Runnable()
                        {

                            @Override
                            public void run()
                            {
                                registerJpushAlias();
                            }
                        }, 1500);
                    }
                }
            });
        }
        else
        {
            Log.d("Jpush", "userid is NULL");
            JPushInterface.setAlias(context, "", new TagAliasCallback()
            {

                @Override
                public void gotResult(int status, String arg1, Set<String> arg2)
                {
                    XL.d("PipaApp", "userid is NULL but setAlias success");
                }
            });
        }
    }
    
    
    /**
     * Sets an empty alias, the same call used when no user id is stored. The status is only
     * logged.
     */
    public static void unRegisterJpushAlias(){
    	XL.d("PipaApp","un register jpush");
    	JPushInterface.setAlias(context, "", new TagAliasCallback()
        {

            @Override
            public void gotResult(int status, String arg1, Set<String> arg2)
            {
                XL.d("PipaApp", "un register status --> "+status);
            }
        });
    }

    public static Context getInstance()
    {
        return context;
    }

    /**
     * Creates the list on first use and ignores an activity that is already present.
     */
    public static void registerActivity(Activity a)
    {
        if (activities == null)
        {
            activities = new ArrayList<Activity>();
        }
        if (!activities.contains(a))
        {
            activities.add(a);
        }
    }

    /**
     * Removes the activity without finishing it. Null arguments and a missing list are ignored.
     */
    public static void unRegActivity(Activity a)
    {
        if(activities!=null&&a!=null){
            activities.remove(a);
        }
    }

    /**
     * 结束页面从activities数组中移除
     *
     * @param a
     */
    public static void unRegActivityAndFinish(Activity a)
    {
        // Removes the activity before finishing it, so the registry never holds an activity this
        // method has already finished.
        if(activities!=null&&a!=null){
            activities.remove(a);
            a.finish();
        }
    }

    public static TorvolioHttpClient getHttpClient()
    {
        return httpClient;
    }

    /**
     * Closes the database, clears the notification readers and push alias, then finishes every
     * registered activity.
     */
    public void exit()
    {
        Dao.create(this).closeDataBase();
        NotiCenter.clearReaders();
        PipaApp.unRegisterJpushAlias();
        // Iterates a copy, because removing from `activities` inside a loop over the same list
        // would throw `ConcurrentModificationException`.
        ArrayList<Activity> temps = new ArrayList(activities);
        Log.e("PiPaAPp", " activities.size " + activities.size());
        for (Activity temp : temps)
        {
            if (temp != null)
            {
                Log.e("PiPaAPp", " " + temp.getClass().getCanonicalName());
                temp.finish();
                activities.remove(temp);
            }
        }
    }
}
