/*
 * Drives a phone-number registration screen through IRegisterView. It sets the title from the
 * intent's user type, checks the input, requests an SMS code and posts the registration. The SMS
 * request starts a 60-second SecondsTimer that counts down on the view. A successful registration
 * stores the returned account in SP and the local caches, cancels the timer and opens the next
 * activity. mobileStr and password are shared between steps, so finishRegistering saves the
 * password last read by onSubmitPressed. setIView must be called before dataFromIntent or any
 * button handler, since all of them use view.
 */
package com.torvolio.ui.presenter.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.CountDownTimer;

import com.hs.hshttplib.HttpParams;
import com.torvolio.android.jobseeker.R;
import com.torvolio.application.PipaApp;
import com.torvolio.bean.localmodel.LocalProfile;
import com.torvolio.bean.profilebean.ProfileBean;
import com.torvolio.bean.profilebean.ProfileIntro;
import com.torvolio.bean.userbean.RegistContentBean;
import com.torvolio.bean.userbean.RegisterResponseBean;
import com.torvolio.constants.Constant;
import com.torvolio.dao.modeldao.ProfileCacheUtils;
import com.torvolio.dao.modeldao.UserDataCache;
import com.torvolio.dao.sp.SP;
import com.torvolio.http.TorvolioHttpCallBack;
import com.torvolio.net.NetBaseHelper;
import com.torvolio.ui.activity.MainOptimActivity;
import com.torvolio.ui.activity.guide.bean.GuidCommonUtil;
import com.torvolio.ui.activity.hr.HrProfileEditActivity;
import com.torvolio.ui.activity.jobseeker.JsBasiceditEditActivity;
import com.torvolio.ui.presenter.presview.IRegisterView;
import com.torvolio.ui.profilecenter.datas.ProfileDataLogic;
import com.torvolio.utils.EmptyUtils;
import com.torvolio.widgets.dialog_normal.CustomErrorDialog;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegisterPresenter {

    private String mobileStr, msgCodeStr, password;

    private IRegisterView view;

    /**
     * Sent as usertype by registerPost; it is set from the intent, or forced to hr by
     * setIsNeedClearCookie(false).
     */
    private String userType;                        // 传入的注册类型

    private Context context;

    public static final String Tag = RegisterPresenter.class.getSimpleName();

    /**
     * Public and set from outside; finishRegistering stores it in SP under CompanyId as it stands.
     */
    public String CompanyId;

    /**
     * Non-null only while a countdown runs; both finishRegistering and SecondsTimer.onFinish
     * cancel it and set it back to null.
     */
    private SecondsTimer secondsTimer;            // 定时器

    /**
     * When true, requesting an SMS code first wipes SP and the HTTP cookie. When false, the flow
     * is marked as HR, and IsFromCompany is added when the HR profile editor opens.
     */
    private boolean isNeedClearCookie = true;    // 数据是否要清理cookie

    public RegisterPresenter(Context context) {
        this.context = context;
    }

    public void setIView(IRegisterView view) {
        this.view = view;
    }

    /**
     * 取出数据(设定注册类型)
     *
     * @param intent
     */
    public void dataFromIntent(Intent intent) {
        // The intent must carry usertype, since a null value would throw on equals. Any value
        // other than exactly jobseeker gets the HR title.
        userType = intent.getStringExtra("usertype");


        if (userType.equals("jobseeker")) {
            view.setTitle("求职者注册");
        } else {
            view.setTitle("HR注册");
        }
    }

    /**
     * 提交按钮事件
     */
    public void onSubmitPressed() {

        // 获取其它数据
        mobileStr = view.getMobile();
        // The mobile number read just above is not trimmed here, unlike in onTimerPressed, and it
        // is only checked for emptiness, not for format.
        msgCodeStr = view.getMsgcode();
        password = view.getPassword();

        // 设定弹窗神器
        CustomErrorDialog dialog = new CustomErrorDialog(
                context);
        // One cancelable dialog is built up front and used by whichever check fails first. The
        // checks run in order, and the first failure returns before registerPost.
        dialog.setOnceSelector(null);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);

        // 判断手机号
        if (EmptyUtils.isEmpty(mobileStr)) {
            dialog.setErrorMsg("手机号不能为空!");
            dialog.show();
            return;
        }

        // 检测短信验证码不能为空
        if (EmptyUtils.isEmpty(msgCodeStr)) {
            dialog.setErrorMsg("短信验证码不能为空!");
            dialog.show();
            return;
        }

        // 检测密码不能为空
        if (EmptyUtils.isEmpty(password)) {
            dialog.setErrorMsg("密码不能为空!");
            dialog.show();
            return;
        }

        /* 密码长度不能小于六位 */
        if (password.length() < 6) {
            // A five-character password such as abcde stops here; one with six or more characters
            // moves on to the space check.
            dialog.setErrorMsg("请输入六位到三十二位的密码!");
            dialog.show();
            return;
        }

        // 密码不允许包含空格
        if (password.contains(" ")) {
            // A space anywhere in the password rejects it, whether leading, inner or trailing,
            // because the test uses contains.
            dialog.setErrorMsg("密码不能包含空格!");
            dialog.show();
            return;
        }

        // Reached only when every check has passed; the fields read above are what registerPost
        // sends.
        registerPost();
    }

    /**
     * 点击重复发送短信
     */
    public void onTimerPressed() {
        // Trimmed before checking, so a number typed with surrounding spaces can still pass the
        // format check below.
        mobileStr = view.getMobile().trim();

        // 检测手机号不为空
        if (EmptyUtils.isEmpty(mobileStr)) {
            CustomErrorDialog dialog = new CustomErrorDialog(
                    context);
            dialog.setOnceSelector(null);
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setErrorMsg("手机号不能为空!");
            dialog.show();
            return;
        }

        // 获取验证码
        // 检测手机号格式
        Pattern p = Pattern.compile("(\\+{0,1})[0-9]+");
        // The pattern allows one optional leading + followed only by digits. Both +8613800000000
        // and 138 match, while 138-0000 or a number with an inner space fails.
        Matcher matcher = p.matcher(mobileStr);
        if (matcher.matches()) {
            this.requestMsgcode();
        } else {
            CustomErrorDialog dialog = new CustomErrorDialog(
                    context);
            dialog.setOnceSelector(null);
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setErrorMsg("手机号不能含有非法字符!");
            dialog.show();
        }
    }

    /**
     * 完成注册时的手续
     */
    public void finishRegistering(RegisterResponseBean responseBean) {
        // 未指定用户类型时默认为求职者
        if (EmptyUtils.isEmpty(responseBean.userinfo.mb_usertype)) {
            responseBean.userinfo.mb_usertype = "jobseeker";
        }
        // 存储储蓄
        SP sp = SP.create();
        sp.put("access_token", responseBean.userinfo.access_token);
        // The same token is saved under both the access_token and Authorization keys.
        sp.put("Authorization", responseBean.userinfo.access_token);

        sp.put("user_account", responseBean.userinfo.email);

        if (EmptyUtils.isEmpty(responseBean.userinfo.phone)) {
            sp.put("last_user_account", responseBean.userinfo);
        } else {
            sp.put("last_user_account", responseBean.userinfo.phone);
        }
        // The numeric id is stored as text by joining it to an empty string.
        sp.put("user_id", "" + responseBean.userinfo.id);
        sp.put("user_type", responseBean.userinfo.mb_usertype);
        // This is the password from the last onSubmitPressed, not a value taken from the response.
        sp.put("password", password);
        sp.put("avatar", responseBean.userinfo.avatar);
        sp.put("hash", responseBean.userinfo.hash);
        sp.put("rc_token", responseBean.userinfo.rc_token);
        sp.put("CompanyId", CompanyId);

        // 极光注册
        PipaApp.registerJpushAlias();

        // 在本地把数据缓存一下
        ProfileBean profileBean = new ProfileBean();
        profileBean.profile = new ProfileIntro();
        profileBean.profile.sex = responseBean.userinfo.sex;
        profileBean.profile.mb_usertype = responseBean.userinfo.mb_usertype;
        profileBean.profile.profile_email = responseBean.userinfo.profile_email;
        profileBean.profile.state = responseBean.userinfo.state;
        profileBean.profile.id_city = responseBean.userinfo.id_city;
        profileBean.profile.dateofbirth = responseBean.userinfo.dateofbirth;
        profileBean.profile.avatar = responseBean.userinfo.avatar;
        profileBean.profile.city = responseBean.userinfo.city;
        profileBean.profile.email = responseBean.userinfo.email;
        profileBean.profile.name = responseBean.userinfo.name;
        profileBean.profile.id_state = responseBean.userinfo.id_state;
        // Only the first mobile number is copied, so a non-null list must hold at least one entry.
        if (responseBean.userinfo.mobiles != null) {
            profileBean.profile.phone = responseBean.userinfo.mobiles.get(0);
        }

        // The same ProfileBean goes into the LocalProfile wrapper, into ProfileCacheUtils and into
        // ProfileDataLogic below.
        LocalProfile cached_profile = new LocalProfile();
        cached_profile.profileBean = profileBean;

        // 缓存数据
        UserDataCache.cacheUserData(responseBean.userinfo);  // 缓存用户的基本信息
        ProfileCacheUtils.cacheProfile(cached_profile);
        ProfileDataLogic.saveProfile(profileBean);

        // 去消loadingView
        NetBaseHelper.loadingCompete();

        // 注册成功操作
        if (secondsTimer != null) {
            // Stops the SMS countdown so that no further tick updates the view after registration.
            secondsTimer.cancel();
            secondsTimer = null;
        }

        // MainOptimActivity is the default target. An account with an empty name is flagged as new
        // in SP and sent to a profile editor instead.
        Intent intent = new Intent(context, MainOptimActivity.class);

        if (EmptyUtils.isEmpty(responseBean.userinfo.name)) {
            sp.put("isNewUser", true);
            // The comparison ignores case, so HR and hr both open HrProfileEditActivity; any other
            // type opens JsBasiceditEditActivity.
            if (responseBean.userinfo.mb_usertype.toLowerCase().equals("hr")) {

                // IsFromCompany is added only when cookie clearing was turned off through
                // setIsNeedClearCookie(false).
                if (!isNeedClearCookie) {
                    intent.putExtra("IsFromCompany", true);
                }
                intent.putExtra("is_companybind", true);
                intent.setClass(context,
                        HrProfileEditActivity.class);
                intent.putExtra(GuidCommonUtil.jump_sign, "login");
            } else {
                intent.setClass(context,
                        JsBasiceditEditActivity.class);
                intent.putExtra(GuidCommonUtil.jump_sign, "login");
            }
        }
        // context must be an Activity, because it is cast and finished right after the next screen
        // starts, which removes registration from the back stack.
        context.startActivity(intent);
        ((Activity) context).finish();
    }

    /**
     * 完成获取短信验证码的操作
     */
    private void finishGettingMsgcode() {
        // 开启计时器
        view.setTimerTextcolor(Color.parseColor("#CCCCCC"));
        // Greys the resend control while the countdown runs; SecondsTimer.onFinish later calls
        // setIsGetClick(true) and setWatcher.
        view.setTimerDrawable(R.drawable.rect_gray_solid_white);
        // A 60000 ms run in 1000 ms steps gives about sixty ticks, each showing the seconds left.
        secondsTimer = new SecondsTimer(60000, 1000);
        secondsTimer.start();
    }

    /**
     * 注册行为的文本请求
     */
    private void registerPost() {

        HttpParams params = new HttpParams();

        params.put("phone", mobileStr);
        params.put("phonecode", msgCodeStr);
        params.put("password", password);
        // usertype comes from dataFromIntent or from setIsNeedClearCookie(false); it stays null if
        // neither of them ran.
        params.put("usertype", userType);

        String url = Constant.URL.BaseUrl + "register";

        PipaApp.getHttpClient().post(url, params,
                new TorvolioHttpCallBack<RegistContentBean>(context,
                        RegistContentBean.class) {
                    {
                        // Asks the callback for a loading view, which finishRegistering removes
                        // through NetBaseHelper.loadingCompete.
                        this.isNeedLoadView = true;
                    }

                    @Override
                    public void onSuccess(RegistContentBean t) {
                        // No error method is overridden here, so failures get only the base
                        // callback's behaviour.
                        finishRegistering(t.content);
                    }

                });
    }

    /**
     * 强制设置是否需要清理cookie
     *
     * @param value
     */
    public void setIsNeedClearCookie(boolean value) {
        this.isNeedClearCookie = value;
        if (!value) {
            // Turning cookie clearing off forces HR registration; turning it on leaves userType as
            // it was.
            userType="hr";
        }
    }

    /**
     * 获取短信验证码
     */
    private void requestMsgcode() {
        HttpParams params = new HttpParams();
        params.put("phone", mobileStr);

        String url = Constant.URL.BaseUrl + "sendsmsvcode";

        // Both get-code controls are disabled before sending. The error callbacks turn them back
        // on, while success leaves them off for the countdown.
        view.setTimerClickable(false);
        view.setIsGetClick(false);

        if (isNeedClearCookie) {
            // Clears every SP entry, drops the client's cookie string and stores an empty cookie,
            // so the code request starts without the earlier session.
            SP.create().clear();
            PipaApp.getHttpClient().getHttpConfig().setCookieString(null);
            SP.create().put("cookie", "");
        }

        PipaApp.getHttpClient().post(url, params,
                new TorvolioHttpCallBack<HashMap<String, Object>>(context,
                        HashMap.class) {
                    {
                        this.isNeedLoadView = true;
                    }

                    @Override
                    public void onSuccess(HashMap<String, Object> t) {
                        // 获取短信验证码
                        finishGettingMsgcode();
                    }

                    @Override
                    public void onServerError(String errorMsg, int errorCode) {
                        super.onServerError(errorMsg, errorCode);
                        // Server and network errors both restore the controls without starting a
                        // countdown, so the user can retry at once.
                        view.setTimerClickable(true);
                        view.setIsGetClick(true);
                    }

                    @Override
                    public void onFailure(Throwable throwable, int statusCode,
                                          String errorMessage) {
                        super.onFailure(throwable, statusCode, errorMessage);
                        view.setTimerClickable(true);
                        view.setIsGetClick(true);
                    }
                });
    }

    /**
     * 倒计时内部类
     */
    private class SecondsTimer extends CountDownTimer {

        public SecondsTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division drops the fraction, so 45500 ms left shows as 45.
            view.setTimerText("重新获取(" + millisUntilFinished / 1000 + ")");
        }

        @Override
        public void onFinish() {
            // Nulling the field tells finishRegistering that no timer is running;
            // setIsGetClick(true) lets the user request a code again.
            secondsTimer.cancel();
            secondsTimer = null;
            view.setIsGetClick(true);
            view.setWatcher();
        }
    }
}
