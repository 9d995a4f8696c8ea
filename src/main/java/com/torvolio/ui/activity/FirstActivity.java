/*
 * Launch screen that decides where the app goes. onResume schedules a task after 500 ms that loads
 * constant data and checks for updates. The update callback runs logic(), which uses values cached
 * in SP to open the guide, open the login page, or log in automatically through toLogin. A
 * successful login saves the token and credentials, caches the user, and reads the profile. It
 * then opens an edit page if the profile is incomplete, or else the main screen. Company-binding
 * error codes open the binding screens, other failures return to login, and employer accounts get
 * an error dialog. Monitoring and push hooks bracket resume and pause.
 */
package com.torvolio.ui.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Window;

import cn.jpush.android.api.JPushInterface;

import com.lorvatec.agent.MonitoringAgent;
import com.hs.hshttplib.HttpParams;
import com.torvolio.android.jobseeker.R;
import com.torvolio.application.PipaApp;
import com.torvolio.bean.profilebean.ProfileBean;
import com.torvolio.bean.updatebean.UpdateTip;
import com.torvolio.bean.userbean.UserBean;
import com.torvolio.bean.userbean.UserContentBean;
import com.torvolio.constants.Constant;
import com.torvolio.constants.Global;
import com.torvolio.dao.modeldao.ConstDataCache;
import com.torvolio.dao.modeldao.ProfileqrcodeCache;
import com.torvolio.dao.modeldao.UserDataCache;
import com.torvolio.dao.sp.SP;
import com.torvolio.http.TorvolioHttpCallBack;
import com.torvolio.support.Log;
import com.torvolio.ui.activity.hr.HrProfileEditActivity;
import com.torvolio.ui.activity.jobseeker.JsBasiceditEditActivity;
import com.torvolio.ui.company.uis.CompanyBindIndexActivity;
import com.torvolio.ui.company.uis.CompanyBindLoginActivity;
import com.torvolio.ui.login.ui.LoginActivity;
import com.torvolio.ui.profilecenter.datas.ProfileDataLogic;
import com.torvolio.ui.update.UpdateManager;
import com.torvolio.utils.EmptyUtils;
import com.torvolio.widgets.dialog_normal.CustomErrorDialog;
import com.umeng.analytics.MobclickAgent;

/**
 * 屏幕第一次进入的activity，兼顾登录跳转，和全局初始化配置。
 */
public class FirstActivity extends Activity {

    /**
     * Used only for the reads in logic; the other methods call SP.create() each time.
     */
    private SP sp = SP.create();
    private ProfileBean profileBean;
    private UserBean userBean;
    /**
     * toLogin stores the typed account and password here so saveSpInfo can persist them once the
     * asynchronous login succeeds.
     */
    private String account = "";       //账号

    private String password = "";      //密码

    /**
     * Holds the delayed launch task; onResume and onPause both clear it.
     */
    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        MonitoringAgent.getInstance().initLorvatec("YOUR_LORVATEC_APP_KEY", "melnofen");
        // The receiver registered here is unregistered in onDestroy.
        MonitoringAgent.getInstance().registerReceiver(this);
        super.onCreate(savedInstanceState);
        // requestFeature must come before setContentView, otherwise Android throws when the
        // feature is requested after content is added.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_launch);
    }

    @Override
    protected void onResume() {
        super.onResume();
        JPushInterface.onResume(this);
        MonitoringAgent.getInstance().appOpenTime(this);
        MonitoringAgent.getInstance().upload(this, "Melnofen");
        // 预先加载 ConstDataCache 类
        String  clazz = ConstDataCache.class.getCanonicalName();
        try {
           // Forces ConstDataCache to be loaded and its static state initialised before the
           // delayed task calls load_data.
           Class.forName(clazz);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        Runnable intentDelayed = new Runnable() {
            @Override
            public void run() {
                ConstDataCache.load_data();
                isNeedUpdate();
            }
        };
        // Drops any task still pending from an earlier resume, so only one navigation is
        // scheduled. onPause also clears it, so leaving within 500 ms cancels navigation.
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(intentDelayed, 500);
    }

    @Override
    protected void onPause() {
        super.onPause();
        handler.removeCallbacksAndMessages(null);
        JPushInterface.onPause(this);
        MonitoringAgent.getInstance().appCloseTime(this);
        MonitoringAgent.getInstance().upload(this, "Melnofen");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MonitoringAgent.getInstance().unregisterReceiver(this);
    }

    /**
     * 各种登录判断逻辑
     */
    public void logic(){
        String isFirst = sp.get("isFirst");
        String accessToken = sp.get("access_token");
        String user_account = sp.get("last_user_account");
        String user_pwd = sp.get("password");

        Intent intent = new Intent();                                                              //首次进入应用
        // A null or empty isFirst means first launch and goes to the guide; nothing in this class
        // writes that key.
        if (TextUtils.isEmpty(isFirst)) {
            intent.setClass(this, GuidingActivity.class);
        } else {                              //账号和密码都已缓存时，开启自动登录过程
            Log.e("dd", "accessToken present: " + !TextUtils.isEmpty(accessToken));
            if (TextUtils.isEmpty(user_account) || TextUtils.isEmpty(user_pwd)) {
                // If either credential is missing, all of SP is cleared. Login is then opened with
                // ARR_DST naming MainOptimActivity, and the QR code cache is marked as failed.
                SP.create().clear();                                               //账号或密码为空
                intent.setClass(this, LoginActivity.class);
                intent.putExtra(LoginActivity.ARR_DST,MainOptimActivity.class.getCanonicalName());   //登录成功后跳转
                ProfileqrcodeCache.cacheFailure();
            } else {
                //先判断是否新用户——老用户自动登录，新用户清空缓存后进入登录页
                String userType = SP.create().get("user_type");
                userType.toLowerCase();


                String newStr = SP.create().get("isNewUser");
                boolean isNewUser;
                // A missing flag counts as an old user. Boolean.valueOf turns "true" into true and
                // any other text into false, so justJumpToComplete's stored true makes the next
                // launch take the new-user branch.
                if (EmptyUtils.isEmpty(newStr)) {
                    isNewUser = false;
                } else {
                    isNewUser = Boolean.valueOf(SP.create().get("isNewUser"));
                }
                if (!isNewUser) {
                    // Returns without startActivity or finish; this activity stays open until the
                    // login callback navigates.
                    toLogin(user_account, user_pwd);
                    return;
                } else {
                    // For a new user, SP and both the client's cookie and the cached one are wiped
                    // before going to login, without ARR_DST.
                    SP.create().clear();
                    PipaApp.getHttpClient().getHttpConfig().setCookieString(null);
                    SP.create().put("cookie", "");
                    intent.setClass(this, LoginActivity.class);
                }
            }
        }
        // Reached only by the guide and login branches; the auto-login path returned earlier.
        startActivity(intent);
        finish();
    }

    public void isNeedUpdate(){
        UpdateManager.checkServerUpdateInfo(FirstActivity.this, true, new UpdateManager.Callback() {
            @Override
            public void onUpdateCheckCallback(UpdateTip data) {
                // The update result is ignored; logic runs whatever the check returns.
                logic();
            }
        });
    }

    /**
     * 登录接口
     * @param account  用户名
     * @param password 密码
     */
    public void toLogin(String account, String password) {
        this.account = account;
        this.password = password;
        String url = Constant.URL.BaseUrl + "login";
        //重置cookie
        PipaApp.getHttpClient().getHttpConfig().setCookieString(null);
        SP.create().put("cookie", "");

        HttpParams params = new HttpParams();
        params.put("username", account);
        params.put("password", password);
        PipaApp.getHttpClient().post(url, params, new TorvolioHttpCallBack<UserContentBean>(this, UserContentBean.class) {

            {
                // This request shows neither the callback's error view nor its loading view.
                setIsNeedErrorView(false);
                setIsNeedLoadView(false);
            }
            @Override
            public void onSuccess(UserContentBean t) {
                userBean = t.content;
                justPlateForm();
                if (userBean.cb_usertype != null && userBean.cb_usertype.equals("employer")) {
                    // Employer accounts stop here after justPlateForm shows its dialog, so nothing
                    // is saved or cached for them.
                    return;
                }
                // Credentials are saved before the user is cached and the profile is read.
                saveSpInfo();
                UserDataCache.cacheUserData(t.content);
                requestProfile();
            }

            @Override
            public void onServerError(String errorMsg, int errorCode) {

                // 企业未绑定
                if(errorCode == 20053){

                    MobclickAgent.onEvent(context, "pipa_bind_company");
                    Intent intent1 = new Intent(context, CompanyBindIndexActivity.class);
                    // The company name and logo for the binding screen come from the error
                    // response's data.
                    intent1.putExtra("company_name", getResponse().getData().company_info.name);
                    intent1.putExtra("company_logo", getResponse().getData().company_info.avatar);
                    context.startActivity(intent1);
                    FirstActivity.this.finish();

                }

                // 企业绑定成功
                else if(errorCode == 20052){
                    MobclickAgent.onEvent(context, "pipa_bind_company_success");
                    Intent intent=new Intent(context, CompanyBindLoginActivity.class);
                    intent.putExtra("company_name",getResponse().getData().company_info.name);
                    intent.putExtra("company_logo", getResponse().getData().company_info.avatar);
                    // The phone number is added only when the response carries user_info.
                    if(getResponse().getData().user_info!=null)
                        intent.putExtra("mobile",getResponse().getData().user_info.phone);
                    context.startActivity(intent);
                    FirstActivity.this.finish();
                }

                else {
                    // Any other code gets the default handling and then the login page.
                    super.onServerError(errorMsg, errorCode);
                    toLoginActivity();
                }
            }

            @Override
            public void onFailure(Throwable throwable, int statusCode, String content) {
                super.onFailure(throwable, statusCode, content);
                toLoginActivity();
            }
        });
    }

    /**
     * 获取个人信息
     */
    private void requestProfile() {
        profileBean = ProfileDataLogic.getProfile();
        // The || short-circuits, so justJumpToComplete only runs with a profile. It navigates
        // itself and returns true when details are missing; otherwise jump opens the main screen.
        if (profileBean == null || !justJumpToComplete())
            jump();
    }



    /**
     * 平台限制--不能登陆 企业账号
     */
    protected void justPlateForm() {
        // Only shows the dialog; the caller's own check stops the login flow.
        if (userBean.cb_usertype != null && userBean.cb_usertype.equals("employer")) {
            MobclickAgent.onEvent(this, "pipa_login_error_companyname");
            CustomErrorDialog errorDialog = new CustomErrorDialog(this);
            errorDialog.setOnceSelector(null);
            errorDialog.setErrorMsg("企业账号仅用于招聘管理平台，请使用个人账号登录");
            errorDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // Closing the dialog in any way leads to the login page.
                    toLoginActivity();
                }
            });
            errorDialog.show();
        }
    }

    /**
     * 正常登录
     */
    private void jump() {
        MobclickAgent.onEvent(this, "pipa_login_success");
        Intent intent = new Intent(this, MainOptimActivity.class);
        startActivity(intent);
        finish();
        Global.RADIO_ID = 0;
    }


    /**
     * 判断需要进入完善个人信息
     * @return 是否已跳转到完善信息页面
     */
    private boolean justJumpToComplete() {
        //用于判断是否进入完善页面
        String userType = "";
        // An empty type is treated as JOBSEEKER; others are upper-cased, so "hr" matches "HR".
        if (EmptyUtils.isEmpty(userBean.mb_usertype)) {      //类型为空时按求职者处理
            userType = "JOBSEEKER";
        } else {
            userType = userBean.mb_usertype.toUpperCase();
        }
        // A job seeker with a degree and city but workexp 0 is still sent to the edit page.
        if (userType.equals("JOBSEEKER") && (EmptyUtils.isEmpty(profileBean.profile.highest_degree_level_name) || profileBean.profile.workexp == 0 || EmptyUtils.isEmpty(profileBean.profile.city))) {
            // Marks the user as new, so the next launch clears SP instead of logging in
            // automatically.
            SP.create().put("isNewUser",true);
            Intent intent = new Intent(this, JsBasiceditEditActivity.class);
            startActivity(intent);
            this.finish();
        } else if (userType.equals("HR") && (EmptyUtils.isEmpty(profileBean.profile.companyname) || EmptyUtils.isEmpty(profileBean.profile.jobtitle) || EmptyUtils.isEmpty(profileBean.profile.city))) {
            SP.create().put("isNewUser",true);
            Intent intent = new Intent(this, HrProfileEditActivity.class);
            intent.putExtra("is_companybind",true);
            startActivity(intent);
            this.finish();
        } else if (EmptyUtils.isEmpty(userBean.name) || EmptyUtils.isEmpty(userBean.sex) || EmptyUtils.isEmpty(userBean.dateofbirth) || EmptyUtils.isEmpty(userBean.phone) || (!EmptyUtils.isEmpty(userBean.dateofbirth) && userBean.dateofbirth.equals("0000-00-00"))) {
            SP.create().put("isNewUser",true);
            if (userType.equals("JOBSEEKER")) {
                Intent intent = new Intent(this, JsBasiceditEditActivity.class);
                startActivity(intent);
                this.finish();
            } else {
                Intent intent = new Intent(this, HrProfileEditActivity.class);
                intent.putExtra("is_companybind",true);
                startActivity(intent);
                this.finish();
            }

        } else {
            return false;   // 判断不需要进入完善信息页面~~
        }
        return true;
    }



    /**
     * 保存sp
     */
    public void saveSpInfo() {
        SP sp = SP.create();
        // The same token is stored under two keys.
        sp.put("access_token", userBean.access_token);
        sp.put("Authorization", userBean.access_token);
        sp.put("user_account", userBean.email);
        // 记录刚登录成功的手机号
        if (EmptyUtils.isEmpty(userBean.phone)) {
            sp.put("last_user_account", account);
        } else {
            sp.put("last_user_account", userBean.phone);
        }
        sp.put("user_id", "" + userBean.id);
        // The password is kept as typed so logic can log in again on the next launch.
        sp.put("password", password);
        sp.put("avatar", userBean.avatar);
        sp.put("hash", userBean.hash);
        sp.put("rc_token", userBean.rc_token);
        // Called after the ids and tokens have been written to SP.
        PipaApp.registerJpushAlias();

        if (userBean.mb_usertype != null) {

        } else {
            // Null becomes "jobseeker" on the bean itself, so justJumpToComplete sees JOBSEEKER;
            // an empty string is stored as it is.
            userBean.mb_usertype = "jobseeker";
        }
        sp.put("user_type", userBean.mb_usertype);
    }

    /**
     * 前往登录界面，无缓存
     */
    private void toLoginActivity() {
        // Unlike logic, this gives the login page no ARR_DST target.
        Intent intent = new Intent();
        intent.setClass(this, LoginActivity.class);
        startActivity(intent);
        finish();
    }

}
