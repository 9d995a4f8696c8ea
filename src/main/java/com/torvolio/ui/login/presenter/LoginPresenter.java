/*
 * Drives the login screen for a view that implements ILoginView. toLogin posts the credentials. On
 * success it stores the session through saveSpInfo and UserDataCache, then calls requestProfile,
 * which fetches the profile and either opens a profile-completion screen or the main screen. The
 * presenter's fields link these steps: userBean is set by the login response, profileBean by the
 * profile response, and account and password are kept from toLogin for saveSpInfo. setPresenter
 * must be called before toLogin or any other method that uses i_view, since those paths call the
 * view directly.
 */
package com.torvolio.ui.login.presenter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.common.dialogs.ZeusLoadView;
import com.hs.hshttplib.HttpParams;
import com.torvolio.android.jobseeker.R;
import com.torvolio.application.PipaApp;
import com.torvolio.bean.profilebean.ProfileBean;
import com.torvolio.bean.profilebean.ProfileContent;
import com.torvolio.bean.userbean.UserBean;
import com.torvolio.bean.userbean.UserContentBean;
import com.torvolio.constants.Constant;
import com.torvolio.constants.Global;
import com.torvolio.dao.modeldao.UserDataCache;
import com.torvolio.dao.sp.SP;
import com.torvolio.http.TorvolioHttpCallBack;
import com.torvolio.support.Log;
import com.torvolio.ui.activity.MainOptimActivity;
import com.torvolio.ui.activity.hr.HrProfileEditActivity;
import com.torvolio.ui.activity.jobseeker.JsBasiceditEditActivity;
import com.torvolio.ui.company.uis.CompanyBindIndexActivity;
import com.torvolio.ui.company.uis.CompanyBindLoginActivity;
import com.torvolio.ui.login.ui.LoginActivity;
import com.torvolio.ui.presenter.presview.ILoginView;
import com.torvolio.ui.profilecenter.datas.ProfileDataLogic;
import com.torvolio.utils.EmptyUtils;
import com.torvolio.widgets.dialog_normal.CustomErrorDialog;
import com.torvolio.widgets.dialog_normal.CustomSingleSelectionDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;

public class LoginPresenter {

    /**
     * The log tag is taken from LoginActivity's simple name, not from this class.
     */
    private static final String TAG = LoginActivity.class.getSimpleName();

    /**
     * Set only in requestProfile's success callback and read by justJumpToComplete right after.
     */
    private ProfileBean profileBean;
    /**
     * Filled from the login response before saveSpInfo, justPlateForm and justJumpToComplete read
     * it.
     */
    private UserBean userBean;
    private ILoginView i_view;
    private String account;//用户名
    private String password;//密码
    /**
     * Time of the last back press that showed the exit toast. It starts at 0, so the first press
     * always lands in the toast branch.
     */
    private long lastMillions;
    private Context context;

    ZeusLoadView loadView;
    CustomErrorDialog errorDialog;

    Handler handler;

    public LoginPresenter(Context context) {
        this.context = context;
        // The presenter shows its own loading view in onPreStart, because both requests turn off
        // the callback's built-in one.
        loadView = new ZeusLoadView(context);
        errorDialog = new CustomErrorDialog(context);
        errorDialog.setOnceSelector("");
        handler = new Handler();
    }

    public void setPresenter(ILoginView i_view) {
        this.i_view = i_view;
    }

    public void clearUserCache() {
        UserDataCache.cacheFail();
    }

    public void onBackPressed() {
        long currentMillions = System.currentTimeMillis();
        // Two presses within 1500 ms exit the app. For example, a press at 10000 stores
        // lastMillions; a second at 11200 gives 1200 < 1500 and calls exit, while one at 12000
        // gives 2000, shows the toast again and restarts the window.
        if (currentMillions - lastMillions < 1500) {
            PipaApp app = (PipaApp) PipaApp.getInstance();
            app.exit();
            // Resets the global radio selection to the first tab's id before the app exits.
            Global.RADIO_ID = R.id.rb_fir;
        } else {
            lastMillions = currentMillions;
            Toast.makeText(context, context.getResources().getString(R.string.login_exit_tip), Toast.LENGTH_SHORT).show();
        }
    }

    public void toLogin(String account, String password) {
        this.account = account;
        this.password = password;
        // The account is checked before the password, so only one toast shows. On either empty
        // field the login button is re-enabled and no request is sent.
        if (TextUtils.isEmpty(account)) {
            Toast.makeText(context, "账号为空，请输入", Toast.LENGTH_SHORT).show();
            i_view.setTvLoginEnable(true);
        } else if (TextUtils.isEmpty(password)) {
            Toast.makeText(context, "密码为空，请输入", Toast.LENGTH_SHORT).show();
            i_view.setTvLoginEnable(true);
        } else {
            String url = Constant.URL.BaseUrl + "login";
            // The stored and in-memory cookie are cleared before posting, so the login request
            // does not carry the previous session's cookie.
            PipaApp.getHttpClient().getHttpConfig().setCookieString(null);
            SP.create().put("cookie", "");
            HttpParams params = new HttpParams();
            params.put("username", account);
            params.put("password", password);
            PipaApp.getHttpClient().post(url, params, new TorvolioHttpCallBack<UserContentBean>(context, UserContentBean.class) {

                {
                    // Runs in the anonymous callback's instance initializer, so the base class's
                    // own load view is off before the request starts.
                    setIsNeedLoadView(false);
                }

                @Override
                public void onPreStart() {
                    LoginPresenter.this.loadView.loadingText("").setLoading();
                }

                @Override
                public void onSuccess(UserContentBean t) {
                    userBean = t.content;
                    // justPlateForm only shows a dialog for employer accounts. The check below
                    // then stops the flow, so employer logins never save a session or fetch a
                    // profile.
                    justPlateForm();
                    if ("employer".equals(userBean.cb_usertype)) {
                        LoginPresenter.this.loadView.dismiss();
                        i_view.dismissLoadingDialog();
                        i_view.setTvLoginEnable(true);
                        return;
                    }
                    // Order: the token and ids are stored first, then the user is cached, then the
                    // profile is fetched with that session.
                    saveSpInfo();
                    UserDataCache.cacheUserData(userBean);
                    requestProfile();
                }

                @Override
                public void onServerError(final String errorMsg, final int errorCode) {
                    i_view.setTvLoginEnable(true);
                    i_view.dismissLoadingDialog();
                    LoginPresenter.this.loadView.dismiss();
                    // Codes 20053 and 20052 are handled here by opening a company-binding screen,
                    // using the company_info carried in the error response's data. Any other code
                    // falls through to the base callback's default handling.
                    if (errorCode == 20053) {
                        MobclickAgent.onEvent(context, "pipa_bind_company");
                        Intent intent = new Intent(context, CompanyBindIndexActivity.class);
                        intent.putExtra("company_name", getResponse().getData().company_info.name);
                        intent.putExtra("company_logo", getResponse().getData().company_info.avatar);
                        intent.putExtra("CompanyId", "" + getResponse().getData().company_info.id);
                        context.startActivity(intent);
                    } else if (errorCode == 20052) {
                        MobclickAgent.onEvent(context, "pipa_bind_company_success");
                        Intent intent = new Intent(context, CompanyBindLoginActivity.class);
                        intent.putExtra("company_name", getResponse().getData().company_info.name);
                        intent.putExtra("company_logo", getResponse().getData().company_info.avatar);
                        intent.putExtra("CompanyId", "" + getResponse().getData().company_info.id);
                        // user_info is optional, so the mobile extra is added only when it is
                        // present.
                        if (getResponse().getData().user_info != null) {
                            intent.putExtra("mobile", getResponse().getData().user_info.phone);
                        }
                        context.startActivity(intent);
                    } else {
                        super.onServerError(errorMsg, errorCode);
                    }
                    i_view.setTvLoginEnable(true);
                }

                @Override
                public void onFailure(Throwable t, int errorNo, String strMsg) {
                    // Network failure runs the base handling first, then hides both loading
                    // indicators and re-enables the login button so the user can retry.
                    super.onFailure(t, errorNo, strMsg);
                    LoginPresenter.this.loadView.dismiss();
                    i_view.dismissLoadingDialog();
                    i_view.setTvLoginEnable(true);
                }
            });
        }
    }

    /**
     * 判断是否为企业账号，弹出相应提示界面
     */
    protected void justPlateForm() {
        // A null cb_usertype counts as a personal account. This method builds a new local dialog
        // and leaves the field errorDialog unused here.
        if (userBean.cb_usertype != null && userBean.cb_usertype.equals("employer")) {
            //企业账号
            MobclickAgent.onEvent(context, "pipa_login_error_companyname");
            CustomErrorDialog errorDialog = new CustomErrorDialog(context);
            errorDialog.setOnceSelector(null);
            errorDialog.setErrorMsg("企业账号仅用于招聘管理平台，请使用个人账号登录");
            errorDialog.show();
        }
    }

    /**
     * 保存用户信息到缓存
     */
    public void saveSpInfo() {
        SP sp = SP.create();
        sp.put("access_token", userBean.access_token);
        sp.put("Authorization", userBean.access_token);
        sp.put("user_account", userBean.email);
        // last_user_account prefers the phone from the response. If the phone is empty, it falls
        // back to the account string the user typed.
        if (EmptyUtils.isEmpty(userBean.phone)) {
            sp.put("last_user_account", account);
        } else {
            sp.put("last_user_account", userBean.phone);
        }
        sp.put("user_id", "" + userBean.id);
        sp.put("password", password);
        sp.put("avatar", userBean.avatar);
        sp.put("hash", userBean.hash);
        sp.put("rc_token", userBean.rc_token);
        Log.d(TAG, "saveSpInfo ACCESS_TOKEN saved");
        Log.d(TAG, "saveSpInfo AUTHORIZATION saved");
        Log.d(TAG, "saveSpInfo USER_ACCOUNT = " + userBean.email);
        Log.d(TAG, "saveSpInfo LAST_USER_ACCOUNT = " + account);
        Log.d(TAG, "saveSpInfo USER_ID = " + userBean.id);
        Log.d(TAG, "saveSpInfo PASSWORD saved");
        Log.d(TAG, "saveSpInfo AVATAR = " + userBean.avatar);
        Log.d(TAG, "saveSpInfo HASH = " + userBean.hash);
        Log.d(TAG, "saveSpInfo RC_TOKEN saved");
        // Called only after the token, ids and other user values have been written above.
        PipaApp.registerJpushAlias();

        // Defaults a null type to "jobseeker" on userBean itself, not just in storage.
        // justJumpToComplete reads the same object later and sees this value.
        if (userBean.mb_usertype == null) {
            userBean.mb_usertype = "jobseeker";
        }

        sp.put("user_type", userBean.mb_usertype);
        Log.d(TAG, "saveSpInfo USER_TYPE = " + userBean.mb_usertype);
    }

    /**
     * 跳转到完善资料或留在本页
     *
     * @return false 没有跳转至完善资料页，留在本页面(需手动跳转到主页)
     */
    private boolean justJumpToComplete() {
        // Returns true when it has started a completion screen and finished the view. Returns
        // false when every checked field is filled, so the caller must open the main screen
        // itself.
        boolean isJump = true;
        // By De Morgan, IsVip becomes "true" when verified is 1 or verification_status is 2. Any
        // other pair, such as 0 and 1, stores "false".
        if (profileBean.profile.verified != 1 && profileBean.profile.verification_status != 2) {
            Log.e("ssss", "isVip justJumpToComplete false");
            SP.create().put("IsVip", "false");
        } else {
            Log.e("ssss", "isVip justJumpToComplete true");
            SP.create().put("IsVip", "true");
        }
        String userType;//用户类型
        if (EmptyUtils.isEmpty(userBean.mb_usertype)) {
            userType = "JOBSEEKER";
        } else {
            // The type is upper-cased so that "hr" or "Hr" matches "HR" below. An empty type is
            // treated as JOBSEEKER.
            userType = userBean.mb_usertype.toUpperCase();
        }
        // The branches are checked in order: type-specific fields first, then the shared personal
        // fields. Workexp 0 counts as missing for a jobseeker.
        if (userType.equals("JOBSEEKER") && (EmptyUtils.isEmpty(profileBean.profile.highest_degree_level_name) || profileBean.profile.workexp == 0 || EmptyUtils.isEmpty(profileBean.profile.city))) {
            //求职者需要完善的资料为：最高学历、工作经验、城市
            SP.create().put("isNewUser", true);
            Intent i_next = new Intent(context, JsBasiceditEditActivity.class);
            context.startActivity(i_next);
            i_view.finishActivity();

        } else if (userType.equals("HR") && (EmptyUtils.isEmpty(profileBean.profile.companyname) || EmptyUtils.isEmpty(profileBean.profile.jobtitle) || EmptyUtils.isEmpty(profileBean.profile.city))) {
            //HR需要完善的资料为：公司名称、职位、城市
            Log.d(TAG, "justJumpToComplete HR");
            SP.create().put("isNewUser", true);
            Intent i_next = new Intent(context, HrProfileEditActivity.class);
            i_next.putExtra("is_companybind", true);
            context.startActivity(i_next);
            i_view.finishActivity();

        } else if (EmptyUtils.isEmpty(userBean.name) || EmptyUtils.isEmpty(userBean.sex) || EmptyUtils.isEmpty(userBean.dateofbirth) || EmptyUtils.isEmpty(userBean.phone)
                || (!EmptyUtils.isEmpty(userBean.dateofbirth) && userBean.dateofbirth.equals("0000-00-00"))) {
            //求职者、HR都需要完善的资料为：姓名、性别、出生日期、手机 四个字段
            SP.create().put("isNewUser", true);
            if (userType.equals("JOBSEEKER")) {
                Intent i_next = new Intent(context, JsBasiceditEditActivity.class);
                context.startActivity(i_next);
                i_view.finishActivity();
            } else {
                Intent i_next = new Intent(context, HrProfileEditActivity.class);
                i_next.putExtra("is_companybind", true);
                context.startActivity(i_next);
                i_view.finishActivity();
            }
        } else {
            isJump = false;
        }
        return isJump;
    }

    /**
     * 跳转到主页
     */
    private void jump() {
        // Records the login success event, opens the main screen, closes the login view and resets
        // the global radio selection to 0.
        MobclickAgent.onEvent(context, "pipa_login_success");
        Intent intent = new Intent(context, MainOptimActivity.class);
        context.startActivity(intent);
        i_view.finishActivity();
        Global.RADIO_ID = 0;
    }

    /**
     * 测试专用，拓展开关
     */
    public void setNetEnvironment() {
        // Keeps the network-environment switch hidden with an empty label.
        i_view.setNetSwitchVisiable(View.GONE, "");
    }

    /**
     * 设置网络环境
     */
    public void setNetenv() {
        // The position of each label in this list is the index used by the switch in onSelect.
        // Reordering the labels changes which URLs each one applies.
        ArrayList<String> netStrs = new ArrayList<String>();
        Collections.addAll(netStrs, "内网(contoso)", "开发网(243)", "正式网(fabrikam)");
        final CustomSingleSelectionDialog singleSelectionDialog = new CustomSingleSelectionDialog(context);
        singleSelectionDialog.setTitle("设置App网络环境");
        singleSelectionDialog.setData(netStrs);
        final String currentEnv = SP.create().get("netenvi");
        // The stored netenvi value picks the default selection. "test" maps to the second entry,
        // "inner" to the first, and any other value to the third.
        if (currentEnv.equals("test")) {
            singleSelectionDialog.setDefault("开发网(243)");
        } else if (currentEnv.equals("inner")) {
            singleSelectionDialog.setDefault("内网(contoso)");
        } else {
            singleSelectionDialog.setDefault("正式网(fabrikam)");
        }
        singleSelectionDialog.show();
        singleSelectionDialog.setListener(new CustomSingleSelectionDialog.OnSelectListener() {
            @Override
            public void onSelect(String string) {
                // The chosen label is mapped back to its list index. A string that is not in the
                // list gives -1, matches no case and changes nothing.
                int index = netStrs.indexOf(string);
                switch (index) {
                    case 0:
                        // BaseUrl and ImageBaseUrl are static and change at once. Every request
                        // built after this, including toLogin and requestProfile, uses the new
                        // host; the netenvi value is also saved.
                        Constant.URL.BaseUrl = "https://contoso-inner.example/index.php/apps/mobile/";
                        Constant.URL.ImageBaseUrl = "https://contoso-inner.example/";
                        SP.create().put("netenvi", "inner");
                        i_view.setNetSwitchVisiable(View.VISIBLE, "网络环境 内网(contoso)");
                        break;
                    case 1:
                        Constant.URL.BaseUrl = "http://203.0.113.243:8421/index.php/apps/mobile/";
                        Constant.URL.ImageBaseUrl = "http://203.0.113.243:8421/";
                        SP.create().put("netenvi", "test");
                        i_view.setNetSwitchVisiable(View.VISIBLE, "网络环境 开发网(243)");
                        break;
                    case 2:
                        Constant.URL.BaseUrl = "https://www.fabrikam.example/index.php/apps/mobile/";
                        Constant.URL.ImageBaseUrl = "http://www.fabrikam.example";
                        SP.create().put("netenvi", "external");
                        i_view.setNetSwitchVisiable(View.VISIBLE, "网络环境 正式网(fabrikam)");
                        break;
                }
            }
        });
    }

    public void postInviteCode(String url) {

    }

    /**
     * 请求用户数据
     */
    private void requestProfile() {
        HttpParams params = new HttpParams();
        String url = Constant.URL.BaseUrl + "getprofile";
        // Sent after saveSpInfo has stored the new token, with no parameters of its own.
        PipaApp.getHttpClient().get(url, params, new TorvolioHttpCallBack<ProfileContent>(context, ProfileContent.class) {

            {
                setIsNeedLoadView(false);
            }

            @Override
            public void onSuccess(ProfileContent t) {
                super.onSuccess(t);
                profileBean = t.content;
                ProfileDataLogic.saveProfile(profileBean);
                // A bind_companyid of -1 leaves any stored CompanyId untouched. Any other id is
                // saved as a string.
                if (profileBean.profile.bind_companyid != -1) {
                    SP.create().put("CompanyId", "" + profileBean.profile.bind_companyid);
                }
                // If no completion screen was opened, the user goes straight to the main screen.
                // Either way the loading view is dismissed and the login view is finished.
                if (!justJumpToComplete()) {
                    jump();
                }
                LoginPresenter.this.loadView.dismiss();
                i_view.finishActivity();
            }

            @Override
            public void onServerError(final String errorMsg, final int errorCode) {
                // A profile error or network failure does not block login. After the default
                // handling it hides the loading view and opens the main screen anyway, with
                // profileBean left unset.
                super.onServerError(errorMsg, errorCode);
                LoginPresenter.this.loadView.dismiss();
                jump();
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                LoginPresenter.this.loadView.dismiss();
                jump();
            }
        });
    }

}
