/*
 * Checks the server for a newer app version and drives the update flow: network checks, download
 * through DownloadService, and prompts shown by InstallDialogActivity and ErrorDialogActivity.
 * checkServerUpdateInfo starts a GET request and stores the result in the static updateInfo.
 * getAPKFile, updateDownloadService and installAPKFile all read updateInfo, so it must be set
 * before they run. Background checks download silently on Wi-Fi and prompt at most once per seven
 * days on other networks. Foreground checks first clear all stored rejection stamps, then ask the
 * user through a dialog. Rejection times live both in static fields and in a private preferences
 * file shared with the two dialog activities.
 */
package com.torvolio.ui.update;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Handler;

import com.google.gson.Gson;
import com.hs.hshttplib.HttpParams;
import com.torvolio.application.PipaApp;
import com.torvolio.bean.updatebean.UpdateTip;
import com.torvolio.constants.Constant;
import com.torvolio.http.TorvolioHttpCallBack;
import com.torvolio.service.DownloadService;
import com.torvolio.support.Log;
import com.torvolio.ui.activity.FirstActivity;
import com.torvolio.ui.activity.GuidingActivity;
import com.torvolio.widgets.dialog_normal.CustomErrorDialog;

import java.io.File;
import java.util.List;

public class UpdateManager {
    /**
     * Holds the last server response, assigned on each successful check even when it is null;
     * getAPKFile and updateDownloadService dereference it without checks.
     */
    public static UpdateTip updateInfo ;
    /**
     * Preferences file named after the package plus ".update". It holds the rejection timestamps
     * that this class reads and the dialog activities write.
     */
    protected static SharedPreferences upsp = PipaApp.getInstance().getSharedPreferences(PipaApp.getInstance().getPackageName()+".update", Context.MODE_PRIVATE);
    /**
     * In-memory copies of the rejection timestamps, in epoch milliseconds with 0 meaning none. The
     * 4G and install copies are reloaded from upsp before each comparison.
     */
    protected static long Last_WIFI_Reject_Millions ;
    protected static long Last_Install_Reject_Millions ;
    protected static long Last_4G_Reject_Millions ;
    /**
     * installAPKFile uses this handler to retry after a delay; it is bound to the looper of the
     * thread that loads this class.
     */
    protected static Handler handler = new Handler() ;

    /**
     * 检测更新是否有最新版本
     * @param isBackground  是否后台 否者则为前台
     */
    public static void checkServerUpdateInfo(final Activity activity, final boolean isBackground){

        // A foreground (user-started) check wipes the whole preferences file, so earlier 4G and
        // install rejections no longer suppress the check or the install prompt.
        if(!isBackground){
            upsp.edit().clear().commit();
        }

        checkUpdateTraceer(activity, isBackground, null);
    }

    public static void checkServerUpdateInfo(final Activity activity, final boolean isBackground, final  Callback callback){

        if(!isBackground){
            upsp.edit().clear().commit();
        }

        checkUpdateTraceer(activity, isBackground, callback);
    }

    private static void checkUpdateTraceer(final Activity activity, final boolean isBackground, final Callback callback){

        long currentMillions = System.currentTimeMillis() ;

        int netStatus = getNetWorkStatus() ;

        // Status 1 is any connected non-Wi-Fi network. If the user rejected the cellular prompt
        // less than 604800000 ms (7 days) ago, no request is made. For example, a rejection three
        // days earlier gives dist 259200000, which is under the limit, so the callback gets null
        // and the method returns. After a foreground clear the stored value is 0, and this check
        // is skipped.
        if(netStatus==1){ // 4g

            Last_4G_Reject_Millions = upsp.getLong("Last_4G_Reject_Millions", 0) ;
            if(Last_4G_Reject_Millions!=0l){
                long dist = currentMillions - Last_4G_Reject_Millions ;
                if(dist< 604800000L){
                    if(callback!=null){
                        callback.onUpdateCheckCallback(null);
                    }
                    return ;
                }
            }

        }else if(netStatus==-1){
            // With no connection the check ends at once, and the caller still hears null through
            // the callback.
            if(callback!=null){
                callback.onUpdateCheckCallback(null);
            }
            return ;
        }

        String url = Constant.URL.BaseUrl + "getupdate";
        final HttpParams params = new HttpParams();
        params.put("type", "android");

        // The request goes to BaseUrl plus "getupdate" with type=android. Each of the three
        // overridden outcomes reports to the callback when one is given.
        PipaApp.getHttpClient().get(url, params, new TorvolioHttpCallBack<UpdateTip>(activity, UpdateTip.class) {
            {
                // Turns off the callback's error and loading views, so the check runs without
                // visible UI.
                setIsNeedErrorView(false);
                setIsNeedLoadView(false);
            }

            @Override
            public void onSuccess(UpdateTip updateTip) {
                Log.e("UpdateManager", "updateTip  " + new Gson().toJson(updateTip));
                // The callback receives the tip before any null check, so it may get null or a tip
                // without content.
                if(callback!=null){
                    callback.onUpdateCheckCallback(updateTip);
                }
                // 暂存对象
                updateInfo = updateTip ;

                // updateInfo is assigned above before these checks, because isNeedUpdate and the
                // later steps read the static field rather than this parameter.
                if (updateTip == null || updateTip.content == null)
                    return;

                Log.e("UpdateManager", "isNeedUpdate(t)  "+isNeedUpdate(updateTip) +" isBackground "+isBackground);

                if (!isNeedUpdate(updateTip))
                    return;

                // Background checks take the automatic path; foreground checks ask the user first.
                if (isBackground) {
                    sysDefaultdate(activity);
                } else {
                    userActiveUpdate(activity);
                }
            }

            @Override
            public void onServerError(String errorMsg, int errorCode) {
                if(callback!=null){
                    callback.onUpdateCheckCallback(null);
                }
            }

            @Override
            public void onFailure(Throwable error, int statusCode, String msg) {
                if(callback!=null){
                    callback.onUpdateCheckCallback(null);
                }
            }
        });

    }

    /**
     *
     * 系统默认更新模式
     * 1：apk已存在则直接走安装.
     * 2：网络状态为WIFI,直接开启service下载.
     * 3：网络状态为4G网,7天内最多弹一次对话框提示.
     */
    public static void sysDefaultdate(final Activity activity){
        // An APK already saved for this version is installed only when no install rejection falls
        // within the last seven days. Otherwise Wi-Fi downloads at once, other networks go through
        // the once-a-week cellular prompt, and no network does nothing.
        File file = getAPKFile() ;
        if(file.exists()){ // 已经下载了
            if(isApkInstallTimeValide()){
                installAPKFile(file,activity);
            }
        }else {
            int netStatus = getNetWorkStatus();
            if (netStatus == -1) {
                return ;
            }else if (netStatus == 0) {
                netWIFIProcess(activity) ;
            } else if (netStatus == 1) {
                net4GProcess(activity);
            }
        }
    }

    /**
     *  用户主动更新下的模式切换 : 1:发现新版本,下载安装 2：直接安装
     */
    private static void userActiveUpdate(Activity activity){
        final CustomErrorDialog dialog = new CustomErrorDialog(activity);
        dialog.setErrorMsg("发现新的版本是否需要更新?");
        dialog.setOnClickListener(new CustomErrorDialog.OnClickListener() {
            @Override
            public void onClick(int index) {
                // Index 1 takes the update path. It follows the same branches as sysDefaultdate,
                // except that with no network it shows a message dialog instead of returning
                // silently.
                if(index == 1){
                    File file = getAPKFile() ;
                    if(file.exists()){ // 已经下载了
                        if(isApkInstallTimeValide()){
                            installAPKFile(file,activity);
                        }
                    }else{
                        int netStatus = getNetWorkStatus();
                        if (netStatus == -1) {
                            noneNetworkProcess(activity);
                        }else if (netStatus == 0) {
                            netWIFIProcess(activity) ;
                        } else if (netStatus == 1) {
                            net4GProcess(activity);
                        }
                    }
                }else {
                    UpdateManager.Last_Install_Reject_Millions = System.currentTimeMillis();
                    upsp.edit().putLong("Last_Install_Millions", UpdateManager.Last_Install_Reject_Millions).commit();
                }
            }
        });
        dialog.show();
    }

    /**
     * Returns true only when the server's latest_version_code is strictly greater than the
     * installed versionCode. The comparison reads the static updateInfo, which onSuccess assigns
     * before calling here. A NameNotFoundException yields false.
     */
    public static boolean isNeedUpdate(UpdateTip updateTip){
        boolean isneed = false ;
        if (updateTip == null || updateTip.content == null)
            return isneed;
        try {
            PipaApp app=(PipaApp) PipaApp.getInstance();
            PackageManager pm = app.getPackageManager();
            String packageName = app.getPackageName();
            PackageInfo pi = pm.getPackageInfo(packageName, 0);
            int oldVersion = pi.versionCode;
            // 与最新的版本号对比
            if(versionLogic(updateInfo.content.latest_version_code, oldVersion)){
                isneed = true ;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return isneed ;
    }

    /**
     *  4G网络更新特别逻辑
     */
    private static void net4GProcess(Activity activity){
        Log.e("ssss", "net4GProcess");
        // Shows ErrorDialogActivity when the cellular prompt was never rejected (stamp 0) or the
        // last rejection is at least 604800000 ms old. For example, a rejection exactly seven days
        // ago gives dist 604800000, so the dialog shows again.
        Last_4G_Reject_Millions = upsp.getLong("Last_4G_Reject_Millions", 0);
        if(Last_4G_Reject_Millions==0l){ // 永远没有拒绝弹过
            Intent intent = new Intent(activity, ErrorDialogActivity.class) ;
            activity.startActivity(intent);
        }else{
            long currentMillions = System.currentTimeMillis() ;
            long dist = currentMillions - Last_4G_Reject_Millions ;
            if(dist>=604800000L){
                Intent intent = new Intent(activity, ErrorDialogActivity.class) ;
                activity.startActivity(intent);
            }
        }
    }

    /**
     *  WIFI 的更新
     */
    private static void netWIFIProcess(Activity activity){
        // On Wi-Fi the download starts without asking.
        updateDownloadService(activity);
    }

    /**
     *   没有网络
     */
    private static void noneNetworkProcess(Activity activity){
        final CustomErrorDialog dialog = new CustomErrorDialog(activity);
        dialog.setErrorMsg("您还没有连接上网络");
        dialog.setOnceSelector(null);
        dialog.show();
    }

    /**
     *  获取网络状态: -1 无网络, 0 WIFI, 1 其他网络
     */
    private static int getNetWorkStatus(){
        // Starts at 1, so every connected network that is not Wi-Fi, mobile or otherwise, counts
        // as status 1.
        int netType = 1 ;
        ConnectivityManager cm = (ConnectivityManager) PipaApp.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        if(info==null || !info.isConnected()) {
            netType = -1 ;
        }else if(info.getType()==ConnectivityManager.TYPE_WIFI) {
            netType = 0 ;
        }
        return netType ;
    }

    /**
     *  开启下载service
     */
    protected static void updateDownloadService(Activity activity){
        // Needs updateInfo.content to be set. The file name comes from getAPKFile, so it carries
        // the same version-based name that sysDefaultdate later checks for.
        Intent intent = new Intent(activity, DownloadService.class);
        intent.putExtra("fileName", getAPKFile().getName());
        intent.putExtra("downloadURL", updateInfo.content.download_url);
        activity.startService(intent);
    }

    /**
     *   获取APK路径
     */
    private static File getAPKFile(){
        // The name depends on the latest version code. For example, version 42 gives
        // melnofen_42.apk in the external storage root, so an APK saved for another version does
        // not match.
        String fileName = "melnofen_" + updateInfo.content.latest_version_code + ".apk" ;
        return new File(Environment.getExternalStorageDirectory(), fileName);
    }

    /**
     * 版本对比
     */
    private static boolean versionLogic(int newVersion,int oldVersion){
        // Strictly greater, so an equal version code means no update.
        return newVersion>oldVersion ;
    }

    /**
     * 上次拒绝安装的时间
     */
    public static long lastApkRejectMillions(){
        // Reloads the cached field from preferences; returns 0 when no rejection is stored.
        Last_Install_Reject_Millions = upsp.getLong("Last_Install_Reject_Millions", 0);
        return Last_Install_Reject_Millions ;
    }

    /**
     * 时间是否合法
     */
    public static boolean isApkInstallTimeValide(){

        // Install is allowed when no rejection is stored or the last one is at least 604800000 ms
        // old. For example, a rejection one day ago gives dist 86400000, which is under the limit,
        // so this returns false.
        boolean isCanInstall = true ;

        Last_Install_Reject_Millions = upsp.getLong("Last_Install_Reject_Millions", 0);
        if(Last_Install_Reject_Millions!=0l){
            long currentMillions = System.currentTimeMillis() ;
            long dist = currentMillions - Last_Install_Reject_Millions ;
            if(dist < 604800000L){
                isCanInstall = false ;
            }
        }

        return isCanInstall ;
    }

    /**
     *  安装APK
     */
    protected static void installAPKFile(final File file, final Activity activity){

        ActivityManager am = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        // Only the top task is requested; its top activity decides whether the prompt can show
        // now.
        List<ActivityManager.RunningTaskInfo> appList = am.getRunningTasks(1);
        if (!appList.isEmpty()) {
            if(appList.size()>0){
                ActivityManager.RunningTaskInfo runningTaskInfo = appList.get(0);
                String infoCLassName = runningTaskInfo.topActivity.getClassName() ;
                // While the launch or guide screen is on top, the method reschedules itself on
                // handler every 1500 ms until another activity is on top. An empty task list ends
                // without any prompt.
                if(infoCLassName.equals(FirstActivity.class.getCanonicalName())||infoCLassName.equals(GuidingActivity.class.getCanonicalName())){ // 启动页或引导页时延迟重试
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            installAPKFile(file, activity);
                        }
                    }, 1500);
                }else{
                    Intent intent = new Intent(activity,InstallDialogActivity.class) ;
                    // NEW_TASK is set on the intent to InstallDialogActivity, and the change log
                    // is added only when updateInfo has content.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK) ;
                    intent.putExtra(InstallDialogActivity.APK_PATH,file.getPath()) ;
                    if(updateInfo!=null && updateInfo.content!=null){
                        intent.putExtra(InstallDialogActivity.INSTALL_INFO,updateInfo.content.change_log) ;
                    }
                    activity.startActivity(intent);
                }
            }
        }

    }

    /**
     *  检测更新接口
     */
    public interface Callback{
        /**
         * Receives the server's tip, or null when the check is skipped for no network, for a
         * recent cellular rejection, or after a failed request.
         */
        void onUpdateCheckCallback(UpdateTip updateTip) ;
    }

}
